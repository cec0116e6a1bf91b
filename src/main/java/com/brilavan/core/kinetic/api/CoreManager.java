/*
 * Lazily creates one shared CoreManager that keeps a context for the SDK's utilities; getContext
 * returns null until init runs.
 */
package com.brilavan.core.kinetic.api;

import android.content.Context;

/**
 * Holds the application context that SDKManager's start hands over.
 */
public class CoreManager {
    public static CoreManager instance;

    public static CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Context mContext;

    public void init(Context context) {
        // The application context is preferred, so an Activity passed in is not kept.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return mContext;
    }
}
