// Stand-in for IronSource's error type (obfuscated name b_2); the stand-in never fails.
package com.ironsource.mediationsdk.logger;

public interface b_2 {
}
