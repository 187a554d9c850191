// Stand-in for Facebook Audience Network's native-ad listener (obfuscated name n).
package com.facebook.ads;

public interface n {
    /** Failed to load. */
    void a(b_2 ad, c_2 error);

    /** Loaded. */
    void a(b_2 ad);

    /** Clicked. */
    void b(b_2 ad);

    /** Media downloaded. */
    void c(b_2 ad);

    /** Impression. */
    void e(b_2 ad);
}
