/*
 * Base for audio request models that carry the credentials an audio SDK needs. Gson fills
 * sdkToken, sdkAccount and sdkVendorId from JSON. The inner ProviderAccountAttrs and
 * ProviderSDKAttrs read those fields and fall back to local values when they are null. Because
 * both inner classes are non-static, each one reads the fields of its own outer model.
 */
package com.galvonex.meeting.audio.bean;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.util.MD5Utils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * @description : 请求Model基类，包含了音频SDK鉴权所需的参数
 */
public abstract class AbsAudioCtoModel implements IProguardKeeper, java.io.Serializable {

    @SerializedName("sdkToken")
    private String sdkToken;
    @SerializedName("sdkAccount")
    private String sdkAccount;
    @SerializedName("sdkVendorId")
    private String sdkVendorId;

    private ProviderAccountAttrs providerAccountAttrs = new ProviderAccountAttrs();
    private ProviderSDKAttrs providerSDKAttrs = new ProviderSDKAttrs();

    private static final String CLOUDHUB_VENDORID = "YOUR_CLOUDHUB_VENDOR_ID";
    private static final String CLOUDHUB_SIGNKEY = "YOUR_CLOUDHUB_SIGN_KEY";

    public ProviderAccountAttrs getProviderAccountAttrs() {
        return providerAccountAttrs;
    }

    public ProviderSDKAttrs getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    public class ProviderAccountAttrs implements java.io.Serializable {
        public String getAccount() {
            if (sdkAccount == null) {
                // A null account falls back to Me.get().getExtId(), and the locally built token
                // signs whichever account this returns.
                return Me.get().getExtId();
            } else {
                return sdkAccount;
            }
        }

        public String getToken() {
            // With no token from JSON, one is built locally: "1:" plus the vendor id plus the
            // expiry, then a colon and the MD5 of account, vendor id, sign key and expiry
            // concatenated in that order.
            if (sdkToken == null) {
                String userId = getAccount();
                // The expiry is in seconds, seven days ahead: 604800 is added to the current
                // second, so 1000 becomes 605800.
                long expires = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
                String cnf = "1:" + CLOUDHUB_VENDORID + ":"
                        + String.valueOf(expires);
                String sig = userId + CLOUDHUB_VENDORID + CLOUDHUB_SIGNKEY
                        + String.valueOf(expires);
                String sigMd5 = MD5Utils.md5(sig);
                return cnf + ":" + sigMd5;
            }
            return sdkToken;
        }
    }

    public class ProviderSDKAttrs implements java.io.Serializable {
        public String getAppId() {
            // A null vendor id falls back to the built-in vendor constant, the same one the local
            // token embeds.
            if (sdkVendorId == null) {
                return CLOUDHUB_VENDORID;
            } else {
                return sdkVendorId;
            }
        }
    }
}
