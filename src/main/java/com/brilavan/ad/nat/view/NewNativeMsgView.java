/*
 * Builds and shows a native message-dialog ad view. buildView inflates one of seven layouts chosen
 * by substyle, fills the text, icon and media from the ad data, and registers the clickable views.
 * The main image may arrive later from a download, so imageReady and showRequested decide when
 * showAd can run; addMainImage calls showAd again if a show was requested before the image was
 * ready. showAd sizes and places the view from the requested width, x and y, writes the final
 * geometry back into the param, reveals the close button after a delay and reports success or
 * failure. closeAd also recycles the background bitmap this view holds.
 */
package com.brilavan.ad.nat.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.ViewBinder;
import com.brilavan.ad.widget.BaseNativeView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Its public fields are shared by buildView, the picture-load callbacks and showAd. They are
 * written in buildView and the callbacks, then read when showing, so showAd depends on buildView
 * having run first.
 */
public class NewNativeMsgView extends BaseNativeView {

    public ImageView closeView;
    public TextView dialogButton;
    public TextView descText;
    public ImageView iconView;
    public TextView titleText;
    public RatioFrameLayout mediaContainer;
    public LinearLayout logoView;
    public Bitmap bgBitmap;
    /**
     * Set true once a media view or main image is attached, and false on any image failure. While
     * it is false, showAd records the request and returns without showing.
     */
    public boolean imageReady;
    /**
     * Set by every showAd call, even one that returns early. This lets addMainImage replay the
     * show after a late image load.
     */
    public boolean showRequested;
    public int layoutRes;
    public int substyle;
    public ViewBinder.Builder viewBinderBuilder;

    public ViewGroup rootView;
    /**
     * Display size in pixels, taken in buildView. showAd uses it to clamp the requested geometry.
     */
    public int screenWidth;
    public int screenHeight;
    public ADContainer container;

    /**
     * Final pixel geometry computed in showAd and written back into the param as width, height, x
     * and y.
     */
    public int adWidth;
    public int adHeight;
    public int adLeft;
    public int adTop;

    public interface OnCloseListener {
        void onClose(View v);
    }

    public NewNativeMsgView(@NonNull Context context, @NonNull NativeAdData adData) {
        super(context, adData);
    }

    /**
     * Reads the close-button delay in milliseconds from "xdelay". Any negative value becomes 1000,
     * so -1 gives a one-second delay. Zero shows the close button at once.
     */
    private int getDelay(ADParam adParam) {
        int closeTime = adParam.getIntValue("xdelay");
        if (closeTime < 0) {
            closeTime = 1000;
        }
        return closeTime;
    }

    /**
     * With a null bitmap, the half-transparent black background acts as a placeholder until a
     * downloaded image is set on it.
     */
    private ImageView createBgImage(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag("bgImage");
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return imageView;
    }

