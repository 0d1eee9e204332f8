/*
 * Keeps the member list of a live video room in step with bus events and server responses, and
 * reports room, signal and message changes to a single Listener. After start() registers on the
 * bus, the onTencent* handlers turn numeric event types into RoomEvent or SignalEvent callbacks,
 * or route them to helpers that load persons. Person lookups run on the private syncThread and
 * their results are delivered on the main thread. Accounts with no local detail are synced on the
 * io scheduler and, if still in the room, fetched again. personMap holds known persons, with
 * status 1 for present and 0 for invited, and invitedMap marks those added as invitees; destroy()
 * unregisters and stops syncThread, after which the isAlive-guarded helpers do nothing.
 */
package com.galvonex.meeting.video.model;

import android.os.Build;
import android.os.HandlerThread;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.BusUtils;
import com.melvenix.android.util.PersonCacheUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.ilivesdk.view.AVRootView;
import com.galvonex.logsdk.LogUtils;
import com.galvonex.meeting.common.bean.MeetingPerson;
import com.galvonex.meeting.video.bean.XVideoGroup;
import com.galvonex.meeting.video.event.TencentMsgEvent;
import com.galvonex.meeting.video.event.TencentRoomEvent;
import com.galvonex.meeting.video.event.TencentSignalEvent;
import com.galvonex.meeting.video.manager.LiveRoomManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.XVideoRequest;
import com.galvonex.utils.PersonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TencentHubModel {
    /**
     * Synchronized because syncThread (loadPerson, the clear in handleGroup) and the main thread
     * (addInvitedPersons, onMemberLeft, getPerson) both change it; the linked order makes each
     * member list snapshot come out in the order persons were added.
     */
    private Map<String, MeetingPerson> personMap;
    /**
     * Filled only by addInvitedPersons; its keys decide the invited flag passed with join and
     * leave events and, for the creator, whether a leaving member stays listed with status 0.
     */
    private HashMap<String, MeetingPerson> invitedMap;
    private Listener listener;
    /**
     * Its looper is the scheduler for every loadPerson call; the isAlive checks in the helpers
     * skip scheduling once destroy has quit it.
     */
    private HandlerThread syncThread;

    private XVideoGroup videoGroup;
    /**
     * Fixed at construction from the group's creatorUid; only the creator keeps departed invitees
     * and loads inviteeIds in handleGroup.
     */
    private boolean isCreator;

    private LiveRoomManager roomManager;

    /**
     * The thread is started here so that getLooper is ready before any helper schedules work on
     * it; nothing else runs until start() registers for bus events.
     */
    public TencentHubModel(XVideoGroup videoGroup, Listener listener) {
        personMap = Collections.synchronizedMap(new LinkedHashMap<String, MeetingPerson>());
        invitedMap = new HashMap<>();
        syncThread = new HandlerThread("PersonSyncThread");
        roomManager = LiveRoomManager.getInstance();
        this.listener = listener;
        this.isCreator = Me.get().isCurrentMe(videoGroup.creatorUid);
        this.videoGroup = videoGroup;
        syncThread.start();
    }

    /**
     * Handles a join on syncThread: a person found by loadPerson is marked present and reported as
     * EVENT_ROOM_USR_JOIN with an invited flag. An unknown account goes to syncPerson, whose
     * completion calls fetchPerson again for accounts still in the room.
     */
    private void fetchPerson(final String account) {
        if (!syncThread.isAlive()) return;
        Observable.create(new ObservableOnSubscribe<MeetingPerson>() {
            @Override
            public void subscribe(ObservableEmitter<MeetingPerson> e) throws Exception {
                try {
                    MeetingPerson person;
                    person = loadPerson(account);
                    if (person != null){
                        // 1: present in the room
                        person.status = 1;
                        e.onNext(person);
                    }else {
                        syncPerson(account);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    // Completing in finally ends the stream even when loading throws; the
                    // exception is only printed, so that join produces no event.
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingPerson>() {
                    @Override
                    public void accept(MeetingPerson person) throws Exception {
                        // Rechecked on the main thread because the member may have left while the
                        // person was loading; then no join is reported.
                        if (roomManager.isInRoom(account))
                            getListener().onRoomEvent(RoomEvent.EVENT_ROOM_USR_JOIN,person, invitedMap.containsKey(person.account));
                    }
                });
    }


    /**
     * Accounts not in personMap are ignored. The creator keeps an invitee listed with status 0 so
     * it still shows as invited, while anyone else is removed; no leave event is sent for the
     * current user.
     */
    private void onMemberLeft(String account) {
        if (personMap.containsKey(account)) {
            MeetingPerson person;
            if (isCreator && invitedMap.containsKey(account)){
                person = personMap.get(account);
                // 0: invited but not in the room
                person.status = 0;
            }else {
                person = personMap.remove(account);
            }
            if (!Me.get().isCurrentMe(account))
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_USR_LEAVE, person,invitedMap.containsKey(person.account));
        }
    }

    /**
     * Cache first: a miss reads the PersonDetail through PersonUtils and caches a new
     * MeetingPerson. Returns null without touching the map when no detail exists; in this class it
     * is called from work scheduled on syncThread.
     */
    private MeetingPerson loadPerson(String account){
        MeetingPerson person = personMap.get(account);
        if (person == null) {
            PersonDetail detail = PersonUtils.getPersonDetail(account);
            if (detail != null) {
                person = new MeetingPerson(account, detail);
                personMap.put(account, person);
            }
        }
        return person;
    }

    /**
     * Wraps the single account, with AppConfig.ACCOUNT_SUFFIX appended, in a mutable one-element
     * list for syncPersons.
     */
    private void syncPerson(String account){
        syncPersons(new LinkedList<>(Arrays.asList(new String[]{account + AppConfig.ACCOUNT_SUFFIX})));
    }

    /**
     * Fills in the command's key person before forwarding it: from the sender, the group's usrId
     * or the parameter's account, depending on the code. When that person is not in personMap yet,
     * the command is dropped. The codes in the group with no key person pass through unchanged,
     * and any unlisted code is dropped. For example, code 1791 from a sender that was never loaded
     * returns before onCmdMsg.
     */
    private void dispatchCmd(TencentMsgEvent.LiveCmdMsg msg) {
        switch (msg.getCmd()) {
            // commands whose key person is the sender
            case 1791:
            case 1799:
            case 2051:
            case 2060:
                msg.setKeyPerson(personMap.get(msg.getSendAccount()));
                if (msg.getKeyPerson() == null) return;
                break;
            // command whose key person is the group's user
            case 1795:
                msg.setKeyPerson(personMap.get(videoGroup.usrId));
                if (msg.getKeyPerson() == null) return;
                break;
            // command whose key person is named in its parameter
            case 1790:
                msg.setKeyPerson(personMap.get(msg.getParam().account));
                if (msg.getKeyPerson() == null) return;
                break;
            case 1794:
            case 1798:
            case 2049:
            case 2052:
            case 2053:
                break;
            default:
                return;
        }
        listener.onCmdMsg(msg);

    }

    private Listener getListener() {
        return listener;
    }

    private void registerBus(){
        BusUtils.register(this);
    }

    private void unregisterBus(){
        BusUtils.unregister(this);
    }
    /**
     * Subscribes to the bus first, then initialises the room manager with this group; none of the
     * onTencent* handlers run before this call.
     */
    public void start() {
        registerBus();
        roomManager.init(videoGroup);
    }

    /**
     * quitSafely, available from API 18, lets messages already due on syncThread finish, while
     * quit on older devices drops all pending ones. The room is neither left nor released here.
     */
    public void destroy(){
        unregisterBus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            syncThread.quitSafely();
        }else {
            syncThread.quit();
        }
    }
    public void leaveRoom() {
        roomManager.leaveRoom();
    }
    /**
     * Rebuilds personMap from a server group on syncThread and publishes snapshots as
     * EVENT_ROOM_MEMBER_LIST on the main thread. A non-creator with no users returns at once; a
     * group coming from fetchMembers always contains the current user, so that return never fires
     * for those groups.
     */
    private void handleGroup(final XVideoGroup group) {

        if (!isCreator && (group.userIds == null || group.userIds.isEmpty())) return;
        if (!syncThread.isAlive()) return;
        Observable.create(new ObservableOnSubscribe<ArrayList<MeetingPerson>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<MeetingPerson>> e) throws Exception {
                try {
                    int c = 0;
                    MeetingPerson person;
                    // Old entries, including invitees added by addInvitedPersons, are dropped
                    // here. Only persons with a local detail come back immediately; the rest
                    // arrive later as join events through syncPerson.
                    personMap.clear();
                    if (group.userIds != null) {
                        for (String account : group.userIds) {
                            person = loadPerson(account);
                            if (person != null) {
                                person.status = 1;
                                ++c;
                                // publish the list in batches of 20
                                if (c % 20 == 0) {
                                    e.onNext(new ArrayList<>(personMap.values()));
                                }
                            } else {
                                syncPerson(account);
                            }
                        }
                    }
                    // Invitees share the counter c with users, so batching continues across both
                    // loops. For example, with 45 persons loaded, lists of 20, 40 and 45 entries
                    // are emitted.
                    if (isCreator && group.inviteeIds != null) {
                        for (String account : group.inviteeIds) {
                            person = loadPerson(account);
                            if (person != null) {
                                person.status = 0;
                                ++c;
                                if (c % 20 == 0){
                                    e.onNext(new ArrayList<>(personMap.values()));
                                }
                            } else {
                                syncPerson(account);
                            }
                        }
                    }
                    // The final snapshot is sent even when c is 0, in which case the listener gets
                    // an empty list.
                    e.onNext(new ArrayList<>(personMap.values()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    e.onComplete();
                }

            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<MeetingPerson>>() {
                    @Override
                    public void accept(ArrayList<MeetingPerson> persons) throws Exception {
                        getListener().onRoomEvent(RoomEvent.EVENT_ROOM_MEMBER_LIST,persons);
                    }
                });
    }

    // Syncs the given persons in the background, then fetches those that are in the room.
    private void syncPersons(final List<String> accounts) {
        // The sync runs on the io scheduler rather than syncThread, so it is not skipped after
        // destroy. If it throws, nothing is emitted and no account is fetched.
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                try {
                    PersonCacheUtils.syncPersons(accounts);
                    e.onNext(accounts);
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                   @Override
                   public void accept(List<String> accounts) throws Exception {
                       for (String account : accounts) {
                           // Skips accounts that left while the sync was running; fetchPerson then
                           // loads each remaining one from the freshly synced cache.
                           if (roomManager.isInRoom(account))
                               fetchPerson(account);
                       }
                   }
               });
    }

    /**
     * Passes the render view straight to the room manager, which owns it from then on.
     */
    public void setRootView(AVRootView renderView) {
        roomManager.setRootView(renderView);
    }

    /**
     * onRoomEvent's args depend on the event: a person and an invited flag for user join and
     * leave, a list for the member list, a person and video type for video on or off, and the
     * event data for a failed join.
     */
    public interface Listener {

        void onRoomEvent(RoomEvent event, Object... args);

        void onSignalEvent(SignalEvent event, Object... args);

        void onCmdMsg(TencentMsgEvent.LiveCmdMsg msg);

        void onTextMsg(TencentMsgEvent.LiveTextMsg msg);

        void onCreatorLoaded(MeetingPerson person);
    }

    /**
     * Reports the result of fetchMembers; onSuccess receives the group after the current user was
     * added to its users and removed from its invitees.
     */
    public interface GroupCallback {
        void onSuccess(XVideoGroup group);
        void onFail();
    }

    public enum RoomEvent {

        EVENT_ROOM_JOINING,
        EVENT_ROOM_JOIN_SUCCESS,
        EVENT_ROOM_JOIN_FAILED,
        EVENT_ROOM_DELETE,
        EVENT_ROOM_DISCONNECT,
        EVENT_ROOM_MEMBER_LIST,
        EVENT_ROOM_USR_LEAVE,
        EVENT_ROOM_USR_JOIN,
        EVENT_ROOM_VIDEO_ON,
        EVENT_ROOM_VIDEO_OFF,
        EVENT_VIEW_SINGLE_VIEW_SHOW,
        EVENT_ROOM_MASTER_DISCONNECT,
        EVENT_ROOM_MASTER_CONTINUE_CONNECT,
    }

    public enum SignalEvent {
        EVENT_LOGIN_SUCCESS,
        EVENT_LOGIN_FAILED,
        EVENT_NET_OK,
        EVENT_NET_POOR,
        EVENT_LOGINING,
    }

    /**
     * Type 0 carries a text message and type 1 a command, which is filtered by dispatchCmd; other
     * types are ignored. The casts rely on the data matching the type.
     */
    @com.squareup.otto.Subscribe
    public void onTencentMsgEvent(TencentMsgEvent event) {
        switch (event.getType()) {
            case 0:
                listener.onTextMsg((TencentMsgEvent.LiveTextMsg) event.getData());
                break;
            case 1:
                dispatchCmd((TencentMsgEvent.LiveCmdMsg) event.getData());
                break;
        }
    }

    /**
     * Maps room event codes to RoomEvent values. Type 5 refreshes the member list without a
     * callback, 6 and 7 carry an account string for join and leave, 8 and 9 carry VideoInfo, and
     * type 4 or any unlisted code produces nothing.
     */
    @com.squareup.otto.Subscribe
    public void onTencentRoomEvent(TencentRoomEvent event){
        switch (event.getType()){
            case 0:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_DELETE);
                break;
            case 1:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_DISCONNECT);
                break;
            case 103:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_JOINING);
                break;
            case 101:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_JOIN_SUCCESS);
                break;
            case 4:

                break;
            case 102:
                // The room manager is released before the failure is reported, so the listener
                // sees it already torn down.
                LiveRoomManager.getInstance().release();
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_JOIN_FAILED,event.getData());
                break;
            case 5:
                fetchMembers((GroupCallback) null);
                break;
            case 6:
                fetchPerson((String) event.getData());
                break;
            case 7:
                onMemberLeft((String) event.getData());
                break;
            case 8:
                notifyVideoState(true, (TencentRoomEvent.VideoInfo) event.getData());
                break;
            case 9:
                notifyVideoState(false, (TencentRoomEvent.VideoInfo) event.getData());
                break;
            case 10:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_MASTER_DISCONNECT);
                break;
            case 11:
                getListener().onRoomEvent(RoomEvent.EVENT_ROOM_MASTER_CONTINUE_CONNECT);
                break;
        }
    }

    /**
     * Resolves the video owner on syncThread and reports on or off with the video type. Unlike
     * fetchPerson, an unknown uid is not synced, so its video change is dropped.
     */
    private void notifyVideoState(final boolean isOn, final TencentRoomEvent.VideoInfo videoEvent) {
        if (!syncThread.isAlive()) return;
        Observable.create(new ObservableOnSubscribe<MeetingPerson>() {
            @Override
            public void subscribe(ObservableEmitter<MeetingPerson> e) throws Exception {
                try {
                    MeetingPerson person = loadPerson(videoEvent.getUid());
                    if (person != null) {
                        e.onNext(person);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingPerson>() {
                    @Override
                    public void accept(MeetingPerson person) throws Exception {
                        getListener().onRoomEvent(isOn?RoomEvent.EVENT_ROOM_VIDEO_ON:RoomEvent.EVENT_ROOM_VIDEO_OFF, person, videoEvent.getVideoType());
                    }
                });
    }

    /**
     * Maps login and network codes to SignalEvent values; on login success a non-creator with no
     * inviteeIds first asks the server for the room's invitations.
     */
    @com.squareup.otto.Subscribe
    public void onTencentSignalEvent(TencentSignalEvent signal){
        switch (signal.getType()) {
            case 101:
                if (!isCreator && videoGroup.inviteeIds == null) {
                    // a non-creator that already has its invitees skips the invitation request
                    XVideoRequest rq = new XVideoRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/invitations"), new Response.Callback<XVideoGroup>() {
                        @Override
                        protected void onSuccess(XVideoGroup group) {
                            if (group.inviteeIds.size() == 1) {
                                if (videoGroup.inviteeIds == null)
                                    videoGroup.inviteeIds = group.inviteeIds;
                                getListener().onRoomEvent(RoomEvent.EVENT_VIEW_SINGLE_VIEW_SHOW);
                            }
                        }

                        @Override
                        protected void onError(NetworkException e) {
                            LogUtils.d(ResourceUtils.getString(R.string.get_member_list_error));
                        }
                    });
                    rq.addParam("yzjRoomId",videoGroup.yzjRoomId);
                    NetManager.getInstance().sendRequest(rq);
                }
                // Success is reported and the room joined right away, without waiting for the
                // invitation request, whose callback may arrive later.
                getListener().onSignalEvent(SignalEvent.EVENT_LOGIN_SUCCESS);
                joinRoom();
                break;
            case 102:
                // As with a failed room join, the manager is released before the listener hears of
                // the failed login.
                LiveRoomManager.getInstance().release();
                getListener().onSignalEvent(SignalEvent.EVENT_LOGIN_FAILED);
                break;
            case 103:
                getListener().onSignalEvent(SignalEvent.EVENT_LOGINING);
                break;
            case 4:
                getListener().onSignalEvent(SignalEvent.EVENT_NET_POOR);
                break;
            case 3:
                getListener().onSignalEvent(SignalEvent.EVENT_NET_OK);
                break;
        }
    }
    public void sendEvent(int eventId, String eventMsg) {
        roomManager.sendEvent(eventId, eventMsg);
    }

    public void pauseLive() {
        roomManager.pauseLive();
    }

    public void resumeLive() {
        roomManager.resumeLive();
    }

    public void inviteToSpeak(String account) {
        roomManager.inviteToSpeak(account);
    }

    public void cancelSpeak(String account) {
        roomManager.cancelSpeak(account);
    }

    public void removeMember(String account) {
        roomManager.removeMember(account);
    }

    public void inviteMembers(List<String> account) {
        roomManager.inviteMembers(account);
    }

    public void openCamera() {
        roomManager.openCamera();
    }

    public void closeCamera() {
        roomManager.closeCamera();
    }

    public void switchCamera() {
        roomManager.switchCamera();
    }

    /**
     * Returns null for accounts not loaded yet; reads the shared map from any thread.
     */
    public MeetingPerson getPerson(String account) {
        return personMap.get(account);
    }

    /**
     * With no accounts or a stopped syncThread, only the current user is listed, with status 1,
     * and the list is reported at once. Otherwise details are read on syncThread, accounts without
     * one are skipped, and the result goes to addInvitedPersons on the main thread. If reading
     * throws, no list event follows.
     */
    public void loadInvitedPersons(final List<String> accounts) {

        if (accounts == null || accounts.isEmpty() || !syncThread.isAlive()) {
            personMap.put(Me.get().getUserId(), new MeetingPerson(Me.get().getUserId(), Me.get().getMe(), 1));
            getListener().onRoomEvent(RoomEvent.EVENT_ROOM_MEMBER_LIST,new ArrayList<>(personMap.values()));
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<PersonDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PersonDetail>> e) throws Exception {
                try {
                    ArrayList<PersonDetail> persons = new ArrayList<>();
                    for (String account : accounts) {
                        PersonDetail detail = PersonUtils.getPersonDetail(account);
                        if (detail!=null) {
                            persons.add(detail);
                        }
                    }

                    e.onNext(persons);
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PersonDetail>>() {
                    @Override
                    public void accept(List<PersonDetail> detailList) throws Exception {
                        addInvitedPersons(detailList);
                    }
                });
    }

    /**
     * Rebuilds the map as the current user, then new invitees, then the previous entries.
     * invitedMap gets only the current user and the new invitees. For example, map {B} with
     * details for B and C gives invitedMap entries for the current user and C and list order
     * current user, C, B. A current user already present keeps the old entry in its new front
     * position, because putAll replaces the value without moving the key. An empty or null list
     * only re-reports the current map.
     */
    public void addInvitedPersons(List<PersonDetail> detailList) {
        if (detailList != null && !detailList.isEmpty()) {
            Map<String, MeetingPerson> map = new LinkedHashMap<>(personMap);
            personMap.clear();
            personMap.put(Me.get().getUserId(), new MeetingPerson(Me.get().getUserId(), Me.get().getMe(), 1));
            for (PersonDetail detail : detailList) {
                if (!map.containsKey(detail.wbUserId)) {
                    personMap.put(detail.wbUserId, new MeetingPerson(detail.wbUserId, detail));
                }
            }
            invitedMap.putAll(personMap);
            personMap.putAll(map);
        }
        getListener().onRoomEvent(RoomEvent.EVENT_ROOM_MEMBER_LIST,new ArrayList<>(personMap.values()));
    }

    public void closeRoom() {
        roomManager.closeRoom();
    }

    public void openMic() {
        roomManager.openMic();
    }

    public void closeMic() {
        roomManager.closeMic();
    }

    public void muteAll() {
        roomManager.muteAll();
    }

    public void updateMsgState(String msgId, int state) {
        roomManager.updateMsgState(msgId, state);
    }

    /**
     * Also called from onTencentSignalEvent once login succeeds.
     */
    public void joinRoom() {
        roomManager.joinRoom();
    }

    public LiveRoomManager getRoomManager() {
        return roomManager;
    }

    public void unmuteAll() {
        roomManager.unmuteAll();
    }

    /**
     * Asks the server for the room's current users. The response is normalised so the current user
     * is always among userIds, and not among inviteeIds, where only its first occurrence is
     * removed. It is then passed to handleGroup and the callback.
     */
    public void fetchMembers(final GroupCallback callback) {
        XVideoRequest roomUsersRequst = new XVideoRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/users/current"), new Response.Callback<XVideoGroup>() {
            @Override
            protected void onSuccess(final XVideoGroup group) {
                if (group.userIds == null) {
                    group.userIds = new ArrayList<>();
                    group.userIds.add(Me.get().getUserId());
                }else if (!group.userIds.contains(Me.get().getUserId())) {
                    group.userIds.add(Me.get().getUserId());
                }

                if (group.inviteeIds == null) {
                    group.inviteeIds = new ArrayList<>();
                }else if (group.inviteeIds.contains(Me.get().getUserId()))
                    group.inviteeIds.remove(Me.get().getUserId());
                handleGroup(group);
                // handleGroup only schedules the load on syncThread and returns, so the callback
                // does not wait for the member list events.
                if (callback != null) callback.onSuccess(group);
            }

            @Override
            protected void onError(NetworkException e) {

                // The callback is told before logging; with a null callback, as from room event
                // type 5, the failure is only logged.
                if (callback != null) callback.onFail();
                LogUtils.d(ResourceUtils.getString(R.string.get_member_list_error));
            }
        });
        roomUsersRequst.addParam("yzjRoomId",videoGroup.yzjRoomId);
        NetManager.getInstance().sendRequest(roomUsersRequst);
    }

    public String getCreatorUid(){
        return videoGroup.creatorUid;
    }

    /**
     * Fetches the creator's detail asynchronously and reports it only when found; the creator is
     * not added to personMap here.
     */
    public void loadCreator() {
        PersonUtils.fetchPersonDetail(getCreatorUid(), new PersonUtils.Callback() {
            @Override
            public void onResult(String key, PersonDetail personDetail) {
                if (personDetail!=null) {
                   MeetingPerson person = new MeetingPerson(key, personDetail);
                    getListener().onCreatorLoaded(person);
                }
            }
        });
    }
}
