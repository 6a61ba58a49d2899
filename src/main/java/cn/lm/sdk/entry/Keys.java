package cn.lm.sdk.entry;

/**
 * Json格式name
 */
public class Keys {
}
