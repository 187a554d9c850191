// Stand-in for IronSource's interstitial listener (obfuscated name m).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b_2;

public interface m {
    /** Ready. */
    void a();

    /** Load failed. */
    void a(b_2 error);

    /** Opened. */
    void b();

    /** Closed. */
    void c();

    /** Show succeeded. */
    void d();

    /** Show failed. */
    void b_(b_2 error);

    /** Clicked. */
    void e();
}
