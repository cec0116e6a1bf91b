/*
 * Builds a banner ad anchored to the bottom edge. It uses an inflated layout with a title, a
 * description, an action button, a close button and a 16:9 media area, and fills in default text
 * when the ad data has none. The media comes from the ad's media view, a cached big bitmap or a
 * download, and is drawn over a cropped background image covered by a blur overlay. imageReady and
 * showRequested join initView and showAd: showAd attaches the view only once the image is ready,
 * and showBigImage replays a pending showAd. After attaching, the action button rotates endlessly,
 * and a download listener relabels it as the download progresses.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.widget.BaseNativeView;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

public class NewYearBannerView extends BaseNativeView {

    public ViewBinder.Builder viewBinderBuilder;
    /**
     * Static, so it is shared by every instance. It sets both the media width in initView and the
     * banner height in showAd.
     */
    public static int bannerHeightDp = 100;
    public RelativeLayout dialogLayout;
    /**
     * True once a media view or bitmap is shown. It is cleared on every failure path, and showAd
     * attaches nothing while it is false.
     */
    public boolean imageReady;
    public boolean showRequested = false;
    public ADContainer adContainer;
    public TextView actionButton;
    public LinearLayout logoLayout;
    /**
     * Holds either the RGB_565 copy made in showBigImage or the bitmap downloaded in
     * addBackground. closeAd recycles it.
     */
    public Bitmap bgBitmap;

    public NewYearBannerView(@NonNull Context context, NativeAdData mNativeData) {
        super(context, mNativeData);
    }

    @Override
    public void initView() {
        super.initView();
        List<View> clickViews = new ArrayList<>();
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom gravity is the starting point. The media-view branch later switches this same
        // object to centre.
        bannerParams.gravity = Gravity.BOTTOM;

        View layout = LayoutInflater.from(getContext()).inflate(R.layout.native_newyear_banner, null);
        addView(layout,
                bannerParams);

        // 空的点击监听，消费掉自身的点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        View reLayout = findViewById(R.id.re_layout);
        dialogLayout = findViewById(R.id.dialog_layout);
        actionButton = findViewById(R.id.dialog_btn);
        TextView titleView = findViewById(R.id.title_text);
        TextView descView = findViewById(R.id.desc_text);
        FrameLayout mediaContainer = findViewById(R.id.fl_mediaViewContainer);
        ImageView closeView = findViewById(R.id.close_view);
        // The logo holder is built in code and given the logo_view id so the binder's adFlagViewId
        // finds it. It is anchored to the dialog's bottom-right corner.
        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        logoLayout.setId(R.id.logo_view);
        RelativeLayout.LayoutParams logolp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logolp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        logolp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialogLayout.addView(logoLayout, logolp);
        // The binder is rooted at re_layout and maps its button, media, logo, title and
        // description ids.
        viewBinderBuilder = new ViewBinder.Builder(reLayout).callToActionId(R.id.dialog_btn).mediaViewId(R.id.fl_mediaViewContainer).adFlagViewId(R.id.logo_view).titleId(R.id.title_text).descId(R.id.desc_text);
        ViewGroup.LayoutParams mediaContainerParams = mediaContainer.getLayoutParams();
        // Gives the media area a 16:9 shape for the banner height. Example: if dip2px returns 300
        // for 100 dp, the width is 16*300/9 = 533 with integer division.
        mediaContainerParams.width = 16 * DipUtils.dip2px(getContext(), bannerHeightDp) / 9;
        mediaContainer.setLayoutParams(mediaContainerParams);
        // The dialog, the action button, the title and, in the media-view case, the media view
        // become the click views.
        clickViews.add(dialogLayout);
        String desc = "";
        if (!TextUtils.isEmpty(mNativeData.getDesc())) {
            desc = mNativeData.getDesc();
        }
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        } else {
            // INVISIBLE keeps the description's space, so the layout does not shift when there is
            // no description.
            descView.setVisibility(INVISIBLE);
        }
        String btnText = mNativeData.getButtonText();
        // An empty or null button text falls back to a fixed default label.
        if (TextUtils.isEmpty(btnText)) {
            btnText = "点击查看";
        }
        actionButton.setText(btnText);
        clickViews.add(actionButton);


        // A fixed default title is used unless the ad data supplies a non-empty one.
        String title = "猜你喜欢";
        if (!TextUtils.isEmpty(mNativeData.getTitle())) {
            title = mNativeData.getTitle();
        }
        titleView.setText(title);
        clickViews.add(titleView);


        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });
        // Each callback changes the button only when the ad has non-empty button text. A failure
        // restores that text, a finished download and an installed app set fixed labels, and
        // progress is ignored.
        mNativeData.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void downloadActive(int progress) {

            }

            @Override
            public void downloadFailed(int code, String message) {
                if (!TextUtils.isEmpty(mNativeData.getButtonText())) {
                    if (actionButton != null) {
                        actionButton.setText(mNativeData.getButtonText());

                    }
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(mNativeData.getButtonText())) {
                    if (actionButton != null) {
                        actionButton.setText("点击安装");
                    }
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(mNativeData.getButtonText())) {
                    if (actionButton != null) {
                        actionButton.setText("点击打开");

                    }
                }
            }
        });

        View mediaView = mNativeData.getMediaView();
        if (mediaView != null) {
            imageReady = true;
            // A view can have only one parent, so the media view is detached from any previous one
            // before it is added to the container.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // bannerParams is the object layout was added with, so this moves the inflated layout
            // from the bottom to the centre.
            bannerParams.gravity = Gravity.CENTER;
            // The background goes in before the media view so that the media view draws on top.
            // With no cached bitmap, addBackground downloads one from the image URL.
            addBackground(mediaContainer, mNativeData.getBigBitmap());
            mediaContainer.addView(mediaView, fl);
            clickViews.add(mediaView);
            setGGLogo(logoLayout);
        } else {
            String imgUrl = getImageUrl();
            if (mNativeData.getBigBitmap() != null) {
                showBigImage(mediaContainer, mNativeData.getBigBitmap());
            } else if (!TextUtils.isEmpty(imgUrl)) {
                loadPicture(imgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String failReason) {
                        LogUtil.i("NewYearBannerView", "load img failed: " + failReason);
                        // A download failure clears readiness and reports "-13", so a pending
                        // showAd never attaches the view.
                        imageReady = false;
                        mADParam.openFail("-13", failReason, "", "");
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        LogUtil.i("NewYearBannerView", "load img Success url:" + url);
                        mNativeData.setBigBitmap(bitmap);

                        showBigImage(mediaContainer, bitmap);
                    }
                });
            } else {
                // With no bitmap and no URL, the open fails with "-12" and the view is never
                // shown.
                imageReady = false;
                mADParam.openFail("-12", "image url is null", "", "");
            }

        }

        if (viewBinderBuilder != null) {
            // The cast holds only if re_layout's parent in the inflated layout is a FrameLayout.
            mNativeData.registerView(viewBinderBuilder.build(), clickViews, (FrameLayout.LayoutParams) reLayout.getLayoutParams());
        }
        // A second registration with re_layout itself, using the same click views.
        mNativeData.registerView((ViewGroup) reLayout, clickViews, reLayout.getLayoutParams());
    }

    @Override
    public void closeAd() {
        super.closeAd();
        // Runs after the base close. The bitmap is recycled only if not already recycled, and is
        // dropped only in that case.
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
        }
    }

    private void showBigImage(FrameLayout mediaContainer, Bitmap bitmap) {
        // A null bitmap counts as a load failure: readiness is cleared and "-13" is reported.
        if (bitmap == null) {
            LogUtil.i("NewYearBannerView", "load img failed: bitmap is null");
            imageReady = false;
            mADParam.openFail("-13", "");
            return;
        }
        ImageView img = new ImageView(getContext());
        img.setImageBitmap(bitmap);
        img.setId(R.id.img_big);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        FrameLayout.LayoutParams imgLayoutParam = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imgLayoutParam.gravity = Gravity.CENTER;
        // Only square images under 150 px keep their own size. Example: a 100x100 image is shown
        // at 100x100 in the centre, while a 150x150 or 200x100 image fills the container.
        if (bitmapWidth == bitmapHeight && Math.min(bitmapWidth, bitmapHeight) < 150) {
            // 边长小于150的正方形小图片，按原尺寸居中显示
            imgLayoutParam.width = bitmapWidth;
            imgLayoutParam.height = bitmapHeight;
        }
        // The background uses a mutable RGB_565 copy, so recycling it in closeAd leaves the bitmap
        // shown in the foreground untouched.
        bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        addBackground(mediaContainer, bgBitmap);
        // FrameLayout draws later children on top, so the order is background, then blur overlay,
        // then the image.
        mediaContainer.addView(img, imgLayoutParam);

        setGGLogo(logoLayout);
        imageReady = true;
        // Replays a showAd that arrived before the image was ready, using the stored parameter and
        // container.
        if (showRequested) {
            showAd(mADParam, adContainer);
        }
    }

    private void loadPicture(String imgPath, NewPictureLoader.PictureBitmapListener bgCallBack) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), imgPath, bgCallBack);
    }

    /**
     * With a bitmap, adds a cropped image of it plus a blur overlay. Without one, it adds a
     * placeholder and the overlay and fills the placeholder once the image URL downloads. With no
     * URL, it only tints the container half-transparent black.
     */
    private void addBackground(FrameLayout mediaContainer, Bitmap blurBitmap) {
        if (blurBitmap != null) {
            ImageView bgImg = createBgImage(getContext(), blurBitmap);
            mediaContainer.addView(bgImg,
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            ImageView blurImg = new ImageView(getContext());
            blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
            blurImg.setImageResource(R.drawable.blur);
            mediaContainer.addView(blurImg,
                    new FrameLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            String bgImgPath = getImageUrl();
            if (!TextUtils.isEmpty(bgImgPath)) {
                ImageView bgImageView = createBgImage(getContext(), null);
                mediaContainer.addView(bgImageView, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                ImageView blurImg = new ImageView(getContext());
                blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImg.setImageResource(R.drawable.blur);
                mediaContainer.addView(blurImg, new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                loadPicture(bgImgPath, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String failReason) {
                        LogUtil.i("NewYearBannerView", "load bgimg failed: " + failReason);
                        mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap parsedBitmap) {
                        if (parsedBitmap == null) {
                            LogUtil.i("NewYearBannerView", "load bgimg failed: bitmap is null");
                            mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
                            return;
                        }
                        LogUtil.i("NewYearBannerView", "load bgimg Success");
                        bgBitmap = parsedBitmap;
                        // The placeholder captured above gets the downloaded bitmap, and the blur
                        // overlay added earlier stays on top of it.
                        bgImageView.setImageBitmap(bgBitmap);
                    }
                });
            } else {
                mediaContainer.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewYearBannerView", "setMediaBG end");
    }

    private ImageView createBgImage(Context context, Bitmap blurBitmap) {
        ImageView bgImg = new ImageView(context);
        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tagged "bgImage", so it can be found by tag.
        bgImg.setTag("bgImage");
        if (blurBitmap != null) {
            bgImg.setImageBitmap(blurBitmap);
        } else {
            // Without a bitmap, the image starts as a half-transparent black block until a
            // download replaces it.
            bgImg.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return bgImg;
    }

    @Override
    public void showAd(ADParam adParam, ADContainer adContainer) {
        // The request is stored before the readiness check, so showBigImage can replay it once the
        // image arrives.
        this.adContainer = adContainer;
        showRequested = true;
        mADParam = adParam;
        if (imageReady) {
            // A view that already has a parent is not attached again. This also stops a repeated
            // call from adding it a second time.
            if (getParent() != null) {
                LogUtil.e("NewYearBannerView", "不知道从哪里来的parent：" + this);
                return;
            }
            // In showAd the banner gets a fixed height of bannerHeightDp converted to pixels,
            // instead of wrap content, and is pinned to the bottom.
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DipUtils.dip2px(getContext(), bannerHeightDp));
            bannerParams.gravity = Gravity.BOTTOM;
            setLayoutParams(bannerParams);
            // With a null container, nothing is reported, attached or animated.
            if (adContainer != null) {
                adParam.onADShow();
                adParam.openSuccess();
                addToContainer(adContainer, "banner");
                AnimatorSet animatorSet = new AnimatorSet();
                // The animator set is kept in buttonAnimator so it can be reached after showAd
                // returns.
                buttonAnimator = animatorSet;
                // Thirteen keyframes swing the button to ±15° three times per cycle. The set's
                // 1000 ms duration applies to the child, so each step lasts about 83 ms, and the
                // swing repeats until closeAd.
                ObjectAnimator anim = ObjectAnimator.ofFloat(actionButton, "rotation", 0f, 15f, 0f, -15f,0f, 15f, 0f, -15f,0f, 15f, 0f, -15f,0f);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                animatorSet.setDuration(1000);
                animatorSet.play(anim);
                animatorSet.start();
            }
        }
    }
}
