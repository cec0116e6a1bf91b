/*
 * Groups helpers the SDK shares. Counters are persisted through MMKVUtils. A location lookup fills
 * SystemInformation's country and city on the shared worker. Other helpers pass string-valued ad
 * events to DNLogicManager.trackEvents, check connectivity, encode upload text as UTF-8 and read
 * the upload URL from a system property. The counters and location fields live in process-wide
 * stores, so every caller sees the results.
 */
package com.brilavan.tj.dnstatistics.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.dnstatistics.SystemInformation;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.constants.DNConstant;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DNDataUtils {
    public static DNDataUtils instance;

    public static DNDataUtils getInstance() {
        if (instance == null) {
            instance = new DNDataUtils();
        }
        return instance;
    }

    /**
     * Setting: the Java system property "dn.report.url" names the upload URL; without it
     * DNConstant.EVENT_REPORT_URL is used.
     */
    public static final String REPORT_URL_SETTING = "dn.report.url";

    /**
     * Overwrites the counter under key, for example restarting it at 0; increasing then counts on
     * from this value.
     */
    public void reset(String key, long value) {
        MMKVUtils.putLong(key, value);
    }

    // Adds step to the counter kept under key and returns the new value.
    public synchronized long increasing(String key, long step) {
        // A missing key starts from 0. For example, stored 5 with step 2 stores and returns 7.
        // synchronized keeps two threads calling this method from both reading 5 and losing a
        // step.
        long value = MMKVUtils.getLong(key, 0) + step;
        MMKVUtils.putLong(key, value);
        return value;
    }

    // Looks up the country and city of the last known location on the worker, where a location
    // permission is granted, and puts them into SystemInformation.
    public void locationInit() {
        final Context context = DNLogicManager.getInstance().mContext;
        // Either coarse or fine location permission is enough. With neither, or without a context,
        // nothing is queued and country and city keep their values.
        if (context == null
                || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            LogUtil.i(DNConstant.TAG, "locationInit: no location permission");
            return;
        }
        DNThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    Location last = null;
                    // Only enabled providers are asked, and the newest fix by getTime wins. A fix
                    // from ten seconds ago beats one from an hour ago, whichever provider gave it.
                    for (String provider : lm.getProviders(true)) {
                        Location l = lm.getLastKnownLocation(provider);
                        if (l != null && (last == null || l.getTime() > last.getTime())) {
                            last = l;
                        }
                    }
                    // Without any fix, or without a geocoder backend on the device, the lookup
                    // ends without changing anything.
                    if (last == null || !Geocoder.isPresent()) {
                        return;
                    }
                    // getFromLocation blocks during the lookup, which is why this runs on the
                    // worker. At most one address is asked for, and either its country or its
                    // locality may be null.
                    List<Address> list = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        SystemInformation.getInstance().country = list.get(0).getCountryName();
                        SystemInformation.getInstance().city = list.get(0).getLocality();
                    }
                } catch (Exception e) {
                    LogUtil.e(DNConstant.TAG, "locationInit error: " + e.getMessage());
                }
            }
        });
    }

    public void trackAdEevents(String eventName, HashMap<String, String> values) {
        // The string values are copied into an Object map to fit the trackEvents parameter type; a
        // null map is passed on as null.
        Map<String, Object> map = values == null ? null : new HashMap<String, Object>(values);
        DNLogicManager.getInstance().trackEvents(eventName, map);
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which reads as offline here.
        return info != null && info.isConnected();
    }

    public byte[] encodeData(String data) {
        return data.getBytes(Charset.forName("UTF-8"));
    }

    public String getUrl() {
        return System.getProperty(REPORT_URL_SETTING, DNConstant.EVENT_REPORT_URL);
    }
}
