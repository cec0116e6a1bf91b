/*
 * Base frame for native ad views. The constructor links this view and its ADParam in both
 * directions before running the hooks. showAd only swaps in the param it is given, and
 * addToContainer places the view through ADContainer. closeAd undoes the showing and ends with the
 * closed report.
 */
package com.brilavan.ad.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.List;

/**
 * The base of the native ad views. The view is built once, from the constructor, by whichever of
 * initView, buildView and createView the subclass overrides; showAd then shows it. The param's
 * clicks reach this view's onAdClick.
 */
public class BaseNativeView extends FrameLayout {
    /**
     * adData and mNativeData always hold the same object, as do adParam and mADParam, because
     * every assignment here sets both names.
     */
    public NativeAdData adData;
    public NativeAdData mNativeData;
    public ADParam adParam;
    public ADParam mADParam;
    public Bitmap adBitmap;
    public Bitmap iconBitmap;
    public Bitmap bigBitmap;
    /** The action button's endless animation, cancelled by closeAd. */
    public AnimatorSet buttonAnimator;

    public BaseNativeView(Context context, NativeAdData nativeData) {
        super(context);
        adData = mNativeData = nativeData;
        adParam = mADParam = nativeData.getAdParam();
        // Set before the hooks run, so ADParam.onClicked reaches this view from the start.
        adParam.nativeView = this;
        // The hooks run after these fields are set, so they may read adData and adParam. Per Java
        // rules, though, the subclass's own field initialisers have not run yet at this point.
        initView();
        buildView();
        createView();
    }

    public void initView() {
    }

    public void buildView() {
    }

    public void createView() {
    }

    public void showAd(ADParam param, ADContainer container) {
        // Only rebinds both param fields; the caller adds the view to a container, for example
        // through addToContainer.
        adParam = mADParam = param;
    }

    /**
     * Stops the button animation, takes the view out of its container and reports the ad closed.
     */
    public void closeAd() {
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        // A view that was never added, or was already removed, skips removal but still reports
        // closed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (adParam != null) {
            adParam.setStatusClosed();
        }
    }

    /**
     * Called when the shown ad is clicked.
     */
    public void onAdClick() {
        LogUtil.i("BaseNativeView", "onAdClick");
    }

    /**
     * Adds the ad's logo, or the plain "ad" mark where the ad has none.
     */
    public void setGGLogo(LinearLayout logoLayout) {
        ImageView logoView = new ImageView(getContext());
        if (adData.getAdLogo() != null) {
            logoView.setImageBitmap(adData.getAdLogo());
        } else {
            logoView.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        logoView.setId(R.id.img_logo);
        // The logo is 30 by 15 dp, for example 83 by 41 px at a density of 2.75.
        logoLayout.addView(logoView, new LinearLayout.LayoutParams(DipUtils.dip2px(getContext(), 30), DipUtils.dip2px(getContext(), 15)));
    }

    /**
     * The ad's first image URL, or null.
     */
    public String getImageUrl() {
        List<String> imageList = adData.getImageList();
        // A null list and an empty list both give null; for example, [a, b] gives a.
        return imageList != null && !imageList.isEmpty() ? imageList.get(0) : null;
    }

    public void addToContainer(ADContainer container, String type) {
        container.addADView(this, type);
    }
}
