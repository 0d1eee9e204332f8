/*
 * Shows a full-screen share card popup: a background image or time-of-day drawable with user name,
 * text, time and source, plus buttons to save the card as a PNG or share it. Callers set the image
 * through setShareImage or setShareImageUrl and the text through bindData, then call
 * showAtLocation, which plays enter animations and registers a broadcast receiver for share
 * results. Each save or share click renders timeBgLayout to a bitmap, so that layout's contents
 * are what gets saved or sent, and fills the reused shareData before handing it to a share dialog.
 * Analytics events carry sourceId and the current share text, and dismiss unregisters the receiver
 * unless a matched share result already did.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.ShareMediaMsg;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.MediaUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.aldemex.ui.view.ConstructionSiteShareDialog;
import com.aldemex.vvsdk.R;
import com.galvonex.common.util.BitmapUtils;
import com.galvonex.language.LanguageUtils;
import com.galvonex.utils.ImageCompressor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Width and height are fixed when the popup is constructed. All view state lives in the inflated
 * content view.
 */
public class TopTextSharePopup extends PopupWindow {
    /**
     * Tag put into each share transaction; shareReceiver only reacts to results whose transaction
     * maps back to this tag.
     */
    private final String shareTag="TopTextShare";
    /**
     * Identifier sent with every tracking event. setShareImage sets it from its argument and
     * setShareImageUrl sets it to the URL; it stays empty until one of them runs.
     */
    private String sourceId="";
    private ImageView bgImage;
    private RelativeLayout contentLayout;
    private ImageView closeButton;
    private TextView userNameText;
    private TextView shareText;
    private TextView timeText;
    private TextView qrcodeText;
    private TextView fromText;
    private ImageView wxCircleButton;
    private ImageView weiboButton;
    private ImageView fellowButton;
    private ImageView shareImage;
    private RelativeLayout timeBgLayout;
    private LinearLayout shareTextContent;
    private LinearLayout leftBottomContent;
    private LinearLayout shareContentLayout;
    private View wxCircleLayout;
    private View weiboLayout;
    private View fellowLayout;
    private ImageView savePicButton;

    /**
     * Enter animations are loaded once in initViews and replayed on each showAtLocation.
     */
    private Animation contentEnterAnim;
    private Animation wxCircleEnterAnim;
    private Animation weiboEnterAnim;
    private Animation fellowEnterAnim;

    private Context activityContext;
    /**
     * Created in initViews. bindData sets its default filter, and the moments and weibo clicks
     * reset the filter before sharing.
     */
    private ShareOtherDialog shareOtherDialog;
    /**
     * Formats the card's time as month, day, hour and minute in the default locale; initViews and
     * bindData both refresh it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
    /**
     * One share message reused by every click. Each branch overwrites only the fields it needs and
     * bindData sets shareType and shareContent, so fields that are not reset keep values from
     * earlier clicks.
     */
    private ShareMediaMsg shareData = new ShareMediaMsg();

    /**
     * setContentView must run before initViews, which looks up every child view from the inflated
     * content. Animation style 0 turns off the window's own transition, so only the view
     * animations started in showAtLocation play.
     */
    public TopTextSharePopup(Context context, int width, int height) {
        super(width, height);
        this.activityContext = context;
        setBackgroundDrawable(context.getResources().getDrawable(com.aldemex.melvenix.client.R.color.transparent_white_90percent));
        setContentView(LayoutInflater.from(activityContext).inflate(com.aldemex.melvenix.client.R.layout.popup_workbench_top_text_share, null));
        setAnimationStyle(0);
        setOutsideTouchable(false);
        initViews();
    }


