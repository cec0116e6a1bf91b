/*
 * Holds one native ad's content fields and the listeners that connect it to the network's ad and
 * to the host. Loaders fill the fields through the setters and set a RegisterListener. Views read
 * the fields through the getters and call registerView with their container, and the ViewGroup
 * overload forwards that call to the listener. This class only stores and returns the download and
 * media listeners; nothing here ever calls them.
 */
package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A loaded native ad's content, and the listeners that connect it to the ad network and the host.
 */
public class NativeData {

    /**
     * Set by the loader: binds the host's container and click views to the network's ad.
     */
    public interface RegisterListener {
        /**
         * lp may be null, because registerView passes null for any params that are not
         * FrameLayout.LayoutParams.
         */
        void registerAd(ViewGroup adContainer, List<View> clickViews, FrameLayout.LayoutParams lp);
    }

    public interface DownloadListener {
        void downloadActive(int progress);

        void downloadFailed(int code, String message);

        void downloadFinished();

        void appInstalled();
    }

    /**
     * The host's listener for a video ad's playback.
     */
    public interface MediaListener {
        void onVideoLoad();

        void onVideoError(int code, String message);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * The ad network's own ad object.
     */
    public Object data;
    public Bitmap adLogo;
    public String title;
    public String desc;
    public String buttonText;
    public String iconUrl;
    public List<String> imageList;
    public String renderType;
    public View mediaView;
    public Bitmap bigBitmap;
    /**
     * There is no setter for this here, so getAdSource returns null unless the field is assigned
     * directly.
     */
    public String adSource;
    /**
     * Set only by the ViewBinder overload of registerView.
     */
    public ViewBinder viewBinder;
    /**
     * While this is null, the ViewGroup overload of registerView does nothing.
     */
    public RegisterListener registerListener;
    public DownloadListener downloadListener;
    public MediaListener mediaListener;

    public void setData(Object data) {
        this.data = data;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Spelled setTittle; it sets the field that getTitle returns.
     */
    public void setTittle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Stores the icon's URL, not a bitmap; getIconUrl returns it.
     */
    public void setIconBitmapUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * The list is stored as given, so changes the caller makes later show through getImageList and
     * BaseNativeView.getImageUrl.
     */
    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public Bitmap getBigBitmap() {
        return bigBitmap;
    }

    public void setBigBitmap(Bitmap bigBitmap) {
        this.bigBitmap = bigBitmap;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setRegisterListener(RegisterListener registerListener) {
        this.registerListener = registerListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Keeps the binder that names the ad's views. The network's ad is registered once, through
     * the ViewGroup overload that every view also calls.
     */
    public void registerView(ViewBinder viewBinder, List<View> clickViews, FrameLayout.LayoutParams lp) {
        // This overload does not read clickViews or lp.
        this.viewBinder = viewBinder;
    }

    /**
     * Hands the container and its click views to the loader's register listener.
     */
    public void registerView(ViewGroup adContainer, List<View> clickViews, ViewGroup.LayoutParams lp) {
        if (registerListener != null) {
            // FrameLayout params pass through the cast; any other kind, such as
            // LinearLayout.LayoutParams, arrives as null.
            registerListener.registerAd(adContainer, clickViews, lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp : null);
        }
    }
}
