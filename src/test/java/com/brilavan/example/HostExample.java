/*
 * Runs the README's host walkthrough under Robolectric and prints what each step returns. It
 * starts a local report server and NTP server and names them in system properties before the SDK
 * and the statistics are initialised. It then queues a hand-built feed ad with a local PNG
 * picture, loads it through the headline message adapter, and shows it in a native view over an
 * Activity's layout, where it is clicked and closed. Last, it drives events and lifecycle calls
 * until onPause uploads a batch, printed event by event. awaitWorker follows each step that hands
 * work to the statistics worker, so the next print sees that work's result.
 */
package com.brilavan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ad.sigmob.HeadlineMessageNative;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.view.NewNativeMsgView;
import com.brilavan.tj.dnstatistics.business.DNLogicManager;
import com.brilavan.tj.dnstatistics.utils.DNThreadPools;
import com.brilavan.tj.dnstatistics.utils.DNTimeUtils;
import com.brilavan.tj.server.NtpServer;
import com.brilavan.tj.server.ReportServer;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The README's example: the host's part, printing what each step returned. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // 1. Servers on 127.0.0.1, the settings naming them, the SDK's start.
        ReportServer server = new ReportServer(0);
        server.start();
        NtpServer ntp = new NtpServer(0);
        // The NTP server answers with this machine's clock plus 2000 ms, so a calibrated SDK is
        // expected to print an offset near 2000.
        ntp.setOffset(2000);
        ntp.start();
        System.setProperty("dn.report.url", server.getReportUrl());
        System.setProperty("dn.black.url", server.getBlackUrl());
        System.setProperty("dn.ntp.host", "127.0.0.1");
        System.setProperty("dn.ntp.port", String.valueOf(ntp.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        // The blacklist request for this app's package is answered with debug_log, one of the
        // names tracked in step 4.
        server.setBlacklist(app.getPackageName(), "debug_log");
        SDKManager.getInstance().init(app);
        DNLogicManager.getInstance().init(app);
        // Calibration is read only after the latch task, queued behind init's work, has run;
        // otherwise the print could show the state before the time answer arrived.
        awaitWorker();
        say("1. init: calibrated=" + DNTimeUtils.getInstance().isCalibrated
                + " offset=" + DNTimeUtils.getInstance().offset);

        // 2. A stand-in ad, its picture a PNG file, loaded through the adapter.
        File png = File.createTempFile("host-ad", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 320 by 180 picture; PNG is lossless, so the quality argument 100 has no
            // effect.
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TTFeedAd ad = new TTFeedAd();
        ad.title = "Castle Quest";
        ad.description = "Build a castle";
        ad.buttonText = "Install";
        // A file URI keeps the picture load on this machine, and the same image is the only entry
        // of imageList.
        ad.icon = new TTImage(png.toURI().toString());
        ad.imageList.add(ad.icon);
        ad.imageMode = 3;
        ad.mediaExtraInfo.put("price", 120);
        ad.mediaExtraInfo.put("request_id", "req-1");
        TTAdSdk.queueFeedAd(ad);
        ADParam param = new ADParam(1, "msg", "msg", "headline", "code-1", false);
        param.setValue("width", "280");
        param.setValue("x", "20");
        param.setValue("y", "100");
        param.setValue("xdelay", "0");
        // Prints every status change, adding the error code and message only when errorCode is not
        // null.
        param.setStatusListener((p, status) -> say("   status: " + status
                + (p.errorCode != null ? " " + p.errorCode + " " + p.errorMsg : "")));
        say("2. load:");
        new HeadlineMessageNative().loadMessage(param);
        // Read right after loadMessage returns, with no wait, so this shows whatever the load
        // filled in synchronously.
        say("   title=" + param.nativeData.getTitle() + " extraInfo=" + param.extraInfo);

        // 3. Shown in a native view over an Activity's layout, clicked, closed.
        say("3. show, click, close:");
        // setup() takes the Activity through create, start and resume, so it has a window for
        // setContentView.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        NewNativeMsgView view = new NewNativeMsgView(activity, param.nativeData);
        // Polls for at most 5 s, idling the main looper every 20 ms so work posted to the main
        // thread can run; on timeout the ad is shown anyway, and picture=false in the next print
        // tells so.
        for (long end = System.currentTimeMillis() + 5000; !view.imageReady && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        view.showAd(param, new ADContainer(layout));
        say("   picture=" + view.imageReady + " shown=" + (view.getParent() == layout) + " " + param.params);
        // The call-to-action click comes before the close click; the following print shows whether
        // the view left the layout and the ad was destroyed.
        view.dialogButton.performClick();
        view.closeView.performClick();
        say("   shown=" + (view.getParent() == layout) + " ad destroyed=" + ad.destroyed);

        // 4. Events and the activity's lifecycle; onPause uploads the batch.
        DNLogicManager stats = DNLogicManager.getInstance();
        // The lifecycle callbacks are called by hand; awaitWorker lets the work they queue finish
        // before events are tracked.
        stats.onCreate();
        stats.onResume();
        awaitWorker();
        HashMap<String, Object> level = new HashMap<>();
        level.put("_kafka_level_id_", "3");
        stats.trackEvents("level_start", level);
        // debug_log is the name blacklisted in step 1, tracked here with null values.
        stats.trackEvents("debug_log", null);
        HashMap<String, String> adEvent = new HashMap<>();
        adEvent.put("ad_type", "msg");
        stats.trackAdEevents("ad_click", adEvent);
        stats.onPause();
        awaitWorker();
        say("4. report server received " + server.getBatches().size() + " batch(es):");
        for (JSONObject batch : server.getBatches()) {
            JSONArray events = batch.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                say("   " + events.getJSONObject(i).get("event_name"));
            }
        }
        server.stop();
        ntp.stop();
    }

    private static void say(String line) {
        System.out.println(line);
    }

    // Waits (10 s at most) for the tasks given to the statistics worker.
    private static void awaitWorker() throws InterruptedException {
        // The result of await is ignored, so after 10 s the example goes on even if the worker
        // never reached the latch task.
        CountDownLatch done = new CountDownLatch(1);
        DNThreadPools.getInstance().execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }
}
