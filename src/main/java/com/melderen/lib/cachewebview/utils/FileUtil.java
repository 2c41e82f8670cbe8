/*
 * Deletes directory trees recursively and copies one stream into another, closing both streams
 * when done.
 */
package com.melderen.lib.cachewebview.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * canDeleteSelf is passed down the recursion, so when it is false every nested subdirectory is
     * also kept as an empty folder, not just the top one; delete results are ignored, so a failed
     * delete leaves the entry in place without any signal.
     */
    public static void deleteDirs(String dirs, boolean canDeleteSelf) {
        if(TextUtils.isEmpty(dirs)){
            return;
        }
        File file = new File(dirs);
        if (!file.exists()){
            return;
        }
        File[] files = file.listFiles();
        // listFiles returns null when the path is a plain file or cannot be read; the empty array
        // lets a file path skip the loop and reach the self-delete.
        if (files == null) {
            files = new File[0];
        }
        for (File f : files) {
            if (f.isDirectory()){
                deleteDirs(f.getAbsolutePath(),canDeleteSelf);
            }else {
                f.delete();
            }
        }
        if (canDeleteSelf){
            file.delete();
        }
    }

    /**
     * Copies in 512-byte chunks; both streams are closed in finally even when read or write
     * throws, so callers cannot reuse either stream afterwards.
     */
    public static void copy(InputStream inputStream,OutputStream outputStream) throws IOException {
        byte[] buff = new byte[512];
        int len = 0;
        try {
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }
}
