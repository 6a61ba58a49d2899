/* Stand-in for the Reyun tracking SDK's switches, not served by any registry. */
package com.reyun.tracking.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
