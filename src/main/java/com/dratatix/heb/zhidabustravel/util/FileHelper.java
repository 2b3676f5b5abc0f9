/*
 * Returns a file's length in bytes; File.length gives 0 when the path does not exist.
 */
package com.dratatix.heb.zhidabustravel.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {

    /**
     * 文件大小（字节），文件不存在时为 0
     */
    public static long getFileSize(String path) {
        return new File(path).length();
    }
}
