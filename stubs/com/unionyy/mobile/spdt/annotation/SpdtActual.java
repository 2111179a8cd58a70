// Stand-in for the maker's Spdt library.
package com.unionyy.mobile.spdt.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SpdtActual {
    Class<?> value() default Void.class;
}
