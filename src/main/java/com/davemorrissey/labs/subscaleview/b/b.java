package com.davemorrissey.labs.subscaleview.b;

/**
 * Defines an object that can have new instances created.
 *
 * @param <T> the type of object produced by the factory.
 */
public interface b<T> {
    /**
     * Returns a fresh instance on each call; the reflective instantiation exceptions are passed
     * straight to the caller.
     */
    T a() throws IllegalAccessException, InstantiationException;
}
