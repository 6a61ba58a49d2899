/*
 * Mutable box with public value and exception fields; the constructor sets only value.
 */
package cn.lm.sdk.http;

/**
 * A holder the request thread fills with the result or the exception.
 */
public class ReferenceType<T> {
    public T value;
    public Exception exception;

    public ReferenceType(T value) {
        this.value = value;
    }
}
