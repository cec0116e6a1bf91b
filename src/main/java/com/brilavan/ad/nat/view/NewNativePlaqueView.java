/*
 * Builds and shows a native-ad interstitial dialog inside this view. createView reads the
 * sub-style from adParam and inflates the matching layout. It fills in the title, description and
 * action button, puts the media into mediaLayout, sizes the close button and registers the views
 * with adData. The media comes from the ad's own view, a cached bitmap, or a download that
 * layoutMediaBitmap places when it arrives. showAd stores its arguments and sets showRequested,
 * but it waits until bigImageReady is true, so a late image load calls it again. The close button
 * appears after a delay, and closing the dialog reports openSuccess.
 */
package com.brilavan.ad.nat.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.brilavan.ad.widget.DYButtonView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.common.img.NewPictureLoader;
import com.brilavan.core.common.img.NewPictureLoader.PictureBitmapListener;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.NotchUtil;
import com.brilavan.mediation.ad.manager.R;

import java.util.ArrayList;
import java.util.List;

public class NewNativePlaqueView extends BaseNativeView {

    private static final String TAG = "NewNativePlaqueView";

    /**
     * Layout resource chosen from subStyle in createView. Unknown sub-styles resolve to the
     * style-3 layout.
     */
    public int layoutResId;
    /**
     * Derived from the display's pixel size in createView, not from the activity's requested
     * orientation. Only the PORTRAIT and LANDSCAPE constants are ever stored here.
     */
    public int screenOrientation;
    /**
     * Sub-style read from adParam. Values 9 to 17 share the blur-framed media handling, 15 has its
     * own slide-in layout, and 19 to 21 resize the close button. Any value with no case in the
     * switch is rewritten to 3.
     */
    public int subStyle;
    public TextView actionButton;
    public ImageView closeView;
    /**
     * Root of the inflated layout. It is added as this view's single child, which showAd relies on
     * when it applies topOffset.
     */
    public View dialogView;
    /**
     * Display size in pixels. screenHeight is also the start offset of the style-15 slide-in
     * animation.
     */
    public int screenWidth, screenHeight;
    /**
     * Holds the source label and ad logo. It is added to mediaLayout exactly once, by whichever
     * media path runs.
     */
    public LinearLayout logoLayout;
    public ViewBinder.Builder viewBinderBuilder;
    /**
     * Counts the landscape pre-draw passes. The listener removes itself at the start of the third
     * pass, so its sizing body runs three times.
     */
    public int preDrawCount = 0;
    /**
     * Gates showAd. It becomes true once media is in place: immediately for a provided media view,
     * or after a successful bitmap layout.
     */
    public boolean bigImageReady;
    public int topOffset;
    /**
     * Set by showAd even when it returns early, so layoutMediaBitmap can finish the deferred show
     * after an asynchronous image load.
     */
    public boolean showRequested;
    /**
     * Collected during createView and passed to both registerView calls.
     */
    public List<View> clickableViews;
    /**
     * Kept so a deferred showAd call from layoutMediaBitmap can reuse the container from the first
     * request.
     */
    public ADContainer container;

    public NewNativePlaqueView(@NonNull Context context, @NonNull NativeAdData nativeAd) {
        super(context, nativeAd);
    }

    /**
     * A negative value becomes 1000 ms. Zero makes the close button visible at once in showAd, and
     * any positive value is used as the delay in ms.
     */
    private int getCloseDelay(ADParam adParam) {
        int delay = adParam.getIntValue("xdelay");
        return delay < 0 ? 1000 : delay;
    }

    /**
     * With no bitmap, the backdrop is a 50%-alpha black fill instead of an image. The "bgImage"
     * tag marks it among mediaLayout's children.
     */
    private ImageView createBackgroundImage(Context context, Bitmap bitmap) {
        ImageView bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bgView.setTag("bgImage");
        if (bitmap != null) {
            bgView.setImageBitmap(bitmap);
        } else {
            bgView.setBackgroundColor(Color.parseColor("#80000000"));
        }
        return bgView;
    }

