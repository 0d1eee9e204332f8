/*
 * Runs a face-to-face group session against the server. First, prepare sends the PIN with the
 * current coordinates. On success it records sessionId and groupId, loads the member list,
 * resolves the host's name and starts a heartbeat that refreshes those same fields every five
 * seconds. After that, enterGroup creates a group while groupId is empty and otherwise joins the
 * existing one. The resulting group is stored locally before the presenter opens it. Results are
 * reported to F2FPresenterContract on the main thread, and the coordinates must be set through the
 * setters first.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.ResourceHelper;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.F2FAbortRequest;
import com.galvonex.request.F2FCreateRequest;
import com.galvonex.request.F2FHeartbeatRequest;
import com.galvonex.request.F2FJoinRequest;
import com.galvonex.request.F2FPrepareRequest;
import com.galvonex.request.GetExtPersonsByExtIdsRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 *
 * 创建面对面群/进入已有的面对面群组
 *
 */
@NBSInstrumented
public class F2FGroupCoordinator {
    //收到这个错误码时,延迟后重新发送请求
    private int busyErrorCode = 503;

    private F2FPresenterContract presenter;
    /**
     * Set only once prepareSession has passed its checks, and reused unchanged by heartbeat, join
     * and create.
     */
    private String pinCode;
    /**
     * Session handle from the last successful prepare or heartbeat. While it is empty,
     * abortSession sends nothing and join and create fail before any request.
     */
    private String sessionId;
    /**
     * Empty means the session has no group yet. enterGroup uses this to choose create over join,
     * and showHost receives that emptiness as its boolean flag.
     */
    private String groupId;
    /**
     * Both coordinates stay at the double default 0 until the location callback sets them. Every
     * request path treats an exact 0 in either one as no location.
     */
    private double latitude;
    private double longitude;

    /**
     * Cache of every person fetched so far. loadMembers grows it and nothing here clears it, so
     * later heartbeats can skip ids that are already known.
     */
    private List<PersonDetail> members = new ArrayList<>();//已获取过的成员
    /**
     * Kept so the interval can be cancelled; it is non-null only while a heartbeat runs.
     */
    private Disposable heartbeatDisposable;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public F2FGroupCoordinator(F2FPresenterContract presenter) {
        this.presenter = presenter;
    }

