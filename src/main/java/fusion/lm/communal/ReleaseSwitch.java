/*
 * Compile-time constants, which are inlined into the classes that read them, so changing one
 * requires those classes to be recompiled.
 */
package fusion.lm.communal;

public class ReleaseSwitch {
    public static final boolean ON_LINE = true;
    public static final boolean SHOW_LOG = true;
}
