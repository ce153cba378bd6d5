/*
 * Chains reflection steps: on() loads a class by name, call() invokes a no-argument method and
 * wraps the result for the next step, and get() unwraps it; every failure becomes an
 * IllegalStateException.
 */
package com.tencent.ysdk.framework.dynamic.utils;

import java.lang.reflect.Method;

/** Reflection in steps: a class by name, a static call on it, then the result. */
public class Reflect {
    private final Object value;
    private final Class<?> type;

    private Reflect(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the named method without arguments, on the value or statically on the class. */
    public Reflect call(String name) {
        try {
            // getDeclaredMethod finds only no-argument methods declared on this exact class, not
            // inherited ones; setAccessible lets private ones run.
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            Object result = method.invoke(value);
            // A null result carries on with type Object, so a further call looks up methods on
            // Object.
            return new Reflect(result == null ? Object.class : result.getClass(), result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Object get() {
        return value;
    }
}
