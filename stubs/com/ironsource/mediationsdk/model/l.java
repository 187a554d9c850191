// Stand-in for IronSource's placement type (obfuscated name l).
package com.ironsource.mediationsdk.model;

public interface l {
}
