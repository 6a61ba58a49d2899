/*
 * Interface that declares no methods at all.
 */
package com.module.onekey.sdk;

public interface OneKeyVerifyListener {
}
