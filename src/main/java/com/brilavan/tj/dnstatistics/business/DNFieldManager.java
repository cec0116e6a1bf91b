/*
 * Builds the header object of an upload from the fields of SystemInformation, each under its
 * DNConstant key, with an empty events array for the caller to fill. Each call returns a new
 * object, so one caller's added events do not reach another upload.
 */
package com.brilavan.tj.dnstatistics.business;

import com.brilavan.tj.dnstatistics.SystemInformation;
import com.brilavan.tj.dnstatistics.constants.DNConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DNFieldManager {
    public static DNFieldManager instance;

    public static DNFieldManager getInstance() {
        if (instance == null) {
            instance = new DNFieldManager();
        }
        return instance;
    }

    // A new upload header: the device's facts and an empty events array. Null facts are left out.
    public JSONObject getSDKField() throws JSONException {
        // Country and city hold whatever SystemInformation has until DNDataUtils.locationInit's
        // background lookup sets them, so headers built earlier carry the older values.
        SystemInformation info = SystemInformation.getInstance();
        JSONObject field = new JSONObject();
        field.put(DNConstant.OS, info.os);
        field.put(DNConstant.OS_VERSION, info.os_version);
        field.put(DNConstant.BRAND, info.brand);
        field.put(DNConstant.MODEL, info.model);
        field.put(DNConstant.PN, info.pn);
        field.put(DNConstant.ANDROID_ID, info.android_id);
        field.put(DNConstant.COUNTRY, info.country);
        field.put(DNConstant.CITY, info.city);
        field.put(DNConstant.LOGIN_ID, info.loginid);
        field.put(DNConstant.EVENTS, new JSONArray());
        return field;
    }
}
