/*
 * Encodes a bitmap as PNG bytes; PNG is lossless, so the quality value 100 has no effect. When
 * needRecycle is true the bitmap is recycled after encoding and must not be used again.
 */
package com.calvalix.im.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
