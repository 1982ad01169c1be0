package com.ralmetix.app;

import android.app.Application;
import android.content.pm.PackageManager;

import com.ralmetix.app.network.VolleySingleton;

/**
 * The application: holds the app's version and sets up the network queue.
 */
public class Controller extends Application {

    public static String APP_VERSION_NAME = "1.0";

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            APP_VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        VolleySingleton.init(this);
    }
}
