/*
 * Turns path strings into File objects and makes sure a file exists, creating missing parent
 * directories first.
 */
package cn.lm.sdk.util;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(final String filePath) {
        return StrUtil.isNullOrEmpty(filePath) ? null : new File(filePath);
    }

    /** 文件不存在时创建（含父目录） */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // An existing directory at this path counts as failure, not success.
        if (file.exists()) return file.isFile();
        File parent = file.getParentFile();
        // Returns false if the parent directories can't be made. createNewFile also returns false
        // if the file appeared in the meantime.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
