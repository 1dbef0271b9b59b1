/*
 * Creates an empty file at a path and makes any missing parent directories first. It returns true
 * when the file already exists and false when a parent cannot be made or creation throws.
 */
package com.norlaria.market.utils;

import java.io.File;
import java.io.IOException;

public class IOUtils {

    /**
     * 创建文件（含上级目录），已存在也算成功
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) return true;
        File parent = file.getParentFile();
        // A null parent means a bare file name in the working directory, so no directories are
        // needed.
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
