/*
 * Shrinks an image file to fit size and byte limits, then writes it as JPEG. It first decodes with
 * power-of-two subsampling, then scales exactly in proportion, then lowers the JPEG quality step
 * by step.
 */
package com.mitanix.tools.res;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    /**
     * 压缩图片: 先按最大宽高等比缩小, 再从 maxQuality 起逐步降低 JPEG 质量, 直到不超过 maxFileSize。
     *
     * @return 写出成功且满足大小限制时为 true
     */
    public static boolean compressImage(String srcPath, int maxWidth, int maxHeight, int maxQuality,
                                        long maxFileSize, String outPath) {
        if (srcPath == null || !new File(srcPath).exists()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the width and height, without allocating pixels, so the sample size can be
        // chosen before the real decode.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still meet or exceed a limit. For
        // example, 4000x3000 with a 1080x1080 limit stops at 2 and decodes about 2000x1500.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        // Continuing the example, 1080/2000 = 0.54 is the smaller ratio, which gives 1080x810. An
        // image already within the limits keeps scale 1 and is not rescaled.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = Math.max(1, Math.min(100, maxQuality));
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Steps down by 10 while quality is above 10, so a start of 95 tries 95, 85 … 15, 5. The
        // last attempt can still be too large, and then nothing is written.
        while (bos.size() > maxFileSize && quality > 10) {
            quality -= 10;
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        if (bos.size() > maxFileSize) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            bos.writeTo(out);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
