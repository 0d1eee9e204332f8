/*
 * Keeps ticket-auth state (address, ticket code, enable flag) in memory and mirrors it in the
 * "ticketInfo" SharedPreferences, with the ticket code stored encrypted through `VpnCommon`.
 * `init` loads the saved state. `saveTicketInfo` takes fresh values from `GarsadexAuthForward` and
 * `SettingManager` and can also persist them. `ticketAuthAvailable` initializes lazily and reports
 * whether the ticket can be used, and `clearTicketInfo` wipes both the memory and the stored copy.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.service.setting.SettingManager;

public class TicketAuthManager {
    private static final String TAG = "TicketAuthManager";

    private static final String TICKET_SP_NAME = "ticketInfo";
    private static final String TICKET_VPN_ADDRESS = "ticketVpnAddress";
    private static final String TICKET_ENABLE = "ticketEnable";
    private static final String TICKET_CODE = "ticketCode";
    private static final String SSL_ALGOR = "sslALgor";
    private static final String CIPHER_SUITE = "sslCipherSuite";
    private static final String GM_VERSION = "gmVersion";

    /**
     * Holds the application context from `init`, or the one from `GarsadexAuthForward` when
     * `saveTicketInfo` runs first.
     */
    private Context mContext = null;
    /**
     * Cleared by `clearTicketInfo`, so the next `ticketAuthAvailable` call reloads from
     * preferences.
     */
    private boolean mInited = false;
    private String mVpnAddress = null;
    private String mTicketCode = null;
    private boolean mTicketEnable = false;

    private static class SingletonHodler {
        public static final TicketAuthManager INSTANCE = new TicketAuthManager();
    }

    public static TicketAuthManager getInstance() {
        return SingletonHodler.INSTANCE;
    }

    private TicketAuthManager() {
    }

    public void clearTicketInfo() {
        mInited = false;
        mTicketEnable = false;
        mVpnAddress = null;
        mTicketCode = null;

        // 同步清理SharedPrefs中内容
        if (mContext != null) {
            SharedPreferences preferences = mContext.getSharedPreferences(TICKET_SP_NAME,
                    Context.MODE_PRIVATE);
            // `commit` writes synchronously, so the stored copy is gone before this method
            // returns.
            preferences.edit().clear().commit();
        }
    }

    public String getmTicketCode() {
        return mTicketCode;
    }

    public String getmVpnAddress() {
        return mVpnAddress;
    }

    public void init(Context context) {
        mInited = true;
        mContext = context.getApplicationContext();
        SharedPreferences preferences = mContext.getSharedPreferences(TICKET_SP_NAME,
                Context.MODE_PRIVATE);

        mVpnAddress = preferences.getString(TICKET_VPN_ADDRESS, "");
        mTicketEnable = preferences.getBoolean(TICKET_ENABLE, false);

        // When no code is stored, `mTicketCode` keeps its current value instead of being reset.
        String encryptedInfo = preferences.getString(TICKET_CODE, "");
        if (!TextUtils.isEmpty(encryptedInfo)) {
            mTicketCode = VpnCommon.decryptInfo(encryptedInfo, mContext);
        }
    }

    public boolean ismTicketEnable() {
        return mTicketEnable;
    }

    public void saveTicketInfo(boolean needSave) {
        Log.info(TAG, "save ticket info");
        // A reload is only possible after `clearTicketInfo` on an initialized instance; the values
        // loaded here are overwritten just below.
        if (!mInited && mContext != null) {
            init(mContext);
        }
        // 获取票据信息及用户输入的URL地址
        mTicketCode = GarsadexAuthForward.getInstance().getTicketInfo("auth.ticket.key");
        String ticketEnable = GarsadexAuthForward.getInstance()
                .getTicketInfo("auth.ticketEnable.key");
        mVpnAddress = (String) SettingManager.getInstance().getGlobalValue("global_url");
        // Only the exact string "1" enables ticket auth; null or any other value gives false.
        mTicketEnable = ("1".equals(ticketEnable)) ? true : false;

        if (needSave) {

            if (mContext == null) {
                mContext = GarsadexAuthForward.getInstance().getContext();
            }

            // With no context from either source, the in-memory values are updated but nothing is
            // written.
            if (mContext == null) {
                return;
            }

            SharedPreferences preferences = mContext.getSharedPreferences(TICKET_SP_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String encryptInfo = VpnCommon.encryptInfo(mTicketCode, mContext);

            editor.putString(TICKET_VPN_ADDRESS, mVpnAddress);
            editor.putBoolean(TICKET_ENABLE, mTicketEnable);
            editor.putString(TICKET_CODE, encryptInfo);

            // `apply` writes asynchronously, unlike the `commit` used when clearing.
            editor.apply();
        }
    }

    /**
     * Returns true only when the address and the ticket code are both non-empty and the enable
     * flag is set. The context is used only for a first-time `init`.
     */
    public boolean ticketAuthAvailable(Context context) {
        // 延迟初始化
        if (!mInited) {
            this.init(context);
        }

        if (TextUtils.isEmpty(mVpnAddress)) {
            Log.error(TAG, "VpnAddress is empty");
            return false;
        }

        if (TextUtils.isEmpty(mTicketCode)) {
            Log.error(TAG, "mTicketCode is empty");
            return false;
        }

        return mTicketEnable;
    }

}
