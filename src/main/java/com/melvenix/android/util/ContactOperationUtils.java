/*
 * Offers contact actions for an address-book entry: a menu lists in-app messaging, dialing and SMS
 * depending on which number arrays are filled. Each choice either launches a system intent or
 * fetches the user before opening a message screen. Each instance holds the context, a progress
 * dialog built once in the constructor and shown during the user lookup, and the number chosen
 * last. A static helper separately hands plain text to the system SMS app, choosing the intent by
 * API level.
 */
package com.melvenix.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.melvenix.android.domain.AddressBook;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于联系人的一些操作
 *
 */
public class ContactOperationUtils {
    /**
     * Used for every dialog and startActivity call; the dial and SMS intents also set
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    /**
     * Reset to empty at the start of each dial or SMS flow, then set to the chosen number.
     */
    private String mobile_number;

    /**
     * The user parsed from the latest lookup response, passed on to the message screen.
     */
    private User mUser;

    /**
     * Created once and reused: shown by openWaitDialog, dismissed on failure, and handed to
     * ActivityIntentTools on success.
     */
    private ProgressDialog progressDialog;

    public ContactOperationUtils(Context context) {
        mContext = context;
        // Outside touches cannot dismiss it, so it stays up while the lookup runs.
        progressDialog= new ProgressDialog(mContext);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在转到短邮会话...");
    }

