/*
 * Keeps a clock offset from an NTP server. checkTime asks the configured server on the shared
 * worker and stores the measured offset, and getDate adds that offset to the device's wall clock.
 * Until a request succeeds the offset is 0, so getDate equals device time and isCalibrated stays
 * false. The fields are volatile because the worker writes values that other threads read.
 */
package com.brilavan.tj.dnstatistics.utils;

import android.os.SystemClock;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.tj.dnstatistics.constants.DNConstant;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.net.InetAddress;
import java.util.Date;

/**
 * The SDK's clock: the device clock corrected by the offset an NTP server gave.
 */
public class DNTimeUtils {
    public static DNTimeUtils instance;

    public static DNTimeUtils getInstance() {
        if (instance == null) {
            instance = new DNTimeUtils();
        }
        return instance;
    }

    /**
     * Settings: the Java system properties "dn.ntp.host" (default "pool.ntp.org") and
     * "dn.ntp.port" (default 123) name the NTP server asked.
     */
    public static final String NTP_HOST_SETTING = "dn.ntp.host";
    public static final String NTP_PORT_SETTING = "dn.ntp.port";

    public volatile boolean isCalibrated = false;
    public volatile long offset = 0;
    // True while a request is queued or running, so repeated calls do not pile up requests.
    private volatile boolean checking = false;

    // Asks the NTP server on the worker; on an answer keeps its offset and sets isCalibrated.
    public void checkTime() {
        // Returns at once while a request is outstanding. The finally clause below clears the flag
        // whether or not the server answered.
        if (checking) {
            return;
        }
        checking = true;
        DNThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                NTPUDPClient client = new NTPUDPClient();
                try {
                    // The client waits at most 3000 ms for a reply, so an unanswered request frees
                    // the shared worker after about three seconds.
                    client.setDefaultTimeout(3000);
                    client.open();
                    String host = System.getProperty(NTP_HOST_SETTING, "pool.ntp.org");
                    // A non-numeric port setting throws NumberFormatException, which the catch
                    // below turns into a log line only.
                    int port = Integer.parseInt(System.getProperty(NTP_PORT_SETTING, "123"));
                    TimeInfo info = client.getTime(InetAddress.getByName(host), port);
                    // computeDetails works out the offset from the request and reply timestamps;
                    // if there is no offset, the old value stays. An offset of 1500 means the
                    // server clock ran 1.5 s ahead of the device.
                    info.computeDetails();
                    if (info.getOffset() != null) {
                        offset = info.getOffset();
                        isCalibrated = true;
                        LogUtil.i(DNConstant.TAG, "ntp offset: " + offset);
                    }
                } catch (Exception e) {
                    LogUtil.e(DNConstant.TAG, "checkTime error: " + e.getMessage());
                } finally {
                    client.close();
                    checking = false;
                }
            }
        });
    }

    public Date getDate() {
        return new Date(System.currentTimeMillis() + offset);
    }

    /**
     * Monotonic time since boot, untouched by the offset or by wall-clock changes, so it suits
     * measuring intervals.
     */
    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
