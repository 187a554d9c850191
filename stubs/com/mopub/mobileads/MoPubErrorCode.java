// Stand-in for MoPub's MoPubErrorCode; the stand-in never fails.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
