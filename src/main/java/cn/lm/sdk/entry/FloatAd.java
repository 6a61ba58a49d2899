/*
 * Empty class with no fields or methods.
 */
package cn.lm.sdk.entry;

public class FloatAd {}
