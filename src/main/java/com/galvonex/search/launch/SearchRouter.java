package com.galvonex.search.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.RouteRequest;
import com.galvonex.framework.router.Router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 搜索页面跳转管理类
 */
public final class SearchRouter {

    /**
     * Go to the application details page
     */
    public static void openAppDetail(@NonNull Context context, PortalModel app) {
        // The PortalModel is put under "portal" as given, including null.
        final Bundle bundle = new Bundle();
        bundle.putSerializable("portal", app);

        RouteRequest request = Router.build(context, "cloudhub://app/detail");
        request.withBundle(bundle);
        request.navigate();

        // overridePendingTransition exists only on Activity, so a non-Activity context opens the
        // page with the default animation.
        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Open group chat
     */
    public static void openGroupChat(@NonNull Context context, Group group) {
        // A group without an id opens nothing.
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putString("groupId", group.groupId);
        bundle.putInt("groupUnreadCount", group.unreadCount);
        bundle.putSerializable("header", group);
        bundle.putString("title", group.groupName);
        // For public accounts, missing participants are loaded from the database and cached on the
        // group. userId is added only when there is exactly one participant, e.g. one participant
        // gives that id, two give none.
        if (group.isPublicAccount()) {
            List<PersonDetail> paticipants = group.paticipant;
            if (paticipants == null || paticipants.size() == 0) {
                paticipants = XTMessageDataHelper.queryGroupParticipants(group.groupId);
                group.paticipant = paticipants;
                if (paticipants != null && paticipants.size() == 1) {
                    bundle.putString("userId", group.paticipant.get(0).id);
                }
            } else if (group.paticipant.size() == 1) {
                bundle.putString("userId", group.paticipant.get(0).id);
            }
        }

        RouteRequest request = Router.build(context, "cloudhub://chat/activity");
        // CLEAR_TOP closes activities above an existing chat activity in the task instead of
        // stacking another one.
        request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }

    }

    /**
     * Open a single chat
     */
    public static void openPersonChat(@NonNull Context context, PersonDetail person) {
        // A person without an id opens nothing.
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }
        final Bundle bundle = new Bundle();
        bundle.putSerializable("header", person);
        bundle.putString("userId", person.id);
        bundle.putString("title", person.name);
        bundle.putString("defaultPhone", person.defaultPhone);

        RouteRequest request = Router.build(context, "cloudhub://chat/activity");
        request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Open chat messages with locate them
     */
    public static void openChatMessage(@NonNull Context context,
                                       @NonNull String groupId, @NonNull String msgId,
                                       @Nullable String msgSendTime) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // Message id and send time are added only when non-empty, so the route may receive just
        // the groupId.
        if (!TextUtils.isEmpty(msgId)) {
            bundle.putString("msgId", msgId);
        }
        if (!TextUtils.isEmpty(msgSendTime)) {
            bundle.putString("msgSendTime", msgSendTime);
        }


        RouteRequest request = Router.build(context, "cloudhub://chat/activity");
        request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Open "My team" Page
     */
    public static void openMyCompany(@NonNull Context context, boolean ifNeedRefresh) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("BUNDLE_MYCOMPANY_IFNEEDREFRESH", ifNeedRefresh);
        // The team page is always marked as not opened from the "me" entry.
        bundle.putBoolean("BUNDLE_MYCOMPANY_FROMMe", false);
        RouteRequest request = Router.build(context, "cloudhub://team/mine");
        request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Open "New Message"
     */
    private static void openNewMessage(Context context, Group group, String favPersonId) {
        // An empty favPersonId is replaced by the first participant's id, loading participants
        // from the database when the group has none. It stays empty if nothing is found. Group is
        // not null-checked here; its only caller checks it first.
        if (TextUtils.isEmpty(favPersonId)) {
            List<PersonDetail> paticipants = group.paticipant;
            if (paticipants == null || paticipants.size() == 0) {
                paticipants = XTMessageDataHelper.queryGroupParticipants(group.groupId);
                group.paticipant = paticipants;
                if (paticipants != null && paticipants.size() > 0) {
                    favPersonId = group.paticipant.get(0).id;
                }
            } else {
                favPersonId = group.paticipant.get(0).id;
            }
        }
        Bundle bundle = new Bundle();
        // ShowType 3 is passed together with the chosen public id, the group name and the group
        // itself.
        bundle.putInt("ShowType", 3);
        bundle.putString("PublicId", favPersonId);
        bundle.putString("GroupName", group.groupName);
        bundle.putSerializable("CurrentGroup", group);

        RouteRequest request = Router.build(context, "cloudhub://new/message");
        request.withBundle(bundle);
        request.navigate();
    }

