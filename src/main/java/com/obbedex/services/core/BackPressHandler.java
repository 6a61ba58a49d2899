/*
 * LoginHostActivity asks the top fragment this before any Cancelable check.
 */
package com.obbedex.services.core;

public interface BackPressHandler {
    /** @return 已处理返回键时为 true */
    boolean handleBackPressed();
}