    /**
     * 停止心跳请求
     */
    public void stopHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            // Clearing the field after dispose makes repeated calls do nothing, including the one
            // at the start of startHeartbeat.
            heartbeatDisposable = null;
        }
    }

    /**
     * 中止会话
     *
     */
    public void abortSession() {

        // Without a session there is nothing on the server to abort, so no request is sent.
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        F2FAbortRequest request = new F2FAbortRequest(null);
        request.setParam(sessionId);
        // Neither the reply nor an error changes any state here.
        NetworkManager.getInstance().send(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FAbortRequest.Result>>() {
                    @Override
                    public void accept(Response<F2FAbortRequest.Result> response) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    /**
     *
     * 没有群组id时创建群组,否则加入群组
     */
    public void enterGroup() {
        // Example: prepare returned an empty groupId, so this call creates the group with
        // created=true. Once a heartbeat reports a non-empty groupId, later calls join it with
        // created=false. Both paths start with no delay.
        if (TextUtils.isEmpty(groupId)) {
            createGroup(0);
        } else {
            joinGroup(0);
        }
    }

    /**
     * 准备会话
     * 并且开始发送心跳到服务器
     */
    public void prepare(String pin) {
        prepareSession(pin, 0);
    }

    /**
     * @param pin 会话码
     * @param delayMillis 发送请求前的延迟(毫秒)
     */
    private void prepareSession(String pin, final int delayMillis) {
        // An empty PIN returns at once, without any callback or loading indicator.
        if (TextUtils.isEmpty(pin)) {
            return;
        }
        // Checked before any request, so missing coordinates produce onPrepareFailed plus
        // onLocationUnavailable instead of a call to the server. A real coordinate of exactly 0 is
        // rejected the same way.
        if (longitude == 0f || latitude == 0f) {
            presenter.onPrepareFailed();
            presenter.onLocationUnavailable();
            return;
        }
        // Stored only after the checks pass, so the heartbeat, join and create reuse the PIN that
        // actually went to the server.
        this.pinCode = pin;
        presenter.showLoading("");
        F2FPrepareRequest request = new F2FPrepareRequest(null);
        request.setParam(pin, longitude, latitude);
        // delay shifts the emitted response by delayMillis before it reaches the main thread. The
        // first attempt uses 0 and busy retries use 200.
        NetworkManager.getInstance().send(request)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FPrepareRequest.Result>>() {
                    @Override
                    public void accept(Response<F2FPrepareRequest.Result> response) throws Exception {

                        if (response != null) {
                            // A busy code repeats the whole prepare with the same PIN. Each
                            // further busy reply schedules another attempt, and showLoading is
                            // called again on each one.
                            if (response.getError() != null &&
                                    response.getError().getErrorCode() == busyErrorCode) {
                                //busy
                                //重新发送请求
                                prepareSession(pin, 200);
                                return;
                            }
                            if (response.isSuccess()) {
                                // The ids are stored before the member and host lookups, because
                                // startHeartbeat needs sessionId and the showHost flag is derived
                                // from groupId.
                                sessionId = response.getResult().sessionId;
                                groupId = response.getResult().groupId;
                                // On this success path the loading indicator is hidden by
                                // loadMembers, whether or not it makes a network call.
                                loadMembers(response.getResult().memberIds);
                                if (!TextUtils.isEmpty(response.getResult().hostId)) {
                                    resolveHostName(TextUtils.isEmpty(groupId), response.getResult().hostId);
                                } else {
                                    presenter.showHost(TextUtils.isEmpty(groupId), null);
                                }

                                // The heartbeat starts only here, because it needs the sessionId
                                // just stored.
                                startHeartbeat();
                            } else {
                                presenter.onPrepareFailed();
                                presenter.showError(response.getError().getErrorMessage());
                                presenter.hideLoading();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown network error only hides loading; unlike a failed reply, it
                        // does not call onPrepareFailed or showError.
                        presenter.hideLoading();
                    }
                });
    }

    /**
     * 开始心跳
     * 返回成员信息
     * 和群组信息
     */
    private void startHeartbeat() {
        // Each call disposes any earlier heartbeat before starting a new one.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pinCode) || longitude == 0f || latitude == 0f) {
            return;
        }
        stopHeartbeat();
        // interval(5, SECONDS) first fires after five seconds, not immediately. Each tick reads
        // the current sessionId, pinCode and coordinates, so values updated by one tick are used
        // by the next request.
        heartbeatDisposable = Observable.interval(5, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<Response<F2FHeartbeatRequest.Result>>>() {
                    @Override
                    public ObservableSource<Response<F2FHeartbeatRequest.Result>> apply(Long aLong) throws Exception {
                        F2FHeartbeatRequest request = new F2FHeartbeatRequest(null);
                        request.setParam(sessionId, pinCode, longitude, latitude);
                        // A failed request becomes an empty result, so one network error only
                        // skips that tick instead of ending the interval.
                        return NetworkManager.getInstance().send(request)
                                .onErrorResumeNext(Observable.<Response<F2FHeartbeatRequest.Result>>empty());
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FHeartbeatRequest.Result>>() {
                    @Override
                    public void accept(Response<F2FHeartbeatRequest.Result> response) throws Exception {
                        // Replies that are not successful are ignored and the heartbeat keeps
                        // running. A successful reply overwrites sessionId and groupId, so a
                        // groupId that becomes non-empty switches enterGroup from create to join.
                        if (response.isSuccess()) {
                            sessionId = response.getResult().sessionId;
                            groupId = response.getResult().groupId;
                            if (!TextUtils.isEmpty(response.getResult().hostId)) {
                                resolveHostName(TextUtils.isEmpty(groupId), response.getResult().hostId);
                            } else {
                                presenter.showHost(TextUtils.isEmpty(groupId), null);
                            }
                            // Members are refreshed on every successful tick, and ids already in
                            // the cache are not fetched again.
                            loadMembers(response.getResult().memberIds);
                        }
                    }
                });
    }

    /**
     * 成员获取
     * @param memberIds 成员的id列表
     */
    private void loadMembers(final List<String> memberIds) {
        // A null or empty id list only ends the loading state. showMembers is not called, so the
        // list already on screen stays as it is.
        if (memberIds == null || memberIds.size() == 0) {
            presenter.hideLoading();
            return;
        }
        final List<PersonDetail> loaded = new ArrayList<>();
        if (members != null && members.size() > 0) {
            // The passed list is changed in place: each cached person whose id appears is moved
            // into loaded and its id is removed. Example: ids [a, b, c] with a and b cached leaves
            // loaded [a, b] and ids [c], so only c is requested. List.remove drops one occurrence,
            // so an id that appears twice would still be requested.
            for (int i = 0; i < members.size(); i++) {
                if (memberIds.contains(members.get(i).id)) {
                    loaded.add(members.get(i));
                    memberIds.remove(members.get(i).id);
                }
            }
        }
        // When every id is already known, no request is made and loading is hidden.
        if (memberIds.size() == 0) {
            presenter.showMembers(loaded);
            presenter.hideLoading();
            return;
        }
        GetExtPersonsByExtIdsRequest request = new GetExtPersonsByExtIdsRequest(null);
        // The remaining ids are sent together as one JSON array string.
        request.setParam(NBSJSONArrayInstrumentation.toString(new JSONArray(memberIds)), false);
        NetworkManager.getInstance().send(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.Result>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.Result> response) throws Exception {
                        if (response.isSuccess()) {
                            if (response.getResult().persons != null) {
                                // Fetched persons are added both to this call's list and to the
                                // shared cache. If persons is null, the cached part alone is
                                // shown.
                                loaded.addAll(response.getResult().persons);
                                members.addAll(response.getResult().persons);
                            }
                            presenter.showMembers(loaded);
                        } else {
                            presenter.showError(response.getError().getErrorMessage());
                        }
                        // Loading is hidden after both successful and failed replies.
                        presenter.hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.hideLoading();
                    }
                });
    }

    /**
     * 群组进入
     */
    private void joinGroup(final int delayMillis) {
        // These fields are all set only after a successful prepare with a location. Calling
        // enterGroup before that shows the join-failed message and sends no request.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pinCode) || longitude == 0f || latitude == 0f) {
            presenter.showError(ResourceHelper.getString(R.string.join_f2f_group_failed));
            return;
        }
        presenter.showLoading("");
        F2FJoinRequest request = new F2FJoinRequest(null);
        request.setParam(sessionId, pinCode, longitude, latitude);
        NetworkManager.getInstance().send(request)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FJoinRequest.Result>>() {
                    @Override
                    public void accept(Response<F2FJoinRequest.Result> response) throws Exception {
                        if (response != null) {
                            if (response.getError() != null &&
                                    response.getError().getErrorCode() == busyErrorCode) {
                                //busy
                                joinGroup(200);
                                return;
                            }
                            // On success, loading is hidden later by onGroupEntered, after the
                            // local insert, rather than here.
                            if (response.isSuccess()) {
                                if (response.getResult().group != null) {
                                    //让主UI加入群组
                                    onGroupEntered(response.getResult().group, false);
                                }
                            } else {
                                presenter.showError(response.getError().getErrorMessage());
                                presenter.hideLoading();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.hideLoading();
                    }
                });
    }

    /**
     * 创建群组
     */
    private void createGroup(final int delayMillis) {
        // Same precondition as joinGroup, but it shows the create-failed message instead.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(pinCode) || longitude == 0f || latitude == 0f) {
            presenter.showError(ResourceHelper.getString(R.string.create_f2f_group_failed));
            return;
        }
        presenter.showLoading("");
        F2FCreateRequest request = new F2FCreateRequest(null);
        request.setParam(sessionId, pinCode, longitude, latitude);
        NetworkManager.getInstance().send(request)
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<F2FCreateRequest.Result>>() {
                    @Override
                    public void accept(Response<F2FCreateRequest.Result> response) throws Exception {
                        if (response != null) {
                            if (response.getError() != null &&
                                    response.getError().getErrorCode() == busyErrorCode) {
                                //busy
                                createGroup(200);
                                return;
                            }
                            // This differs from joinGroup only in the request type, the failure
                            // message and the created=true passed to onGroupEntered.
                            if (response.isSuccess()) {
                                if (response.getResult().group != null) {
                                    //让主UI加入群组
                                    onGroupEntered(response.getResult().group, true);
                                }
                            } else {
                                presenter.showError(response.getError().getErrorMessage());
                                presenter.hideLoading();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.hideLoading();
                    }
                });
    }

    /**
     * 进入群组之后的回调
     */
    private void onGroupEntered(final Group group, final boolean created) {
        // The local insertIfAbsent runs on the single background scheduler, off the main thread.
        // hideLoading and openGroup run on the main thread only after it returns.
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                new XTMessageDataHelper(MelvenixApplication.getAppContext(), 4, null)
                        .insertIfAbsent(group);
                emitter.onNext(group);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        presenter.hideLoading();
                        presenter.openGroup(group, created);
                    }
                });
    }

    /**
     * 由发起人的id获取发起人名称
     * @param valueFor 群组id是否为空
     * @param hostPersonId 发起人id
     */
    private void resolveHostName(final boolean valueFor, String hostPersonId) {
        // The host id is wrapped in a one-element list because the person lookup takes a JSON
        // array of ids, the same request loadMembers uses.
        List<String> ids = new ArrayList<>();
        ids.add(hostPersonId);
        GetExtPersonsByExtIdsRequest request = new GetExtPersonsByExtIdsRequest(null);
        request.setParam(NBSJSONArrayInstrumentation.toString(new JSONArray(ids)), false);
        NetworkManager.getInstance().send(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetExtPersonsByExtIdsRequest.Result>>() {
                    @Override
                    public void accept(Response<GetExtPersonsByExtIdsRequest.Result> response) throws Exception {
                        if (response.isSuccess()) {
                            String hostName = "";
                            PersonDetail personDetail = null;

                            // An empty persons list leaves personDetail null, so the host is shown
                            // as an empty string rather than null.
                            if (response.getResult().persons.size() > 0) {
                                personDetail = response.getResult().persons.get(0);
                            }
                            if (personDetail != null) {
                                // Name preference is userName, then name, then an empty string.
                                // Example: a person with an empty userName and name "host" gives
                                // "host".
                                if (!TextUtils.isEmpty((personDetail).userName)) {
                                    hostName = (personDetail).userName;
                                } else if (!TextUtils.isEmpty((personDetail).name)) {
                                    hostName = (personDetail).name;
                                } else {
                                    hostName = "";
                                }
                            }
                            presenter.showHost(valueFor, hostName);
                        } else {
                            // A failed reply, like the error path below, reports null, which
                            // matches prepare and heartbeat when no hostId is present. valueFor
                            // was captured when the call started.
                            presenter.showHost(valueFor, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        presenter.showHost(valueFor, null);
                    }
                });
    }
}
