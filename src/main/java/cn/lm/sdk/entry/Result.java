/*
 * Declares a public type with no fields, constructors or methods.
 */
package cn.lm.sdk.entry;

public class Result {
}
