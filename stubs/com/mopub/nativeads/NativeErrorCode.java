// Stand-in for MoPub's NativeErrorCode; the stand-in never fails.
package com.mopub.nativeads;

public enum NativeErrorCode {
}
