/*
 * Declares an empty class with no members.
 */
package cn.lm.sdk.util;

public class StreamUtil {
}
