/*
 * Holds a red packet's state parsed from a JSON response, along with the key names, grab types,
 * status codes and scene names used with it. The JSON constructor reads each field with the
 * org.json defaults. When the response gives no typeName, it fills one from an app string
 * resource.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;

import java.io.Serializable;

import org.json.JSONObject;

public class RedPacket implements Serializable {


    public static final String KEY_SCENEID = "sceneId";
    public static final String KEY_T = "t";
    public static final String KEY_K = "k";
    public static final String KEY_P = "p";
    public static final String KEY_GROUPID = "groupId";
    public static final String KEY_REDID = "redId";
    public static final String KEY_PARTICIPANTCOUNT = "participantCount";

    public static final int GRAB_TYPE_CHECK = 0;
    public static final int GRAB_TYPE_GRAB = 1;

    /**
     * Codes compared against status; a missing "status" key parses as 0, which is STATUS_GRAB.
     */
    public static final int STATUS_GRAB = 0;
    public static final int STATUS_EXPIRE = 1;
    public static final int STATUS_OVER = 2;
    public static final int STATUS_RECEIVE = 3;
    public static final int STATUS_OTHER = 4;

    public static final int STATUS_REWARD = 5;


    public static final String SCENE_SEND_ALL = "SEND_ALL";
    public static final String SCENE_SEND_NORMAL = "SEND_NORMAL";
    public static final String SCENE_SEND_PERSONAL = "SEND_PERSONAL";
    public static final String SCENE_SEND_RANDOM = "SEND_RANDOM";

    public static final String SCENE_MYREDPACKET = "MYREDPACKET";

    public static final String APPID = "10137";

    public int status;
    public String message;
    public String redId;
    public String totalAmount;
    public String amount;

    public String typeName;

    public String content;
    // 按钮文案
    public String button;



    /**
     * A null json leaves every field at its Java default; otherwise absent string keys become ""
     * and a missing status becomes 0.
     */
    public RedPacket(JSONObject json) {
        if (json != null) {
            status = json.optInt("status");
            message = json.optString("message");
            redId = json.optString("redId");
            totalAmount = json.optString("totalAmount");
            typeName = json.optString("typeName");
            // The fallback label is read from resources, so the application context must be
            // available when a packet is parsed without a type name.
            if(StringUtils2.isEmptyString(typeName))
                typeName= MelvenixApplication.getAppContext().getString(R.string.multexpression_item_redpaper);

            content = json.optString("content");
            button = json.optString("button");
            amount = json.optString("amount");
        }
    }

    public RedPacket() {
    }
}
