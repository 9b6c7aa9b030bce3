package com.evnonex.imageblur.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * Where the saved pictures live, and how they are read back small enough to show.
 */
public class AppUtils {
    public static final String FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BlurPhoto";

    /**
     * Decodes the picture at path, halving it until neither side is more than twice maxSize.
     * Returns null when the file does not decode.
     */
    public static Bitmap decodeSampled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSize * 2) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
