package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GrabRedPacketRequest;
import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;

import java.util.List;

/**
 * Red packets in chats: checking and grabbing a packet, the lucky dialog that shows it, and the
 * red-packet light app pages (the packet detail, the send menu and the wallet).
 */
public final class RedPacketUtils {

    /** The light app that shows red packet pages. */
    public static final String REDPACKET_APP_ID = RedPacket.APPID;
    public static final String WALLET_APP_ID = "10138";

    /** Quick replies offered after a reward packet is opened. */
    public static final String[] thanksMessages = {
            "谢谢老板！",
            "感谢打赏，继续努力！",
            "收到，谢谢支持！",
            "谢谢！"
    };

    private RedPacketUtils() {
    }

    /** The red-packet app's home page (send and received packets). */
    public static XtMenu getRedPacketMenu() {
        return menu(REDPACKET_APP_ID, "红包", "");
    }

    /** The wallet page of the red-packet app. */
    public static XtMenu getWalletAppId() {
        return menu(WALLET_APP_ID, "钱包", "");
    }

    /** The detail page of one packet (who got how much). */
    public static XtMenu getRedPacketDetailUrl(String redId) {
        String url = TextUtils.isEmpty(redId) ? "" : "redId=" + Uri.encode(redId) + "&page=detail";
        return menu(REDPACKET_APP_ID, "红包详情", url);
    }

    private static XtMenu menu(String appId, String name, String url) {
        XtMenu menu = new XtMenu();
        menu.setAppid(appId);
        menu.setName(name);
        menu.setType("3");
        menu.setUrl(url);
        return menu;
    }

    /** Trims the link of a packet message; null and blank links give "". */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed) ? "" : trimmed;
    }

    /** The packet id: the "redId" parameter of a packet link, or the value itself when it is an id. */
    public static String extractRedId(String urlOrId) {
        if (TextUtils.isEmpty(urlOrId)) {
            return urlOrId;
        }
        if (urlOrId.contains("redId=")) {
            try {
                Uri uri = Uri.parse(urlOrId);
                String id = uri.isOpaque() ? null : uri.getQueryParameter("redId");
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Exception ignored) {
                // falls back to a plain scan below
            }
            String tail = urlOrId.substring(urlOrId.indexOf("redId=") + 6);
            int end = tail.indexOf('&');
            return end < 0 ? tail : tail.substring(0, end);
        }
        return urlOrId;
    }

    /**
     * Checks (grabType {@link RedPacket#GRAB_TYPE_CHECK}) or grabs ({@link RedPacket#GRAB_TYPE_GRAB})
     * a packet of the chat groupId. A check shows the lucky dialog with the packet's state; a grab
     * closes the dialog and opens the packet detail when the packet was received, or shows the
     * new state (over, expired...) in the dialog otherwise.
     *
     * @param dialog     the dialog a grab came from; null for a check
     * @param persons    the receivers of an exclusive packet
     * @param sceneType  "reward" for a reward packet
     * @param skin       the packet's skin (template) id
     */
    public static void openRedPacket(final Activity activity, final int grabType, final String groupId,
                                     String urlOrRedId, final RecMessageItem rec, final MyDialogLucky dialog,
                                     final List<ExclusiveRedPacketPerson> persons, final String sceneType,
                                     final String skin) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String redId = extractRedId(urlOrRedId);
        if (TextUtils.isEmpty(redId)) {
            return;
        }
        LoadingDialogManager.getInstance().showLoading(activity, "");
        GrabRedPacketRequest request = new GrabRedPacketRequest(new Response.Callback2<RedPacket>() {
            @Override
            protected void onSuccess(RedPacket packet) {
                LoadingDialogManager.getInstance().dismissLoading();
                if (activity.isFinishing() || packet == null) {
                    return;
                }
                if (TextUtils.isEmpty(packet.redId)) {
                    packet.redId = redId;
                }
                PersonDetail sender = rec == null ? null : Cache.getPersonDetail(rec.fromUserId);
                if (grabType == RedPacket.GRAB_TYPE_GRAB && dialog != null) {
                    if (packet.status == RedPacket.STATUS_RECEIVE || packet.status == RedPacket.STATUS_GRAB) {
                        dialog.dismiss();
                        LightAppNavigator.openMenuWithParams(activity, getRedPacketDetailUrl(packet.redId), null);
                    } else {
                        dialog.bindData(groupId, sender, packet, rec, persons, sceneType);
                    }
                    return;
                }
                int layout = "reward".equals(sceneType) ? 5 : 0;
                MyDialogLucky lucky = new MyDialogLucky(activity, null, layout, skin);
                lucky.bindData(groupId, sender, packet, rec, persons, sceneType);
            }

            @Override
            protected void onError(NetworkException error) {
                LoadingDialogManager.getInstance().dismissLoading();
                if (!activity.isFinishing()) {
                    ToastUtils2.showToast(activity, error == null || TextUtils.isEmpty(error.getMessage())
                            ? "红包加载失败，请稍后再试" : error.getMessage());
                }
            }
        });
        request.setParams(grabType, groupId, redId);
        NetworkManager.getInstance().submitRequest(request);
    }
}
