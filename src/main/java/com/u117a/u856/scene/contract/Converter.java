/*
 * One-method contract that turns one value into another.
 */
package com.u117a.u856.scene.contract;

public interface Converter<T, R> {
    R convert(T t);
}
