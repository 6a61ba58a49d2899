/*
 * LoginHostActivity consults this only after BackPressHandler has declined the key.
 */
package com.obbedex.services.core;

public interface Cancelable {
    /** 是否允许用返回键关闭 */
    boolean isCancelable();
}
