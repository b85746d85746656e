package com.beldenia.parent.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片助手
 */
public class BitmapHelper {
    /** The image loader for users' heads */
    public static final int ImageLoaderType_userHead = 1;

    /** The shared image loader, set up on first use. */
    public static ImageLoader getImageLoader(Context context, int type) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** The resource decoded scaled down to about the desired size. */
    public static Bitmap compressBitmap(Resources res, int resId, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, desiredWidth, desiredHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /** The file decoded scaled down to about the desired size. */
    public static Bitmap compressBitmap(String path, int desiredWidth, int desiredHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, desiredWidth, desiredHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that keeps both sides at least the desired size. */
    private static int sampleSize(BitmapFactory.Options options, int desiredWidth, int desiredHeight) {
        int size = 1;
        while (options.outWidth / (size * 2) >= desiredWidth && options.outHeight / (size * 2) >= desiredHeight) {
            size *= 2;
        }
        return size;
    }
}
