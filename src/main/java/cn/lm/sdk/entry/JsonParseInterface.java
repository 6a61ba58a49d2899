/*
 * Empty interface that declares no methods, so implementers take on no obligations.
 */
package cn.lm.sdk.entry;

public interface JsonParseInterface {
}
