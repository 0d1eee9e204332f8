package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefTitleBarParams;
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarViews;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import e.k.a.task.TaskManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridge operation that sets up the left, center and right title bar buttons from JS parameters;
 * button clicks are reported back through the kept callback.
 */
@NBSInstrumented
public class DefTitleBarOperation extends BaseJsOperation {
    public enum ButtonType {
        SEARCH(0),
        EDIT(1),
        RING_NORMAL(2),
        RING_RED(3),
        SETTING(4),
        EMAIL(5);

        ButtonType(int index) {}
    }

    /**
     * Keyed by ButtonType ordinal; first is the icon for the normal style, second for the light
     * style.
     */
    private Map<Integer, Pair<Integer, Integer>> buttonIcons = new HashMap<>();
    private WebViewController webViewOperation;
    private TitleBar titleBar;

    public DefTitleBarOperation(Activity activity, Object... thiz) {
        super(activity, thiz);
        buttonIcons.put(ButtonType.SEARCH.ordinal(), new Pair<>(R.drawable.selector_nav_btn_search, R.drawable.selector_nav_btn_search_light));
        buttonIcons.put(ButtonType.EDIT.ordinal(), new Pair<>(R.drawable.selector_nav_btn_edit_dark, R.drawable.selector_nav_btn_edit_dark));
        buttonIcons.put(ButtonType.RING_NORMAL.ordinal(), new Pair<>(R.drawable.nav_btn_ring_normal, R.drawable.nav_btn_ring_normal));
        buttonIcons.put(ButtonType.RING_RED.ordinal(), new Pair<>(R.drawable.nav_btn_ring_red, R.drawable.nav_btn_ring_red));
        buttonIcons.put(ButtonType.SETTING.ordinal(), new Pair<>(R.drawable.ic_fellow_setting, R.drawable.ic_fellow_setting));
        buttonIcons.put(ButtonType.EMAIL.ordinal(), new Pair<>(R.drawable.ic_fellow_email, R.drawable.ic_fellow_email));
    }

