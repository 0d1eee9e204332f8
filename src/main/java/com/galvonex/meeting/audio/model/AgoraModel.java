/*
 * Drives the audio meeting screen: it controls the shared AudioEngine and the ShareManager file
 * share, and reports the results to a MeetingView. init registers for bus events, logs in and then
 * joins or restores the channel, and installs the share listener; unInit undoes the bus and share
 * registration and stops the person sync thread. Engine events arrive through the @Subscribe
 * methods and are sent on to handlers that update the view. Participant details load off the main
 * thread, either on personSyncThread or on the io scheduler. They are cached in personCache by
 * account and delivered to the view on the main thread.
 */
package com.galvonex.meeting.audio.model;

import android.os.Build;
import android.os.HandlerThread;
import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.Analytics;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.PersonCacheUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.ShareManager;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.squareup.otto.Subscribe;
import com.galvonex.meeting.common.bean.MeetingPerson;
import com.galvonex.meeting.audio.engine.AudioEngine;
import com.galvonex.meeting.audio.event.BroadcastEvent;
import com.galvonex.meeting.audio.event.ChannelEvent;
import com.galvonex.meeting.audio.event.JoinEvent;
import com.galvonex.meeting.audio.event.LoginEvent;
import com.galvonex.meeting.audio.event.MediaEvent;
import com.galvonex.meeting.audio.bean.XVoiceGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraModel
{
    /**
     * Receives every UI change from this model. Callers pass the tip varargs as (message, sharer
     * account) for share states and as the creator name for STATUS_CREATOR_CLOSED.
     */
    public interface MeetingView
    {

        void showPersons(List<MeetingPerson> persons, List<RemotePersonStatus> statuses);

        void showMediaList(List<MediaEvent.Item> items);

        void setWpsShareStatus(WpsShareStatus status, Object... tip);

        void setMeetingStatus(MeetingStatus status, Object... tip);

        void setJoinStatus(JoinStatus status);

        void onPersonChanged(MeetingPerson person, boolean isAdd, RemotePersonStatus status);

        void updatePersonStatus(MeetingPerson person, RemotePersonStatus status);

        void showVolume(int volume);

        void setMute(boolean isMute, boolean anim);

        void setCameraOn(boolean isOn);

        void setLoudspeakerOn(boolean isOn);
    }

    public enum WpsShareStatus
    {
        STATUS_START_FAILED, STATUS_START_READY, STATUS_START_SUCCESS, STATUS_JOIN_FAILED, STATUS_STOP
    }

    /**
     * getPersonStatus never yields STATUS_UNKNOW; the model passes it only when it reports that a
     * person was removed.
     */
    public enum RemotePersonStatus {
        STATUS_UNKNOW, STATUS_SPEAK, STATUS_MUTE, STATUS_HANDUP
    }

    public enum JoinStatus {
        STATUS_JOIN_SUCCESS, STATUS_JOIN_FAILED
    }

    public enum MeetingStatus {
        STATUS_OUTTIME_KICKED, STATUS_NETWORK_KICKED, STATUS_LOGOUT_KICKED, STATUS_CREATOR_CLOSED, STATUS_HOST_SPEAK,
        STATUS_FREE_SPEAK
    }

    private XVoiceGroup voiceGroup;
    private AudioEngine audioEngine;
    private MeetingView view;

    /**
     * Holds the account last shown as sharing. A share-stop broadcast closes the share only when
     * its creator equals this value.
     */
    private String sharingAccount = "";
    /**
     * Stays empty until loadPersonDetail loads the creator's details; it is shown as the tip when
     * the creator leaves.
     */
    private String creatorName = "";

    /**
     * Concurrent because getOrLoadPerson writes it on personSyncThread while the main thread reads
     * it and removes entries.
     */
    private ConcurrentHashMap<String, MeetingPerson> personCache = new ConcurrentHashMap<>();
    /**
     * Runs every person load for addRemotePerson and refreshPersons on one looper, so these loads
     * run one after another.
     */
    private HandlerThread personSyncThread = new HandlerThread("PersonSyncThread");


    /**
     * Starts the sync thread at once; call init afterwards to register for events and join the
     * channel.
     */
    public AgoraModel(XVoiceGroup voiceGroup, MeetingView view)
    {
        this.voiceGroup = voiceGroup;
        this.view = view;
        this.audioEngine = AudioEngine.getInstance();

        personSyncThread.start();
    }


    public void setCurrentFile(String createrAccount)
    {
        ShareManager.getInstance().setCurrentFile(createrAccount);
    }

    /**
     * 获取创建者帐号
     */
    public String getCreatorAccount()
    {
        return voiceGroup.callCreator;
    }

    public boolean isInChannel()
    {
        return getAudioEngine().isInChannel();
    }

    /**
     * 获取声网channelId
     */
    public String getChannelId2()
    {
        return voiceGroup.channelId;
    }

    /**
     * Opens the share if one exists for this channel. Otherwise it asks the view to get ready to
     * start one, unless a load is already running, in which case nothing happens.
     */
    public void onFileShareClick()
    {
        Analytics.traceEvent("fileshare_open");
        if (null != ShareManager.getInstance().findShare(getChannelId2()))
        {
            ShareManager.getInstance().openShare();
        }
        else if (!ShareManager.getInstance().isLoading())
        {
            view.setWpsShareStatus(WpsShareStatus.STATUS_START_READY);

            Analytics.traceEvent("msg_myfile");
        }
    }


    /**
     * If the current user is the sharer, this stops the share unless a load is running. Anyone
     * else opens the share found for the engine's channel, or sees the stop state when no share
     * exists.
     */
    public void onFileSharePermanentClick()
    {
        Analytics.traceEvent("fileshare_permanent");
        if (Me.get().isCurrentMe(ShareManager.getInstance().getSharerAccount()))
        {
            if (!ShareManager.getInstance().isLoading())
            {
                view.setWpsShareStatus(WpsShareStatus.STATUS_STOP);
            }
        }
        else
        {
            if (null == ShareManager.getInstance().findShare(AudioEngine.getInstance().getChannelId()))
            {
                view.setWpsShareStatus(WpsShareStatus.STATUS_STOP);
                return;
            }
            ShareManager.getInstance().openShare();
        }
    }

    /**
     * When the engine has already left the channel, the view is told the meeting timed out.
     */
    public void checkOutTime()
    {
        if (!isInChannel())
        {
            view.setMeetingStatus(MeetingStatus.STATUS_OUTTIME_KICKED);
        }
    }


    public void toggleMicMute()
    {
        setMute2(!getAudioEngine().isMute());
    }

    public void toggleLoudspeaker()
    {
        setLoudspeakerOn(!getAudioEngine().isLoudspeakerOn());
    }

    public void toggleCamera()
    {
        setCameraOn(!getAudioEngine().isCameraOn());
    }

    /**
     * Only the creator may switch between host speak and free speak; this method calls nothing on
     * the view.
     */
    public void toggleFreeSpeak()
    {
        if (!isCurrentUserCreator())
        {
            return;
        }
        getAudioEngine().setHostSpeak(!getAudioEngine().isHostSpeak());
    }

    public void startCapture()
    {
        getAudioEngine().startCapture();
    }

    public void leaveChannel()
    {
        getAudioEngine().leaveChannel();
    }

    public void setRemoteMute(String account, boolean mute)
    {
        getAudioEngine().setRemoteMute(account, mute);
    }

    
    
    /**
     * The bus is registered first so that login and join events raised by joinOrRestoreChannel
     * reach this object. The share listener is then set and its state synced.
     */
    public void init()
    {
        registerBus();
        joinOrRestoreChannel();
        registerShareCallback();
    }


    private AudioEngine getAudioEngine()
    {
        return audioEngine;
    }


    private MeetingView getView()
    {
        return view;
    }

    
    
    private boolean isCurrentUserCreator()
    {
        return Me.get().isCurrentMe(getCreatorAccount());
    }

    private void registerBus()
    {
        EventBusHelper.register(this);
    }

    private void unregisterBus()
    {
        EventBusHelper.unregister(this);
    }

    /**
     * Each listener callback sets the view's share state. On start it records the current provider
     * account as the sharer and starts the engine share with the server and key given. On stop it
     * clears the sharer and stops the engine share. syncShareState then brings the view in line
     * with any share that already exists.
     */
    private void registerShareCallback()
    {
        ShareManager.getInstance().setShareListener(new ShareManager.ShareListener()
        {

            @Override
            public boolean onStartSuccess(String videoServer, String agoraKey, String firstFile) {
                ShareManager.getInstance().setSharerAccount(voiceGroup.getProviderAccountAttrs().getAccount());

                view.setWpsShareStatus(WpsShareStatus.STATUS_START_SUCCESS,
                        ResourceUtils.getString(R.string.me_is_share_file),
                        ShareManager.getInstance().getSharerAccount());
                getAudioEngine().startShare(videoServer, agoraKey);
                return true;
            }

            @Override
            public boolean onShareStop(String errMsg, ShareManager.ShareInfo info) {
                ShareManager.getInstance().setSharerAccount(""); // 移除分享人
                view.setWpsShareStatus(WpsShareStatus.STATUS_STOP);


                getAudioEngine().stopShare(info);
                return true;
            }

            @Override
            public void onStartFailed(Exception e) {
                view.setWpsShareStatus(WpsShareStatus.STATUS_START_FAILED);
            }

            @Override
            public void onJoinFailed(Exception e) {
                view.setWpsShareStatus(WpsShareStatus.STATUS_JOIN_FAILED);
            }

        });
        syncShareState();
    }


    /**
     * 同步连麦文件分享状态
     */
    private void syncShareState() {
        // When sharing is disabled the view's share state is left untouched.
        if (!ShareManager.enabled) {
            return;
        }

        // If a share exists for this channel, the sharer's name loads asynchronously. Otherwise
        // the view shows either the current user's own share or the stopped state.
        if (null != ShareManager.getInstance().findShare(getChannelId2())) {
            showShareCreator(ShareManager.getInstance().getSharerAccount());
        } else {
            if (Me.get().isCurrentMe(ShareManager.getInstance().getSharerAccount())) {
                view.setWpsShareStatus(WpsShareStatus.STATUS_START_SUCCESS,
                        ResourceUtils.getString(R.string.me_is_share_file),
                        ShareManager.getInstance().getSharerAccount());
            } else {
                view.setWpsShareStatus(WpsShareStatus.STATUS_STOP);
            }
        }
    }

    /**
     * The account is stored in sharingAccount before the load. The background step reads the field
     * rather than the parameter, so a later call made before the load runs replaces the account
     * that is shown.
     */
    private void showShareCreator(final String creatorAccount) {
        if (TextUtils.isEmpty(creatorAccount)) {
            return;
        }
        sharingAccount = creatorAccount;

        Observable.create(new ObservableOnSubscribe<PersonDetail>() {
            @Override
            public void subscribe(ObservableEmitter<PersonDetail> e) throws Exception {
                try {
                    PersonDetail detail = loadPersonDetail(sharingAccount);
                    // RxJava 2 rejects null values in onNext, so an empty PersonDetail takes the
                    // place of a missing one; the subscriber then falls back to the generic text
                    // when the name is null.
                    e.onNext(detail == null ? new PersonDetail() : detail);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PersonDetail>() {
                    @Override
                    public void accept(PersonDetail detail) throws Exception {
                        if (detail.name != null) {
                            view.setWpsShareStatus(WpsShareStatus.STATUS_START_SUCCESS, ResourceUtils
                                    .formatString(R.string.xx_is_share_file, detail.name), sharingAccount);
                        } else {
                            view.setWpsShareStatus(WpsShareStatus.STATUS_START_SUCCESS,
                                    ResourceUtils.getString(R.string.someone_is_share_file),
                                    sharingAccount);
                        }
                    }
                });
    }

    
    /**
     * Clears the flag before rejoining, so that joinOrRestoreChannel can set it again for the next
     * login event.
     */
    private void rejoinIfNeeded()
    {
        if (needRejoin)
        {
            needRejoin = false;
            joinOrRestoreChannel();
        }
    }

    /**
     * 未登录则先登录；已在同一频道则恢复界面状态，否则加入频道；帐号不同则先登出再重新入会
     */
    private void joinOrRestoreChannel()
    {
        // Gives the engine the current voice group before any login or join.
        getAudioEngine().setVoiceGroup(voiceGroup);

        if (!getAudioEngine().isLogin())
        {
            getAudioEngine().login(voiceGroup.getProviderAccountAttrs().getAccount(),
                    voiceGroup.getProviderAccountAttrs().getToken());
        }
        else if (TextUtils.equals(getAudioEngine().getAccount(),
                voiceGroup.getProviderAccountAttrs().getAccount()))
        {
            if (getAudioEngine().isInChannel()
                    && getAudioEngine().getChannelId().equals(voiceGroup.channelId))
            {
                initUIStatus();
                refreshPersons(getAudioEngine().getChannelAccounts());
            }
            else
            {
                joinChannel();
            }
        }
        else
        {
            // Logged in as another account: it logs out and marks a rejoin. When a later
            // LoginEvent reaches rejoinIfNeeded, this method runs again.
            needRejoin = true;
            getAudioEngine().logout();
        }
    }


    /**
     * Set when a rejoin is needed after a logout or a login failure event; rejoinIfNeeded reads it
     * and clears it.
     */
    private boolean needRejoin = false;

    private void joinChannel()
    {
        getAudioEngine().channelJoin(getChannelId2());
    }


    private void onNetworkKicked()
    {
        getAudioEngine().leaveChannel();
        view.setMeetingStatus(MeetingStatus.STATUS_NETWORK_KICKED);
    }


    private void onLogoutKicked()
    {
        getAudioEngine().leaveChannel();
        view.setMeetingStatus(MeetingStatus.STATUS_LOGOUT_KICKED);
    }



    /**
     * Skips empty accounts, accounts already cached, and calls made after the sync thread has
     * stopped. If no details are cached, requestPersonInfo loads them and calls back here, so the
     * person is added after a second pass.
     */
    private void addRemotePerson(final String account)
    {
        if (TextUtils.isEmpty(account) || personCache.containsKey(account)
                || !personSyncThread.isAlive())
        {
            return;
        }

        Observable.create(new ObservableOnSubscribe<MeetingPerson>()
        {
            @Override
            public void subscribe(ObservableEmitter<MeetingPerson> e) throws Exception
            {
                try
                {
                    MeetingPerson person = getOrLoadPerson(account);
                    if (person != null)
                    {
                        e.onNext(person);
                    }
                    else
                    {
                        requestPersonInfo(account);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(personSyncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MeetingPerson>()
                {
                    @Override
                    public void accept(MeetingPerson person) throws Exception
                    {
                        // The current user is never reported as a remote person.
                        if (!Me.get().isCurrentMe(account))
                        {
                            view.onPersonChanged(person, true, getPersonStatus(account));
                        }
                    }
                });
    }


    @MainThread
    private void removeRemotePerson(final String account)
    {
        // Only cached accounts are removed. The view is notified with STATUS_UNKNOW, except when
        // the account is the current user.
        if (TextUtils.isEmpty(account) || !personCache.containsKey(account))
        {
            return;
        }

        MeetingPerson person = personCache.remove(account);
        if (!Me.get().isCurrentMe(account))
        {
            view.onPersonChanged(person, false, RemotePersonStatus.STATUS_UNKNOW);
        }
    }


    /**
     * Any account that is not remotely muted counts as speaking. A muted account with a raised
     * hand is HANDUP; otherwise it is MUTE.
     */
    private RemotePersonStatus getPersonStatus(String account)
    {
        if (getAudioEngine().isRemoteMute(account))
        {
            if (getAudioEngine().isHandUp(account))
            {
                return RemotePersonStatus.STATUS_HANDUP;
            }

            return RemotePersonStatus.STATUS_MUTE;
        }

        return RemotePersonStatus.STATUS_SPEAK;
    }


    /**
     * Returns the cached person, or builds one from the detail cache and stores it. It returns
     * null, and caches nothing, when no details exist.
     */
    @WorkerThread
    private MeetingPerson getOrLoadPerson(String account)
    {
        MeetingPerson person = personCache.get(account);

        if (person == null)
        {
            PersonDetail detail = loadPersonDetail(account);
            if (detail != null)
            {
                person = new MeetingPerson(account, detail);
                personCache.put(account, person);
            }
        }
        return person;
    }

    /**
     * Also records creatorName as a side effect whenever the loaded account is the creator.
     */
    private PersonDetail loadPersonDetail(String account)
    {
        PersonDetail detail = Cache.getPersonDetail(account);
        if (detail != null && isCreator(account))
        {
            creatorName = detail.name;
        }

        return detail;
    }

    private boolean isCreator(String account)
    {
        return getCreatorAccount().equals(account);
    }

    private void updateMediaList(List<MediaEvent.Item> mediaList)
    {
        if (mediaList != null)
        {
            getView().showMediaList(mediaList);
        }
    }

    /**
     * Adds the AppConfig.alq suffix unless the account already ends with it. cacheAccountList
     * receives the suffixed list, so its later hasUser and addRemotePerson calls get the suffixed
     * account.
     */
    private void requestPersonInfo(String account)
    {
        List<String> missingIdList = Arrays
                .asList(account.endsWith(AppConfig.alq) ? new String[] {account}
                        : new String[] {account + AppConfig.alq});
        cacheAccountList(missingIdList);
    }


    /**
     * The whole personCache is emitted each time, not only accountList, so people cached earlier
     * appear too. An exception in the loop skips the final emission, but onComplete still runs.
     */
    private void refreshPersons(final List<String> accountList)
    {
        if (!personSyncThread.isAlive())
        {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<MeetingPerson>>()
        {
            @Override
            public void subscribe(ObservableEmitter<List<MeetingPerson>> e) throws Exception
            {
                try
                {
                    // k counts only persons that were found. With 45 found accounts, snapshots go
                    // out at 20 and at 40, then once after the loop: three view refreshes in all.
                    int k = 0;
                    try
                    {
                        for (String account : accountList)
                        {
                            MeetingPerson person = getOrLoadPerson(account);
                            if (person != null)
                            {
                                person.status = 1;
                                k++;
                                if (k % 20 == 0)
                                {// 每加载20个用户，更新一下界面
                                    e.onNext(new ArrayList<>(personCache.values()));
                                }
                            }
                            else
                            {
                                // Accounts without cached details are fetched in the background;
                                // they are added later through addRemotePerson and are not part of
                                // this refresh.
                                requestPersonInfo(account);
                            }
                        }
                        e.onNext(new ArrayList<>(personCache.values()));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                finally
                {
                    e.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(personSyncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MeetingPerson>>()
                {
                    @Override
                    public void accept(List<MeetingPerson> persons) throws Exception
                    {
                        sortAndShowPersons(persons);
                    }
                });
    }

    /**
     * Rebuilds the given list in display order, with statusList kept index-aligned. Speakers are
     * inserted at index 0, so they end up in reverse order of arrival. Raised hands are inserted
     * right after the speakers and muted people are appended. Trace: A speak, B mute, C handup, D
     * speak gives [A], then [A,B], then [A,C,B], then [D,A,C,B].
     */
    private void sortAndShowPersons(List<MeetingPerson> persons)
    {
        List<RemotePersonStatus> statusList = new ArrayList<>();

        List<MeetingPerson> tPersons = new ArrayList<>();
        tPersons.addAll(persons);
        // Clearing the argument is harmless here, since refreshPersons always passes a fresh
        // ArrayList snapshot.
        persons.clear();
        int realSpeakNum = 0;

        RemotePersonStatus status;
        for (MeetingPerson person : tPersons)
        {
            status = getPersonStatus(person.account);
            if (RemotePersonStatus.STATUS_SPEAK == status)
            {
                persons.add(0, person);
                statusList.add(0, status);
                realSpeakNum++;
            }
            else if (RemotePersonStatus.STATUS_HANDUP == status)
            {
                persons.add(realSpeakNum, person);
                statusList.add(realSpeakNum, status);
            }
            else if (RemotePersonStatus.STATUS_MUTE == status)
            {
                persons.add(person);
                statusList.add(status);
            }
        }

        getView().showPersons(persons, statusList);
    }

    


    private void handleChannelStatus(final ChannelEvent.StatusEvent evt)
    {
        // A speak mode of 2 means host speak; any other value means free speak. Non-creators also
        // have their camera and mute state refreshed from the engine.
        getView().setMeetingStatus(2 == evt.getSpeakMode() ? MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);
        if (!isCurrentUserCreator())
        {
            getView().setCameraOn(getAudioEngine().isCameraOn());
            getView().setMute(getAudioEngine().isMute(), true);
        }
    }

    @MainThread
    private void handleMediaStatus(final MediaEvent.SpeakingEvent evt)
    {
        // Only cached persons are updated. A silent person shows as HANDUP if their hand is raised
        // and as MUTE if not.
        if (evt != null)
        {
            if (personCache.containsKey(evt.account))
            {
                if (!evt.silent)
                {
                    getView().updatePersonStatus(personCache.get(evt.account), RemotePersonStatus.STATUS_SPEAK);
                }
                else
                {
                    getView().updatePersonStatus(personCache.get(evt.account),
                            getAudioEngine().isHandUp(evt.account) ? RemotePersonStatus.STATUS_HANDUP
                                    : RemotePersonStatus.STATUS_MUTE);
                }
            }
        }
    }


    @MainThread
    private void handleUserEvent(String account, ChannelEvent.ActionEvent evt)
    {
        switch (evt.getAction())
        {
        // Action 3 is reported as silent and action 4 as speaking, both through handleMediaStatus.
        case 3:
        case 4:
            boolean isSilent = evt.getAction() == 3;
            handleMediaStatus(new MediaEvent.SpeakingEvent(account, isSilent));
            break;
        // Actions 0 and 1 affect only the current user, and only the view: applyMuteState leaves
        // the engine state as it is.
        case 0:
            if (Me.get().isCurrentMe(account))
            {
                applyMuteState(true);
            }

            break;
        case 1:
            if (Me.get().isCurrentMe(account))
            {
                applyMuteState(false);
            }
            break;
        // Action 2 marks a cached person with a raised hand.
        case 2:
            if (personCache.containsKey(account))
            {
                view.updatePersonStatus(personCache.get(account), RemotePersonStatus.STATUS_HANDUP);
            }
            break;
        }
    }

    /**
     * Updates the view with animation first, then the engine; setLoudspeakerOn and setCameraOn
     * follow the same order.
     */
    public void setMute2(boolean isMute)
    {
        view.setMute(isMute, true);
        getAudioEngine().setMute(isMute);
    }

    /**
     * Turns the camera display off and sets the view's mute to the inverse of the argument,
     * without animation.
     */
    private void applyMuteState(boolean isMute)
    {
        view.setCameraOn(false);
        view.setMute(!isMute, false);
    }

    private void setLoudspeakerOn(boolean isOn)
    {
        view.setLoudspeakerOn(isOn);
        getAudioEngine().setLoudspeakerOn(isOn);
    }

    /**
     * Copies the engine's speak mode, mute, camera and loudspeaker state into the view. It is used
     * after a join and when an existing channel is restored.
     */
    private void initUIStatus()
    {
        view.setMeetingStatus(getAudioEngine().isHostSpeak() ? MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);

        // 设置mute和camera状态
        view.setMute(getAudioEngine().isMute(), true);
        view.setCameraOn(getAudioEngine().isCameraOn());
        view.setLoudspeakerOn(getAudioEngine().isLoudspeakerOn());
    }

    private void setCameraOn(boolean isOn)
    {
        view.setCameraOn(isOn);
        getAudioEngine().setCameraOn(isOn);
    }


    /**
     * Makes sure each id carries the AppConfig.alq suffix, then loads the persons on the io
     * scheduler. The emitted list only triggers the main-thread step. If the load throws, nothing
     * is emitted and no one is added.
     */
    private void cacheAccountList(final List<String> accountList)
    {
        Observable.create(new ObservableOnSubscribe<List<String>>()
        {

            @Override
            public void subscribe(ObservableEmitter<List<String>> e) throws Exception
            {
                try
                {
                    List<String> weiboIds = new ArrayList<String>();
                    for (String id : accountList)
                    {
                        weiboIds.add(id.endsWith(AppConfig.alq) ? id : id + AppConfig.alq);
                    }
                    PersonCacheUtils.loadPersons(weiboIds);
                    e.onNext(accountList); // 传入的参数实际无用,
                                           // 只是为了符合RXJava流式调用
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                finally
                {
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<String>>()
        {
            @Override
            public void accept(List<String> personUserList) throws Exception
            {
                // Only accounts the engine still reports as present are added, so people who left
                // during the load are skipped.
                for (String account : accountList)
                {
                    if (getAudioEngine().hasUser(account))
                    {
                        addRemotePerson(account);
                    }
                }
            }
        });
    }

    /**
     * Does not leave the audio channel; leaveChannel is a separate call. After the thread stops,
     * addRemotePerson and refreshPersons return early.
     */
    public void unInit()
    {
        unregisterBus();
        ShareManager.getInstance().leave(getChannelId2());
        ShareManager.getInstance().setShareListener(null);
        // From API 18, quitSafely lets messages already due finish before the looper stops; quit
        // drops every pending message.
        if (Build.VERSION.SDK_INT >= 18)
        {
            personSyncThread.quitSafely();
        }
        else
        {
            personSyncThread.quit();
        }
    }
    



    

    @Subscribe
    public void onBrocastEvent(BroadcastEvent evt)
    {
        // The creator leaving is checked first and overrides the share events. Share start and
        // stop are handled only while sharing is enabled.
        if (evt.isUserLeave(getCreatorAccount()))
        {// 主持人离开
            view.setMeetingStatus(MeetingStatus.STATUS_CREATOR_CLOSED, creatorName);
        }
        else if (evt.isShareStart() && ShareManager.enabled)
        {// 连麦者分享
            showShareCreator(ShareManager.getInstance().getSharerAccount());
        }
        else if (evt.isShareStop() && ShareManager.enabled)
        {
            // A stop is acted on only when it comes from the account shown as sharing; the share
            // is then closed for the engine's channel.
            if (sharingAccount != null && sharingAccount.equals(evt.getCreateBy()))
            {
                ShareManager.getInstance().closeShare(AudioEngine.getInstance().getChannelId());
                view.setWpsShareStatus(WpsShareStatus.STATUS_STOP);
            }
        }
    }

    @Subscribe
    public void onChannelEvent(ChannelEvent evt)
    {
        switch (evt.getType())
        {
        case 0:
            handleUserEvent(evt.getUserAccount(), evt.getActionEvent());
            break;
        case 1:
            handleChannelStatus(evt.getStatusEvent());
            break;
        }
    }

    @Subscribe
    public void onJoinEvent(JoinEvent evt)
    {
        // Type 0 reports a successful join and restores the UI. Type -1 reports a failed join.
        // Types 3 and 4 add or remove one person, and type 2 refreshes the whole list.
        switch (evt.getType())
        {
        case 0:
            view.setJoinStatus(JoinStatus.STATUS_JOIN_SUCCESS);
            initUIStatus();
            break;
        case -1:
            view.setJoinStatus(JoinStatus.STATUS_JOIN_FAILED);
            break;
        case 3:
            addRemotePerson(evt.getAccount());
            break;
        case 4:
            removeRemotePerson(evt.getAccount());
            break;
        case 2:
            refreshPersons(evt.getAccountList());
            break;
        default:
            break;
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent evt)
    {
        switch (evt.getType())
        {
        // Type 1 clears any pending rejoin and joins at once, returning before rejoinIfNeeded.
        case 1:
            needRejoin = false;
            joinChannel();
            return;
        case 0:
            // Error codes 103 and 100 are handled as a logout kick, 201 as a network kick, and 102
            // as a reason to rejoin. For types 0 and -1, rejoinIfNeeded then runs, and it also
            // acts on a flag left set by an earlier account switch.
            if (103 == evt.getErrorCode() || 100 == evt.getErrorCode())
            {
                onLogoutKicked();
            }
            else if (201 == evt.getErrorCode())
            {
                onNetworkKicked();
            }
            else if (102 == evt.getErrorCode())
            {
                needRejoin = true;
            }
            break;
        case -1:
            needRejoin = true;
            break;
        default:
            return;
        }

        rejoinIfNeeded();

    }

    @Subscribe
    public void onMediaEvent(MediaEvent evt)
    {
        // getData is cast by type: a media item list for 1, a SpeakingEvent for 2 and an Integer
        // volume for 0.
        switch (evt.getType())
        {
        case 1:
            updateMediaList((List<MediaEvent.Item>) evt.getData());
            break;
        case 2:
            handleMediaStatus((MediaEvent.SpeakingEvent) evt.getData());
            break;
        case 0:
            view.showVolume((Integer) evt.getData());
            break;
        default:
            break;
        }
    }

}
