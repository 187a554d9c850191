// Stand-in for Facebook Audience Network's Ad type.
package com.facebook.ads;

/**
 * Empty here, while the SDK's Ad interface declares methods such as destroy() and
 * getPlacementId().
 */
public interface Ad {
}
