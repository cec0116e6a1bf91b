/*
 * Builds a native ad view whose structure depends on the open type. A banner gets a bare frame
 * around a ratio media container; every other type inflates a dialog layout with two close
 * buttons. initView fills the media container with the ad's media view or with a bitmap, taken
 * from cache or downloaded, and then registers the views with the ad data. showAd sizes and
 * attaches the view only once the media is ready. The showRequested and adContainer fields join
 * the two paths: if the bitmap arrives after showAd, addBitmapToLayout replays showAd with the
 * stored parameter and container.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.util.NativeYuansUtil;
import com.brilavan.ad.widget.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.DeviceUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.Size;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one NativeAdData. initView builds the view tree, and showAd may be called before or after
 * the media is in place.
 */
public class NewNativeYuansView extends BaseNativeView {
    public String tag = "NativeYuansView";
    public ViewGroup rootLayout;
    public String openType;
    public ViewBinder.Builder viewBinderBuilder;
    public RatioFrameLayout mediaContainer;
    public RelativeLayout dialogLayout;
    public ImageView closeView;
    public ImageView closeView2;
    /**
     * Becomes true only when a media view or bitmap has been put into mediaContainer, and showAd
     * does nothing until then.
     */
    public boolean mediaReady;
    /**
     * Set by showAd so that a bitmap arriving later can replay the show with the stored
     * adContainer.
     */
    public boolean showRequested = false;
    public ADContainer adContainer;

    public NewNativeYuansView(@NonNull Context context, NativeAdData mNativeData) {
        super(context, mNativeData);
    }

