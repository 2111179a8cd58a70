// Stand-in for the maker's Spdt library.
package com.unionyy.mobile.spdt;

import com.unionyy.mobile.spdt.annotation.SpdtActual;

public class Spdt {

    public static <T> T of(Class<T> expect) {
        String flavor = System.getProperty("spdt.flavor", "");
        for (Class<?> c : expect.getDeclaringClass().getDeclaredClasses()) {
            SpdtActual actual = c.getAnnotation(SpdtActual.class);
            if (actual != null && expect.isAssignableFrom(c)
                    && flavor.equals(actual.value() == Void.class ? "" : actual.value().getSimpleName())) {
                try {
                    return expect.cast(c.newInstance());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("no " + expect + " for " + flavor);
    }
}
