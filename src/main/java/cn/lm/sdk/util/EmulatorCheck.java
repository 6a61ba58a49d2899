/*
 * Judges whether the device looks like an emulator by probing the filesystem with three
 * independent checks. Each check caches its result in a static tag: -1 unchecked, 0 nothing found,
 * 1 found. checkX86 scans paths gathered by listPath under /system/app for an "x86" suffix.
 * checkStaticBin and pingQemu look for any file from a fixed list. Every check swallows Throwable,
 * so an unreadable path counts as no match.
 */
package cn.lm.sdk.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class EmulatorCheck {

    /**
     * The tag is set to 0 before scanning and the break after the first increment keeps it at most
     * 1.
     */
    private static int hasX86Tag = -1;
    private static int qemuTag = -1;
    private static int binTag = -1;  //原生模拟器的bin目录下面的模拟器体征文件

    public static boolean checkX86() {
        // Later calls return the cached result, so files appearing or vanishing after the first
        // call are not seen.
        if (hasX86Tag >= 0)
            return hasX86Tag > 0;
        hasX86Tag = 0;
        List<String> list = listPath("/system/app");
        for (String s : list) {
            // Matches the end of the absolute path, e.g. ".../lib/x86" matches but
            // ".../lib/x86_64" does not.
            if (s.endsWith("x86")) {
                hasX86Tag++;
                break;
            }
        }
        return hasX86Tag > 0;
    }

    //枚举路径下的所有文件
    public static List<String> listPath(final String root) {
        // Gathers entries one and two levels below each directory directly under root: plain files
        // are added as they are, while subdirectories are replaced by their own entries and not
        // descended further.
        List<String> ret = new ArrayList<>();
        try {
            File fileRoot = new File(root);
            // new File never yields null, so the real guards are exists and canRead, which return
            // an empty list for a missing or unreadable root.
            if (fileRoot == null || !fileRoot.exists() || !fileRoot.canRead()) {
                return ret;
            }
            File[] files = fileRoot.listFiles(new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isDirectory();
                }
            });
            // If any listFiles call returns null the loop throws, and the empty catch below
            // returns whatever was gathered up to that point.
            for (File f : files) {
                File[] currList = f.listFiles();
                for (File dirItem : currList) {
                    if (dirItem.isDirectory()) {
                        File[] subList = dirItem.listFiles();
                        for (File item : subList)
                            ret.add(item.getAbsolutePath());
                        // continue keeps the subdirectory itself out of the list; only its
                        // children are added.
                        continue;
                    }
                    ret.add(dirItem.getAbsolutePath());
                }
            }
        } catch (Throwable th) {
        }
        return ret;
    }

    public static boolean checkStaticBin() {
        if (binTag >= 0)
            return binTag > 0;
        binTag = 0;
        // A match on any single path is enough; the list holds helper binaries, properties files
        // and GL libraries from several emulator builds.
        String[] files = {
                "/system/bin/androVM-prop",
                "/system/bin/androVM-vbox-sf",
                "/system/bin/androVM_setprop",
                "/system/bin/get_androVM_host",
                "/system/bin/mount.vboxsf",
                "/system/lib/egl/libGLES_emulation.so",
                "/system/lib/egl/libGLESv1_CM_emulation.so",
                "/system/lib/egl/libGLESv2_emulation.so",
                "/system/bin/qemu_props",
                "/system/bin/microvirtd",
                "/system/bin/microvirt-prop",
                "/system/bin/nox",
                "/system/bin/nox-prop",
                "/system/bin/nox-vbox-sf",
                "/system/bin/nox-setprop",
                "/system/lib/libdroid4x.so",
                "/system/bin/droid4x",
                "/system/bin/droid4x-prop",
                "/system/bin/droid4x-vbox-sf",
                "/system/bin/droid4x-setprop",
                "/system/bin/ttVM-prop",
                "/system/bin/ttVM-vbox-sf",
                "/system/bin/ttVM-setprop",
                "/system/lib/egl/libEGL_tiantianVM.so",
                "/system/lib/egl/libGLESv1_CM_tiantianVM.so",
                "/system/lib/egl/libGLESv2_tiantianVM.so",
                "/system/bin/bstcmd_shim",
                "/system/bin/bstfolderd",
                "/system/bin/bstsyncfs",
                "/data/.bluestacks.prop",
                "/system/lib/egl/libGLES_bst.so",
                "/system/lib/egl/libGLES_bst.so-arm",
        };
        try {
            for (String s : files) {
                if (new File(s).exists()) {
                    binTag++;
                    break;
                }
            }
        } catch (Throwable th) {
        }
        return binTag > 0;
    }

    // qemu 模拟器特征文件检测。
    public static int pingQemu() {
        // Unlike the other checks this returns the count itself, 0 or 1, instead of a boolean.
        if (qemuTag >= 0)
            return qemuTag;
        qemuTag = 0;
        try {
            String[] QEMU_DRIVERS = {
                    "/dev/qemu_pipe",
                    "/dev/socket/qemud",
                    "/system/lib/libc_malloc_debug_qemu.so",
                    "/sys/qemu_trace",
                    "/system/bin/qemu-props",
                    "/dev/socket/genyd",
                    "/dev/socket/baseband_genyd"
            };
            // The loop stops at the first existing file, so the tag is 1 however many are present.
            for (String file : QEMU_DRIVERS) {
                if (new File(file).exists()) {
                    qemuTag++;
                    break;
                }
            }
        } catch (Throwable th) {
        }
        return qemuTag;
    }
}
