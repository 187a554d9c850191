// Stand-in for frecorp's native-ad listener (obfuscated name s).
package com.frecorp;

public interface s {
    /** Failed to load. */
    void a(a_2 ad, d_2 error);

    /** Loaded. */
    void a(a_2 ad);

    /** Clicked. */
    void b(a_2 ad);

    /** Shown. */
    void c(a_2 ad);

    /** Media downloaded. */
    void d(a_2 ad);
}
