/*
 * Hands the URL and view to the shared ImageLoader, which loads asynchronously and must be
 * initialised before the first call.
 */
package cn.ralvotro.shikao.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载 (Universal Image Loader, set up by MyLibraryApplication)
 */
public class ImageLoaderUtil {

    public static void displayImageWithUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
