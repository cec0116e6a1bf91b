/*
 * Tests the statistics SDK end to end under Robolectric against the local ReportServer and
 * NtpServer. Each test starts from fresh singletons and points the SDK at the servers through
 * system properties. It then launches, tracks events, and asserts on the batches the report server
 * kept and the rows left in the dn_statistics table. An upload is started by onPause, by the
 * report timer firing when idleTimer advances the main looper, or by the stored count reaching
 * DNConstant.max_num. drain must follow any call that hands work to the statistics worker before
 * results are read, and newProcess followed by launch imitates a relaunch that keeps the stored
 * data.
 */
package com.brilavan.tj.dnstatistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.dnstatistics.business.DNDataReprotManager;
import com.brilavan.tj.dnstatistics.business.DNEventBlackManager;
import com.brilavan.tj.dnstatistics.business.DNFieldManager;
import com.brilavan.tj.dnstatistics.business.DNGameBusinessManager;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.constants.DNConstant;
import com.brilavan.tj.dnstatistics.db.DNSQLManager;
import com.brilavan.tj.dnstatistics.utils.DNDataUtils;
import com.brilavan.tj.dnstatistics.utils.DNThreadPools;
import com.brilavan.tj.dnstatistics.utils.DNTimeUtils;
import com.brilavan.tj.server.NtpServer;
import com.brilavan.tj.server.ReportServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DNStatisticsTest {
    /**
     * One hour in milliseconds; the NTP server answers that far ahead, and calibrated offsets and
     * event times are checked against it.
     */
    private static final long NTP_OFFSET = 3600000;
    private Application app;
    private ReportServer server;
    private NtpServer ntp;
    private DNLogicManager dn;
    /**
     * NtpServer.start begins a new serving thread on every call, so this flag keeps it to one
     * start per test.
     */
    private boolean ntpStarted;

    @Before
    public void setUp() throws Exception {
        // newProcess clears only the singletons a relaunch renews; the lines below also clear the
        // ones that last a whole process, so a new test starts them afresh while a relaunch inside
        // a test does not.
        newProcess();
        DNThreadPools.instance = null;
        DNEventBlackManager.instance = null;
        DNFieldManager.instance = null;
        DNDataUtils.instance = null;
        SystemInformation.instance = null;
        CoreManager.instance = null;
        SDKManager.instance = null;
        app = RuntimeEnvironment.getApplication();
        server = new ReportServer(0);
        server.start();
        // The blacklist request for this package is answered with bad_event and other.
        server.setBlacklist(app.getPackageName(), "bad_event", "other");
        ntp = new NtpServer(0);
        // Made but not started: a test that calls launch alone gets no time answer until startNtp
        // runs.
        ntp.setOffset(NTP_OFFSET);
        System.setProperty("dn.report.url", server.getReportUrl());
        System.setProperty("dn.black.url", server.getBlackUrl());
        System.setProperty("dn.ntp.host", "127.0.0.1");
        // The port is known before start because the constructor already bound the socket.
        System.setProperty("dn.ntp.port", String.valueOf(ntp.getPort()));
    }

    @After
    public void tearDown() throws Exception {
        startNtp(); // frees a worker still waiting for its time answer
        // Lets queued uploads finish before the timer is stopped and the servers are closed.
        drain();
        DNDataReprotManager.getInstance().stopTimer();
        server.stop();
        ntp.stop();
    }

    // The singletons a new launch of the host process starts afresh; the stored data stays.
    private void newProcess() {
        // The old instance's timer is stopped before its reference is dropped, since nothing here
        // could reach it afterwards to stop it.
        if (DNDataReprotManager.instance != null) {
            DNDataReprotManager.instance.stopTimer();
        }
        DNDataReprotManager.instance = null;
        DNLogicManager.instance = null;
        DNSQLManager.instance = null;
        DNTimeUtils.instance = null;
        DNGameBusinessManager.instance = null;
    }

    private void launch() throws Exception {
        SDKManager.getInstance().init(app);
        dn = DNLogicManager.getInstance();
        dn.init(app);
    }

    private void startNtp() {
        if (!ntpStarted) {
            ntpStarted = true;
            ntp.start();
        }
    }

    private void launchCalibrated() throws Exception {
        startNtp();
        launch();
        drain();
        // Fails early if the time answer was not handled by the time the worker reached drain's
        // task.
        assertTrue(DNTimeUtils.getInstance().isCalibrated);
    }

    /**
     * Queues a task that counts the latch down and waits up to 15 s for it; the assertion turns a
     * stuck worker into a "worker idle" failure instead of results read too early.
     */
    private static void drain() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        DNThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue("worker idle", done.await(15, TimeUnit.SECONDS));
    }

    private static void idleTimer() throws InterruptedException {
        // Advances the main looper's clock by DNConstant.gap seconds, running whatever was posted
        // to fire in that time, such as the report timer, then waits for the upload that timer
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(DNConstant.gap, TimeUnit.SECONDS);
        drain();
    }

    private List<JSONObject> events(int batch) throws Exception {
        JSONArray array = server.getBatches().get(batch).getJSONArray(DNConstant.EVENTS);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for an element that is not a JSON object, which is how the
            // broken row of the failed-upload test shows up.
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static List<String> rows() {
        // Rows in id order, each as "key values"; a NULL event_values column becomes the text null
        // through string concatenation, as in "send_fail null".
        Cursor c = DNSQLManager.getInstance().dbHelper.getReadableDatabase()
                .rawQuery("SELECT event_key,event_values FROM dn_statistics ORDER BY id", null);
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return rows;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put(key, value);
        return m;
    }

    @Test
    public void initCalibratesStartsTimerAndRestartsSessionCountPerLaunch() throws Exception {
        launchCalibrated();
        // The offset must be within 1000 ms of the NTP server's one-hour lead.
        assertEquals(NTP_OFFSET, DNTimeUtils.getInstance().offset, 1000);
        dn.trackEvents("first", map(DNConstant.LEVEL_ID_KEY, "7"));
        dn.trackEvents("second", null);
        // Two events stay stored, below the upload count, until idleTimer lets the timer fire.
        assertTrue(server.getBatches().isEmpty());
        idleTimer();
        assertEquals(1, server.getBatches().size());

        // A relaunch: the launch singletons are renewed, while stored data and counters remain.
        newProcess();
        launch();
        drain();
        dn.trackEvents("next_launch", null);
        idleTimer();
        JSONObject e = events(1).get(0);
        assertEquals("next_launch", e.getString(DNConstant.EVENT_NAME));
        // Session ids restart each launch, so this first event of the second launch has 1; the
        // life session id keeps counting across launches: first 1, second 2, next_launch 3.
        assertEquals(1, e.getLong(DNConstant._SESSION_ID));
        assertEquals(3, e.getLong(DNConstant._LIFE_SESSION_ID));
        // The level id "7" given with the first launch's first event is still attached after the
        // relaunch.
        assertEquals("7", e.getString(DNConstant.LEVEL_ID_KEY));
    }

    @Test
    public void trackEventsStoresPresetsDropsBlacklistedAndSendsAtThirty() throws Exception {
        launchCalibrated();
        dn.onCreate();
        drain();
        // Dropped by the blacklist; the checks below show it takes no session number.
        dn.trackEvents("bad_event", map("x", 1));
        // An empty name is kept and becomes the first event of the batch.
        dn.trackEvents("", null);
        dn.trackEvents("level", map(DNConstant.LEVEL_ID_KEY, 4));
        // Tracks e2 up to e(max_num − 1); with "" and level that makes max_num events, and the
        // size checks below hold only when that is 30; no batch may leave before the last one.
        for (int i = 2; i < DNConstant.max_num; i++) {
            assertTrue(server.getBatches().isEmpty());
            dn.trackEvents("e" + i, null);
        }
        drain();
        JSONObject batch = server.getBatches().get(0);
        assertEquals(30, batch.getInt(DNConstant.EVENTSIZE));
        List<JSONObject> ev = events(0);
        assertEquals(30, ev.size());
        assertEquals("", ev.get(0).getString(DNConstant.EVENT_NAME));
        for (int i = 0; i < 30; i++) {
            JSONObject e = ev.get(i);
            assertFalse("bad_event".equals(e.getString(DNConstant.EVENT_NAME)));
            // Both session counters run from 1 to 30 in event order, since this is the first
            // launch.
            assertEquals(i + 1, e.getLong(DNConstant._SESSION_ID));
            assertEquals(i + 1, e.getLong(DNConstant._LIFE_SESSION_ID));
            assertEquals(36, e.getString(DNConstant._NONE_ID).length());
            // Each event time must be within a minute of this machine's clock plus the one-hour
            // offset.
            long skew = e.getLong(DNConstant.EVENT_TIME) - System.currentTimeMillis() - NTP_OFFSET;
            assertTrue(Math.abs(skew) < 60000);
            // The stored flags data_status and elapsed_real_time must be gone from uploaded
            // events.
            assertFalse(e.has(DNConstant.DATA_STATUS) || e.has(DNConstant.ELAPSED_REAL_TIME));
        }
        assertFalse(ev.get(0).has(DNConstant.LEVEL_ID_KEY));
        // ev[0] is the empty-named event, tracked before the level; ev[29] is e29, which still
        // carries the level given as the integer 4 with the second event, now the string "4".
        assertEquals("4", ev.get(29).getString(DNConstant.LEVEL_ID_KEY));
        assertEquals(0, DNSQLManager.getInstance().getEventCount());
    }

    @Test
    public void uploadWaitsForNetworkThenSendsOldestThirtyWithHeader() throws Exception {
        launchCalibrated();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        for (int i = 0; i < 35; i++) {
            dn.trackEvents("e" + i, null);
        }
        // While offline, onPause sends nothing and all 35 rows stay.
        dn.onPause();
        drain();
        assertTrue(server.getBatches().isEmpty());
        assertEquals(35, DNSQLManager.getInstance().getEventCount());

        shadowOf(cm).setActiveNetworkInfo(online);
        dn.onPause();
        drain();
        JSONObject batch = server.getBatches().get(0);
        assertEquals("android", batch.getString(DNConstant.OS));
        assertEquals(app.getPackageName(), batch.getString(DNConstant.PN));
        assertTrue(batch.has(DNConstant.TIMESTAMP));
        // Only the oldest 30 leave, e0 to e29, and 35 − 30 = 5 rows remain.
        assertEquals(30, events(0).size());
        assertEquals("e0", events(0).get(0).getString(DNConstant.EVENT_NAME));
        assertEquals("e29", events(0).get(29).getString(DNConstant.EVENT_NAME));
        assertEquals(5, DNSQLManager.getInstance().getEventCount());
    }

    @Test
    public void failedUploadStoresWholeBatchAgainAsSendFailEvenWithBadRow() throws Exception {
        launchCalibrated();
        dn.trackEvents("a", null);
        // A row with unparsable values, saved straight into the database between the two events.
        DNSQLManager.getInstance().save("broken", "{not json");
        dn.trackEvents("b", null);
        // With the server down, the upload started by the next onPause fails.
        server.stop();
        dn.onPause();
        drain();
        List<String> rows = rows();
        // All three rows are written back under send_fail in their old order; the broken row keeps
        // no values and reads as null.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("send_fail {") && rows.get(0).contains("\"a\""));
        assertEquals("send_fail null", rows.get(1));
        assertTrue(rows.get(2).startsWith("send_fail {") && rows.get(2).contains("\"b\""));

        // A new server gets a new port, so the report URL property is set again before the retry.
        server = new ReportServer(0);
        server.start();
        System.setProperty("dn.report.url", server.getReportUrl());
        dn.onPause();
        drain();
        List<JSONObject> ev = events(0);
        assertEquals(3, ev.size());
        assertEquals("a", ev.get(0).getString(DNConstant.EVENT_NAME));
        // The broken row goes up as an element that is not an object, read as null by events().
        assertEquals(null, ev.get(1));
        assertEquals("b", ev.get(2).getString(DNConstant.EVENT_NAME));
        assertEquals(0, DNSQLManager.getInstance().getEventCount());
    }

    @Test
    public void eventsBeforeCalibrationWaitAndGetTimeCorrectedUnlessFromBeforeReboot() throws Exception {
        launch(); // the time server answers only once started below
        dn.trackEvents("early", null);
        // The shadow clock moves 10 s forward after the event is stored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        dn.onPause();
        // Nothing is uploaded while the time is not calibrated.
        assertTrue(server.getBatches().isEmpty());
        startNtp();
        DNTimeUtils.getInstance().checkTime(); // asks again only if the first ask already timed out
        drain();
        assertTrue(DNTimeUtils.getInstance().isCalibrated);
        dn.onPause();
        drain();
        JSONObject e = events(0).get(0);
        // The early event's time is expected to be the calibrated clock minus the 10 s since it
        // was stored: now + 3600000 − 10000, within 30 s.
        long expected = System.currentTimeMillis() + NTP_OFFSET - 10000;
        assertEquals(expected, e.getLong(DNConstant.EVENT_TIME), 30000);

        // This row's elapsed_real_time lies 1000 ms beyond the current elapsed realtime, which
        // this boot cannot have recorded, so its event_time 5 is expected to stay uncorrected
        // while both flags are removed.
        JSONObject rebooted = DNSQLManager.getInstance().checkData("{\"event_time\":5,\"data_status\":0,"
                + "\"elapsed_real_time\":" + (SystemClock.elapsedRealtime() + 1000) + "}");
        assertEquals(5, rebooted.getLong(DNConstant.EVENT_TIME));
        assertFalse(rebooted.has(DNConstant.DATA_STATUS) || rebooted.has(DNConstant.ELAPSED_REAL_TIME));
    }

    @Test
    public void adEventAndAccountIdReachTheUpload() throws Exception {
        launchCalibrated();
        // The account id travels in the batch header as LOGIN_ID.
        dn.setAccountId("user-42");
        HashMap<String, String> values = new HashMap<String, String>();
        values.put("ad_type", "banner");
        dn.trackAdEevents("ad_show", values);
        dn.onPause();
        drain();
        assertEquals("user-42", server.getBatches().get(0).getString(DNConstant.LOGIN_ID));
        JSONObject e = events(0).get(0);
        assertEquals("ad_show", e.getString(DNConstant.EVENT_NAME));
        // The ad event's values appear as top-level fields of the event object.
        assertEquals("banner", e.getString("ad_type"));
    }

    @Test
    public void sessionSendsDurationOncePerPauseAndDestroyStopsTimer() throws Exception {
        launchCalibrated();
        dn.onCreate();
        dn.onResume();
        drain();
        // At least 20 ms pass between resume and pause, so the duration value must reach 20.
        Thread.sleep(20);
        dn.onPause();
        drain();
        List<JSONObject> ev = events(0);
        assertEquals(1, ev.size());
        assertEquals(DNGameBusinessManager.DURATION_EVENT, ev.get(0).getString(DNConstant.EVENT_NAME));
        assertTrue(ev.get(0).getInt(DNGameBusinessManager.DURATION) >= 20);
        // A second pause with no resume in between sends no new batch.
        dn.onPause();
        drain();
        assertEquals(1, server.getBatches().size());

        // After onDestroy the timer uploads nothing: late stays the only stored row even after a
        // full gap.
        dn.onDestroy();
        dn.trackEvents("late", null);
        idleTimer();
        assertEquals(1, server.getBatches().size());
        assertEquals(1, DNSQLManager.getInstance().getEventCount());
    }

    @Test
    public void userTypeIsNewWithin24HoursOfFirstLaunch() throws Exception {
        launchCalibrated();
        // A launch time stored now makes the user new, "1".
        dn.saveLaunchTimeKey();
        assertEquals("1", dn.getUserType());
        long now = DNTimeUtils.getInstance().getDate().getTime();
        // 86400000 ms is 24 hours; a launch time 24 hours minus one minute ago by the calibrated
        // clock still counts as new.
        MMKVUtils.putLong(DNConstant.LAUNCH_TIME_KEY, now - 86400000 + 60000);
        dn.saveLaunchTimeKey();
        assertEquals("1", dn.getUserType());
        // A launch time exactly 24 hours ago is no longer new, "0", so the boundary itself counts
        // as old.
        MMKVUtils.putLong(DNConstant.LAUNCH_TIME_KEY, now - 86400000);
        assertEquals("0", dn.getUserType());
    }
}
