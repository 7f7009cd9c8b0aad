/*
 * Static helpers that copy bytes between streams and close streams quietly; readInfoStream reads a
 * whole stream into a string and closes it through closeStream.
 */
package com.mitanix.tools.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 和流操作相关的工具类
 */
public class StreamUtils {
    /**
     * 将输入流的内容拷贝到输出流
     *
     * @throws IOException
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // Copies 1024 bytes at a time until read returns -1, writing only the count read; neither
        // stream is flushed or closed here.
        byte[] bufferByte = new byte[1024];
        int hasRead = 0;
        while ((hasRead = is.read(bufferByte)) != -1) {
            //把内容写入到输出流里面
            os.write(bufferByte, 0, hasRead);
        }
    }

    /**
     * 关闭流
     */
    public static void closeStream(Closeable closeable) {
        // Null is ignored, and an IOException on close is printed and swallowed, so callers can
        // use this in cleanup without a try.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从流中读取信息
     */
    public static String readInfoStream(Context context, InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        // On an IOException the result stays "" and any partial data is dropped; the input stream
        // is closed below either way.
        String result = "";
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            int data = -1;
            while ((data = inputStream.read()) != -1) {
                bos.write(data);
            }
            //将收集到的数据，转成一个字符串
            result = bos.toString();
            closeStream(bos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeStream(inputStream);
        return result;
    }
}
