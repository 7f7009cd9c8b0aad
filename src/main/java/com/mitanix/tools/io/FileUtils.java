/*
 * Copies one stream into another and flushes, then closes both in finally, so they are closed even
 * when the copy throws.
 */
package com.mitanix.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /** 拷贝并关闭两个流 */
    public static void copyFileByStream(InputStream in, OutputStream out) throws IOException {
        try {
            StreamUtils.copyStream(in, out);
            out.flush();
        } finally {
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
    }
}
