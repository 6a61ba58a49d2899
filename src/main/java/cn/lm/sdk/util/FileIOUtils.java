/*
 * Writes a string to a file, either by path, which always overwrites, or by File, with a choice of
 * appending. Before writing, the file is created or confirmed through
 * FileUtils.createOrExistsFile. The writer is closed through CloseUtils on every path out of the
 * method.
 */
package cn.lm.sdk.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <pre>
 *     desc  : 文件读写相关工具类
 * </pre>
 *
 */
public final class FileIOUtils {

    private FileIOUtils() {
        // Throwing here blocks instantiation even through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 换行符
     */
    private final static String LINE_SEP = System.getProperty("line.separator");

    /**
     * 描述：将字符串写入文件
     *
     * @param filePath 文件路径
     * @param content  写入的内容
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromString(final String filePath,
                                              final String content) {
        // The path is turned into a File by FileUtils.getFileByPath and written with append false,
        // so existing content is replaced; a null File makes the overload return false.
        return writeFileFromString(FileUtils.getFileByPath(filePath), content, false);
    }

    /**
     * 描述：将字符串写入文件
     *
     * @param file    文件
     * @param content 写入的内容
     * @param append  是否追加在文件末
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromString(final File file,
                                              final String content, final boolean append) {
        // Null file or content returns false without touching the disk; an empty string still
        // creates or truncates the file.
        if (file == null || content == null) return false;
        if (!FileUtils.createOrExistsFile(file)) return false;
        BufferedWriter bw = null;
        try {
            // FileWriter uses the platform default charset; with append true the text goes after
            // the existing bytes.
            bw = new BufferedWriter(new FileWriter(file, append));
            bw.write(content);
            // The buffered text is flushed only when the finally block closes the writer, after
            // true has already been chosen as the result.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bw);
        }
        return false;
    }

}
