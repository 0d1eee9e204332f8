/*
 * Opens the screen that matches a tapped push notification, starting it from the home activity.
 * The jump method reads a short string type code and string extras from the intent. The
 * jumpToAppointedActivity method reads a serialized BaiduPushMessage with a numeric type instead.
 * Both drop messages that belong to another network before handing an id to the goto helpers, each
 * of which starts an activity. For a mobile check-in push off the default network, a dialog can
 * start SwitchNetworkActivity. That path sets the shared MelvenixApplication.isDefaultNetwork
 * flag, clears the RuntimeConfig network and finishes the caller a second later.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.activity.SwitchNetworkActivity;
import com.melvenix.android.ui.activity.TodoActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.SessionDetailFragment;
import com.melvenix.android.ui.fragment.TimeLineBodyFragmentActivity;
import com.melvenix.lib.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatActivity;

public class PushJumpUtil {

    /**
     * 跳转相关
     */

    // 通用参数
    public static final String NOTIFICATION_ID        = "NOTIFICATION_ID";        // 推送消息id
    /**
     * Intent extra keys read by jump; of these, only the target type, target id, domain name and
     * company extras change where the user is sent.
     */
    public static final String NOTIFICATION_API_KEY   = "NOTIFICATION_API_KEY";   // 百度推送的client_id
    public static final String NOTIFICATION_TITLE     = "NOTIFICATION_TITLE";     // 消息标题
    public static final String NOTIFICATION_MESSAGE   = "NOTIFICATION_MESSAGE";   // 推送消息所包含的内容
    public static final String NOTIFICATION_URI       = "NOTIFICATION_URI";       // 一般情况下可能是请求大图片的链接
    public static final String NOTIFICATION_TARGET_ID = "NOTIFICATION_TARGET_ID"; // 用于消息跳转的id
    public static final String NOTIFICATION_COMPANY   = "NOTIFICATION_COMPANY";   // 企业的id
    public static final String NOTIFICATION_TARGET_TYPE    = "NOTIFICATION_TARGET_TYPE";     // 跳转类型（或者消息类型）
    public static final String NOTIFICATION_DOMAIN_NAME    = "NOTIFICATION_DOMAIN_NAME";     //推送消息所属网络的domainName
    /**
     * Read only by jumpToAppointedActivity, which expects a serialized BaiduPushMessage under this
     * key.
     */
    public static final String NOTIFICATION_BAIDU_PUSH_MESSAGE = "NOTIFICATION_BAIDU_PUSH_MESSAGE";//百度推送过来的实体

    /*网络*/
    public static final String NOTIFICATION_NETWORK    = "NOTIFICATION_NETWORK";

    /*
       跳转类型
       ti : 团队邀请
       dm : 短问会话
       mentions : mentions更多的回复
       no : notic公告
       comments : 订阅更多回复
       todo :待办列表
       tc ： 任务讨论
          */
    public static final String MOBILE_SIGN = "MS"; //移动考勤
    /**
     * 跳转处理
     * @param acti
     * @param inentData
     */

    public static void jump(HomeMainFragmentActivity acti, Intent inentData) {

        // Starts empty, so a null intent and a missing type extra both fail the isEmpty check
        // below and nothing opens.
        String push_jump_type = "";
        if (inentData != null) {
            push_jump_type = inentData.getStringExtra(NOTIFICATION_TARGET_TYPE);
        }
        if (!TextUtils.isEmpty(push_jump_type)) {

            // The check-in type is settled by the network flag alone, before any other extra is
            // read.
            if (push_jump_type.equals(MOBILE_SIGN)) {
                // 当前网络
                if (MelvenixApplication.isDefaultNetwork) {
                    gotoMobileSign(acti);
                } else {
                    showGoCompanyMobileSign(acti);
                }
            } else {

                String notification_id = inentData.getStringExtra(NOTIFICATION_ID);
                String api_key = inentData.getStringExtra(NOTIFICATION_API_KEY);
                String title = inentData.getStringExtra(NOTIFICATION_TITLE);
                String message = inentData.getStringExtra(NOTIFICATION_MESSAGE);
                String uri = inentData.getStringExtra(NOTIFICATION_URI);
                String id = inentData.getStringExtra(NOTIFICATION_TARGET_ID);
                String domain_name = inentData.getStringExtra(NOTIFICATION_DOMAIN_NAME);
                String company = inentData.getStringExtra(NOTIFICATION_COMPANY);

                // 当前网络
                String curNetworkId = RuntimeConfig.getNetwork();

                // Team invites are routed before the network check, so they are sent whatever
                // network the push came from.
                if ("ti".equals(push_jump_type)) {
                    gotoTeamInvite(acti, id);
                } else {
                    // With no current network known, the company extra is used in its place, so a
                    // push can still match.
                    if (Utils.isEmptyString(curNetworkId) && StringUtils.hasText(company)) {
                        curNetworkId = company;
                    }
                    // Navigation happens only when the push domain equals the network id, for
                    // example current network empty, company "c1", domain "c1" with type "dm" goes
                    // to gotoDM. A mismatch or an unknown type code opens nothing.
                    if (StringUtils.hasText(curNetworkId) && StringUtils.hasText(domain_name) && domain_name.equals(curNetworkId)) {
                        if ("dm".equals(push_jump_type)) {
                            gotoDM(acti, id);
                        } else if ("mentions".equals(push_jump_type)) {
                            gotoMentions(acti, id);
                        } else if ("no".equals(push_jump_type)) {
                            gotoNO(acti, id);
                        } else if ("comments".equals(push_jump_type)) {
                            gotoComment(acti, id);
                        } else if ("todo".equals(push_jump_type)) {
                            gotoTodo(acti, id);
                        } else if ("tc".equals(push_jump_type)) {
                            gotoTask(acti, id);
                        }
                    }
                }
            }
        }
    }

    /**
     * 网络切换之后跳转到相应的activity
     * @param act
     * @param data
     */
    public static void jumpToAppointedActivity(HomeMainFragmentActivity act, Intent data) {
        // Integer.MAX_VALUE matches no switch case, so an intent without a push message passes the
        // guards and opens nothing.
        int type = Integer.MAX_VALUE;
        String groupId = null;
        String bizId = null;
        String eid = null;
        String networkId = null;
        String content = null;
        // Unlike jump, data must not be null here, since the extra is read without a check.
        BaiduPushMessage pushMessage = (BaiduPushMessage) data.getSerializableExtra(NOTIFICATION_BAIDU_PUSH_MESSAGE);
        if (null != pushMessage) {
            if (null != pushMessage.type) {
                // A non-numeric type string makes parseInt throw NumberFormatException, which this
                // method does not catch.
                type = Integer.parseInt(pushMessage.type);
            }
            groupId = pushMessage.groupId;
            bizId = pushMessage.bizId;
            eid = pushMessage.eid;
            networkId = pushMessage.networkId;
            content = pushMessage.content;
        }
        DebugTool.info("gotoAppointedInentActivity", "type-->" + type + "<--bizId-->" + bizId + "<--groupId-->" + groupId + "<--eid-->" + eid + "<--netWorkId-->" + networkId + "<--content-->" + content);
        // Type -1 means a chat message. Any other type from a different network returns, for
        // example type 0 with networkId "n2" while on "n1". A null networkId passes this guard.
        if (type != -1 && networkId != null && !networkId.equals(RuntimeConfig.getNetwork())) {
            return;//非当前网络的非聊天消息，不跳转
        } else if (type == -1 && content != null && content.startsWith("[云之家团队]")) {
            return;//类型为action的云之家团队消息，特殊处理，不跳转
        } else if (type == -1 && eid != null && !eid.equals(Me.get().open_eid)) {//其他网络的好友添加
            return;
        }
        switch (type) {
            case -1: {
                ActivityIntentTools.gotoChatActivityFromPush(act, groupId);
            }
            break;
            case 5: {
                gotoTeamInvite(act, bizId);
            }
            break;
            case 0: {
                gotoDM(act, bizId);
            }
            break;
            case 4: {
                gotoTask(act, bizId);
            }
            break;
            case 1: {
                gotoMentions(act, bizId);
            }
            break;
            case 2: {
                gotoComment(act, bizId);
            }
            break;
            case 3: {
                gotoTodo(act, bizId);
            }
            break;
            case 6: {
                gotoNO(act, bizId);
            }
            break;
        }
    }

    /**
     * Starts ChatActivity with the group id under the "groupId" extra.
     */
    public static void gotoMessageChatActivty(HomeMainFragmentActivity act, String groupId) {
        Intent intent = new Intent(act, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        act.startActivity(intent);
    }

    /**
     * 短消息会话
     * @param acti
     * @param id 消息id
     */
    public static void gotoDM(HomeMainFragmentActivity acti, String id) {
        // The message id travels as "tid" and the fixed Chinese title as "tne" in a bundle added
        // to the intent.
        Intent intent = new Intent(acti, SessionDetailFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("tid", id);
        bundle.putString("tne", "短邮会话");
        intent.putExtras(bundle);
        acti.startActivity(intent);
    }

    /**
     * mentions消息 mentions回复和@消息使用次id
     * @param acti
     * @param id
     */
    public static void gotoMentions(HomeMainFragmentActivity acti, String id) {
        // Mentions, notices and comment replies build the same intent: the one id is passed as
        // both status id and inbox id, with from-type -1.
        Intent intent = new Intent(acti, TimeLineBodyFragmentActivity.class);
        intent.putExtra("TimelineStatusId", id);
        intent.putExtra("InboxId", id);
        intent.putExtra("TimelineFromType", -1);

        acti.startActivity(intent);
    }

    /**
     * 公告消息
     * @param acti
     * @param id
     */
    public static void gotoNO(HomeMainFragmentActivity acti, String id) {
        // Same intent as gotoMentions; the notice id is the timeline status id.
        Intent intent = new Intent(acti, TimeLineBodyFragmentActivity.class);
        intent.putExtra("TimelineStatusId", id);
        intent.putExtra("InboxId", id);
        intent.putExtra("TimelineFromType", -1);
        acti.startActivity(intent);
    }

    /**
     * 订阅更多回复消息
     * @param acti
     * @param id
     */
    public static void gotoComment(HomeMainFragmentActivity acti, String id) {
        // Same intent as gotoMentions; the subscribed status id is passed for both keys.
        Intent intent = new Intent(acti, TimeLineBodyFragmentActivity.class);
        intent.putExtra("TimelineStatusId", id);
        intent.putExtra("InboxId", id);
        intent.putExtra("TimelineFromType", -1);
        acti.startActivity(intent);
    }

    /**
     * 待办列表
     * @param acti
     */
    public static void gotoTodo(HomeMainFragmentActivity acti, String data) {

        ActivityIntentTools.gotoActivityNotFinish(acti, TodoActivity.class);
    }

    public static void gotoTask(HomeMainFragmentActivity acti, String data) {
        // The push id is handed on as the task to open in the discussion screen.
        ActivityIntentTools.gotoDiscussTaskActivity(acti, data);
    }

    /**
     * 团队邀请
     * @param acti
     */
    public static void gotoTeamInvite(HomeMainFragmentActivity acti, String id) {
    }

    /**
     * Used when the app is already on the default network, so check-in opens at once without a
     * network switch.
     */
    public static void gotoMobileSign(HomeMainFragmentActivity acti) {
        // 弹出签到界面让用户签到
        Intent intent = new Intent(acti, MobileCheckInActivity.class);
        acti.startActivity(intent);
    }

    /**
     * 实现方法 1、 切换网络 2、 进入移动考勤界面
     * @param act
     */
    private static void showGoCompanyMobileSign(final Activity act) {
        // Without a stored user there is no company to name or switch to, so no dialog is shown.
        final User user = UserPrefs.getUser();
        //当前用户为空
        if (user == null)
            return;
        // The message reads "go to <company> to sign in". A null companyName is appended as the
        // text "null" by StringBuffer.
        StringBuffer dialogMessage = new StringBuffer();
        dialogMessage.append("去 ");
        dialogMessage.append(user.companyName);
        dialogMessage.append(" 签到");

        // The negative button, labelled "forward", starts the switch. The positive button,
        // labelled "ignore", only closes the dialog. The title is the app name followed by "sign
        // in".
        AlertDialog alertDialogBack = new AlertDialog.Builder(act).setTitle(act.getText(R.string.app_name) + "签到").setMessage(dialogMessage.toString()).setNegativeButton("前进", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                // 去签到的网络
                switchNetwork(act, user.userDomain, user.getDefaultNetworkType());
            }
        }).setPositiveButton("忽略", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create();
        alertDialogBack.show();
    }

    /**
     * 切换网络
     * @param activity
     */
    private static void switchNetwork(final Activity activity, String domain_name, String type) {
        // Network name, network type and a check-in marker go to SwitchNetworkActivity as
        // serializable extras.
        Bundle extras = new Bundle();
        extras.putSerializable("NETWORK", domain_name);
        extras.putSerializable("NETWORK_TYPE", type);
        extras.putSerializable("IS_MOBILE_SIGN", true);
        // Marking the default network before switching means a later check-in push takes the
        // direct gotoMobileSign path in jump.
        MelvenixApplication.isDefaultNetwork = true;
        RuntimeConfig.setNw(null);
        Intent intent = new Intent(activity, SwitchNetworkActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        // The Handler binds to the calling thread's looper, which is the main thread for a dialog
        // click. The caller finishes after 1000 ms, once the switch activity has been started.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 1000);
    }

}