    @Override
    public void initView() {
        super.initView();

        List<View> clickViews = new ArrayList<View>();
        FrameLayout.LayoutParams rootLayoutParams = null;

        openType = mADParam.getOpenType();
        // Only the exact string "banner" selects the bare frame. Any other value, null included,
        // inflates the dialog layout, so dialogLayout, closeView and closeView2 stay null in
        // banner mode.
        if (TextUtils.equals(openType, "banner")) {
            rootLayout = new FrameLayout(getContext());
            mediaContainer = new RatioFrameLayout(getContext());
            rootLayout.addView(mediaContainer);
            rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            rootLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.native_yuans_view, null);
            dialogLayout = rootLayout.findViewById(R.id.dialog_layout);
            mediaContainer = rootLayout.findViewById(R.id.fl_mediaViewContainer);
            closeView = rootLayout.findViewById(R.id.close_view);
            closeView2 = rootLayout.findViewById(R.id.close_view2);
            rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The binder is rooted at rootLayout and points at the media container and logo view ids.
        viewBinderBuilder = new ViewBinder.Builder(rootLayout).mediaViewId(R.id.fl_mediaViewContainer).adFlagViewId(R.id.logo_view);

        // The null checks matter because the close views exist only in the inflated, non-banner
        // layout.
        if (closeView != null) {
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }
        if (closeView2 != null) {
            closeView2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAd();
                }
            });
        }
        // 空的点击监听，消费掉自身的点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Only the media container is handed to the ad data as a click view.
        clickViews.add(mediaContainer);

        // Centres rootLayout inside this view. Its params are FrameLayout params, which the cast
        // at the first registerView relies on.
        rootLayoutParams.gravity = Gravity.CENTER;
        addView(rootLayout, rootLayoutParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        View mediaView = mNativeData.getMediaView();
        if (mediaView != null) {
            mediaReady = true;
            LogUtil.i(tag, "MediaView不为空");
            // A view can have only one parent, and addView would throw IllegalStateException if
            // the media view were still attached elsewhere.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(fl);
            mediaContainer.addView(mediaView);
            NativeYuansUtil.setWidth(mNativeData.getMediaView());

        } else {

            // A cached big bitmap is used first, then a download. If there is neither, mediaReady
            // stays false, the open fails with "-12", and showAd never lays the view out.
            String imgUrl = getImageUrl();
            if(mNativeData.getBigBitmap()!=null){
                addBitmapToLayout(mediaContainer,mNativeData.getBigBitmap());
            }else if (!TextUtils.isEmpty(imgUrl)) {
                NewPictureLoader.getInstance().downPictureBitmap(getContext(), imgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String failReason) {
                        LogUtil.i(tag, "load img failed: " + failReason);
                        // A failed download reports "-13", and mediaReady stays false, so a
                        // pending showAd is never completed.
                        mADParam.openFail("-13", failReason, "", "");
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        LogUtil.i(tag, "load img Success url:" + url);
                        // Caching the bitmap on the ad data lets a later view built from the same
                        // data take the getBigBitmap branch and skip the download.
                        mNativeData.setBigBitmap(bitmap);

                        addBitmapToLayout(mediaContainer, bitmap);
                    }
                });
            } else {
                mADParam.openFail("-12", "image url is null", "", "");
            }
        }

        if (viewBinderBuilder != null) {
            // The view is registered twice: once through the built binder and once with rootLayout
            // itself, both with the same click views.
            mNativeData.registerView(viewBinderBuilder.build(), clickViews, (FrameLayout.LayoutParams) rootLayout.getLayoutParams());
        }
        mNativeData.registerView(rootLayout, clickViews, rootLayout.getLayoutParams());
    }

    @Override
    public void closeAd() {
        // A plaque reports openSuccess only on close, because its showAd branch calls onADShow
        // alone. Banner and placed types report success in showAd.
        if (mADParam != null && TextUtils.equals(mADParam.getOpenType(), "plaque")) {
            mADParam.openSuccess();
        }
        super.closeAd();
        LogUtil.i(tag, "closeAd id=" + mADParam.getId());

    }

    /**
     * Adds the bitmap as a full-size FIT_CENTER image and marks the media ready. If showAd already
     * ran, it runs again with the stored parameter and container so the view is laid out now.
     */
    private void addBitmapToLayout(RatioFrameLayout container, Bitmap bitmap) {
        mediaReady = true;
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageBitmap(bitmap);

        FrameLayout.LayoutParams imgLayoutParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgLayoutParam.gravity = Gravity.CENTER;

        container.addView(img, imgLayoutParam);
        if (showRequested) {
            showAd(mADParam, adContainer);
        }
    }

    @Override
    public void showAd(ADParam adParam, ADContainer adContainer) {
        super.showAd(adParam, adContainer);
        this.adContainer = adContainer;
        // The request is stored before the readiness check, so an early call is remembered and
        // replayed by addBitmapToLayout.
        showRequested = true;
        mADParam = adParam;
        if (mediaReady) {
            // The display size comes from the application context and is used only to clamp the
            // placed box in the default branch.
            Context context = SDKManager.getInstance().getApplication();
            Size size = DeviceUtil.getDisplaySize(context);
            // All four values are parsed for every open type, although only the default branch
            // uses them.
            int width = Integer.parseInt(mADParam.getValue("width"));
            int height = Integer.parseInt(mADParam.getValue("height"));
            int x = Integer.parseInt(mADParam.getValue("x"));
            int y = Integer.parseInt(mADParam.getValue("y"));
            FrameLayout.LayoutParams nativeADRootParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            String openType = mADParam.getOpenType();
            LogUtil.i(tag, "showAd id=" + mADParam.getId());
            try {
                String mediationName = mADParam.getPlatformName();
                int screenWidth = size.getWidth();
                int screenHeight = size.getHeight();
                switch (openType) {
                    case "plaque":
                        // A plaque fills the whole screen behind a half-transparent black
                        // backdrop, with the dialog layout inside it.
                        nativeADRootParams.height = LayoutParams.MATCH_PARENT;
                        setBackgroundColor(Color.parseColor("#80000000"));
                        if (TextUtils.equals(mediationName, "kuaishou")) {

                            // 快手广告 这里设置一下宽高
                            ViewGroup.LayoutParams dialogLayoutParams = dialogLayout.getLayoutParams();
                            // For this platform the dialog is made square, with both sides equal
                            // to the screen width.
                            dialogLayoutParams.width = size.getWidth();
                            dialogLayoutParams.height = size.getWidth();
                            dialogLayout.setLayoutParams(dialogLayoutParams);
                        }
                        if(TextUtils.equals(mediationName, "headline") || TextUtils.equals(mediationName, "GDT")){
                            // For these two platforms the dialog gets 10 dp padding and a
                            // background, and the line and first close button are made visible.
                            int padding = DipUtils.dip2px(getContext(), 10);
                            dialogLayout.setPadding(padding, padding, padding, padding);
                            dialogLayout.setBackgroundResource(R.drawable.plaque_bg9);
                            rootLayout.findViewById(R.id.img_line).setVisibility(VISIBLE);
                            closeView.setVisibility(VISIBLE);
                        }

                        mADParam.onADShow();

                        break;
                    case "banner":
                        // The banner discards the earlier params and uses fresh centred
                        // match-width, wrap-height params.
                        nativeADRootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        nativeADRootParams.gravity = Gravity.CENTER;
                        mADParam.openSuccess();
                        break;
                    default:
                        // When the box would run past the bottom edge, the width shrinks to the
                        // space left below y and x re-centres it. Example: a 1080x1920 screen with
                        // y=1500 and height=600 gives width=420 and x=330. The height is left
                        // unchanged. A y below the screen fails with "-19".
                        if (y > screenHeight) {
                            mADParam.openFail("-19", "y值大于屏幕高", "", "");
                            return;
                        } else if ((y + height) > screenHeight) {
                            width = screenHeight - y;

                            x = (screenWidth - width) / 2;
                        }
                        nativeADRootParams.width = width;
                        nativeADRootParams.topMargin = y;
                        nativeADRootParams.leftMargin = x;
                        if (TextUtils.equals(mediationName, "kuaishou")) {
                            // 快手广告 这里设置一下高度
                            ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
                            // The height is set to 0.9 of the width on both the inner root and
                            // this view. Example: a width of 420 gives 378.
                            rootLayoutParams.height = nativeADRootParams.height = (int) (width * 0.9);
                            rootLayout.setLayoutParams(rootLayoutParams);


                        }
                        // The adjusted geometry is written back into the parameter, so callers
                        // read the final width, x and y.
                        mADParam.setValue("width", "" + width);
                        mADParam.setValue("height", "" + height);
                        mADParam.setValue("x", "" + x);
                        mADParam.setValue("y", "" + y);
                        if(TextUtils.equals(mediationName, "headline") || TextUtils.equals(mediationName, "GDT")){
                            int padding = DipUtils.dip2px(getContext(), 10);
                            dialogLayout.setPadding(padding, padding, padding, padding);
                            dialogLayout.setBackgroundResource(R.drawable.plaque_bg9);
                            closeView2.setVisibility(VISIBLE);
                        }
                        mADParam.onADShow();
                        mADParam.openSuccess();
                        // This reassigns the local copy only: the placed view is attached as "msg"
                        // instead of its original open type.
                        openType = "msg";
                        break;
                }
                // The layout params must be set before attaching, so the container lays the view
                // out with the chosen size and margins.
                setLayoutParams(nativeADRootParams);
                addToContainer(adContainer, openType);
            } catch (Exception e) {
                LogUtil.e(tag, "showAd id=" + mADParam.getId() + " error", e);
            }
        }
    }
}
