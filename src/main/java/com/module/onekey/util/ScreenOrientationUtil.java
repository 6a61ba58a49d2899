/*
 * Declares ScreenOrientationUtil with no fields or methods.
 */
package com.module.onekey.util;

public class ScreenOrientationUtil {
}
