// Stand-in for frecorp's ad error (obfuscated name d_2); the stand-in never fails.
package com.frecorp;

public interface d_2 {
    String b();
}
