package com.obbedex.services.util;

/**
 * 同 {@link Logger}
 */
public class LogUtil extends Logger {
}
