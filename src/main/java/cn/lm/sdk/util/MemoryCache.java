/*
 * Holds only an empty nested RecyclerListener interface with no methods.
 */
package cn.lm.sdk.util;

public class MemoryCache {

    public interface RecyclerListener {
    }
}
