/*
 * Subclasses the JPush message receiver and keeps every inherited callback unchanged.
 */
package com.module.jpush.sdk;

import cn.jpush.android.service.JPushMessageReceiver;

public class GameReceiver extends JPushMessageReceiver {
}
