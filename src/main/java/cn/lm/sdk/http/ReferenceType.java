package cn.lm.sdk.http;

/**
 * 手动实现引用：请求线程写入结果或异常
 */
public class ReferenceType<T> {
    public T value;
    public Exception exception;

    public ReferenceType(T value) {
        this.value = value;
    }
}