    /**
     * Attaches the main image above the blurred background that setMediaBackground adds first. A
     * null bitmap reports openFail "-13" and leaves imageReady false, so the view is never shown.
     */
    private void addMainImage(RatioFrameLayout framegroup, Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.i("NewNativeMsgView", "load img failed: bitmap is null");
            imageReady = false;
            adParam.openFail("-13", "");
            return;
        }
        ImageView ivCenter = new ImageView(getContext());
        ivCenter.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivCenter.setImageBitmap(bitmap);
        ivCenter.setId(R.id.img_big);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Images under 150 px on either side are kept at their own pixel size instead of filling
        // the frame. For example, a 120x300 bitmap gets 120x300 params.
        if (width < 150 || height < 150) {
            params.width = width;
            params.height = height;
        }
        LogUtil.i("NewNativeMsgView", "substyle=" + substyle + " -- Ratio=" + framegroup.getRatio());
        // Bitmap.copy returns a new mutable RGB_565 bitmap with no alpha and two bytes per pixel.
        // closeAd recycles this copy, leaving the bitmap kept in adData untouched.
        bgBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        setMediaBackground(framegroup, bgBitmap);
        framegroup.addView(ivCenter, params);
        setGGLogo(logoView);
        imageReady = true;
        LogUtil.i("NewNativeMsgView", "setImageToView -- showAd -- doShowed:" + showRequested + " -- canShow:" + imageReady);
        // 图片就绪前已调用过showAd，此时补充展示
        if (showRequested) {
            showAd(adParam, container);
        }
    }

    /**
     * Delegates to the shared picture loader. The result comes back only through the listener's
     * success or fail callback.
     */
    private void loadPicture(String url, NewPictureLoader.PictureBitmapListener loadListener) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), url, loadListener);
    }

    /**
     * Must run before showAd, because it fills the view fields, substyle, screen size and
     * imageReady that showAd reads. Media comes from one of three sources in turn: a ready media
     * view, a cached bitmap, or a download by URL.
     */
    @Override
    public void buildView() {
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        // 不同模板放在不同的xml中
        substyle = adParam.getSubstyle();
        // The default branch sets substyle to 0 and then falls through into case 0. An unknown
        // value such as 9 therefore uses dialog0 and is handled as substyle 0 in showAd.
        switch (substyle) {
            case 1:
                layoutRes = R.layout.native_msg_dialog1;
                break;
            case 2:
                layoutRes = R.layout.native_msg_dialog2;
                break;
            case 3:
                layoutRes = R.layout.native_msg_dialog3;
                break;
            case 4:
                layoutRes = R.layout.native_msg_dialog4;
                break;
            case 5:
                layoutRes = R.layout.native_msg_dialog5;
                break;
            case 6:
                layoutRes = R.layout.native_msg_dialog6;
                break;
            default:
                substyle = 0;
            case 0:
                layoutRes = R.layout.native_msg_dialog0;
                break;
        }
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        List<View> clickableViews = new ArrayList<>();
        // Inflated without a parent and added to this view later at the end of buildView.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutRes, null);
        // Icon, title, description and button are null-checked below, but closeView and
        // mediaContainer are used directly. Every layout must therefore contain those two ids.
        closeView = rootView.findViewById(R.id.close_view);
        mediaContainer = rootView.findViewById(R.id.fl_mediaViewContainer);
        descText = rootView.findViewById(R.id.desc_text);
        dialogButton = rootView.findViewById(R.id.dialog_btn);
        iconView = rootView.findViewById(R.id.img_icon);
        titleText = rootView.findViewById(R.id.title_text);
        logoView = rootView.findViewById(R.id.logo_view);
        viewBinderBuilder = new ViewBinder.Builder(rootView)
                .mediaViewId(R.id.fl_mediaViewContainer)
                .adFlagViewId(R.id.logo_view);
        if (iconView != null) {
            viewBinderBuilder.iconImageId(iconView.getId());
        }
        mediaContainer.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clickableViews.add(rootView.findViewById(R.id.dialog_layout));
        // A media view supplied by the ad counts as ready at once. It is first removed from any
        // earlier parent, since a View can have only one parent and addView would throw otherwise.
        View mediaView = adData.getMediaView();
        if (mediaView != null) {
            imageReady = true;
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            setMediaBackground(mediaContainer, adData.getBigBitmap());
            mediaContainer.addView(mediaView, params);
            setGGLogo(logoView);
            clickableViews.add(mediaView);
        } else {
            // A cached bitmap is attached right away. Otherwise the image is downloaded, and on
            // success it is stored back into adData so a later build can reuse it. No URL at all
            // reports openFail "-12".
            String bigImgUrl = getImageUrl();
            if (adData.getBigBitmap() != null) {
                addMainImage(mediaContainer, adData.getBigBitmap());
            } else if (!TextUtils.isEmpty(bigImgUrl)) {
                loadPicture(bigImgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String reason) {
                        LogUtil.i("NewNativeMsgView", "load img failed: " + reason + " -- url:" + url);
                        imageReady = false;
                        adParam.openFail("-13", reason, "", "");
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        LogUtil.i("NewNativeMsgView", "load img Success url:" + url);
                        adData.setBigBitmap(bitmap);
                        addMainImage(mediaContainer, bitmap);
                    }
                });
            } else {
                imageReady = false;
                adParam.openFail("-12", "image url is null", "", "");
            }
        }

        // Icon load failures are ignored, so the icon keeps whatever the layout gives it.
        if (iconView != null && !TextUtils.isEmpty(adData.getIconUrl())) {
            loadPicture(adData.getIconUrl(), new NewPictureLoader.PictureBitmapListener() {
                @Override
                public void onLoadFail(String url, String reason) {

                }

                @Override
                public void onLoadSuccess(String url, Bitmap bitmap) {
                    iconBitmap = bitmap;
                    iconView.setImageBitmap(iconBitmap);
                }
            });
        }
        // Fallback texts are used when the ad supplies an empty title or button text.
        String title = "猜你喜欢";
        if (!TextUtils.isEmpty(adData.getTitle())) {
            title = adData.getTitle();
        }

        String desc = "";
        if (!TextUtils.isEmpty(adData.getDesc())) {
            desc = adData.getDesc();
        }

        String btnText = "点击查看";
        if (!TextUtils.isEmpty(adData.getButtonText())) {
            btnText = adData.getButtonText();
        }
        if (titleText != null) {
            titleText.setText(title);
            viewBinderBuilder.titleId(titleText.getId());
        }
        // The description view shows the description, or the title when the description is empty.
        // For example, an empty desc with title "A" shows "A" there.
        if (!TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(desc)) {
                title = desc;
            }
            if (descText != null) {
                descText.setVisibility(View.VISIBLE);
                descText.setText(title);
                viewBinderBuilder.descId(descText.getId());
            }
        }

        if (dialogButton != null) {
            clickableViews.add(dialogButton);
            dialogButton.setText(btnText);
            viewBinderBuilder.callToActionId(R.id.dialog_btn);
        }

        // A click listener makes the whole view clickable, so taps on empty areas are consumed and
        // do not reach views underneath.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The close button stays hidden until showAd reveals it after getDelay.
        closeView.setVisibility(View.INVISIBLE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAd();
            }
        });

        // The button shows download progress such as "下载42%". The failed, finished and installed
        // callbacks only change the text when the ad has its own button text.
        this.adData.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void downloadActive(int progress) {
                if (dialogButton != null) {
                    dialogButton.setText("下载" + progress + "%");
                }
            }

            @Override
            public void downloadFailed(int progress, String extraInfo) {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    if (dialogButton != null) {
                        dialogButton.setText(adData.getButtonText());
                    }
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    if (dialogButton != null) {
                        dialogButton.setText("点击安装");
                    }
                }
            }

            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(adData.getButtonText())) {
                    if (dialogButton != null) {
                        dialogButton.setText("点击打开");
                    }
                }
            }
        });
        // The root fills this view. The binder, which holds the ids of the media, flag, icon,
        // title, description and button, is registered first, and then the root view with the same
        // clickable list.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);
        if (viewBinderBuilder != null) {
            adData.registerView(viewBinderBuilder.build(), clickableViews, params);
        }
        adData.registerView(rootView, clickableViews, rootView.getLayoutParams());
    }

    /**
     * Runs the base close first, then recycles bgBitmap: either the copy made in addMainImage or
     * the bitmap downloaded in setMediaBackground. The field is then cleared so it is not recycled
     * twice.
     */
    @Override
    public void closeAd() {
        LogUtil.e("NewNativeMsgView", "closeAd id=" + adParam.getId());
        super.closeAd();
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Stacks two full-size layers in the container: the image cropped to fill, then the blur
     * drawable stretched over it. Anything added afterwards, such as the main image or media view,
     * sits on top.
     */
    private void setMediaBackground(RatioFrameLayout ratioLayout, Bitmap bgBitmap) {
        if (bgBitmap != null) {
            int imageHeight = bgBitmap.getHeight();
            int imageWidth = bgBitmap.getWidth();
            ImageView bgImage = createBgImage(getContext(), bgBitmap);
            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ratioLayout.addView(bgImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.blur);
            ratioLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            String bgImgUrl = getImageUrl();
            if (!TextUtils.isEmpty(bgImgUrl)) {
                ImageView bgImage = createBgImage(getContext(), null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                ratioLayout.addView(bgImage, params);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(R.drawable.blur);
                ratioLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loadPicture(bgImgUrl, new NewPictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String reason) {
                        LogUtil.i("NewNativeMsgView", "load bgimg failed: " + reason);
                        ratioLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (bitmap != null) {
                            LogUtil.i("NewNativeMsgView", "load bgimg Success");
                            // The downloaded bitmap becomes bgBitmap, so closeAd recycles it too.
                            NewNativeMsgView.this.bgBitmap = bitmap;
                            bgImage.setImageBitmap(NewNativeMsgView.this.bgBitmap);
                        } else {
                            LogUtil.i("NewNativeMsgView", "load bgimg failed: bitmap is null");
                            ratioLayout.setBackgroundColor(Color.parseColor("#80000000"));
                        }
                    }
                });
            } else {
                ratioLayout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i("NewNativeMsgView", "setMediaBG end");
    }

    /**
     * Stores the param and container and marks the show as requested before the readiness check.
     * If the image is not ready, it returns quietly and relies on addMainImage to call it again.
     */
    @Override
    public void showAd(ADParam param, ADContainer container) {
        super.showAd(param, container);
        this.container = container;
        showRequested = true;
        adParam = param;
        if (imageReady) {
            // A view that already has a parent returns without calling openSuccess or openFail.
            if (getParent() != null) {
                LogUtil.e("NewNativeMsgView", "不知道从哪里来的parent：" + this);
                return;
            }
            try {
                LogUtil.i("NewNativeMsgView", "showAd id=" + param.getId());
                // A missing or non-numeric width, x or y makes parseInt throw. The catch below
                // reports it as openFail.
                adWidth = Integer.parseInt(adParam.getValue("width"));
                adLeft = Integer.parseInt(adParam.getValue("x"));
                adTop = Integer.parseInt(adParam.getValue("y"));
                // Clamping example on a 1080x1920 screen with width 800 and y 1400: 800+1400
                // exceeds 1920, so the width becomes 520 and x becomes (1080-520)/2 = 280. A y of
                // 2000 fails with "-19".
                if (adTop > screenHeight) {
                    adParam.openFail("-19", "y值大于屏幕高", "", "");
                    return;
                } else if (adWidth + adTop > screenHeight) {
                    adWidth = screenHeight - adTop;
                    adLeft = (screenWidth - adWidth) / 2;
                }
                // The view starts square. Substyles 1 and 3 below replace the height.
                adHeight = adWidth;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
                params.topMargin = adTop;
                params.leftMargin = adLeft;
                // Substyles 4 to 6 size the button from adWidth. They use dialogButton and
                // descText without null checks, so those layouts must contain both.
                if (substyle > 3 && substyle < 7) {
                    ViewGroup.LayoutParams params1 = dialogButton.getLayoutParams();
                    int buttonWidth = params1.width;
                    int buttonHeight = params1.height;
                    if (substyle == 4) {
                        // With adWidth 700, the button is 700*3/7 = 300 px wide and 300*4/9 = 133
                        // px high.
                        buttonWidth = adWidth * 3 / 7;
                        buttonHeight = buttonWidth * 4 / 9;
                    } else if (substyle == 5) {
                        buttonHeight = adHeight / 6;
                    } else if (substyle == 6) {
                        try {
                            // The cast needs mediaContainer to sit in a LinearLayout. If it does
                            // not, the exception is caught here and only the top margin is
                            // skipped.
                            LinearLayout.LayoutParams mediaContainParam = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
                            mediaContainParam.topMargin = adHeight / 20;
                            mediaContainer.setLayoutParams(mediaContainParam);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        buttonWidth = adWidth * 3 / 7;
                        buttonHeight = buttonWidth * 4 / 9;
                    }
                    // The button height can only shrink: a layout height smaller than the computed
                    // one is kept.
                    if (params1.height > buttonHeight) {
                        params1.height = buttonHeight;
                    }
                    params1.width = buttonWidth;
                    // Text size in dp is two fifths of the button height. The button text is
                    // capped at 18, while the description uses the uncapped value and the title
                    // that value plus 5.
                    float buttonSizeDpx = DipUtils.px2dip(getContext(), params1.height * 2 / 5);
                    dialogButton.setTextSize(buttonSizeDpx > 18 ? 18 : buttonSizeDpx);
                    dialogButton.setLayoutParams(params1);
                    descText.setTextSize(buttonSizeDpx);
                    if (titleText != null) {
                        titleText.setTextSize(buttonSizeDpx + 5);
                    }
                } else {
                    // Substyle 1 ignores the requested geometry and fills the screen. The values
                    // written back to param then report the full screen size at 0,0.
                    if (substyle == 1) {
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.topMargin = 0;
                        params.leftMargin = 0;
                        // 广告view的宽高及左上角坐标
                        adTop = 0;
                        adLeft = 0;
                        adWidth = screenWidth;
                        adHeight = screenHeight;
                        mediaContainer.setRatio(16.0f / 9.0f);
                    } else if (substyle == 3) {
                        // Substyle 3 makes the height three quarters of the width, so a width of
                        // 720 gives 540. Text sizes scale from a 720 px baseline, for example a 40
                        // px title at 720.
                        int realHeight = 3 * params.width / 4;
                        params.height = realHeight;
                        adHeight = realHeight;
                        if (titleText != null) {
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40 * adWidth / 720);
                        }
                        if (descText != null) {
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * adWidth / 720);
                        }
                        if (dialogButton != null) {
                            ViewGroup.LayoutParams params1 = dialogButton.getLayoutParams();
                            params1.width = adWidth / 2;
                            // The button is half the width, and its height is 110/598 of the
                            // width, so a width of 598 gives 110 px. Its text is 40 percent of
                            // that height, in dp.
                            params1.height = adWidth * 110 / 598;
                            float buttonSizeDpx = DipUtils.px2dip(getContext(), 110f * adWidth / 598);
                            dialogButton.setTextSize(4 * buttonSizeDpx / 10);
                            dialogButton.setLayoutParams(params1);
                        }
                        ImageView gifImage = rootView.findViewById(R.id.gif_image);
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifImage);
                    } else if (substyle == 2) {

                    } else {
                        if (titleText != null) {
                            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * adWidth / 720);
                        }
                        if (descText != null) {
                            descText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33 * adWidth / 720);
                        }
                        if (iconView != null) {
                            ViewGroup.LayoutParams params1 = iconView.getLayoutParams();
                            // The icon side is 54/720 of the width, so a width of 720 gives a 54
                            // px square.
                            params1.width = params1.height = 18 * adWidth * 3 / 720;
                            iconView.setLayoutParams(params1);
                        }
                        if (dialogButton != null) {
                            ViewGroup.LayoutParams params1 = dialogButton.getLayoutParams();
                            params1.width = adWidth / 2;
                            params1.height = adWidth * 110 / 598;
                            float buttonSizeDpx = DipUtils.px2dip(getContext(), 110f * adWidth / 598);
                            dialogButton.setTextSize(4 * buttonSizeDpx / 10);
                            dialogButton.setLayoutParams(params1);
                        }
                        ImageView gifImage = rootView.findViewById(R.id.gif_image);
                        Glide.with(getContext()).load(R.drawable.native_msg_gif_border).into(gifImage);
                    }
                }
                setLayoutParams(params);
                // The effective geometry after clamping and substyle overrides is written back
                // into param for the caller.
                param.setValue("width", adWidth + "");
                param.setValue("height", adHeight + "");
                param.setValue("x", adLeft + "");
                param.setValue("y", adTop + "");
                // The delay is read from the incoming param, and the close button appears after
                // it.
                int closeDelay = getDelay(param);
                if (closeDelay > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeView.setVisibility(View.VISIBLE);
                        }
                    }, closeDelay);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
                // Show and success are reported before the view is added to the container.
                adParam.onADShow();
                adParam.openSuccess();
                addToContainer(container, "msg");
            } catch (Exception e) {
                LogUtil.e("NewNativeMsgView", "showAd id=" + adParam.getId() + " error", e);
                adParam.openFail("", String.valueOf(e), "", "");
            }
        }
    }
}
