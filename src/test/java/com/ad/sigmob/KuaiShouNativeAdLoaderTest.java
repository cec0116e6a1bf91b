/*
 * Checks KuaiShouNativeAdLoader under Robolectric against the KsAdSDK class on the test classpath,
 * which hands out queued native ads or errors and records the last scene requested. Each test
 * loads through load, whose listener appends status strings to log, and then compares the whole
 * log. The cases cover field mapping, image filtering per material type, six load failures, a
 * non-numeric code, a bidding win and loss, and how the open type decides whether the show is
 * reported.
 */
package com.ad.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.view.NewNativeYuansView;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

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
public class KuaiShouNativeAdLoaderTest {
    final List<String> log = new ArrayList<>();
    final KuaiShouNativeAdLoader loader = new KuaiShouNativeAdLoader();

    @Before
    public void setUp() {
        SDKManager.getInstance().init(RuntimeEnvironment.getApplication());
        KsAdSDK.reset();
    }

    /**
     * Builds an ad with fixed name, description, icon, ecpm 200 and the given images. The tests
     * show materialType 1 giving video, 2 single image, 3 group images, and 4 a load failure.
     */
    KsNativeAd ad(int materialType, KsImage... images) {
        KsNativeAd ad = new KsNativeAd();
        ad.appName = "app";
        ad.adDescription = "desc";
        ad.appIconUrl = "http://127.0.0.1/icon.png";
        ad.materialType = materialType;
        ad.imageList.addAll(Arrays.asList(images));
        ad.ecpm = 200;
        return ad;
    }

    ADParam load(String openType, boolean bidding) {
        // The code "5001" is parsed into the scene's position id, which is why a non-numeric code
        // throws before any request.
        ADParam param = new ADParam(2, "msg", openType, "kuaishou", "5001", bidding);
        param.setStatusListener((p, status) -> log.add(p.errorCode == null ? status : status + " " + p.errorCode + " " + p.errorMsg));
        loader.loadAd(param);
        return param;
    }

    @Test
    public void loadsVideoAdIntoNativeData() {
        KsNativeAd ad = ad(1);
        // With interactionType 2 the button gets the text checked below. The default type, used in
        // imageTypesKeepOnlyValidImages, gets the other text.
        ad.interactionType = 2;
        ad.videoCoverImage = new KsImage("http://127.0.0.1/cover.png", true);
        KsAdSDK.queueNativeAd(ad);

        ADParam param = load("msg", false);

        assertEquals(5001L, KsAdSDK.lastScene.getPosId());
        assertEquals(1, KsAdSDK.lastScene.getAdNum());
        assertEquals(Collections.singletonList("loadSuccess"), log);
        NativeAdData data = param.nativeData;
        assertEquals("app|desc|http://127.0.0.1/icon.png|立即查看|video",
                data.getTitle() + "|" + data.getDesc() + "|" + data.getIconUrl() + "|" + data.getButtonText() + "|" + data.renderType);
        assertEquals(Collections.singletonList("http://127.0.0.1/cover.png"), data.getImageList());
        // The ad's video view becomes the media view. The param holds width and height 0, and the
        // loader supplies a 30 by 30 logo.
        assertSame(ad.videoView, data.getMediaView());
        assertEquals("0x0", param.getValue("width") + "x" + param.getValue("height"));
        assertEquals("30x30", data.getAdLogo().getWidth() + "x" + data.getAdLogo().getHeight());
    }

    @Test
    public void imageTypesKeepOnlyValidImages() {
        String a = "http://127.0.0.1/a.png";
        String b = "http://127.0.0.1/b.png";
        // Only non-null images built with true are kept. The single-image ad keeps a; the group ad
        // keeps b and drops the null.
        KsAdSDK.queueNativeAd(ad(2, new KsImage(a, true), new KsImage(b, false)));
        KsAdSDK.queueNativeAd(ad(3, new KsImage(a, false), null, new KsImage(b, true)));

        ADParam single = load("msg", false);
        ADParam group = load("msg", false);

        assertEquals("SignleImg " + Collections.singletonList(a), single.nativeData.renderType + " " + single.nativeData.getImageList());
        assertEquals("GroupImgs " + Collections.singletonList(b), group.nativeData.renderType + " " + group.nativeData.getImageList());
        assertEquals("立即下载", single.nativeData.getButtonText());
    }