    /**
     * Places a loaded bitmap as the main media. A null bitmap reports open failure "-13" and
     * leaves the dialog not ready. Otherwise it adds the backdrop, the image and the logo in
     * stacking order, marks the dialog ready, and resumes any show that was already requested.
     */
    private void layoutMediaBitmap(final RatioFrameLayout mediaLayout, Bitmap bitmap) {
        if (bitmap == null) {
            LogUtil.i(TAG, "load img failed: bitmap is null");
            bigImageReady = false;
            adParam.openFail("-13", "");
        } else {
            ImageView ggImageView = new ImageView(getContext());
            ggImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ggImageView.setImageBitmap(bitmap);
            ggImageView.setId(R.id.img_big);

            int imageWidth = bitmap.getWidth();
            int imageHeight = bitmap.getHeight();

            FrameLayout.LayoutParams mediaParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaParam.gravity = Gravity.CENTER;

            // Small square images stay at their natural pixel size instead of filling the frame.
            // For example, a 100x100 bitmap gets 100x100 params, while a 200x200 bitmap or a
            // 100x120 one fills the frame. The two size checks are equivalent here because width
            // equals height.
            if (imageWidth == imageHeight && (imageWidth < 150 || imageHeight < 150)) {
                mediaParam.width = imageWidth;
                mediaParam.height = imageHeight;
            }

            // Outside 9 to 17 the frame takes the image's aspect ratio, so 1280x720 gives about
            // 1.78. setMediaBackground may then replace this with 1.25 in portrait. Style 15
            // instead gets padding and a framed background drawable.
            if (subStyle < 9 || subStyle > 17) {
                mediaLayout.setRatio(imageWidth / (float) imageHeight);
            } else if (subStyle == 15) {
                int padding4Dp = DipUtils.dip2px(getContext(), 4);
                int padding2Dp = DipUtils.dip2px(getContext(), 2);
                ggImageView.setPadding(padding2Dp, padding4Dp, padding2Dp, padding4Dp);
                ggImageView.setBackgroundResource(R.drawable.plaque_media_bg15);
            }

            LogUtil.i(TAG, "substyle=" + subStyle + " -- Ratio=" + mediaLayout.getRatio());

            // For every style except 15, a mutable RGB_565 copy is stored as the ad's big bitmap
            // and drawn as the backdrop. Style 15 shows the image with no backdrop.
            if (subStyle != 15) {
                Bitmap bigBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
                adData.setBigBitmap(bigBitmap);
                setMediaBackground(mediaLayout, bigBitmap);
            }

            // The backdrop views were already added by setMediaBackground, so the image is drawn
            // above them and the logo, added last, sits on top at the bottom-right.
            mediaLayout.addView(ggImageView, mediaParam);

            FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mediaLayout.addView(logoLayout, logoParam);
            setGGLogo(logoLayout);

            bigImageReady = true;
            // The image load can finish after showAd has already returned early. This call
            // completes that show with the saved param and container.
            if (showRequested) {
                showAd(adParam, container);
            }
        }
    }

    /**
     * Delegates to the shared picture loader. The listener gets either onLoadFail or
     * onLoadSuccess, and onLoadSuccess may still hand over a null bitmap.
     */
    private void loadPicture(String imageUrl, final PictureBitmapListener pictureBitmapListener) {
        NewPictureLoader.getInstance().downPictureBitmap(getContext(), imageUrl, pictureBitmapListener);
    }

