/*
 * Hosts a handwritten signature pad and returns the signed image to the calling activity.
 * Arguments packed by newInstance are read in onCreate; there they size the pen, fix the screen
 * orientation and create the shared static revision object, and onCreateView then configures the
 * signature view from them. The title bar bound in onResume offers back and save. Save runs
 * submitSign, which saves the signature in a background task, then reloads a PNG from app file
 * storage scaled to maxWidth by maxHeight and returns it as a Base64 extra. Because revision is
 * static, every instance reuses whichever object is already set.
 */
package com.galvonex.checkin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.almetix.iapprevision.iAppRevisionUtil;
import com.almetix.iapprevision.iAppRevisionView;
import com.almetix.iapprevision_iwebrevision.iAppRevision;
import com.almetix.iapprevision_iwebrevision.iAppRevision_iWebRevision;
import com.almetix.iapprevision_iwebrevision.iAppRevision_iWebRevisionEx;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import e.k.a.task.TaskManager;

import java.io.File;

/**
 * 签名处理
 */

@NBSInstrumented
public class SignFragment extends KDBaseFragment implements View.OnClickListener {

    /**
     * Bounds for the size Glide decodes the returned image to; they default to the screen size
     * when no argument is given.
     */
    private int maxWidth;
    private int maxHeight;
    private int penType;
    private int penColor;
    private int penWidth;
    private boolean addStamp = false;
    private String stampString = "";
    /**
     * Reference width that penWidth is measured against; getDisplayScale divides by it to scale
     * the pen to this screen.
     */
    private int webWidth;
    private int webHeight;
    /**
     * Orientation code applied in onCreate: 0 follows the sensor, 1 forces landscape, 2 forces
     * portrait.
     */
    private int orientation;
    private String userName = "admin";
    private String url = "";
    private String recordId = "";
    private String fieldName = "Consult";
    protected TitleBar titleBar;
    private String titleText;

    private iAppRevisionView revisionView;

    /**
     * Static, so shared by all instances in the process; initRevision creates it only when null,
     * and saveRevision falls back to revisionEx only while it is null.
     */
    public static iAppRevision_iWebRevision revision;
    public static iAppRevision_iWebRevisionEx revisionEx;

    private ImageView imageView;
    private TextView clearButton;
    private TextView penButton;

    private int screenWidth;
    private int screenHeight;

    /**
     * Scales penWidth from the web reference width to this screen as dimension / webWidth *
     * penWidth, truncated to int. Rotations 90 and 270 use the height reading instead of the
     * width. Example: width 1080, webWidth 360, penWidth 10 gives 1080 / 360 * 10 = 30.
     */
    private int getDisplayScale() {
        int width = DensityUtils.getScreenWidth(getContext());
        int height = DensityUtils.getScreenHeight(getContext());

        int orientation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        // The float factor makes the division fractional: width 1000, webWidth 360, penWidth 10
        // gives 27.7, truncated to 27, where integer math would give 1000 / 360 = 2 and then 20.
        float f = 1;
        switch (orientation) {
            case Surface.ROTATION_0:
                return (int) (f * width / webWidth * penWidth);
            case Surface.ROTATION_90:
                return (int) (f * height / webWidth * penWidth);
            case Surface.ROTATION_180:
                return (int) (f * width / webWidth * penWidth);
            case Surface.ROTATION_270:
                return (int) (f * height / webWidth * penWidth);
            // An unrecognised rotation value yields a pen width of 0.
            default:
                return 0;
        }
    }

