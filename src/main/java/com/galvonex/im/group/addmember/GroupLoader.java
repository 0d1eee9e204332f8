/*
 * Loads the group shown on the settings screen and hands it to the presenter. It loads either from
 * the local cache by group id, or by wrapping a cached contact as a one-person group when only a
 * user id is given. loadGroup picks the path, and each path shows the loading text through the
 * presenter before delivering its group to a shared consumer. fetchGroup is the network path: it
 * asks the server for the group, writes it into the local database and re-reads it from the cache
 * before calling onGroupLoaded again. clearMessages deletes a group's local messages through two
 * data-helper instances.
 */
package com.galvonex.im.group.addmember;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.GroupClassifyCache;
import com.galvonex.utils.RxHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组加载器：加载群组与个人对话的信息
 */
public class GroupLoader {

    /**
     * Receives the loading text, the classify entity and every loaded group; the loader keeps no
     * other state of its own.
     */
    private GroupSettingPresenter presenter;

    public GroupLoader(GroupSettingPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 加载一般群组
     *
     * @param groupId
     * @param consumer
     */
    private void loadGroupById(final String groupId, Consumer<Group> consumer) {
        // The loading text is shown before anything is subscribed; loadGroup's consumer later
        // calls presenter.refresh, which cancels the view's dialogs.
        presenter.showLoading(AppHelper.getString3(R.string.ext_503));
        final Observable<Group> normalGroupLoader = Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                // A cache miss still yields a group, a bare multi-person group carrying only the
                // id, so for a non-empty id the consumer always receives a group.
                Group group = Cache.getGroupById(groupId);
                if (group == null) {
                    group = new Group();
                    group.groupType = Group.MULTI_GROUP;
                    group.groupId = groupId;
                }
                emitter.onNext(group);
                emitter.onComplete();
            }
        });
        final Observable<Group> groupLoader = normalGroupLoader.flatMap(new Function<Group, ObservableSource<Group>>() {
            @Override
            public ObservableSource<Group> apply(final Group g) throws Exception {
                // Stored on the presenter before the group is re-emitted, so getClassifyEntity is
                // already set when the consumer calls onGroupLoaded; a null lookup result is
                // stored as is.
                GroupClassifyEntity classifyEntity = GroupClassifyCache.getInstance().getClassifyByGroupId(g.groupId);
                presenter.setClassifyEntity(classifyEntity);
                // Re-emits the same group unchanged; the flatMap exists only for the classify side
                // effect above.
                return Observable.create(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                        emitter.onNext(g);
                        emitter.onComplete();
                    }
                });
            }
        });
        // The cache lookup and the classify lookup both run on the scheduler passed to subscribeOn. The
        // consumer then runs on the main thread.
        groupLoader
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * 把一个联系人当作一个群来加载
     *
     * @param userId
     * @param consumer
     */
    private void loadPersonAsGroup(final String userId, Consumer<Group> consumer) {
        presenter.showLoading(AppHelper.getString3(R.string.ext_503));
        RxHelper.subscribe(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                // When the contact is not cached only completion is signalled, so the consumer
                // never runs and the presenter keeps a null group.
                PersonDetail p = Cache.getPersonByAltId(userId);
                if (p != null) {
                    List<PersonDetail> participants = new ArrayList<>();
                    // The contact becomes a single-chat group whose id, header image and name come
                    // from the person, with that person as the only participant; isFake and status
                    // are set to fixed values.
                    Group group = new Group();
                    group.groupType = Group.SINGLE_GROUP;
                    group.groupId = p.id;
                    group.headerUrl = p.photoUrl;
                    participants.add(p);
                    group.isFake = true;
                    group.groupName = p.name;
                    if (participants.size() > 0) {
                        group.paticipant = participants;
                    }
                    group.status = 35;
                    emitter.onNext(group);
                }
                emitter.onComplete();
            }
        }, consumer);

    }

    /**
     * 根据群Id，从服务器获取群信息并更新本地数据库的群信息
     *
     * @param groupId
     */
    public void fetchGroup(final String groupId) {
        // Null or empty ids are ignored without any request.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        RxHelper.subscribe(
                new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                        GroupInfoRequest request = new GroupInfoRequest();
                        request.setGroupId(groupId);
                        GroupResponse response = new GroupResponse();
                        // send fills the response object passed to it; a null group afterwards
                        // ends the stream with no onNext, so onGroupLoaded is not called a second
                        // time.
                        HttpRemoter.send(request, response);
                        Group group = response.getGroup();
                        if (group == null) {
                            emitter.onComplete();
                            return;
                        }
                        group.paticipantIds = response.getGroup().paticipantIds;

                        // Saved through a helper built with 0, and for extension groups also
                        // through one built with 4, the same two helper arguments clearMessages
                        // deletes from.
                        XTMessageDataHelper messageDataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                        messageDataHelper.saveGroup(group);

                        if (group.isExtGroup()) {
                            new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null).saveGroup(group);
                        }

                        List<Group> grps = new ArrayList<>();
                        grps.add(group);
                        // The group is then saved once more, as a one-element list passed to
                        // saveGroups with true.
                        messageDataHelper.saveGroups(grps, true);
                        // The value handed to onGroupLoaded is re-read from the cache rather than
                        // taken from the response, so it reflects what the cache holds after the
                        // saves.
                        emitter.onNext(Cache.getGroupById(group.groupId));
                        emitter.onComplete();
                    }
                },
                new Consumer<Group>() {
                    @Override
                    public void accept(Group group) throws Exception {
                        presenter.onGroupLoaded(group);
                    }
                }
        );
    }

    /**
     * 清除本地数据中的 该群组对应的 消息内容
     *
     * @param groupId
     */
    public void clearMessages(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Messages are deleted through both helper arguments, 0 and 4, whether or not the group is
        // an extension group.
        XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        dataHelper.deleteGroupMessages(groupId);

        dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
        dataHelper.deleteGroupMessages(groupId);
    }

    /**
     * 从本地缓存加载群信息
     *
     * @param groupId
     * @param userId
     */
    public void loadGroup(final String groupId, final String userId) {
        // Shared by both load paths: the view's dialogs are cancelled first, then the group is
        // handed over.
        Consumer<Group> consumer = new Consumer<Group>() {
            @Override
            public void accept(Group response) throws Exception {
                presenter.refresh();
                presenter.onGroupLoaded(response);
            }
        };
        // The group id wins when both ids are given; with neither, nothing loads and no loading
        // text is shown.
        if (!TextUtils.isEmpty(groupId)) {
            loadGroupById(groupId, consumer);
        } else if (!TextUtils.isEmpty(userId)) {
            loadPersonAsGroup(userId, consumer);
        }
    }

}