    /**
     * Picks a background drawable by the device's local hour: two-hour bands from 6 to 12, one
     * band from 12 to 16, then two-hour bands up to 22. Any other hour, 22 through 5, keeps the
     * default. For example, hour 9 selects the 8–10 drawable and hour 3 the 22–6 one.
     */
    private int getTimeBackground() {
        Date date = new Date();
        int hour = date.getHours();
        int materialId = com.aldemex.melvenix.client.R.drawable.top_text_22_6_bg;
        if (hour >= 6 && hour < 8) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_6_8_bg;
        } else if (hour >= 8 && hour < 10) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_8_10_bg;
        } else if (hour >= 10 && hour < 12) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_10_12_bg;
        } else if (hour >= 12 && hour < 16) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_12_16_bg;
        } else if (hour >= 16 && hour < 18) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_16_18_bg;
        } else if (hour >= 18 && hour < 20) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_18_20_bg;
        } else if (hour >= 20 && hour < 22) {
            materialId = com.aldemex.melvenix.client.R.drawable.top_text_20_22_bg;
        }
        return materialId;
    }

    /**
     * Binds all child views and wires one shared click listener to them. Sets the left-bottom
     * block to a 20dp left and 12dp top margin and loads the four enter animations.
     */
    private void initViews() {
        bgImage = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.iv_bg);
        contentLayout = (RelativeLayout) getContentView().findViewById(com.aldemex.melvenix.client.R.id.rl_content);
        closeButton = (ImageView) getContentView().findViewById(R.id.iv_close);
        userNameText = (TextView) getContentView().findViewById(R.id.tv_user_name);
        shareText = (TextView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.tv_share_text);
        timeText = (TextView) getContentView().findViewById(R.id.tv_time);
        fromText = (TextView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.tv_from);
        wxCircleButton = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.share_wx_circle);
        wxCircleLayout = getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_share_wx_circle);
        weiboButton = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.share_weibo);
        weiboLayout = getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_share_weibo);
        fellowButton = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.share_fellow);
        fellowLayout = getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_share_fellow);
        shareImage = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.iv_share_image);
        timeBgLayout = (RelativeLayout) getContentView().findViewById(com.aldemex.melvenix.client.R.id.rl_time_bg);
        shareTextContent = (LinearLayout) getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_share_text_content);
        leftBottomContent = (LinearLayout) getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_left_bottom_content);
        RelativeLayout.LayoutParams leftBottomLayoutParams = (RelativeLayout.LayoutParams) leftBottomContent.getLayoutParams();
        int leftMarginDefault = DensityUtils.dip2px(activityContext, 20);
        int topMarginDefault = DensityUtils.dip2px(activityContext, 12);
        leftBottomLayoutParams.setMargins(leftMarginDefault, topMarginDefault, 0, 0);
        shareContentLayout = (LinearLayout) getContentView().findViewById(com.aldemex.melvenix.client.R.id.ll_share_content);
        qrcodeText = (TextView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.tv_qrcode);
        savePicButton = (ImageView) getContentView().findViewById(com.aldemex.melvenix.client.R.id.iv_save_pic);

        savePicButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        wxCircleButton.setOnClickListener(clickListener);
        weiboButton.setOnClickListener(clickListener);
        fellowButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        shareImage.setOnClickListener(clickListener);

        // Shows the current time right away; bindData refreshes it again later.
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));

        shareOtherDialog = new ShareOtherDialog(getContentView().getContext());

        contentEnterAnim = AnimationUtils.loadAnimation(activityContext, com.aldemex.melvenix.client.R.anim.top_text_share_content_enter);
        wxCircleEnterAnim = AnimationUtils.loadAnimation(activityContext, com.aldemex.melvenix.client.R.anim.top_text_share_wx_circle_enter);
        weiboEnterAnim = AnimationUtils.loadAnimation(activityContext, com.aldemex.melvenix.client.R.anim.top_text_share_weibo_enter);
        fellowEnterAnim = AnimationUtils.loadAnimation(activityContext, com.aldemex.melvenix.client.R.anim.top_text_share_fellow_enter);

        // Posted so it runs after layout, when measured heights are known; before layout they read
        // as zero.
        shareContentLayout.post(new Runnable() {
            @Override
            public void run() {
                //实际高度 - timebg高度 - shareContentLayout.height
                double screenHeight = DensityUtils.getScreenHeight(activityContext)
                        - timeBgLayout.getMeasuredHeight()
                        - shareContentLayout.getMeasuredHeight();
                // Places the share buttons 38/130 of the leftover screen height below the top.
                // Example: a 2000px screen, a 1000px card and 310px of buttons leave 690, and 690
                // * 38 / 130 = 201.7, which is truncated to 201px.
                int shareContentMarginTop = (int) (screenHeight * 38 / 130);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareContentLayout.getLayoutParams();
                layoutParams.setMargins(0, shareContentMarginTop, 0, 0);
            }
        });

        //默认隐藏
        wxCircleLayout.setVisibility(View.GONE);
        weiboLayout.setVisibility(View.GONE);
        // The fellow button is hidden in personal space. showAtLocation animates only the layouts
        // left visible here.
        fellowLayout.setVisibility(UserPrefs.isPersonalSpace() ? View.GONE :View.VISIBLE);
    }

    /**
     * Handles every button plus taps on the card and the image. Taps on contentLayout and
     * shareImage fall to the default branch and only change visibility.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Puts the card into its shared look, with QR text, source and time shown and the save
            // icon hidden, before any bitmap is taken from timeBgLayout. Only the save path
            // switches back afterwards.
            qrcodeText.setVisibility(View.VISIBLE);
            savePicButton.setVisibility(View.INVISIBLE);
            fromText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            switch (v.getId()) {
                case com.aldemex.melvenix.client.R.id.iv_save_pic://保存图片
                    // Renders and writes the card on a new thread, then reports the result on the
                    // main thread, because the toast and the view changes need it.
                    Observable.create(new ObservableOnSubscribe<Pair<Boolean, String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<Pair<Boolean, String>> emitter) throws Exception {
                            Bitmap bCrop = ImageUtils.getBitmapByView(timeBgLayout);
                            String filename = System.currentTimeMillis() + ".png";
                            // The file is named by the current time in milliseconds with a .png
                            // suffix, under DCIM/Camera in external storage.
                            String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator + filename;
                            boolean result = BitmapUtils.saveBitmap(bCrop, path, Bitmap.CompressFormat.PNG, true);
                            emitter.onNext(new Pair<>(result, path));
                            emitter.onComplete();
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Pair<Boolean, String>>() {
                                @Override
                                public void accept(Pair<Boolean, String> pair) throws Exception {
                                    qrcodeText.setVisibility(View.INVISIBLE);
                                    savePicButton.setVisibility(View.VISIBLE);
                                    fromText.setVisibility(View.INVISIBLE);
                                    timeText.setVisibility(View.INVISIBLE);
                                    // On success, the toast shows the path and the media scan
                                    // makes the file visible to gallery apps. On failure, only a
                                    // failure toast appears.
                                    if (pair.first) {
                                        ToastUtils2.showToast(activityContext, AppHelper.getFormatString(com.aldemex.melvenix.client.R.string.top_text_share_save_pic_success, pair.second));
                                        com.melvenix.android.util.MediaUtils.scanFile(activityContext, pair.second);
                                    } else {
                                        ToastUtils2.showToast(activityContext, AppHelper.getString(com.aldemex.melvenix.client.R.string.top_text_share_save_pic_fail));
                                    }
                                }
                            });
                    // Runs as soon as the save starts, not after it finishes.
                    reportShareAction(0);
                    break;
                case R.id.iv_close://关闭
                    // Tracked before dismiss, which also unregisters the receiver.
                    reportShareAction(2);
                    dismiss();
                    break;
                case com.aldemex.melvenix.client.R.id.share_wx_circle://分享朋友圈
                    // The full bitmap goes into bitmap and a compressed copy into thumbData.
                    // transaction carries shareTag so the result broadcast can be matched.
                    shareData.bitmap = ImageUtils.getBitmapByView(timeBgLayout);
                    shareData.thumbData = ImageCompressor.compressThumb(shareData.bitmap);
                    shareData.transaction = SharedUtil.buildTransaction(shareTag);
                    // Narrows the shared dialog to the moments channel before sending.
                    shareOtherDialog.applyShareFilter("moments");
                    shareOtherDialog.shareMedia(shareData);
                    SigninEventTracker.trackEvent("firstpage_share_moment",sourceId);
                    JSONObject jsonMomentObject = new JSONObject();
                    try {
                        jsonMomentObject.put("文案名称", shareText.getText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reportShareAction(1);
                    SigninEventTracker.trackWithJson(activityContext, "workbch_wenanpage_share", jsonMomentObject);
                    break;
                case com.aldemex.melvenix.client.R.id.share_weibo://分享微博
                    shareData.bitmap = ImageUtils.getBitmapByView(timeBgLayout);
                    shareData.transaction = SharedUtil.buildTransaction(shareTag);
                    // Switches the filter to weibo; the result comes back through shareReceiver's
                    // weibo case.
                    shareOtherDialog.applyShareFilter("weibo");
                    shareOtherDialog.shareMedia(shareData);
                    reportShareAction(1);
                    SigninEventTracker.trackEvent("firstpage_share_weibo",sourceId);
                    break;
                case com.aldemex.melvenix.client.R.id.share_fellow:
                    // Needs an Activity both for light app navigation and for the share dialog.
                    // With any other context no dialog opens, yet the share is still tracked
                    // below.
                    if (activityContext instanceof Activity) {
                        if(UserPrefs.isPersonalSpace()){
                            XtMenu menu = new XtMenu();
                            // Personal-space users are sent to a light app instead of the dialog.
                            // This path returns early, so it closes the click instrumentation
                            // itself.
                            menu.setAppid("10171");
                            menu.setName("");
                            menu.setUrl("");
                            com.dornemex.xuntong.lightapp.runtime.LightAppNavigator.openMenuWithParams((Activity) activityContext, menu, "grayenv=true");
                            dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        LoadingDialogManager.getInstance().dismissLoading();
                        ConstructionSiteShareDialog shareDialog = new ConstructionSiteShareDialog(activityContext);
                        shareDialog.setShareInfo("", "", "", "", "", Arrays.asList("vv", "vvCircle", "wx", "wxCircle"));
                        // Cancel and outside-touch dismissal let the user back out. Any dismissal
                        // of the dialog then closes this popup too, through the listener below.
                        shareDialog.setCancelable(true);
                        shareDialog.setCanceledOnTouchOutside(true);
                        shareData.bitmap = ImageUtils.getBitmapByView(timeBgLayout);
                        shareData.thumbData = ImageCompressor.compressThumb(shareData.bitmap);
                        // shareType 2 here overrides the 4 set by bindData and stays 2 for later
                        // clicks, because shareData is reused.
                        shareData.shareType = 2;
                        shareDialog.setShareModel(shareData);
                        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Closing the dialog also closes this popup, which unregisters the
                                // receiver.
                                dialog.cancel();
                                dialog.dismiss();
                                dismiss();
                            }
                        });
                        shareDialog.show();
                    }
                    reportShareAction(1);
                    SigninEventTracker.trackEvent("firstpage_share_buluo",sourceId);
                    break;
                default:
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Receives share results once showAtLocation registers it. Only the invitejoingroup action is
     * handled; the other action in the filter falls through with no effect.
     */
    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            if ("com.galvonex.share.invitejoingroup".equals(data.getAction())) {
                String transaction = data.getStringExtra("extra_transaction");
                String shareFrom = data.getStringExtra("extra_share_from");
                switch (shareFrom) {
                    case "wx":
                        // A match needs both an isSuccess extra and a transaction whose tag is
                        // shareTag, so results from shares built elsewhere are ignored. A missing
                        // success value is read as failure.
                        if (data.hasExtra("isSuccess")&& shareTag.equals(SharedUtil.getTagFromTransaction(transaction))) {
                            SigninEventTracker.trackEvent(data.getBooleanExtra("isSuccess", false)?"firstpage_share_moment_success":"firstpage_share_moment_fail",sourceId);
                            // Unregisters first, so the later dismiss hits the
                            // IllegalArgumentException it ignores.
                            activityContext.unregisterReceiver(this);
                            dismiss();
                        }
                        break;
                    case "weibo":
                        if (data.hasExtra("isSuccess")&& shareTag.equals(SharedUtil.getTagFromTransaction(transaction))) {
                            SigninEventTracker.trackEvent(data.getBooleanExtra("isSuccess", false)?"firstpage_share_weibo_success":"firstpage_share_weibo_fail",sourceId);
                            activityContext.unregisterReceiver(this);
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Maps 0 to the save label, 1 to the share label, and 2 or any other value to the cancel
     * label. Sends the label together with the current share text.
     */
    private void reportShareAction(int state) {
        String label;
        switch (state) {
            case 0:
                label = "workbch_wenanpage_donldsave";
                break;
            case 1:
                label = "workbch_wenanpage_share";
                break;
            case 2:
            default:
                label = "workbch_wenanpage_cancel";
                break;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("文案名称", shareText.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(activityContext, label, jsonObject);
    }

    /**
     * Sets the source line on the card; clicks and bindData make it visible.
     */
    public void setFromText(String fromText) {
        this.fromText.setText(fromText);
    }

    /** Same as {@link #setShareImage(InputStream, String)}. */
    public void setImageStream(InputStream inputStream, String sourceId) {
        setShareImage(inputStream, sourceId);
    }

    /** Same as {@link #setShareImageUrl(String)}. */
    public void setImageUrl(String url) {
        setShareImageUrl(url);
    }

    /**
     * Decodes the stream on an io thread and sizes the card on the main thread; the stream is read
     * once and not closed here. If decoding yields null, RxJava 2 turns the null onNext into an
     * error, and the empty onError leaves the card as it was.
     */
    public void setShareImage(final InputStream inputStream,String sourceId) {
        this.sourceId = sourceId;
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                emitter.onNext(NBSBitmapFactoryInstrumentation.decodeStream(inputStream));
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Bitmap resource) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
                        // The card spans the screen width and keeps the image's aspect ratio;
                        // images at least twice as tall as wide are capped at 400dp. Example: a
                        // 1080x1350 image on a 1080px screen gives 1350px, while a 500x1200 image
                        // gives 400dp.
                        layoutParams.width = DensityUtils.getScreenWidth(timeBgLayout.getContext());
                        layoutParams.height = (int) ((1.0f * resource.getHeight() / resource.getWidth()) * DensityUtils.getScreenWidth(timeBgLayout.getContext()));
                        if (resource.getHeight() >= 2 * resource.getWidth())
                            layoutParams.height = DensityUtils.dip2px(timeBgLayout.getContext(), 400);
                        timeBgLayout.setLayoutParams(layoutParams);
                        shareImage.setImageBitmap(resource);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Shows the window first, then plays the enter animations of the card and of each visible
        // share button.
        super.showAtLocation(parent, gravity, x, y);
        timeBgLayout.startAnimation(contentEnterAnim);
        if (wxCircleLayout.getVisibility() == View.VISIBLE)
            wxCircleLayout.startAnimation(wxCircleEnterAnim);
        if (weiboLayout.getVisibility() == View.VISIBLE)
            weiboLayout.startAnimation(weiboEnterAnim);
        if (fellowLayout.getVisibility() == View.VISIBLE)
            fellowLayout.startAnimation(fellowEnterAnim);
        //注册分享成功接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.galvonex.share.invitejoingroup");
        // The receiver is registered on every show, and it is unregistered when a matching
        // share result arrives or when the popup is dismissed.
        activityContext.registerReceiver(shareReceiver, filter);

        // Tracked on every show with the current sourceId, so one of the image setters has to run
        // first for the id to be set.
        SigninEventTracker.trackEvent("firstpage_header_click",sourceId);
    }

    @Override
    public void dismiss() {
        // Every close path goes through here, including the share dialog's dismiss listener and
        // the receiver.
        try {
            activityContext.unregisterReceiver(shareReceiver);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered after a matching share result.
        }
        super.dismiss();
    }

    public void setShareImageUrl(final String url) {
        // Shows the time-of-day drawable at once, sized by its intrinsic aspect ratio with the
        // same 400dp cap used for loaded images. The loader then reports the remote image size,
        // and the callback resizes the card and loads the URL with that drawable as placeholder.
        Drawable mDrawable = activityContext.getResources().getDrawable(getTimeBackground());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(timeBgLayout.getContext());
        layoutParams.height = (int) ((1.0f * mDrawable.getIntrinsicHeight() / mDrawable.getIntrinsicWidth()) * DensityUtils.getScreenWidth(timeBgLayout.getContext()));
        if (mDrawable.getIntrinsicHeight() >= 2 * mDrawable.getIntrinsicWidth())
            layoutParams.height = DensityUtils.dip2px(timeBgLayout.getContext(), 400);
        timeBgLayout.setLayoutParams(layoutParams);
        shareImage.setImageDrawable(mDrawable);
        // Unlike setShareImage, the tracking id here becomes the URL itself.
        sourceId = url;
        ImageLoaderUtils.loadImageWithSize(MelvenixApplication.getAppContext(), url, shareImage, false, new ImageLoaderUtils.SizeCallback() {
            @Override
            public void onSizeReady(int viewWidth, int viewHeight, int cropWidth, int cropHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeBgLayout.getLayoutParams();
                layoutParams.width = DensityUtils.getScreenWidth(timeBgLayout.getContext());
                // Same width, aspect and 400dp rule as setShareImage, using the size the loader
                // reports.
                layoutParams.height = (int) ((1.0f * viewHeight / viewWidth) * DensityUtils.getScreenWidth(timeBgLayout.getContext()));
                if (viewHeight >= 2 * viewWidth)
                    layoutParams.height = DensityUtils.dip2px(timeBgLayout.getContext(), 400);
                timeBgLayout.setLayoutParams(layoutParams);
                ImageLoaderUtils.loadImageWithPlaceholder(MelvenixApplication.getAppContext(), url, TopTextSharePopup.this.shareImage, getTimeBackground());
            }
        });
    }

    /**
     * With null data, only the time and visibility reset at the end run. The first text entry
     * becomes the user name. A second entry shows the share text and places the text block 129dp
     * from the top. Without one, the text is hidden and the block sits at 144dp for names of at
     * most 14 characters, or 129dp for longer ones. Example: a single 10-character entry gives
     * 144dp.
     */
    public void bindData(TopTextShareData data) {
        if (data != null) {
            if (data.text != null && data.text.length > 0) {
            	StringBuilder toString = new StringBuilder(); 
	            if(LanguageUtils.isChinese() && (data.text[0]!=null && data.text[0].length()>14) ) { 
	            	toString.append(data.text[0].substring(0, 14));
	            	toString.append(data.text[0].substring(14, data.text[0].length())); 
			    }else { 
			    	toString.append(data.text[0]); 
			    } 
	            userNameText.setText(toString.toString());
                if (data.text.length > 1) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTextContent.getLayoutParams();
                    layoutParams.setMargins(DensityUtils.dip2px(activityContext, 20), DensityUtils.dip2px(activityContext, 129), 0, 0);
                    shareText.setText(data.text[1]);
                    shareText.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTextContent.getLayoutParams();
                    if (data.text[0] != null && data.text[0].length() <= 14) {
                        layoutParams.setMargins(DensityUtils.dip2px(activityContext, 20), DensityUtils.dip2px(activityContext, 144), 0, 0);
                    } else {
                        layoutParams.setMargins(DensityUtils.dip2px(activityContext, 20), DensityUtils.dip2px(activityContext, 129), 0, 0);
                    }
                    shareText.setText("");
                    shareText.setVisibility(View.GONE);
                }
            } else {
                userNameText.setText("");
                shareText.setText("");
                shareText.setVisibility(View.GONE);
            }
            // shareType 4 and fixed text content are set on each bind; the fellow click later
            // changes shareType to 2.
            shareData.shareType = 4;
            shareData.shareContent = "https://short.example/s/d2dPe1Q 【微V今日份能量】 ";
            // An empty or null shareType falls back to the moments filter.
            if (!TextUtils.isEmpty(data.shareType)) {
                shareOtherDialog.applyShareFilter(data.shareType);
            } else {
                shareOtherDialog.applyShareFilter("moments");
            }
        }
        timeText.setText(dateFormat.format(Calendar.getInstance().getTime()));

        // Resets the card to its shared look, matching the first step of the click listener.
        qrcodeText.setVisibility(View.VISIBLE);
        savePicButton.setVisibility(View.INVISIBLE);
        fromText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
    }
}
