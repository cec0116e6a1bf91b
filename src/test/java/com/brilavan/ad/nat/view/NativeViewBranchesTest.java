/*
 * Drives the five native ad views through the branches of their layout code: media view against
 * cached bitmap, substyle-dependent sizes and layouts, failure reports, landscape sizing,
 * platform-specific sizing and download-state button labels. Every case builds a fresh Host and
 * loads an ad with the wanted open type, substyle and image mode. It may then set a placement
 * through at or a big bitmap on nativeData, constructs a view and calls showAd with the host's
 * container. Last, it inspects the view tree and the statuses the param recorded.
 */
package com.brilavan.ad.nat.view;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.widget.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.mediation.ad.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The branches the five native ad views rest on. */
@RunWith(RobolectricTestRunner.class)
public class NativeViewBranchesTest {

    /**
     * A blank 320 x 180 bitmap, the 16:9 size used wherever a view needs a cached big image.
     */
    static Bitmap bitmap() {
        return Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes the placement into the param as strings, the form the views read back and rewrite.
     */
    static ADParam at(ADParam p, int width, int height, int x, int y) {
        p.setValue("width", "" + width);
        p.setValue("height", "" + height);
        p.setValue("x", "" + x);
        p.setValue("y", "" + y);
        return p;
    }

    /**
     * Depth-first search for an ImageView whose BitmapDrawable holds this exact Bitmap instance; a
     * copy or a scaled bitmap does not count.
     */
    static boolean shows(View v, Bitmap b) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() == b) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), b)) return true;
        }
        return false;
    }

    /**
     * Lets the five view constructors sit in one array as method references.
     */
    interface Make {
        BaseNativeView make(Activity a, NativeAdData d);
    }

    @Test
    public void everyViewShowsTheMediaViewOrTheCachedBitmap() {
        // types[i] is the open type the ad is loaded with for makes[i].
        String[] types = {"banner", "msg", "plaque", "msg", "banner"};
        Make[] makes = {MixNativeBannerView::new, NewNativeMsgView::new, NewNativePlaqueView::new,
                NewNativeYuansView::new, NewYearBannerView::new};
        for (int i = 0; i < makes.length; i++) {
            // Mode 5 is a video ad carrying a media view; mode 3 is a single image, for which the
            // cached bitmap is set before the view is built.
            for (int mode : new int[]{5, 3}) {
                Host h = new Host();
                ADParam p = at(h.load(types[i], 1, mode), 300, 200, 10, 100);
                Bitmap cached = bitmap();
                if (mode == 3) p.nativeData.setBigBitmap(cached);
                BaseNativeView v = makes[i].make(h.activity, p.nativeData);
                v.showAd(p, h.container);
                String name = v.getClass().getSimpleName() + " mode " + mode;
                assertSame(name, h.root, v.getParent());
                if (mode == 5) {
                    // Walks up from the media view, so it may sit at any depth inside v but must
                    // be inside it.
                    ViewParent q = p.nativeData.getMediaView().getParent();
                    while (q != null && q != v) q = q.getParent();
                    assertSame(name, v, q);
                } else {
                    assertTrue(name, shows(v, cached));
                }
            }
        }
    }

    @Test
    public void mixBannerHeightAndButtonFollowTheSubstyle() {
        // Pairs of substyle and expected height in dp, from 80 dp for substyle 1 down to 50 dp for
        // 6.
        int[][] cases = {{1, 80}, {2, 100}, {3, 120}, {4, 150}, {6, 50}, {10, 80}, {11, 100}};
        for (int[] c : cases) {
            Host h = new Host();
            ADParam p = h.load("banner", c[0], 5);
            MixNativeBannerView v = new MixNativeBannerView(h.activity, p.nativeData);
            v.showAd(p, h.container);
            assertEquals("substyle " + c[0], h.dp(c[1]), v.getLayoutParams().height);
            // Substyle 4 hides the call-to-action button and moves its text, Go, to the secondary
            // button.
            if (c[0] == 4) {
                assertEquals(GONE, v.ctaButton.getVisibility());
                assertEquals("Go", v.secondaryButton.getText().toString());
            }
            // from 6 on the XML layout gives way to a built one with its own close image
            assertEquals(c[0] < 6, v.rootView.getParent() == v);
            // Closing through the view's own close image detaches it from the root.
            v.closeImage.performClick();
            assertNull(v.getParent());
            int heard = h.statuses.size();
            // Asking the manager to close the banner afterwards must add no further status.
            ADManager.getInstance().closeBanner(); // it closed itself: nothing is closed twice
            assertEquals(heard, h.statuses.size());
        }
        Host h = new Host();
        ADParam p = h.load("banner", 0, 5);
        MixNativeBannerView v = new MixNativeBannerView(h.activity, p.nativeData);
        // openAD is called directly with substyle 0, skipping showAd, and must still report show,
        // openSuccess and closed and leave the manager's bannerView null.
        v.openAD(p.nativeData, h.container);
        v.closeImage.performClick();
        assertNull(v.getParent());
        assertEquals(asList("show", "openSuccess", "closed"), h.statuses);
        assertNull(ADManager.getInstance().bannerView);
    }

    @Test
    public void msgLayoutFollowsTheSubstyle() {
        // Substyle 9 falls back to 0 with a GIF image view. Substyle 1 rewrites the placement to
        // the full 320 x 470 screen with 16:9 media. Substyle 3 fills the zero height as 300 * 3 /
        // 4 = 225. Substyle 4 sets the dialog button to 300 * 3 / 7 = 128 px by integer division.
        int[] styles = {9, 1, 3, 4};
        for (int s : styles) {
            Host h = new Host();
            ADParam p = at(h.load("msg", s, 3), 300, 0, 10, 100);
            p.nativeData.setBigBitmap(bitmap());
            NewNativeMsgView v = new NewNativeMsgView(h.activity, p.nativeData);
            v.showAd(p, h.container);
            String geometry = p.getValue("width") + " " + p.getValue("height") + " " + p.getValue("x") + " " + p.getValue("y");
            if (s == 9) {
                assertEquals(0, v.substyle);
                assertNotNull(v.findViewById(R.id.gif_image));
            } else if (s == 1) {
                assertEquals("320 470 0 0", geometry);
                assertEquals(16 / 9f, v.mediaContainer.getRatio(), 0.001f);
            } else if (s == 3) {
                assertEquals("300 225 10 100", geometry);
            } else {
                assertEquals(300 * 3 / 7, v.dialogButton.getLayoutParams().width);
            }
        }
    }

    @Test
    public void failuresAreReportedAndNothingIsShown() throws Exception {
        Host h = new Host();
        ADParam p = at(h.load("msg", 0, 3), 300, 200, 10, 100);
        NewNativeMsgView msg = new NewNativeMsgView(h.activity, p.nativeData);
        // The constructor alone reports openFail-12 when the ad has neither a big bitmap nor image
        // URLs, and showAd then attaches nothing.
        assertEquals("openFail-12", h.statuses.get(0));
        msg.showAd(p, h.container);
        assertNull(msg.getParent());

        // An image URL that cannot be read fails in the background load and is reported later as
        // openFail-13, so await drives the looper until it arrives.
        p = at(h.load("msg", 0, 3, "file:///no/such.png"), 300, 200, 10, 100);
        NewNativeMsgView msg2 = new NewNativeMsgView(h.activity, p.nativeData);
        msg2.showAd(p, h.container);
        Host.await(() -> h.statuses.contains("openFail-13"));
        assertNull(msg2.getParent());

        // y = 500 lies below the 470 px screen, so showAd reports openFail-19 and nothing else.
        p = at(h.load("msg", 0, 3), 300, 200, 10, 500);
        p.nativeData.setBigBitmap(bitmap());
        NewNativeMsgView msg3 = new NewNativeMsgView(h.activity, p.nativeData);
        h.statuses.clear();
        msg3.showAd(p, h.container);
        assertEquals(asList("openFail-19"), h.statuses);

        // a y below the screen fails before the width is shrunk to the space left below it
        p = at(h.load("msg", 0, 3), 300, 200, 10, 500);
        p.nativeData.setBigBitmap(bitmap());
        NewNativeYuansView yuans = new NewNativeYuansView(h.activity, p.nativeData);
        h.statuses.clear();
        yuans.showAd(p, h.container);
        assertEquals(asList("openFail-19"), h.statuses);
        assertEquals("300", p.getValue("width"));
        assertEquals(0, h.root.getChildCount());
    }

    @Test
    public void plaqueFallsBackToStyle3AndDropsTheTitleFor10To14() {
        // Substyle 16 is rewritten to 3 in the param at construction, where title and description
        // share one text joined by two spaces. Substyle 9 keeps the title view and a 40 dp top
        // margin on the dialog, while 10, 12 and 14 hide it and drop the margin.
        for (int s : new int[]{16, 9, 10, 12, 14}) {
            Host h = new Host();
            ADParam p = h.load("plaque", s, 3);
            p.nativeData.setBigBitmap(bitmap());
            NewNativePlaqueView v = new NewNativePlaqueView(h.activity, p.nativeData);
            if (s == 16) {
                assertEquals("3", p.getValue("subStyle"));
                assertEquals("T  D", ((TextView) v.findViewById(R.id.desc_text)).getText().toString());
                continue;
            }
            View title = v.findViewById(R.id.p_titleveiw);
            int top = ((RelativeLayout.LayoutParams) v.findViewById(R.id.dialog_layout).getLayoutParams()).topMargin;
            assertEquals("substyle " + s, s == 9 ? VISIBLE : GONE, title.getVisibility());
            assertEquals("substyle " + s, s == 9 ? h.dp(40) : 0, top);
        }
    }

    @Test
    public void plaqueStyle15ShowsTheIconAndSlidesIn() throws Exception {
        Host h = new Host();
        ADParam p = h.load("plaque", 15, 3);
        p.nativeData.setBigBitmap(bitmap());
        // The icon is a real 48 x 48 PNG loaded off the main thread, so the test waits until the
        // ImageView gets a drawable.
        p.nativeData.setIconBitmapUrl(Host.png(48, 48));
        NewNativePlaqueView v = new NewNativePlaqueView(h.activity, p.nativeData);
        ImageView icon = v.findViewById(R.id.img_icon);
        Host.await(() -> icon.getDrawable() != null);
        assertEquals(VISIBLE, icon.getVisibility());
        v.showAd(p, h.container);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, v.dialogView.getLayoutParams().height);
        // The dialog starts shifted down by 470 px, the screen height, and the slide-in brings it
        // to 0 within a second of frames.
        assertEquals(470f, v.dialogView.getTranslationY(), 0f);
        Host.pass(1000);
        assertEquals(0f, v.dialogView.getTranslationY(), 0f);
    }

    @Test
    public void plaqueSmallCloseTargetsGrowBackAfterAnAdClick() {
        // Substyles 19, 20 and 21 start with close views of 11, 15 and 20 dp; after the action
        // button is clicked each grows to 25 dp with 6 dp left padding.
        int[][] cases = {{19, 11}, {20, 15}, {21, 20}};
        for (int[] c : cases) {
            Host h = new Host();
            ADParam p = h.load("plaque", c[0], 3);
            p.nativeData.setBigBitmap(bitmap());
            NewNativePlaqueView v = new NewNativePlaqueView(h.activity, p.nativeData);
            v.showAd(p, h.container);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.closeView.getLayoutParams();
            assertEquals("substyle " + c[0], h.dp(c[1]), lp.width);
            v.actionButton.performClick();
            assertEquals("clicked", h.statuses.get(h.statuses.size() - 1));
            assertEquals(h.dp(25), v.closeView.getLayoutParams().width);
            assertEquals(h.dp(6), v.closeView.getPaddingLeft());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void plaqueInLandscapeSizesTheDialogToItsMediaWithinTheScreen() {
        for (int s : new int[]{1, 2, 9, 15}) {
            Host h = new Host();
            ADParam p = h.load("plaque", s, 3);
            p.nativeData.setBigBitmap(bitmap());
            NewNativePlaqueView v = new NewNativePlaqueView(h.activity, p.nativeData);
            v.showAd(p, h.container);
            // Layout frames must run before the sizes below are read.
            Host.pass(100);
            View dialog = v.findViewById(R.id.dialog_layout);
            // The dialog is at least nine tenths as wide as the dialog view is high and never
            // wider than the root.
            assertTrue("substyle " + s, dialog.getWidth() >= v.dialogView.getHeight() * 9 / 10);
            assertTrue("substyle " + s, dialog.getWidth() <= h.root.getWidth());
            // the media leaves room for the texts
            if (s < 15) assertTrue("substyle " + s, v.findViewById(R.id.desc_text).getHeight() > 0);
            // For substyle 1 the dialog stays narrower than the screen while the media keeps a
            // landscape shape.
            if (s == 1) {
                RatioFrameLayout media = v.findViewById(R.id.fl_mediaViewContainer);
                assertTrue(dialog.getWidth() < h.root.getWidth() && media.getWidth() > media.getHeight());
            }
        }
    }

    @Test
    public void yuansBannerAndPlaqueReportAsTheirOpenTypeSays() {
        Host h = new Host();
        // As a banner the view builds no dialog layout and is closed through the manager's
        // closeBanner, reporting openSuccess, show and closed.
        ADParam p = at(h.load("banner", 0, 5), 300, 200, 10, 100);
        NewNativeYuansView banner = new NewNativeYuansView(h.activity, p.nativeData);
        h.statuses.clear();
        banner.showAd(p, h.container);
        assertNull(banner.dialogLayout);
        ADManager.getInstance().closeBanner();
        assertNull(banner.getParent());
        assertEquals(asList("openSuccess", "show", "closed"), h.statuses);

        // As a plaque it fills the height on a half-transparent black background with the line
        // image and close view shown; closing reports openSuccess after the two shows.
        p = at(h.load("plaque", 0, 5), 300, 200, 10, 100);
        NewNativeYuansView plaque = new NewNativeYuansView(h.activity, p.nativeData);
        h.statuses.clear();
        plaque.showAd(p, h.container);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, plaque.getLayoutParams().height);
        assertEquals(0x80000000, ((ColorDrawable) plaque.getBackground()).getColor());
        assertEquals(VISIBLE, plaque.findViewById(R.id.img_line).getVisibility());
        assertEquals(VISIBLE, plaque.closeView.getVisibility());
        plaque.closeView.performClick();
        assertEquals(asList("show", "show", "openSuccess", "closed"), h.statuses);
    }

    @Test
    public void yuansSizingFollowsThePlatform() {
        Host h = new Host();
        ADParam p = at(h.load("plaque", 0, 5), 300, 200, 10, 100);
        // The platform name is set on the param after load, before the view is built, and the view
        // sizes itself by it.
        p.platformName = "kuaishou";
        NewNativeYuansView plaque = new NewNativeYuansView(h.activity, p.nativeData);
        plaque.showAd(p, h.container);
        ViewGroup.LayoutParams dialog = plaque.dialogLayout.getLayoutParams();
        // With this platform the plaque's dialog is a fixed 320 x 320 instead of the 300 x 200
        // asked for.
        assertEquals("320 320", dialog.width + " " + dialog.height);

        p = at(h.load("msg", 0, 5), 300, 200, 10, 100);
        p.platformName = "kuaishou";
        NewNativeYuansView msg = new NewNativeYuansView(h.activity, p.nativeData);
        msg.showAd(p, h.container);
        // A msg with the same platform becomes 270 px high in both the view and its root layout
        // and hides the second close view.
        assertEquals(270, msg.getLayoutParams().height);
        assertEquals(270, msg.rootLayout.getLayoutParams().height);
        assertEquals(GONE, msg.closeView2.getVisibility());

        p = at(h.load("msg", 0, 5), 300, 200, 10, 100);
        // A different platform keeps the second close view and pads the dialog top by 10 dp.
        p.platformName = "GDT";
        NewNativeYuansView gdt = new NewNativeYuansView(h.activity, p.nativeData);
        gdt.showAd(p, h.container);
        assertEquals(VISIBLE, gdt.closeView2.getVisibility());
        assertEquals(h.dp(10), gdt.dialogLayout.getPaddingTop());
    }

    @Test
    public void downloadStatesChangeTheButtonText() {
        // One host serves all four rounds; h.ad is the ad from the latest load, so its download
        // listener drives the view built in that round.
        Host h = new Host();
        for (int i = 0; i < 4; i++) {
            ADParam p = h.load("plaque", 1, 5);
            if (i == 3) p.nativeData.setButtonText(null);
            // Round 1 checks the plaque's action button and round 2 the New Year banner's; rounds
            // 0 and 3 check the msg view's dialog button, and round 3 loads with no button text.
            TextView b = i == 1 ? new NewNativePlaqueView(h.activity, p.nativeData).actionButton
                    : i == 2 ? new NewYearBannerView(h.activity, p.nativeData).actionButton
                    : new NewNativeMsgView(h.activity, p.nativeData).dialogButton;
            // 30 of 120 is 25 percent, the figure the progress label shows.
            h.ad.downloadListener.onDownloadActive(120, 30, "f", "a");
            // the banner leaves progress out
            String active = i == 2 ? "Go" : "下载25%";
            assertEquals(active, b.getText().toString());
            h.ad.downloadListener.onDownloadFinished(120, "f", "a");
            // without a text of its own the ad keeps the progress label
            assertEquals(i == 3 ? active : "点击安装", b.getText().toString());
            h.ad.downloadListener.onInstalled("f", "a");
            assertEquals(i == 3 ? active : "点击打开", b.getText().toString());
            // A failed download restores the ad's own text, Go.
            h.ad.downloadListener.onDownloadFailed(120, 30, "f", "a");
            assertEquals(i == 3 ? active : "Go", b.getText().toString());
        }
    }
}
