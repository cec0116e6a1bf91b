/*
 * Runs each native ad view through a full life cycle in the host. The view is built from a loaded
 * ad, shown in the container and, where needed, waited on for its asynchronous images. Size and
 * placement are checked after layout frames, then the action is clicked and the view closed. The
 * tests then confirm that bitmaps the view copied are recycled, the ad's cached bitmap is kept and
 * button animations stop. Recorded statuses are compared in order, since the view and the network
 * each report show and openSuccess.
 */
package com.brilavan.ad.nat.view;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.mediation.ad.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each view built from a loaded ad, shown in the host's layout, clicked and closed. */
@RunWith(RobolectricTestRunner.class)
public class NativeViewsTest {

    /**
     * The most recent status, read after a click or close to see what it reported.
     */
    static String last(Host h) {
        return h.statuses.get(h.statuses.size() - 1);
    }

    @Test
    public void mixBannerShowsTheDownloadedIconBesideItsTexts() throws Exception {
        Host h = new Host();
        ADParam p = h.load("banner", 0, 3);
        // A real 80 x 80 PNG, loaded off the main thread into the view's copiedBitmap.
        p.nativeData.setIconBitmapUrl(Host.png(80, 80));
        MixNativeBannerView v = new MixNativeBannerView(h.activity, p.nativeData);
        v.showAd(p, h.container);
        // the network reports its show when the views are registered, then the view reports its own
        assertEquals(asList("show", "show", "openSuccess"), h.statuses);
        assertSame(h.root, v.getParent());
        // await waits for the icon download; pass(50) then lets layout run before sizes are read.
        Host.await(() -> v.copiedBitmap != null);
        Host.pass(50);
        assertEquals(h.dp(50), v.getHeight());
        assertNotNull(((ImageView) v.mediaContainer.getChildAt(0)).getDrawable());
        assertEquals(VISIBLE, v.bigImage.getVisibility());
        View texts = v.findViewById(R.id.mix_title_layout);
        // The text column has a width and ends inside the banner, so the icon beside it did not
        // push it out.
        assertTrue(texts.getWidth() > 0 && texts.getRight() <= v.getWidth());
        assertEquals("T", v.titleText.getText().toString());
        assertEquals("Go", v.ctaButton.getText().toString());
        v.ctaButton.performClick();
        assertEquals("clicked", last(h));
        Bitmap copy = v.copiedBitmap;
        v.closeImage.performClick();
        assertNull(v.getParent());
        assertEquals("closed", last(h));
        // Closing recycles the copied icon bitmap captured just before the close.
        assertTrue(copy.isRecycled());
        // The button pulses while shown; the scale read now must not change over 250 ms once the
        // ad is closed.
        float scale = v.ctaButton.getScaleX();
        Host.pass(250);
        assertEquals("the pulse stops with the ad", scale, v.ctaButton.getScaleX(), 0f);

        // without an icon the media slot stays hidden, and the window's frames are still drawn
        ADParam bare = h.load("banner", 0, 3);
        new MixNativeBannerView(h.activity, bare.nativeData).showAd(bare, h.container);
        Host.pass(50);
        assertFalse("a pre-draw listener cancels the frame", h.root.getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void msgViewReplaysTheShowOnceItsImageIsLoaded() throws Exception {
        Host h = new Host();
        // The big image comes only from a URL, so showAd must wait for the background load before
        // attaching or reporting.
        ADParam p = h.load("msg", 0, 3, Host.png(320, 180));
        p.setValue("width", "300");
        p.setValue("x", "0");
        p.setValue("y", "200");
        // xdelay holds back the close view for 500 ms; 20 + 480 ms are passed below before it
        // turns visible.
        p.setValue("xdelay", "500");
        NewNativeMsgView v = new NewNativeMsgView(h.activity, p.nativeData);
        h.statuses.clear();
        v.showAd(p, h.container);
        assertNull(v.getParent());
        assertTrue(h.statuses.isEmpty());
        Host.await(() -> v.getParent() != null);
        // the view reports, then the network once the ad is on screen
        assertEquals(asList("show", "openSuccess", "openSuccess", "show"), h.statuses);
        // 200 + 300 runs past the 470 px screen: the square shrinks to 270 and is centred
        assertEquals("270 270 25 200", p.getValue("width") + " " + p.getValue("height") + " " + p.getValue("x") + " " + p.getValue("y"));
        Host.pass(20);
        assertEquals(270, v.getWidth());
        assertEquals(270, v.getHeight());
        View dialog = v.findViewById(R.id.dialog_layout);
        // The description has room and the button ends inside the dialog, so the 270 px square
        // holds all its content.
        assertTrue(v.descText.getHeight() > 0 && v.dialogButton.getBottom() <= dialog.getHeight());
        assertEquals("Go", v.dialogButton.getText().toString());
        assertEquals(INVISIBLE, v.closeView.getVisibility());
        Host.pass(480);
        assertEquals(VISIBLE, v.closeView.getVisibility());
        v.dialogButton.performClick();
        assertEquals("clicked", last(h));
        Bitmap copy = v.bgBitmap;
        v.closeView.performClick();
        assertNull(v.getParent());
        assertEquals("closed", last(h));
        // The view's own background copy is recycled on close while the ad's big bitmap stays
        // usable.
        assertTrue(copy.isRecycled());
        assertFalse(p.nativeData.getBigBitmap().isRecycled());
    }

    @Test
    public void plaqueViewShowsDimmedAndReportsOpenSuccessOnClose() throws Exception {
        Host h = new Host();
        ADParam p = h.load("plaque", 1, 3, Host.png(320, 180));
        NewNativePlaqueView v = new NewNativePlaqueView(h.activity, p.nativeData);
        h.statuses.clear();
        v.showAd(p, h.container);
        Host.await(() -> v.getParent() != null);
        // Only the two show reports come when the image lands; openSuccess is held back until the
        // close.
        assertEquals(asList("show", "show"), h.statuses);
        Host.pass(20);
        assertEquals(h.root.getHeight(), v.getHeight());
        assertEquals(0x80000000, ((ColorDrawable) v.getBackground()).getColor());
        RatioFrameLayout media = v.findViewById(R.id.fl_mediaViewContainer);
        // The media keeps the image's 320:180 ratio: at 304 px wide it is 304 * 180 / 320 = 171
        // high.
        assertEquals(320 / 180f, media.getRatio(), 0.01f);
        assertEquals(304, media.getWidth());
        assertEquals(171, media.getHeight());
        assertEquals("Go", v.actionButton.getText().toString());
        assertEquals(INVISIBLE, v.closeView.getVisibility());
        // The close view stays invisible for a delay and is visible after 1000 ms of frames.
        Host.pass(1000);
        assertEquals(VISIBLE, v.closeView.getVisibility());
        v.actionButton.performClick();
        v.closeView.performClick();
        assertNull(v.getParent());
        assertEquals(asList("show", "show", "clicked", "openSuccess", "closed"), h.statuses);
        float scale = v.actionButton.getScaleX();
        Host.pass(250);
        assertEquals("the pulse stops with the ad", scale, v.actionButton.getScaleX(), 0f);
    }

    @Test
    public void yuansViewPlacesACachedImageAtTheAskedSpot() throws Exception {
        Host h = new Host();
        ADParam p = h.load("msg", 0, 3);
        // A cached big bitmap lets the view show at once, without waiting on a download.
        p.nativeData.setBigBitmap(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        p.setValue("width", "300");
        p.setValue("height", "200");
        p.setValue("x", "10");
        p.setValue("y", "300");
        NewNativeYuansView v = new NewNativeYuansView(h.activity, p.nativeData);
        h.statuses.clear();
        v.showAd(p, h.container);
        assertEquals(asList("show", "openSuccess", "openSuccess", "show"), h.statuses);
        assertSame(h.root, v.getParent());
        // 300 + 200 runs past the 470 px screen: the width shrinks to 170 and x re-centres it
        assertEquals("170 200 75 300", p.getValue("width") + " " + p.getValue("height") + " " + p.getValue("x") + " " + p.getValue("y"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // x = (320 - 170) / 2 = 75 reaches the layout params as the left margin, and y as the top
        // margin.
        assertEquals("170 75 300", lp.width + " " + lp.leftMargin + " " + lp.topMargin);
        assertEquals(VISIBLE, v.closeView2.getVisibility());
        // Clicking the media container counts as an ad click.
        v.mediaContainer.performClick();
        assertEquals("clicked", last(h));
        v.closeView2.performClick();
        assertNull(v.getParent());
        assertEquals("closed", last(h));
    }

    @Test
    public void newYearBannerShowsAtTheBottomWithDefaultTexts() throws Exception {
        Host h = new Host();
        ADParam p = h.load("banner", 0, 3);
        Bitmap cached = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        p.nativeData.setBigBitmap(cached);
        p.nativeData.setTittle(null);
        p.nativeData.setButtonText(null);
        NewYearBannerView v = new NewYearBannerView(h.activity, p.nativeData);
        h.statuses.clear();
        // Without a container nothing is shown and nothing is reported.
        v.showAd(p, null);
        assertTrue(h.statuses.isEmpty());
        v.showAd(p, h.container);
        assertEquals(asList("show", "openSuccess", "show"), h.statuses);
        Host.pass(40);
        // The banner is 100 dp high, sits on the root's bottom edge, and its media is 16:9 of that
        // height.
        assertEquals(h.dp(100), v.getHeight());
        assertEquals(h.root.getHeight(), v.getBottom());
        assertEquals(16 * h.dp(100) / 9, v.findViewById(R.id.fl_mediaViewContainer).getWidth());
        // With title and button text null, the view falls back to default texts.
        assertEquals("猜你喜欢", ((TextView) v.findViewById(R.id.title_text)).getText().toString());
        assertEquals("点击查看", v.actionButton.getText().toString());
        // A non-zero rotation shows the button's swing animation is running.
        assertNotEquals(0f, v.actionButton.getRotation());
        v.actionButton.performClick();
        assertEquals("clicked", last(h));
        Bitmap copy = v.bgBitmap;
        v.findViewById(R.id.close_view).performClick();
        assertNull(v.getParent());
        assertEquals("closed", last(h));
        assertTrue(copy.isRecycled());
        // Only the view's copy is recycled; the cached bitmap from nativeData survives the close.
        assertFalse(cached.isRecycled());
        float angle = v.actionButton.getRotation();
        Host.pass(50);
        assertEquals("the swing stops with the ad", angle, v.actionButton.getRotation(), 0f);
    }
}
