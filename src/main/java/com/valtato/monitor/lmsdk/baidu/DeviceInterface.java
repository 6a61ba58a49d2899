/*
 * Oaid.getOaid calls onGet exactly once, on the thread that called getOaid.
 */
package com.valtato.monitor.lmsdk.baidu;

/** Receives the device OAID, or null when it cannot be read. */
public interface DeviceInterface {
    void onGet(String oaid);
}