    /**
     * Loads the current user's avatar; the work status is read off the main thread first, and the
     * image loads only if the activity is still running.
     */
    private void loadAvatar(final ImageView avatar) {
        if (avatar == null) {
            return;
        }
        TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
            // Starts as empty and is never left null, so setWorkStatus always gets a string.
            private String workStatus = "";

            @Override
            public void onError(Object result, AbsException e) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                // On error the cached Me work status is used as the image tag, since no fresh
                // value was read.
                String url_180 = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
                ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), url_180, avatar,
                        R.drawable.common_img_people, false, Me.get().workStatus, 12, 19, 32);
            }

            @Override
            public void doInBackground(Object result) throws AbsException {
                PersonDetail person = PersonCacheDao2.getInstance().getByPersonId(Me.get().id);
                if (person != null) {
                    workStatus = person.workStatus;
                }
                if (workStatus == null) {
                    workStatus = "";
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (MessageTextUtils.isActivityFinishing(activity)) {
                    return;
                }
                String url_180 = ImageLoaderUtils.appendSpecParam(Me.get().photoUrl, 180);
                ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), url_180,
                        avatar, R.drawable.common_img_people, false, "", 12, 19, 32);
                // The stored work status is updated only after the background read succeeds.
                Me.get().setWorkStatus(workStatus);
            }
        });
    }

    /**
     * Type 0 is an icon looked up by resId, type 1 is text; any other type leaves content
     * unchanged but still sets visibility and the click handler.
     */
    private void bindButton(TextView textView, final DefTitleBarParams.BtnDefParam param, boolean isLeft) {
        switch (param.type) {
            case 0:
                // An out-of-range resId keeps the current drawable and only clears the text.
                if (param.resId >= 0 && param.resId < buttonIcons.size() && buttonIcons.get(param.resId) != null) {
                    Pair<Integer, Integer> pair = buttonIcons.get(param.resId);
                    int resId = titleBar != null && titleBar.isLightStyle ? pair.second : pair.first;
                    Drawable icon = activity.getResources().getDrawable(resId);
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                    textView.setCompoundDrawables(icon, null, null, null);
                }
                textView.setText("");
                break;
            case 1:
                textView.setText(param.text);
                textView.setCompoundDrawables(null, null, null, null);
                break;
        }
        // Only visible == 1 shows the button; any other value hides it but keeps its layout space.
        textView.setVisibility(param.visible == 1 ? View.VISIBLE : View.INVISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    // The JS side matches the click to its handler by callBackId.
                    object.put("callBackId", param.callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                response.setStatus("0");
                response.success(object);
            }
        });
        // On the left slot, visible == 0 replaces the hidden button with a back button, which is
        // made visible again.
        if (isLeft && param.visible == 0) {
            showBackButton(textView);
        }
    }

    /**
     * Turns the view into a back button whose click clears web history instead of going back a
     * page.
     */
    private void showBackButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText("");
        Resources resources = activity.getResources();
        int resId = titleBar != null && titleBar.isLightStyle ? R.drawable.selector_nav_btn_back_light :
                R.drawable.selector_nav_btn_back_dark;
        Drawable icon = resources.getDrawable(resId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(icon, null, null, null);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // webViewOperation is set in execute before any back button can exist.
                webViewOperation.clearHistory();
            }
        });
    }

    @Override
    public void execute(final JsRequest2 request, final JsResponse response) throws Exception {
        TitleBarViews barViews = getExtra(TitleBarViews.class);
        if (barViews == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "ITitleBarLeftBtn"));
        }
        webViewOperation = getExtra(WebViewController.class);
        if (webViewOperation == null) {
            throw new IllegalArgumentException(activity.getString(R.string.not_support_use, "IWebViewOperation"));
        }
        JSONObject jsonObject = request.getParams();
        // Kept open so later button clicks can be sent over the same response.
        response.setKeepCallback(true);
        if (jsonObject == null) {
            response.error(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        Gson gson = new Gson();
        final DefTitleBarParams params = gson.fromJson(jsonObject.toString(), DefTitleBarParams.class);
        final TextView left = barViews.getLeftTextView();
        final TextView center = barViews.getCenterTextView();
        final TextView right = barViews.getRightTextView();
        titleBar = barViews.getTitleBar();
        // View changes run through post, while the params are parsed on the calling thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (params.getLeft() != null) {
                    // Type -1 shows the avatar in place of the left text button.
                    if (params.getLeft().type == -1) {
                        if (left != null) {
                            left.setVisibility(View.INVISIBLE);
                        }
                        if (barViews.getAvatar() != null) {
                            barViews.getAvatar().setVisibility(params.getLeft().visible == 1 ? View.VISIBLE : View.INVISIBLE);
                            if (params.getLeft().visible == 1) {
                                barViews.getAvatar().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        JSONObject object = new JSONObject();
                                        try {
                                            object.put("callBackId", params.getLeft().callbackId);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The outer field is used here because the lambda's
                                        // captured response parameter is shadowed by this field.
                                        DefTitleBarOperation.this.response.setStatus("0");
                                        DefTitleBarOperation.this.response.success(object);
                                    }
                                });
                            }
                            if (params.getLeft().visible == 0) {
                                showBackButton(left);
                            }
                            TextView unReadView = barViews.getAvatar().findViewById(R.id.tv_unread);
                            if (unReadView != null) {
                                if (params.getLeft().unReadCount > 0) {
                                    unReadView.setVisibility(View.VISIBLE);
                                    // Counts above 99 are capped, so 150 shows as "99+"; 0 or less
                                    // hides the badge.
                                    unReadView.setText(params.getLeft().unReadCount > 99 ? "99+" : "" + params.getLeft().unReadCount);
                                } else {
                                    unReadView.setVisibility(View.INVISIBLE);
                                }
                            }
                            ImageView avatar = barViews.getAvatar().findViewById(R.id.iv_avatar);
                            if (avatar != null) {
                                loadAvatar(avatar);
                            }
                        }
                    } else if (left != null) {
                        if (params.getLeft().visible == 0) {
                            showBackButton(left);
                            // Hides the avatar so it does not overlap the back button.
                            if (barViews.getAvatar() != null && barViews.getAvatar().getVisibility() == View.VISIBLE) {
                                barViews.getAvatar().setVisibility(View.INVISIBLE);
                            }
                        } else {
                            left.setVisibility(View.VISIBLE);
                            bindButton(left, params.getLeft(), true);
                        }
                    }
                }
                // The center view takes the "right" params and the right view takes "right2".
                if (params.getRight() != null && center != null) {
                    bindButton(center, params.getRight(), false);
                }
                if (params.getRight2() != null && right != null) {
                    bindButton(right, params.getRight2(), false);
                }
            }
        });
        // Sent right away, before the posted view updates have run.
        this.response.success(null);
    }
}
