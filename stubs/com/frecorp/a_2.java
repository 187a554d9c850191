// Stand-in for frecorp's ad type (obfuscated name a_2).
package com.frecorp;

public interface a_2 {
}
