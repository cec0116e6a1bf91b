/*
 * Fills device and app fields from Build, the package name and the secure ANDROID_ID setting. init
 * leaves country, city and loginid untouched.
 */
package com.brilavan.tj.dnstatistics;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.brilavan.tj.dnstatistics.business.DNLogicManager;

/**
 * The device's facts sent in every upload's header.
 */
public class SystemInformation {
    public static SystemInformation instance;

    public static SystemInformation getInstance() {
        if (instance == null) {
            instance = new SystemInformation();
        }
        return instance;
    }

    public String os;
    public String os_version;
    public String brand;
    public String model;
    public String pn;
    public String android_id;
    // Set by DNDataUtils.locationInit when a location and its address were found.
    public String country;
    public String city;
    public String loginid;

    public void init() {
        // DNLogicManager's context must be set before init runs, since every context call below
        // reads it.
        Context context = DNLogicManager.getInstance().mContext;
        os = "android";
        os_version = Build.VERSION.RELEASE;
        brand = Build.BRAND;
        model = Build.MODEL;
        pn = context.getPackageName();
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
