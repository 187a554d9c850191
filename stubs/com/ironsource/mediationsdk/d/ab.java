// Stand-in for IronSource's rewarded-video listener (obfuscated name ab).
package com.ironsource.mediationsdk.d;

import com.ironsource.mediationsdk.logger.b_2;
import com.ironsource.mediationsdk.model.l;

public interface ab {
    /** Opened. */
    void z_();

    /** Closed. */
    void A_();

    /** Availability changed. */
    void b_(boolean available);

    /** Started. */
    void B_();

    /** Ended. */
    void C_();

    /** Rewarded. */
    void a(l placement);

    /** Show failed. */
    void a_(b_2 error);

    /** Clicked. */
    void b(l placement);
}
