/*
 * Lazily creates one shared SDKManager. getApplication returns null until init has run, and
 * MMKVUtils needs init to have run first because it reads CoreManager's context.
 */
package com.brilavan.ad.common;

import android.app.Application;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The host's one start call: init(Application) keeps the application and hands it to CoreManager.
 */
public class SDKManager {
    public static SDKManager instance;

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Application mApplication;

    public void init(Application application) {
        mApplication = application;
        CoreManager.getInstance().init(application);
    }

    public Application getApplication() {
        return mApplication;
    }
}