    /**
     * Adds a cropped copy of the image plus a blur overlay behind the main media. In portrait
     * outside 9 to 17, this only happens for narrow or small images, and the frame ratio is then
     * forced to 1.25. Every other case always gets the backdrop. With no bitmap, the backdrop
     * image is downloaded from getImageUrl over a dim placeholder.
     */
    private void setMediaBackground(final RatioFrameLayout mediaLayout, Bitmap imageBitmap) {
        if (imageBitmap != null) {
            float imageWidth = imageBitmap.getWidth();
            float imageHeight = imageBitmap.getHeight();

            if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                // For example, 600x800 gives ratio 0.75, below 1.25, so the frame becomes 1.25
                // wide and the fitted image is letterboxed over a blurred crop. 1280x720 gives
                // 1.78 with both sides at least 150, so no backdrop is added and the frame keeps
                // the image ratio.
                if (subStyle < 9 || subStyle > 17) {
                    float imageRatio = imageWidth / imageHeight;
                    if (imageRatio < 1.25f || imageWidth < 150 || imageHeight < 150) {
                        LogUtil.i(TAG, "screenOrientation is SCREEN_ORIENTATION_PORTRAIT, ratio=" + 1.25f);
                        mediaLayout.setRatio(1.25f);
                        ImageView bgImg = createBackgroundImage(getContext(), imageBitmap);
                        bgImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mediaLayout.addView(bgImg, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ImageView blurImg = new ImageView(getContext());
                        blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        blurImg.setImageResource(R.drawable.blur);
                        FrameLayout.LayoutParams blurParam = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mediaLayout.addView(blurImg, blurParam);
                    }
                } else {
                    mediaLayout.addView(createBackgroundImage(getContext(), imageBitmap),
                        new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView blurImg = new ImageView(getContext());
                    blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    blurImg.setImageResource(R.drawable.blur);
                    FrameLayout.LayoutParams blurParam = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mediaLayout.addView(blurImg, blurParam);
                }
            } else {
                mediaLayout.addView(createBackgroundImage(getContext(), imageBitmap),
                    new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView blurImg = new ImageView(getContext());
                blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImg.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(blurImg, blurParam);
            }
        } else {
            // The placeholder and blur overlay are added at once. The downloaded bitmap later
            // replaces the placeholder's fill inside the same bgImg view.
            String backgroundUrl = getImageUrl();
            if (!TextUtils.isEmpty(backgroundUrl)) {
                final ImageView bgImg = createBackgroundImage(getContext(), null);
                mediaLayout.addView(bgImg, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView blurImg = new ImageView(getContext());
                blurImg.setScaleType(ImageView.ScaleType.FIT_XY);
                blurImg.setImageResource(R.drawable.blur);
                FrameLayout.LayoutParams blurParam = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaLayout.addView(blurImg, blurParam);
                loadPicture(backgroundUrl, new PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String errMsg) {
                        LogUtil.i(TAG, "load bgimg failed: " + errMsg);
                        // On failure the frame itself is dimmed, and the placeholder keeps its own
                        // dim fill.
                        mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (bitmap == null) {
                            LogUtil.i(TAG, "load bgimg failed: bitmap is null");
                            mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
                        } else {
                            LogUtil.i(TAG, "load bgimg Success");
                            // The downloaded backdrop is also stored as the ad's big bitmap.
                            adData.setBigBitmap(bitmap);
                            bgImg.setImageBitmap(bitmap);
                        }
                    }
                });
            } else {
                mediaLayout.setBackgroundColor(Color.parseColor("#80000000"));
            }
        }
        LogUtil.i(TAG, "setMediaBG end");
    }

    /**
     * Style 15 with a provided media view: pushes the media down by 44dp, lets the top section
     * wrap its content with no weight, and makes the bottom section fill the rest. The casts
     * require mediaLayout inside a RelativeLayout and both sections inside a LinearLayout.
     */
    private void setDialog15TopLayoutParams(RatioFrameLayout mediaLayout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mediaLayout.getLayoutParams();
        layoutParams.topMargin += DipUtils.dip2px(getContext(), 44);
        mediaLayout.setLayoutParams(layoutParams);
        RelativeLayout topLayout = (RelativeLayout) dialogView.findViewById(R.id.top_layout);
        LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        topLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        topLayoutParams.weight = 0;
        topLayout.setLayoutParams(topLayoutParams);
        RelativeLayout bottomLayout = (RelativeLayout) dialogView.findViewById(R.id.bottom_layout);
        LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLayout.setLayoutParams(bottomLayoutParams);
    }

    @Override
    public void createView() {
        WindowManager windowManager =
            (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        clickableViews = new ArrayList<>();
        subStyle = adParam.getSubstyle();
        // In the default case control falls through into case 3 after subStyle is rewritten, so an
        // unknown value such as 16 ends up as style 3. Because 16 and 17 are rewritten here, the
        // later 9-to-17 range checks in effect cover 9 to 15.
        switch (subStyle) {
            case 1:
                layoutResId = R.layout.native_plaque_dialog1;
                break;
            case 2:
                layoutResId = R.layout.native_plaque_dialog2;
                break;
            case 4:
                layoutResId = R.layout.native_plaque_dialog4;
                break;
            case 5:
                layoutResId = R.layout.native_plaque_dialog5;
                break;
            case 6:
                layoutResId = R.layout.native_plaque_dialog6;
                break;
            case 7:
                layoutResId = R.layout.native_plaque_dialog7;
                break;
            case 8:
                layoutResId = R.layout.native_plaque_dialog8;
                break;
            case 9:
            case 10:
                layoutResId = R.layout.native_plaque_dialog910;
                break;
            case 11:
            case 12:
                layoutResId = R.layout.native_plaque_dialog1112;
                break;
            case 13:
            case 14:
                layoutResId = R.layout.native_plaque_dialog1314;
                break;
            case 15:
                layoutResId = R.layout.native_plaque_dialog15;
                break;
            default:
                // unknown sub-styles fall back to style 3
                adParam.setValue("subStyle", "3");
                subStyle = 3;
            case 3:
            case 19:
            case 20:
            case 21:
                layoutResId = R.layout.native_plaque_dialog3;
                break;
        }
        // This view's own 50%-alpha black background dims the screen around the dialog.
        setBackgroundColor(Color.parseColor("#80000000"));
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent. Its layout params come from rootParam when it is added near the
        // end of this method.
        dialogView = layoutInflater.inflate(layoutResId, null);
        final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title_text);
        closeView = (ImageView) dialogView.findViewById(R.id.close_view);

        final RatioFrameLayout mediaLayout = (RatioFrameLayout) dialogView.findViewById(R.id.fl_mediaViewContainer);
        TextView dialogDesc = (TextView) dialogView.findViewById(R.id.desc_text);
        actionButton = (TextView) dialogView.findViewById(R.id.dialog_btn);

        DYButtonView dyButton = (DYButtonView) dialogView.findViewById(R.id.dialog_dy_btn);
        // Some layouts use a DYButtonView instead of a plain button. Its inner button is given the
        // dialog_btn id so the binder's callToActionId still matches it.
        if (actionButton == null && dyButton != null) {
            actionButton = dyButton.getButtonView();
            actionButton.setId(R.id.dialog_btn);
        }

        logoLayout = new LinearLayout(getContext());
        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The logo_view id matches the adFlagViewId given to the binder below.
        logoLayout.setId(R.id.logo_view);

        viewBinderBuilder = new ViewBinder.Builder(dialogView)
            .mediaViewId(R.id.fl_mediaViewContainer)
            .adFlagViewId(R.id.logo_view)
            .callToActionId(R.id.dialog_btn);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Wider than tall counts as landscape. The media frame then fills the dialog height, and
        // its width is settled later by the pre-draw listener.
        if (screenWidth > screenHeight) {
            LogUtil.i(TAG, "横屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
            mediaLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mediaLayout.setLayoutParams(mediaLayoutParams);
        } else {
            LogUtil.i(TAG, "竖屏");
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        mediaLayout.setScreenOrientation(screenOrientation);

        View pTitleView = dialogView.findViewById(R.id.p_titleveiw);
        final View dialogLayout = dialogView.findViewById(R.id.dialog_layout);
        clickableViews.add(dialogLayout);
        if (pTitleView != null) {
            // Styles 10, 12 and 14 hide the title view and remove the dialog's top margin that
            // made room for it. In all other styles with this view, it becomes clickable.
            if (subStyle == 10 || subStyle == 12 || subStyle == 14) {
                pTitleView.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
                layoutParams.topMargin = 0;
                dialogLayout.setLayoutParams(layoutParams);
            } else {
                clickableViews.add(pTitleView);
            }
        }
        // Style 15 shows the ad icon when a URL exists. The downloaded icon is kept in the
        // inherited bigBitmap field, not in adData.
        if (subStyle == 15) {
            String iconUrl = adData.getIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                final ImageView iconView = (ImageView) dialogView.findViewById(R.id.img_icon);
                iconView.setVisibility(VISIBLE);
                viewBinderBuilder.iconImageId(R.id.img_icon);
                NewPictureLoader.getInstance().downPictureBitmap(getContext(), iconUrl, new PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String errMsg) {
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        if (iconView != null) {
                            bigBitmap = bitmap;
                            iconView.setImageBitmap(bigBitmap);
                        }
                    }
                });
            }

            // Style 15 recolours the DY button and its ripples. It gets no pulse animation.
            if (dyButton != null) {
                dyButton.setButtonColor(Color.parseColor("#0099FF"));
                dyButton.setRipplesColor(Color.parseColor("#800099FF"));
            }
        } else {
            // Every style but 15 pulses the action button between full size and 80% each second,
            // repeating until closeAd.
            AnimatorSet animatorSet = new AnimatorSet();
            buttonAnimator = animatorSet;

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(actionButton, "scaleX", 1, 0.8f, 1);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(actionButton, "scaleY", 1, 0.8f, 1);
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            // Setting the duration on the set applies it to both child animators, so the X and Y
            // scales stay in step.
            animatorSet.setDuration(1000);
            animatorSet.play(scaleX).with(scaleY);

            animatorSet.start();
        }

        // Media sources are tried in priority order: the ad's own media view, an already cached
        // big bitmap, then a download from the image URL. If none exists, the show fails with
        // "-12".
        View mediaView = adData.getMediaView();
        String descText = "";
        if (mediaView != null) {
            bigImageReady = true;
            // A view can have only one parent, so the media view is detached from any earlier
            // container before addView.
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaLayoutParams.gravity = Gravity.CENTER;
            // A provided media view uses a fixed 1.6 frame ratio. In portrait outside 9 to 17,
            // setMediaBackground may replace it with 1.25 if the cached bitmap is narrow or small.
            mediaLayout.setRatio(1.6f);
            LogUtil.i(TAG, "createView has mediaView, ratio=" + 1.6f);
            setMediaBackground(mediaLayout, adData.getBigBitmap());
            mediaLayout.addView(mediaView, mediaLayoutParams);
            FrameLayout.LayoutParams logoParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            logoParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            mediaLayout.addView(logoLayout, logoParam);
            setGGLogo(logoLayout);

            if (subStyle == 15) {
                setDialog15TopLayoutParams(mediaLayout);
            }

            clickableViews.add(mediaView);
        } else {
            String imageUrl = getImageUrl();
            // A cached bitmap is laid out synchronously, so bigImageReady can already be true
            // before showAd is called.
            if (adData.getBigBitmap() != null) {
                layoutMediaBitmap(mediaLayout, adData.getBigBitmap());
            } else if (!TextUtils.isEmpty(imageUrl)) {
                loadPicture(imageUrl, new PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String url, String errMsg) {
                        LogUtil.i(TAG, "load img failed: " + errMsg);
                        bigImageReady = false;
                        adParam.openFail("-13", errMsg, "", "");
                    }

                    @Override
                    public void onLoadSuccess(String url, Bitmap bitmap) {
                        LogUtil.i(TAG, "load img Success url:" + url);
                        adData.setBigBitmap(bitmap);
                        // Layout happens in the callback, and layoutMediaBitmap then resumes any
                        // show that was requested meanwhile.
                        layoutMediaBitmap(mediaLayout, bitmap);
                    }
                });
            } else {
                bigImageReady = false;
                adParam.openFail("-12", "image url is null", "", "");
            }
        }

        if (!TextUtils.isEmpty(adData.getDesc())) {
            descText = adData.getDesc();
        }

        // A default title and button text are used when the ad supplies none, so titleText is
        // never empty below.
        String titleText = "猜你喜欢";
        if (!TextUtils.isEmpty(adData.getTitle())) {
            titleText = adData.getTitle();
        }

        String buttonText = "点击查看";
        if (!TextUtils.isEmpty(adData.getButtonText())) {
            buttonText = adData.getButtonText();
        }

        if (dialogTitle != null) {
            if (!TextUtils.isEmpty(titleText)) {
                dialogTitle.setText(titleText);
            }
            viewBinderBuilder.titleId(R.id.title_text);
        }

        // Because titleText is never empty, this branch always runs. Styles 3 and 6 prefix the
        // title with two spaces, so title "A" and description "B" give "A  B". Other styles use
        // the description, or the title when the description is empty.
        if (!TextUtils.isEmpty(descText) || !TextUtils.isEmpty(titleText)) {
            if (subStyle == 3 || subStyle == 6) {
                descText = titleText + "  " + descText;
            } else if (TextUtils.isEmpty(descText)) {
                descText = titleText;
            }
            if (dialogDesc != null) {
                dialogDesc.setVisibility(VISIBLE);
                dialogDesc.setText(descText);
                viewBinderBuilder.descId(R.id.desc_text);
            }
        }

        if (actionButton != null) {
            clickableViews.add(actionButton);
            actionButton.setText(buttonText);
            // Uses the button's actual id, which is dialog_btn in both the plain and the DY-button
            // case.
            viewBinderBuilder.callToActionId(actionButton.getId());
        }

        // The empty listener makes the dimmed root consume taps, so touches outside the dialog go
        // nowhere.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Styles 19, 20 and 21 resize the close button. They give 11dp with no padding and 10dp
        // margins, 15dp with 1dp padding and 8dp margins, or 20dp with 4dp padding and 5dp
        // margins. onAdClick later sets all three to 25dp. Other styles keep the layout's own
        // size.
        int closeSize = 0;
        int closePadding = 0;
        int closeMargin = 0;
        if (subStyle == 19) {
            closeSize = DipUtils.dip2px(getContext(), 11);
            closeMargin = DipUtils.dip2px(getContext(), 10);
            LogUtil.i(TAG, "关闭按钮点击范围11dp");
        } else if (subStyle == 20) {
            closeSize = DipUtils.dip2px(getContext(), 15);
            closePadding = DipUtils.dip2px(getContext(), 1);
            closeMargin = DipUtils.dip2px(getContext(), 8);
            LogUtil.i(TAG, "关闭按钮点击范围15dp");
        } else if (subStyle == 21) {
            closeSize = DipUtils.dip2px(getContext(), 20);
            closePadding = DipUtils.dip2px(getContext(), 4);
            closeMargin = DipUtils.dip2px(getContext(), 5);
            LogUtil.i(TAG, "关闭按钮点击范围20dp");
        } else {
            LogUtil.i(TAG, "关闭按钮点击范围按样式布局大小");
        }
        if (closeSize > 0) {
            // The cast assumes close_view sits in a LinearLayout. If it does not, the exception is
            // swallowed and the layout's size stays.
            try {
                LinearLayout.LayoutParams closeViewLayoutParams = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                closeViewLayoutParams.width = closeSize;
                closeViewLayoutParams.height = closeSize;
                closeViewLayoutParams.topMargin = closeMargin;
                closeViewLayoutParams.bottomMargin = closeMargin;
                closeView.setLayoutParams(closeViewLayoutParams);
                closeView.setPadding(closePadding, closePadding, closePadding, closePadding);
            } catch (Exception e) {
            }
        }
        // Hidden until showAd reveals it after the configured delay.
        closeView.setVisibility(INVISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // Keeps the button text in step with the app download. Progress is always shown as a
        // percentage. The other three states change the text only when the ad has its own button
        // text, and a failed download restores that text.
        adData.setDownloadListener(new NativeData.DownloadListener() {
            @Override
            public void appInstalled() {
                if (!TextUtils.isEmpty(adData.getButtonText()) && actionButton != null) {
                    actionButton.setText("点击打开");
                }
            }

            @Override
            public void downloadActive(int downloadProgress) {
                if (actionButton != null) {
                    actionButton.setText("下载" + downloadProgress + "%");
                }
            }

            @Override
            public void downloadFailed(int downloadProgress, String errorMsg) {
                if (!TextUtils.isEmpty(adData.getButtonText()) && actionButton != null) {
                    actionButton.setText(adData.getButtonText());
                }
            }

            @Override
            public void downloadFinished() {
                if (!TextUtils.isEmpty(adData.getButtonText()) && actionButton != null) {
                    actionButton.setText("点击安装");
                }
            }
        });

        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Landscape dialogs take the full height with a width that depends on the content. That
        // width is computed from measured sizes during pre-draw.
        if (this.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            rootParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            LogUtil.i(TAG, "mediaLayout.getViewTreeObserver");
            preDrawCount = 0;
            // Styles 2 and 5 have an inner container that must wrap its content so the computed
            // width is not overridden.
            if (subStyle == 2 || subStyle == 5) {
                View dialogLayout2 = dialogView.findViewById(R.id.dialog_layout_2);
                if (dialogLayout2 != null) {
                    ViewGroup.LayoutParams dialogLayout2Params = dialogLayout2.getLayoutParams();
                    dialogLayout2Params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialogLayout2.setLayoutParams(dialogLayout2Params);
                }
            }
            // In landscape, size the dialog to the measured media width (at least 9/10 of the dialog height)
            mediaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The check runs before the increment, so the removal happens on the third
                    // pass, and that pass still resizes.
                    if (preDrawCount > 1) {
                        mediaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    ViewGroup.LayoutParams layoutParams = dialogLayout.getLayoutParams();
                    if (layoutParams != null) {
                        int paddingLeft = dialogLayout.getPaddingLeft();
                        int paddingRight = dialogLayout.getPaddingRight();
                        // Target dialog width is the media width plus the dialog's horizontal
                        // padding. Styles 9 to 17 add 10dp on each side for the blur frame.
                        int w = mediaLayout.getWidth() + paddingLeft + paddingRight;
                        if (subStyle >= 9 && subStyle <= 17) {
                            w += DipUtils.dip2px(getContext(), 10) * 2;
                        }
                        // For example, a dialog 1000 px tall gives a minimum of 900. With 20 px
                        // padding per side, style 1 and a 600 px wide media frame, w is 640. That
                        // is below 900, so the media width becomes 860 and the ratio becomes 860
                        // divided by the media height.
                        int layoutMinWidth = dialogView.getHeight() * 9 / 10;
                        ViewGroup.LayoutParams mediaLayoutParams = mediaLayout.getLayoutParams();
                        LogUtil.i(TAG, "mediaLayout.getWidth=" + w + " -- getHeight=" + mediaLayout.getHeight() + " -- ratio=" + mediaLayout.getRatio());
                        LogUtil.i(TAG, "w=" + w + " -- layoutMinWidth=" + layoutMinWidth);
                        if (w < layoutMinWidth) {
                            w = layoutMinWidth;
                            if (subStyle >= 9 && subStyle <= 17) {
                                int mediaMinWidth = layoutMinWidth - paddingLeft - paddingRight;
                                int blurLayoutPadding = DipUtils.dip2px(getContext(), 10);
                                mediaMinWidth -= (blurLayoutPadding * 2);
                                mediaLayoutParams.width = mediaMinWidth;
                            } else {
                                mediaLayoutParams.width = layoutMinWidth - paddingLeft - paddingRight;
                            }
                            LogUtil.i(TAG, "mediaLayout.width=" + mediaLayoutParams.width);
                            mediaLayout.setRatio(mediaLayoutParams.width / (float) mediaLayout.getHeight());
                            mediaLayout.setLayoutParams(mediaLayoutParams);
                        } else {
                            int mediaLayoutW = mediaLayout.getWidth();
                            int layoutH = mediaLayout.getHeight();
                            float w2h = (float) mediaLayoutW / layoutH;
                            // When the measured shape is more than 1.0 off the target ratio, the
                            // width is fixed to height times ratio and the ratio is cleared to
                            // 0.0. Later passes then skip this branch. For example, ratio 1.6 with
                            // 1500x500 gives 3.0, so the width becomes 800.
                            if (mediaLayout.getRatio() != 0.0f && (w2h > mediaLayout.getRatio() + 1.0f || w2h < mediaLayout.getRatio() - 1.0f)) {
                                mediaLayoutParams.width = (int) (mediaLayout.getHeight() * mediaLayout.getRatio());
                                mediaLayout.setRatio(0.0f);
                                mediaLayout.setLayoutParams(mediaLayoutParams);
                                if (subStyle >= 9 && subStyle <= 17) {
                                    w = mediaLayoutParams.width + paddingLeft + paddingRight;
                                    w += DipUtils.dip2px(getContext(), 10) * 2;
                                } else {
                                    w = mediaLayoutParams.width + paddingLeft + paddingRight;
                                }
                            }
                        }
                        layoutParams.width = w;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        dialogLayout.setLayoutParams(layoutParams);
                    }
                    preDrawCount++;
                    // Returning false cancels this frame's draw, so the new params are laid out
                    // before anything is drawn.
                    return false;
                }
            });
        }
        // Style 15 fills the height below the status bar so it can slide up from the bottom. Other
        // styles are centred.
        if (subStyle == 15) {
            rootParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootParam.topMargin = NotchUtil.getStatusBarHeight(getContext());
        } else {
            rootParam.gravity = Gravity.CENTER;
        }
        addView(dialogView, rootParam);
        if (viewBinderBuilder != null) {
            // The dialog is registered twice with adData: once through the built ViewBinder with
            // the mapped ids, and once as a plain view group. Both calls use the same clickable
            // views and the root params.
            adData.registerView(viewBinderBuilder.build(), clickableViews,
                (FrameLayout.LayoutParams) dialogView.getLayoutParams());
        }
        adData.registerView((ViewGroup) dialogView, clickableViews, dialogView.getLayoutParams());
    }

    @Override
    public void closeAd() {
        if (adParam != null) {
            adParam.openSuccess();
        }
        super.closeAd();
    }

    @Override
    public void onAdClick() {
        super.onAdClick();
        try {
            if (subStyle == 19 || subStyle == 20 || subStyle == 21) {
                int closeWidth = DipUtils.dip2px(getContext(), 25);
                int closePadding = DipUtils.dip2px(getContext(), 6);
                LinearLayout.LayoutParams closeViewLayoutParams = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                closeViewLayoutParams.width = closeWidth;
                closeViewLayoutParams.height = closeWidth;
                closeViewLayoutParams.topMargin = DipUtils.dip2px(getContext(), 5);
                closeViewLayoutParams.bottomMargin = 0;
                closeView.setLayoutParams(closeViewLayoutParams);
                closeView.setPadding(closePadding, closePadding, closePadding, closePadding);
                LogUtil.i(TAG, "关闭按钮点击范围还原25dp");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setGGLogo(LinearLayout logoLayout) {
        if (!TextUtils.isEmpty(adData.getAdSource())) {
            TextView sourcetxt = new TextView(getContext());
            sourcetxt.setId(R.id.tv_source);
            sourcetxt.setBackgroundColor(Color.parseColor("#80000000"));
            sourcetxt.setText(adData.getAdSource());
            sourcetxt.setPadding(DipUtils.dip2px(getContext(), 5), 0, DipUtils.dip2px(getContext(), 5), 0);
            sourcetxt.setGravity(Gravity.CENTER);
            sourcetxt.setTextColor(Color.WHITE);
            sourcetxt.setTextSize(10);
            FrameLayout.LayoutParams sourceTxtParam = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (subStyle == 15) {
                sourceTxtParam.bottomMargin = DipUtils.dip2px(getContext(), 5);
                sourceTxtParam.rightMargin = DipUtils.dip2px(getContext(), 37);
            } else {
                sourceTxtParam.rightMargin = DipUtils.dip2px(getContext(), 35);
            }
            logoLayout.addView(sourcetxt, sourceTxtParam);
        }

        ImageView ggImageView = new ImageView(getContext());
        if (adData.getAdLogo() != null) {
            ggImageView.setImageBitmap(adData.getAdLogo());
        } else {
            ggImageView.setImageResource(R.drawable.bg_guanggao_vigame);
        }
        LinearLayout.LayoutParams ggImageParam = new LinearLayout.LayoutParams(
            DipUtils.dip2px(getContext(), 30), DipUtils.dip2px(getContext(), 15));
        if (subStyle == 15) {
            ggImageParam.bottomMargin = DipUtils.dip2px(getContext(), 5);
            ggImageParam.rightMargin = DipUtils.dip2px(getContext(), 2);
        }
        ggImageView.setId(R.id.img_logo);
        logoLayout.addView(ggImageView, ggImageParam);
    }

    @Override
    public void showAd(ADParam param, ADContainer container) {
        this.container = container;
        this.showRequested = true;
        adParam = param;
        if (!bigImageReady) {
            return;
        }

        if (getParent() != null) {
            LogUtil.e(TAG, "不知道从哪里来的parent：" + this);
            return;
        }

        if (!TextUtils.isEmpty(param.getValue("y"))) {
            // A non-numeric "y" value makes parseInt throw. A previously stored topOffset persists
            // when "y" is empty.
            topOffset = Integer.parseInt(param.getValue("y"));
        }

        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootParam.gravity = Gravity.CENTER;
        // A positive offset moves the dialog to the top centre, pushed down by topOffset pixels,
        // instead of the centre.
        if (getChildCount() == 1 && topOffset > 0) {
            FrameLayout.LayoutParams innerParam = (FrameLayout.LayoutParams) getChildAt(0).getLayoutParams();
            innerParam.gravity = Gravity.CENTER_HORIZONTAL;
            innerParam.topMargin = topOffset;
        }
        setLayoutParams(rootParam);

        int delayTime = getCloseDelay(param);
        if (delayTime > 0) {
            // The Handler binds to the calling thread's Looper, so showAd must run on a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeView.setVisibility(VISIBLE);
                }
            }, delayTime);
        } else {
            closeView.setVisibility(VISIBLE);
        }

        // Style 15 slides the dialog up from one screen height below its place to its final
        // position over 500 ms.
        if (subStyle == 15) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                dialogView.findViewById(R.id.dialog_layout), "translationY", screenHeight, 0);
            animator.setDuration(500);
            animator.start();
        }
        param.onADShow();
        addToContainer(container, "plaque");
    }
}
