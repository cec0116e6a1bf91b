/*
 * Builds a Robolectric activity whose content is one FrameLayout wrapped in an ADContainer. It
 * loads native ads into it by queueing a feed ad with the SDK and running the Headline adapter's
 * loadMessage, so each test gets an ADParam with its nativeData filled. The statuses the param
 * reports are collected in order for assertions. The static helpers drive the main looper: frames
 * are paused after setup, so layout, animation and delayed posts advance only through pass or
 * await.
 */
package com.brilavan.ad.nat.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ad.sigmob.HeadlineMessageNative;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** A host app: an Activity showing a FrameLayout, native ads loaded through the Headline adapter. */
class Host {
    final Activity activity;
    final FrameLayout root;
    final ADContainer container;
    /** Every status the params report, "openFail" with its code. */
    final List<String> statuses = new ArrayList<>();
    TTFeedAd ad;

    Host() {
        // Each host starts from an emptied SDK before SDKManager is initialised against the
        // application.
        TTAdSdk.reset();
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowChoreographer.setPaused(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        container = new ADContainer(root);
        // frames (layout, animation) only when the test lets time pass, so delays can be counted
        ShadowChoreographer.setPaused(true);
    }

    /** A loaded ad: imageMode 3 is a single image, 5 a video with a media view. */
    ADParam load(String openType, int subStyle, int imageMode, String... images) {
        ADParam p = new ADParam(1, "msg", openType, "headline", "code1", false);
        p.setValue("subStyle", String.valueOf(subStyle));
        // An openFail status gets the param's errorCode appended, giving entries such as
        // openFail-12 that tests match whole.
        p.setStatusListener((param, s) -> statuses.add(s.equals("openFail") ? s + param.errorCode : s));
        ad = new TTFeedAd();
        ad.title = "T";
        ad.description = "D";
        ad.buttonText = "Go";
        ad.icon = new TTImage(null);
        ad.imageMode = imageMode;
        // Each URL becomes one image of the ad; with none given, tests that need a picture set a
        // big bitmap on nativeData themselves.
        for (String url : images) ad.imageList.add(new TTImage(url));
        TTAdSdk.queueFeedAd(ad);
        new HeadlineMessageNative().loadMessage(p);
        // Whatever the load reported is dropped, so statuses holds only what happens afterwards.
        statuses.clear();
        return p;
    }

    int dp(int dp) {
        // Converts dp to pixels with the display density, rounded; at a density of 1.5, dp(10) is
        // 15.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    /** A w x h PNG file, as a file:// URL. */
    static String png(int w, int h) throws Exception {
        File f = File.createTempFile("img", ".png");
        // The file is removed when the JVM exits; the black image only needs its size to reach the
        // views.
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.toURI().toString();
    }

    /** Runs the main looper frame by frame until cond holds: picture loads answer on it from a background thread. */
    static void await(BooleanSupplier cond) throws InterruptedException {
        // At most 250 rounds of 16 ms looper time plus 20 ms of real sleep, about five seconds; if
        // cond never holds it returns quietly and the caller's next assertion fails.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            pass(16);
            Thread.sleep(20);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper a frame at a time: delayed posts, animation and layout frames. */
    static void pass(int ms) {
        // Steps by at most 16 ms so each frame gets its own turn: pass(50) idles for 16, 16, 16
        // and 2 ms.
        for (; ms > 0; ms -= 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms)));
    }
}