    /**
     * 短邮业务发送信息
     */
    public static void sendSmsBussinessContent(Context context, String content) {
        // A null context or null content returns without doing anything.
        if (context == null || content == null) {
            return;
        }
        // Telephony.Sms.getDefaultSmsPackage exists only from API 19, so older devices get the
        // mms-sms view intent with sms_body. Failures to start the activity are swallowed.
        if (Build.VERSION.SDK_INT < 19) {
            // Below 4.4
            Intent sendSmsIntent = new Intent(Intent.ACTION_VIEW);
            sendSmsIntent.putExtra("sms_body", content);
            sendSmsIntent.setType("vnd.android-dir/mms-sms");
            try {
                context.startActivity(sendSmsIntent);
            } catch (Exception e) {

            }
        } else {
            // For 4.4 and above
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            Intent sendSmsIntent = new Intent(Intent.ACTION_SEND);
            sendSmsIntent.setType("text/plain");
            sendSmsIntent.putExtra(Intent.EXTRA_TEXT, content);
            if (defaultSmsPackageName != null) {
                sendSmsIntent.setPackage(defaultSmsPackageName);
            }
            try {
                context.startActivity(sendSmsIntent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 在联系人列表中显示对该联系人可以操作的方式（写信，打电话，发短信）
     *
     * @param addressBookEntity
     */
    public void showOperationDialog(
            final AddressBook addressBookEntity) {
        // The menu depends on which arrays are non-empty. Any mobile numbers give message, call
        // and SMS; only landlines give message and call; neither gives message only. The last item
        // is cancel: no case matches its index, so the click only closes the list.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (addressBookEntity.mobile_arry != null
                && addressBookEntity.mobile_arry.length > 0) {
            final String[] menu = {"发短邮 ", "打电话", "发短信", "取消"};
            builder.setTitle(addressBookEntity.name).setItems(menu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    // In-app messaging is offered in every variant and needs only
                                    // the user id.
                                    gotoMessageTalk(addressBookEntity.userid);
                                    break;
                                case 1:
                                    // The mobile variant also lets the user call landlines,
                                    // because callNumberOperate merges both arrays.
                                    callNumberOperate(addressBookEntity);
                                    break;
                                case 2:
                                    sendMessageOperate(addressBookEntity);
                                    break;
                            }
                        }
                    });
        } else if (addressBookEntity.phone_array != null
                && addressBookEntity.phone_array.length > 0) {
            final String[] menu = {"发短邮 ", "打电话", "取消"};
            builder.setTitle(addressBookEntity.name).setItems(menu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    gotoMessageTalk(addressBookEntity.userid);
                                    break;
                                case 1:
                                    callNumberOperate(addressBookEntity);
                                    break;
                            }
                        }
                    });
        } else {
            final String[] menu = {"发短邮 ", "取消"};
            builder.setTitle(addressBookEntity.name).setItems(menu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    gotoMessageTalk(addressBookEntity.userid);
                                    break;
                            }
                        }
                    });
        }
        builder.create().show();
    }

    /**
     * 点击通信录上的要拨打的电话号码
     *
     * @param addressBookEntity
     */
    private void callNumberOperate(final AddressBook addressBookEntity) {
        // Mobile numbers are listed before landlines. With more than one number a picker is shown,
        // with exactly one it dials at once, and with none nothing happens. Example: one mobile
        // plus one landline gives two entries, and index 1 dials the landline.
        mobile_number = "";
        final List<String> all_array = new ArrayList<String>();
        if (addressBookEntity.mobile_arry != null) {
            for (String mobile : addressBookEntity.mobile_arry) {
                all_array.add(mobile);
            }
        }
        if (addressBookEntity.phone_array != null) {
            for (String phone : addressBookEntity.phone_array) {
                all_array.add(phone);
            }
        }
        final String[] toBeStored = all_array.toArray(new String[all_array.size()]);
        if (all_array.size() > 1) {
            new AlertDialog.Builder(mContext)
                    .setTitle("拨打电话")
                    .setItems(toBeStored,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mobile_number = all_array.get(which);
                                    if (!Utils
                                            .isEmptyString(mobile_number)) {

                                        // ACTION_DIAL only opens the dialer with the number filled
                                        // in; it does not place the call.
                                        Intent intent = new Intent(
                                                Intent.ACTION_DIAL, Uri
                                                .parse("tel:"
                                                        + mobile_number));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }).create().show();
        } else if (all_array.size() == 1) {
            mobile_number = all_array.get(0);
            if (!Utils.isEmptyString(mobile_number)) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + mobile_number));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * 点击通信录上要发信息的电话号码
     *
     * @param addressBookEntity
     */
    private void sendMessageOperate(final AddressBook addressBookEntity) {

        // SMS uses mobile_arry only, so landlines are never offered. More than one mobile number
        // shows a picker; exactly one opens the composer directly.
        mobile_number = "";
        if (addressBookEntity.mobile_arry != null
                && addressBookEntity.mobile_arry.length > 1) {
            new AlertDialog.Builder(mContext).setTitle("发信息")
                    .setItems(addressBookEntity.mobile_arry,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mobile_number = addressBookEntity.mobile_arry[which];
                                    if (!Utils
                                            .isEmptyString(mobile_number)) {
                                        // An smsto: URI with ACTION_SENDTO opens a compose screen
                                        // addressed to that number.
                                        Uri smsToUri = Uri.parse("smsto:"
                                                + mobile_number);
                                        Intent intent = new Intent(
                                                Intent.ACTION_SENDTO,
                                                smsToUri);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }).create().show();
        } else if (addressBookEntity.mobile_arry != null
                && addressBookEntity.mobile_arry.length == 1) {
            mobile_number = addressBookEntity.mobile_arry[0];
            if (!Utils.isEmptyString(mobile_number)) {
                Uri smsToUri = Uri.parse("smsto:" + mobile_number);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    private void gotoMessageTalk(final String userId) {
        // Without a connection it shows a toast and returns before the wait dialog appears.
        if (!NetworkUtils.isNetConnect(mContext)) {
            ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.no_connection));
            return;
        }
        // The dialog is shown before the request is queued, so it covers the whole lookup.
        openWaitDialog(mContext);
        HttpClientKDCommonGetPacket getPacket = AccountBusinessPacket.showUser(userId);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(getPacket, mContext, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                if (packet.mJsonObject != null) {
                    try {
                        // If building the User throws WeiboException, the dialog is dismissed and
                        // the same timeout message as a network failure is shown.
                        mUser = new User(packet.mJsonObject);
                        ActivityIntentTools.gotoMessageActivity(progressDialog, mContext, mUser);
                    } catch (WeiboException e) {
                        progressDialog.dismiss();
                        ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.conn_timeout));
                    }
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                // Dismisses only when the dialog is still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showMessage(mContext, mContext.getResources().getString(R.string.conn_timeout));
            }
        });


    }

    /**
     * Shows the shared dialog built in the constructor, with its fixed message.
     */
    private void openWaitDialog(final Context context) {
        progressDialog.show();
    }
}
