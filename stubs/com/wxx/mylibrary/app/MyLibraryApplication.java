/*
 * Stand-in for the private library com.wxx.mylibrary, which no registry serves:
 * the base Application. It sets up the global Universal Image Loader, which the app uses and never initialises.
 */
package com.wxx.mylibrary.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyLibraryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }
}
