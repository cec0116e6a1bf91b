/*
 * Checks HeadlineMessageNative under Robolectric against the TTAdSdk class on the test classpath,
 * which hands out queued feed ads or errors and records the last slot asked for. Each test queues
 * ads, calls loadMessage through load and compares the full list of status strings the ADParam
 * listener appended to log. The cases cover mapping into NativeAdData, render type per image mode,
 * load failures, bidding win and loss notices, and the callbacks forwarded once a view is on
 * screen. TTAdSdk.reset in setUp drops whatever an earlier test left queued.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.view.NewNativeYuansView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadlineMessageNativeTest {
    /**
     * Assertions compare this whole list, so an extra, missing or reordered callback fails a test.
     */
    final List<String> log = new ArrayList<>();
    final HeadlineMessageNative headline = new HeadlineMessageNative();

    @Before
    public void setUp() {
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        TTAdSdk.reset();
    }

    /**
     * Builds a feed ad with fixed texts, an icon and a price of 100 in mediaExtraInfo. The tests
     * below show imageMode choosing the render type: 5 gives video, 16 single image, 4 group
     * images, and 1 a load failure.
     */
    TTFeedAd ad(int imageMode) {
        TTFeedAd ad = new TTFeedAd();
        ad.title = "title";
        ad.description = "desc";
        ad.buttonText = "open";
        ad.icon = new TTImage("http://127.0.0.1/icon.png");
        ad.imageMode = imageMode;
        ad.mediaExtraInfo.put("price", 100);
        return ad;
    }

    ADParam load(String openType, boolean bidding) {
        // The code "901" becomes the slot's code id, as loadsVideoAdIntoNativeData checks.
        ADParam param = new ADParam(1, "msg", openType, "headline", "901", bidding);
        // A null errorCode logs the bare status; otherwise status, code and message are joined by
        // spaces, so a blank code leaves the double space seen in the failure messages.
        param.setStatusListener((p, status) -> log.add(p.errorCode == null ? status : status + " " + p.errorCode + " " + p.errorMsg));
        headline.loadMessage(param);
        return param;
    }

    @Test
    public void loadsVideoAdIntoNativeData() {
        TTFeedAd ad = ad(5);
        ad.adView = new View(RuntimeEnvironment.getApplication());
        ad.imageList.add(new TTImage("http://127.0.0.1/a.png"));
        // The null image entry is dropped, leaving one URL in the image list.
        ad.imageList.add(null);
        ad.mediaExtraInfo.put("request_id", "req-1");
        TTAdSdk.queueFeedAd(ad);

        ADParam param = load("msg", false);

        // The loader asks for exactly one ad under the param's code.
        assertEquals("901", TTAdSdk.lastSlot.getCodeId());
        assertEquals(1, TTAdSdk.lastSlot.getAdCount());
        assertEquals(Collections.singletonList("loadSuccess"), log);
        NativeAdData data = param.nativeData;
        assertEquals("title|desc|open|http://127.0.0.1/icon.png|video",
                data.getTitle() + "|" + data.getDesc() + "|" + data.getButtonText() + "|" + data.getIconUrl() + "|" + data.renderType);
        assertEquals(Collections.singletonList("http://127.0.0.1/a.png"), data.getImageList());
        // For video, the ad's own view becomes the media view, and a logo is present even though
        // the ad set none.
        assertSame(ad.adView, data.getMediaView());
        assertNotNull(data.getAdLogo());
        // request_id from the ad's mediaExtraInfo ends up in the param's extra info.
        assertEquals("req-1", param.extraInfo.get("request_id"));
    }

    @Test
    public void imageModesSetRenderTypeAndKeepTheAdLogo() {
        TTFeedAd single = ad(16);
        single.adLogo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        TTAdSdk.queueFeedAd(single);
        TTFeedAd group = ad(4);
        // A null mediaExtraInfo map still loads successfully.
        group.mediaExtraInfo = null;
        TTAdSdk.queueFeedAd(group);

        ADParam first = load("msg", false);
        ADParam second = load("msg", false);

        assertEquals("SignleImg", first.nativeData.renderType);
        // The ad's own logo bitmap is passed through as the same object, and an image ad gets no
        // media view.
        assertSame(single.adLogo, first.nativeData.getAdLogo());
        assertNull(first.nativeData.getMediaView());
        assertEquals("GroupImgs", second.nativeData.renderType);
        assertEquals(Arrays.asList("loadSuccess", "loadSuccess"), log);
    }

    @Test
    public void loadFailures() {
        // Four loads take these in queue order: an error callback, an empty list, a null ad, and
        // image mode 1, which is not mapped. Each logs loadFail and leaves nativeData null.
        TTAdSdk.queueError(40006, "bad code");
        TTAdSdk.queueFeedAds(new ArrayList<TTFeedAd>());
        TTAdSdk.queueFeedAd(null);
        TTAdSdk.queueFeedAd(ad(1));

        for (int i = 0; i < 4; i++) {
            assertNull(load("msg", false).nativeData);
        }

        assertEquals(Arrays.asList("loadFail 40006 bad code",
                "loadFail  Message load failed,data is null",
                "loadFail  Message load failed,data is null",
                "loadFail  Unknown renderType"), log);
    }

    @Test
    public void biddingWinSendsWinNoticeThenDelivers() {
        final TTFeedAd ad = ad(4);
        TTAdSdk.queueFeedAd(ad);
        // With bidding on, load reports biddingLoaded and the price of 100 but holds the ad until
        // the bid result.
        ADParam param = load("msg", true);
        assertEquals(Collections.singletonList("biddingLoaded"), log);
        assertEquals(100, param.biddingPrice);
        assertNull(param.nativeData);

        // The swapped listener logs the ad's win price as seen when loadSuccess fires, showing the
        // win notice goes out before delivery.
        param.setStatusListener((p, status) -> log.add(status + " after win " + ad.winPrice));
        param.biddingResult.onWin();

        // A price of 100 leads to a win notice of 90 and no loss notice.
        assertEquals(Arrays.asList("biddingLoaded", "loadSuccess after win 90"), log);
        assertEquals("GroupImgs", param.nativeData.renderType);
        assertNull(ad.lossPrice);
    }

    @Test
    public void biddingLossSendsLossNoticeAndDeliversNothing() {
        TTFeedAd ad = ad(4);
        TTAdSdk.queueFeedAd(ad);
        ADParam param = load("msg", true);

        // A lost bid sends a loss notice of 110 with reason "102", no win notice, and delivers
        // nothing.
        param.biddingResult.onFail();

        assertEquals(Collections.singletonList("biddingLoaded"), log);
        assertNull(param.nativeData);
        assertEquals(Integer.valueOf(110), ad.lossPrice);
        assertEquals("102", ad.lossReason);
        assertNull(ad.winPrice);
    }

    @Test
    public void viewRegistrationClicksShowsDownloadsVideoAndClose() {
        final TTFeedAd ad = ad(15);
        TTAdSdk.queueFeedAd(ad);
        ADParam param = load("msg", false);
        NativeAdData data = param.nativeData;
        // These listeners turn each forwarded callback into a log entry, so the final assertion
        // checks both the mapping and the order.
        data.setDownloadListener(new NativeData.DownloadListener() {
            public void downloadActive(int progress) { log.add("progress " + progress); }
            public void downloadFailed(int code, String message) { log.add("failed " + code + " " + message); }
            public void downloadFinished() { log.add("finished"); }
            public void appInstalled() { log.add("installed"); }
        });
        data.setMediaListener(new NativeData.MediaListener() {
            public void onVideoLoad() { log.add("load"); }
            public void onVideoError(int code, String message) { log.add("error " + code + " " + message); }
            public void onVideoAdStartPlay() { log.add("start"); }
            public void onVideoAdPaused() { log.add("paused"); }
            public void onVideoAdContinuePlay() { log.add("continue"); }
            public void onProgressUpdate(long current, long duration) { log.add(current + "/" + duration); }
            public void onVideoAdComplete() { log.add("complete"); }
        });

        // The view registers the data's views itself. Putting it on screen logs openSuccess and
        // then show, because the open type is "msg".
        NewNativeYuansView view = new NewNativeYuansView(RuntimeEnvironment.getApplication(), data);
        onScreen(view);
        // Both the media container click and the SDK's creative-click callback report clicked,
        // which gives two entries.
        assertTrue(view.mediaContainer.performClick());
        ad.interactionListener.onAdCreativeClick(view, ad);
        // 30 of 120 is logged as progress 25. The next call, with a total of 0, logs nothing.
        ad.downloadListener.onDownloadActive(120, 30, "f.apk", "app");
        ad.downloadListener.onDownloadActive(0, 30, "f.apk", "app");
        // A failed download reports code 0, with the file and app names joined into the message.
        ad.downloadListener.onDownloadFailed(120, 30, "f.apk", "app");
        ad.downloadListener.onDownloadFinished(120, "f.apk", "app");
        ad.downloadListener.onInstalled("f.apk", "app");
        ad.videoAdListener.onVideoLoad(ad);
        // Error 3 with extra 7 arrives as code 3 and the message "extraCode:7".
        ad.videoAdListener.onVideoError(3, 7);
        ad.videoAdListener.onVideoAdStartPlay(ad);
        ad.videoAdListener.onVideoAdPaused(ad);
        ad.videoAdListener.onVideoAdContinuePlay(ad);
        ad.videoAdListener.onProgressUpdate(5, 30);
        ad.videoAdListener.onVideoAdComplete(ad);
        // Closing logs closed and destroys the ad.
        headline.closeMessage(param);

        assertEquals(Arrays.asList("loadSuccess", "openSuccess", "show", "clicked", "clicked",
                "progress 25", "failed 0 f.apk,s1:app", "finished", "installed",
                "load", "error 3 extraCode:7", "start", "paused", "continue", "5/30", "complete",
                "closed"), log);
        assertTrue(ad.destroyed);
    }

    @Test
    public void plaqueShowReportsNoOpenSuccess() {
        TTAdSdk.queueFeedAd(ad(2));
        // With open type "plaque", showing the registered container logs show but no openSuccess.
        ADParam param = load("plaque", false);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        param.nativeData.registerView(container, Collections.<View>singletonList(container), null);
        onScreen(container);

        assertEquals(Arrays.asList("loadSuccess", "show"), log);

        // no open type: the show is reported, openSuccess is not
        TTAdSdk.queueFeedAd(ad(2));
        // With no open type, the show is likewise logged without openSuccess.
        ADParam noType = load(null, false);
        FrameLayout other = new FrameLayout(RuntimeEnvironment.getApplication());
        noType.nativeData.registerView(other, Collections.<View>singletonList(other), null);
        onScreen(other);
        assertEquals(Arrays.asList("loadSuccess", "show", "loadSuccess", "show"), log);
    }

    /** Puts the view on an activity's screen, where the network reports its show. */
    private static void onScreen(View view) {
        // setup drives the activity to the resumed state, so the content view is attached and
        // visible.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
    }
}
