/*
 * Declares a source-retention annotation Unit with no elements inside a final class.
 */
package cn.lm.sdk.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MemoryConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Unit {
    }
}