    @Test
    public void loadFailures() {
        // Six loads take these in queue order: an error, an empty list, material type 4, a video
        // ad whose view already has a parent, and single-image and group ads whose only images
        // were built with false or are null. Each failure has its own message.
        KsNativeAd parented = ad(1);
        parented.videoView = new View(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(parented.videoView);
        KsAdSDK.queueError(40001, "no ad");
        KsAdSDK.queueNativeAds(new ArrayList<KsNativeAd>());
        KsAdSDK.queueNativeAd(ad(4));
        KsAdSDK.queueNativeAd(parented);
        KsAdSDK.queueNativeAd(ad(2, new KsImage("http://127.0.0.1/a.png", false)));
        KsAdSDK.queueNativeAd(ad(3, new KsImage("http://127.0.0.1/a.png", false), null));

        for (int i = 0; i < 6; i++) {
            assertNull(load("msg", false).nativeData);
        }

        assertEquals(Arrays.asList("loadFail 40001 no ad",
                "loadFail  Msg load fail,data return empty",
                "loadFail  Msg is unknown type",
                "loadFail  Ad type is video,but video is null",
                "loadFail  Img url is null",
                "loadFail  Image urls is null"), log);
    }

    @Test
    public void nonNumericCodeThrowsBeforeRequest() {
        KsAdSDK.queueNativeAd(ad(2, new KsImage("http://127.0.0.1/a.png", true)));
        // A non-numeric code makes loadAd throw NumberFormatException, and no scene is recorded,
        // so no request was made.
        ADParam param = new ADParam(3, "msg", "msg", "kuaishou", "ks-5001", false);
        try {
            loader.loadAd(param);
            fail();
        } catch (NumberFormatException expected) {
            assertNull(KsAdSDK.lastScene);
        }
    }

    @Test
    public void biddingWinRegistrationClicksDownloadsAndClose() {
        KsNativeAd ad = ad(1);
        KsAdSDK.queueNativeAd(ad);
        // With bidding on, load reports biddingLoaded and price 200 but leaves nativeData null
        // until onWin delivers it.
        ADParam param = load("msg", true);
        assertEquals(200, param.biddingPrice);
        assertNull(param.nativeData);
        param.biddingResult.onWin();
        NativeAdData data = param.nativeData;
        data.setDownloadListener(new NativeData.DownloadListener() {
            public void downloadActive(int progress) { log.add("progress " + progress); }
            public void downloadFailed(int code, String message) { log.add("failed " + code); }
            public void downloadFinished() { log.add("finished"); }
            public void appInstalled() { log.add("installed"); }
        });

        NewNativeYuansView view = new NewNativeYuansView(RuntimeEnvironment.getApplication(), data);
        onScreen(view);
        // After the bid is won and the view is shown, the ad's bid ecpm is 180, from a price of
        // 200.
        assertEquals(Integer.valueOf(180), ad.bidEcpm);
        assertTrue(view.mediaContainer.performClick());
        ad.downloadListener.onProgressUpdate(40);
        // onDownloadFailed carries no code, so the failure arrives as -1.
        ad.downloadListener.onDownloadFailed();
        ad.downloadListener.onDownloadFinished();
        ad.downloadListener.onInstalled();
        // For this loader, openSuccess is logged at close, just before closed, rather than at
        // show.
        loader.closeAd(param);

        assertEquals(Arrays.asList("biddingLoaded", "loadSuccess", "show", "clicked",
                "progress 40", "failed -1", "finished", "installed", "openSuccess", "closed"), log);
    }

    @Test
    public void lostBidDeliversNothing() {
        KsAdSDK.queueNativeAd(ad(1));
        ADParam param = load("msg", true);

        // A lost bid delivers nothing and logs nothing after biddingLoaded.
        param.biddingResult.onFail();

        assertEquals(Collections.singletonList("biddingLoaded"), log);
        assertNull(param.nativeData);
    }

    @Test
    public void plaqueShowIsNotReportedAndNoBidIsSet() {
        KsNativeAd ad = ad(2, new KsImage("http://127.0.0.1/a.png", true));
        KsAdSDK.queueNativeAd(ad);
        // With open type "plaque", the show is not logged and no bid ecpm is set, yet a click on
        // the registered container still reports clicked.
        ADParam param = load("plaque", false);
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        param.nativeData.registerView(container, Collections.<View>singletonList(container), null);
        onScreen(container);

        assertEquals(Collections.singletonList("loadSuccess"), log);
        assertNull(ad.bidEcpm);
        assertTrue(container.performClick());
        assertEquals(Arrays.asList("loadSuccess", "clicked"), log);

        // no open type: the show is reported
        KsAdSDK.queueNativeAd(ad(2, new KsImage("http://127.0.0.1/a.png", true)));
        ADParam noType = load(null, false);
        FrameLayout other = new FrameLayout(RuntimeEnvironment.getApplication());
        noType.nativeData.registerView(other, Collections.<View>singletonList(other), null);
        onScreen(other);
        // With no open type, the show is logged.
        assertEquals(Arrays.asList("loadSuccess", "clicked", "loadSuccess", "show"), log);
    }

    /** Puts the view on an activity's screen, where the network reports its show. */
    private static void onScreen(View view) {
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
    }
}