    /**
     * Creates and licenses the shared revision object only on the first call; later calls return
     * the existing object unchanged, so a different userName passed later has no effect on it.
     */
    private iAppRevision initRevision(String iWebPath, String userName) {
        if (revision == null) {
            revision = new iAppRevision_iWebRevision();
            revision.setCopyRight(getActivity(), "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH31ehOLunUzz+/P3vg74UFXhsXRkTCellpEJs9sKPy8nRbxQDj37fQc43RJlRdbDQ8Cn/USAeehdBZngNwiNpj/5gZ2porljt1MSdhTkAeL/EIqfcLel9V6zBJ2CiesyPTbN4NhR4IYfeao1qhtVgWi6HKa8aaRjth3HNB2S2NlWhe4gGpjdc031v1Hisurx9CG3f58XPrRm8Ie8k/GH8pNiaGI0Kky3MTeZAr3Yq4hKa6lZhbc0wZsYY7F8fGE4DHb44+oWA6yuS47Uqtqvl76Q==", userName);
        }
        return revision;
    }

    /**
     * Must run after onCreate has filled the pen fields and webWidth, because getDisplayScale
     * reads them; onCreateView calls it right after inflating the layout. The stamp text is set
     * only when addStamp is true. The clear and pen buttons both route to this fragment's onClick.
     */
    private void initViews(View view) {
        revisionView = (iAppRevisionView) view.findViewById((com.aldemex.melvenix.client.R.id.revision_view));
        revisionView.setCopyRight(getActivity(), "SxD/phFsuhBWZSmMVtSjKZmm/c/3zSMrkV2Bbj5tznSkEVZmTwJv0wwMmH/+p6wLCV2xlR41ZNMtmWy2wytY5tujYgPGwp68r99JvH6kVtiArtgkdQH7aDYWU8XeVRIBCq8samDmkH1oiGIht5xEwuFMd3V+B6FuTy2aUAahAinKY+zGld1k4DgsHA/Da6OWJ+2Q9UQNdyHB2KOkm/ZIpVQ9PW1waQ44Wyx97rcHxfA6ZrJXaGett5dn6pZWrNH31ehOLunUzz+/P3vg74UFXhsXRkTCellpEJs9sKPy8nRbxQDj37fQc43RJlRdbDQ8Cn/USAeehdBZngNwiNpj/5gZ2porljt1MSdhTkAeL/EIqfcLel9V6zBJ2CiesyPTbN4NhR4IYfeao1qhtVgWi6HKa8aaRjth3HNB2S2NlWhe4gGpjdc031v1Hisurx9CG3f58XPrRm8Ie8k/GH8pNiaGI0Kky3MTeZAr3Yq4hKa6lZhbc0wZsYY7F8fGE4DHb44+oWA6yuS47Uqtqvl76Q==");
        // The view gets the width scaled by getDisplayScale, not the raw penWidth;
        // onConfigurationChanged repeats this call after rotation.
        revisionView.configSign(penColor, getDisplayScale(), penType);
        revisionView.setFieldName(fieldName);

        if (addStamp) {
            // 设置签名印章文字
            revisionView.setStampText(stampString);
        }
        // 使用手写签名
        revisionView.useWriteSign();
        clearButton = (TextView) view.findViewById((com.aldemex.melvenix.client.R.id.clear));
        penButton = (TextView) view.findViewById((com.aldemex.melvenix.client.R.id.pen));
        imageView = (ImageView) view.findViewById((com.aldemex.vvsdk.R.id.image));

        clearButton.setOnClickListener(this);
        penButton.setOnClickListener(this);
    }

