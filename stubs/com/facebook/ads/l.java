// Stand-in for Facebook Audience Network's interstitial listener (obfuscated name l).
package com.facebook.ads;

public interface l {
    /** Loaded. */
    void a(b_2 ad);

    /** Clicked. */
    void b(b_2 ad);

    /** Displayed. */
    void c(b_2 ad);

    /** Dismissed. */
    void d(b_2 ad);

    /** Failed to load. */
    void a(b_2 ad, c_2 error);

    /** Impression. */
    void e(b_2 ad);
}
