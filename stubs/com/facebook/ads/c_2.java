// Stand-in for Facebook Audience Network's ad error (obfuscated name c_2); the stand-in never fails.
package com.facebook.ads;

public interface c_2 {
    String b();
}