    /**
     * Packs every parameter into the argument bundle under the extra_* keys that onCreate reads
     * back. Storing them as arguments lets them survive fragment recreation. The two web size
     * parameters map to extra_web_width and extra_web_height.
     */
    public static KDBaseFragment newInstance(int maxWidth, int maxHeight,
                                             int webewidth, int webheight, int penType,
                                             int penColor, int penWidth, boolean addStamp,
                                             String stampString, int orientation,
                                             String userName, String iwebPath, String recordID,
                                             String fieldName) {
        SignFragment fragment = new SignFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_max_width", maxWidth);
        bundle.putInt("extra_max_height", maxHeight);
        bundle.putInt("extra_pen_type", penType);
        bundle.putInt("extra_pen_color", penColor);
        bundle.putInt("extra_pen_width", penWidth);
        bundle.putBoolean("extra_add_stamp", addStamp);
        bundle.putString("extra_stamp_string", stampString);
        bundle.putInt("extra_web_width", webewidth);
        bundle.putInt("extra_web_height", webheight);
        bundle.putInt("extra_orientation", orientation);
        bundle.putString("extra_user_name", userName);
        bundle.putString("extra_url", iwebPath);
        bundle.putString("extra_record_id", recordID);
        bundle.putString("extra_field_name", fieldName);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Uses the static revision when it is set, otherwise revisionEx; in both branches updateDoc
     * runs only when the save call returns true. submitSign calls this from its background step.
     */
    private void saveRevision(String iWebPath, String recordID, String userName, String fieldName, Bitmap bitmap) {
        if (null != revision) {
            if (revision.saveRevision(recordID, iWebPath, bitmap, fieldName, userName, null, false)) {
                revision.updateDoc(iWebPath, userName, recordID);
            }
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            if (revisionEx.saveRevision(iWebPath, recordID, userName, fieldName, bitmap, "0", dm.density + "")) {
                revisionEx.updateDoc(iWebPath, userName, recordID);
            }
        }
    }

    /**
     * Shows the loading dialog first. Each callback dismisses it if it is still showing before the
     * activity is finished or the image is reloaded.
     */
    private void submitSign() {
        LoadingDialogManager.getInstance().showLoadingDialog(getActivity(), "");
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {

            // Fields on the callback object carry values from doInBackground over to onSuccess.
            Bitmap signBitmap;
            String tempFilePath;
            String base64String;

            @Override
            public void onError(Object o, AbsException e) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }

            @Override
            public void doInBackground(Object object) throws AbsException {
                signBitmap = revisionView.saveRevisionValidImage(userName, false);
                saveRevision(url, recordId, userName, fieldName, signBitmap);
                revisionView.saveFieldSignBitmap(fieldName, signBitmap);
                // Builds the path from the app files directory, fieldName and a fixed suffix. For
                // field "Consult" this gives files/ConsulttempSignBitmap.png, which onSuccess
                // loads.
                tempFilePath = getActivity().getFilesDir() + File.separator + fieldName + "tempSignBitmap.png";
            }

            @Override
            public void onSuccess(Object object) {
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismiss();
                }
                // Skipping both memory and disk cache forces Glide to read the file fresh, so an
                // earlier image at the same path is not reused. override bounds the decoded size
                // to maxWidth by maxHeight.
                Glide.with(getActivity()).asBitmap().load(tempFilePath).skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).override(maxWidth, maxHeight).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The result carries the Base64 text plus the decoded width and height,
                        // which can differ from maxWidth and maxHeight after scaling.
                        base64String = iAppRevisionUtil.getBitmapString(resource);
                        final Intent intent = new Intent();
                        intent.putExtra("extra_base64", base64String);
                        intent.putExtra("extra_width", resource.getWidth());
                        intent.putExtra("extra_height", resource.getHeight());
                        // The activity finishes only once the image is ready. If the load fails it
                        // stays open, since only onResourceReady finishes it.
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        });
    }

    /**
     * Looks the title bar up in the activity layout, not the fragment view; if it is absent, no
     * back or save buttons get wired. onResume calls this on every resume, so the listeners are
     * set again each time.
     */
    protected void bindTitleBar(Activity rootView) {
        titleBar = (TitleBar) rootView.findViewById(com.aldemex.melvenix.client.R.id.titlebar);
        if (titleBar != null) {
            setupTitleBar();
        }
    }

    protected void setupTitleBar() {
        titleBar.setBtnStyleDark(true);
        titleText = getString(com.aldemex.melvenix.client.R.string.sign_close);
        // The left button shows the sign_close string unless the launching intent supplies a
        // non-empty BUNDLE_TITLEBAR_TITLE.
        if (getActivity().getIntent() != null) {
            String title = getActivity().getIntent().getStringExtra(
                    "BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(title)) {
                titleText = title;
            }
        }
        titleBar.setLeftBtnText(titleText);
        titleBar.setLeftBtnEnable(true);
        titleBar.setRightBtnText(com.aldemex.melvenix.client.R.string.sign_save);
        titleBar.setRightBtnEnable(true);
        titleBar.setTopTitle(com.aldemex.melvenix.client.R.string.sign_title);
        // The left button delegates to the activity's back handling. The right button starts
        // submitSign, and each tap starts a new task.
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                getActivity().onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submitSign();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Shared listener for the clear and pen buttons; only clear has an effect here, wiping the
     * drawn strokes.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == com.aldemex.melvenix.client.R.id.clear) {
            revisionView.clearSign();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT //竖屏
                || newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            revisionView.configSign(penColor, getDisplayScale(), penType);
        }
    }

    /**
     * The screen size is read first so it can serve as the default for missing size arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(SignFragment.class.getName());
        super.onCreate(savedInstanceState);
        screenWidth = DensityUtils.getScreenWidth(getContext());
        screenHeight = DensityUtils.getScreenHeight(getContext());

        if (getArguments() != null) {
            maxWidth = getArguments().getInt("extra_max_width", screenWidth);
            maxHeight = getArguments().getInt("extra_max_height", screenHeight);
            webWidth = getArguments().getInt("extra_web_width", screenWidth);
            // A zero web width is replaced with the screen width, since getDisplayScale divides by
            // it.
            if (webWidth == 0) {
                webWidth = DensityUtils.getScreenWidth(getContext());
            }
            if (webHeight == 0) {
                webHeight = DensityUtils.getScreenHeight(getContext());
            }
            webHeight = getArguments().getInt("extra_web_height", screenHeight);
            penType = getArguments().getInt("extra_pen_type", 0);
            penColor = getArguments().getInt("extra_pen_color", Color.BLACK);
            penWidth = getArguments().getInt("extra_pen_width", 10);
            // A missing stamp flag reads as false. String arguments that are absent come back null
            // and overwrite the field defaults.
            addStamp = getArguments().getBoolean("extra_add_stamp");
            stampString = getArguments().getString("extra_stamp_string");
            orientation = getArguments().getInt("extra_orientation", 0);
            userName = getArguments().getString("extra_user_name");
            url = getArguments().getString("extra_url");
            recordId = getArguments().getString("extra_record_id");
            fieldName = getArguments().getString("extra_field_name");
        } else {
            maxWidth = screenWidth;
            maxHeight = screenHeight;
            webWidth = screenWidth;
            webHeight = screenHeight;
            penType = 0;
            penColor = Color.BLACK;
            penWidth = 10;
            orientation = 0;
        }
        // Values other than 0, 1 and 2 leave the activity's requested orientation unchanged.
        if (orientation == 0) {//不限制
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (orientation == 1) {//使用横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientation == 2) {//使用竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Retaining the instance keeps these fields across configuration changes instead of
        // re-reading the arguments.
        setRetainInstance(true);
        // The shared revision object is created here, before any save can run.
        initRevision(url, userName);
        NBSFragmentSession.fragmentOnCreateEnd(SignFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment", container);
        // The layout must provide the revision_view, clear and pen ids that initViews looks up.
        View view = inflater.inflate(com.aldemex.melvenix.client.R.layout.fag_sign, container, false);
        initViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment");
        return view;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment");
        super.onResume();
        // Binding at resume means the activity's title bar already exists when the fragment wires
        // the save and back buttons.
        bindTitleBar(getActivity());
        NBSFragmentSession.fragmentSessionResumeEnd(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(SignFragment.class.getName(), this.isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(SignFragment.class.getName(), "com.galvonex.checkin.fragment.SignFragment");
    }
}
