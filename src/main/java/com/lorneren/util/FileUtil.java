/*
 * Deletes a file or a whole directory tree, children first, because File.delete removes a
 * directory only when it is empty.
 */
package com.lorneren.util;

import java.io.File;

/**
 * 文件工具类
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除文件或整个目录
     *
     * @return 路径已不存在时为true
     */
    public static boolean delete(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored here; if any child remains, the directory's own delete
                // returns false, so the overall result still reports whether the path is gone.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