    /**
     * Open inner web view
     */
    public static void openWebView(@NonNull Context context, String url, String title) {
        Bundle bundle = new Bundle();
        // URL and title are passed unchecked.
        bundle.putString("webviewUrl", url);
        bundle.putString("titleName", title);

        RouteRequest request = Router.build(context, "cloudhub://web/new");
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }
    }

    /**
     * Open person detail page
     */
    public static void openPersonDetail(@NonNull Context context, PersonDetail person) {
        if (person == null || TextUtils.isEmpty(person.id)) {
            return;
        }

        //过滤数据;
        String id = person.id;
        // Ids beginning "XT-" or "EXT_" and persons whose hasOpened is negative never reach the
        // detail page.
        if (id.startsWith("XT-")
                || id.startsWith("EXT_")) {
            return;
        }
        if (person.hasOpened < 0) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("header", person);
        bundle.putString("userId", person.id);

        RouteRequest request = Router.build(context, "cloudhub://person/detail");
        request.withBundle(bundle);
        request.navigate();

        if (Activity.class.isInstance(context)) {
            ((Activity) context).overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
        }

        // Both tracking events fire only after the navigation was requested.
        SigninEventTracker.trackEvent("contact_personinfo");
        SigninEventTracker.trackEvent("contact_total");

    }

    /**
     * 检测该群是服务群还是普通群，服务群跳新建消息页面，普通群跳群聊
     *
     * @param group 群
     */
    @SuppressLint("CheckResult")
    public static void checkAndOpenGroup(@NonNull Context context, Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        // Participants are queried off the main thread, and the result is handled on it. With no
        // participants the stream completes without a value, so nothing opens. The returned
        // Disposable is not kept.
        Observable.create(new ObservableOnSubscribe<PersonDetail>() {

            @Override
            public void subscribe(ObservableEmitter<PersonDetail> emitter) {
                List<PersonDetail> test3;
                test3 = XTMessageDataHelper.queryGroupParticipants(
                        group.groupId);
                if (test3 != null && !test3.isEmpty()) {
                    emitter.onNext(test3.get(0));
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonDetail>() {
                    @Override
                    public void accept(PersonDetail personDetail) {
                        // A manager value of 1 opens the new-message page with that participant's
                        // id; any other value opens the group chat.
                        if (personDetail.manager == 1) {
                            openNewMessage(context, group, personDetail.id);
                        } else {
                            openGroupChat(context, group);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Search by key word in group chat
     */
    public static void openGroupSearch(@NonNull Context context,
                                       @NonNull String groupId, @Nullable String senderId,
                                       @Nullable String senderName, boolean fromChatDoubleAction) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // Sender id and name are optional and added only when non-empty.
        if (!TextUtils.isEmpty(senderId)) {
            bundle.putString("senderId", senderId);
        }
        if (!TextUtils.isEmpty(senderName)) {
            bundle.putString("name", senderName);
        }
        bundle.putBoolean("IS_FROM_CHAT_DOUBLE_ACTION", fromChatDoubleAction);

        RouteRequest request = Router.build(context, "cloudhub://search/ingroup");
        request.withBundle(bundle);
        request.navigate();
    }

    /**
     * Open search home page.
     */
    public static void openSearchMain(@NonNull Context context, boolean global, boolean singleSelected) {
        Bundle bundle = new Bundle();
        // global is stored as "search_from_message" and singleSelected as "search_from_colleague".
        bundle.putBoolean("search_from_message", global);
        bundle.putBoolean("search_from_colleague", singleSelected);

        RouteRequest request = Router.build(context, "cloudhub://search/main");
        request.withBundle(bundle);
        request.navigate();
    }

    /**
     * Other entries to {@link #openSearchMain}.
     */
    public static void openSearch(@NonNull Context context, boolean global, boolean singleSelected) {
        // Same route and extras as openSearchMain.
        openSearchMain(context, global, singleSelected);
    }

    public static void startSearch(@NonNull Context context, boolean global, boolean singleSelected) {
        // Another alias that forwards unchanged to openSearchMain.
        openSearchMain(context, global, singleSelected);
    }
}
