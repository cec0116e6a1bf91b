/*
 * Holds only the tag string used in this adapter's log lines.
 */
package com.brilavan.ad.adapter;

public class KuaiShouAdapter {
    public static final String TAG = "KuaiShouAdapter";
}
