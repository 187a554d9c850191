// Stand-in for Facebook Audience Network's AdError; the stand-in never fails.
package com.facebook.ads;

/**
 * An interface here, while in the SDK AdError is a class that also carries an error code.
 */
public interface AdError {
    String getErrorMessage();
}
