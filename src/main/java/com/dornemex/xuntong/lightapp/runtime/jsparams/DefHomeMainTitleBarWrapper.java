/*
 * Holds a title-bar description with one button setting per slot, including the comment send and
 * cancel buttons. Every button starts with a click listener that does nothing. armClickListener
 * then replaces the listeners of the buttons that are present, so a tap answers the page through
 * the given JsResponse with that button's callbackId.
 */
package com.dornemex.xuntong.lightapp.runtime.jsparams;

import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 原生首页标题栏
 */
public class DefHomeMainTitleBarWrapper implements IProguardKeeper {


    public TitleBarBtnParam title;

    public TitleBarBtnParam firstRight;

    public TitleBarBtnParam secondRight;

    // 评论
    public boolean showComment;
    public TitleBarBtnParam sendComment;

    public TitleBarBtnParam cancelComment;

    /**
     * Settings for one title-bar slot. unReadCount starts at zero and clickListener starts as a
     * no-op, so a view can attach it before it is rearmed.
     */
    public static class TitleBarBtnParam implements IProguardKeeper {
        public boolean visible;
        public String text;
        public String iconBase64;
        public String callbackId;
        public int unReadCount = 0;
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 默认无操作
            }
        };
    }

    /**
     * Each tap builds a fresh object of the form {"callBackId": id} and sends it as a success with
     * code "0". putOpt skips a null value, so a button with no callbackId answers with an empty
     * object.
     */
    private View.OnClickListener createTargetClickListener(final JsResponse jsResponse, final String callbackId) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject paramJson = new JSONObject();
                try {
                    paramJson.putOpt("callBackId", callbackId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsResponse.setCode("0");
                jsResponse.success(paramJson);
            }
        };
    }

    /**
     * The title slot is never rearmed and keeps its no-op listener, and null slots are skipped.
     * All armed buttons share one JsResponse, so the page tells them apart only by callBackId.
     */
    public void armClickListener(final JsResponse jsResponse) {
        if (firstRight != null) {
            firstRight.clickListener = createTargetClickListener(jsResponse, firstRight.callbackId);
        }
        if (secondRight != null) {
            secondRight.clickListener = createTargetClickListener(jsResponse, secondRight.callbackId);
        }

        if (sendComment != null) {
            sendComment.clickListener = createTargetClickListener(jsResponse, sendComment.callbackId);
        }

        if (cancelComment != null) {
            cancelComment.clickListener = createTargetClickListener(jsResponse, cancelComment.callbackId);
        }
    }
}
