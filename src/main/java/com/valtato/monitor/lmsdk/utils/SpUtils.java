package com.valtato.monitor.lmsdk.utils;

/** The SDK's "lm_sdk_sp" store: the push module's twin. */
public class SpUtils extends com.module.jpush.sdk.utils.SpUtils {
}
