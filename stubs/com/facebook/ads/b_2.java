// Stand-in for Facebook Audience Network's ad type (obfuscated name b_2).
package com.facebook.ads;

public interface b_2 {
}
