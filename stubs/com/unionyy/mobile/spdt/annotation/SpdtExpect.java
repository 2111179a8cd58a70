// Stand-in for the maker's Spdt library.
package com.unionyy.mobile.spdt.annotation;

public @interface SpdtExpect {
}
