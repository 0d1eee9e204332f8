package com.galvonex.im.chat.adapter.action;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.galvonex.im.chat.ui.ChatActivity;

import e.l.a.voice.VoicePlayer;
import app.dialog.factory.DialogFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class VoiceMessagePlayer implements VoicePlayer.PlayerCallback, View.OnClickListener {
    private RecMessageItem message = null;
    private boolean fromReplay = false;
    private ChatMessageHandler adapter;
    public String chatId;
    private String publicId;
    private V9LoadingDialog loadingDialog;


    public VoiceMessagePlayer(String publicId, String chatId, ChatMessageHandler adapter) {
        this.chatId = chatId;
        this.publicId = publicId;
        this.adapter = adapter;
        loadingDialog = DialogFactory.createLoadingDialog(adapter.activity, "");
    }

    /**
     * A null message means nothing has started playing yet.
     */
    private boolean hasMessage() {
        return message != null;
    }
    private boolean isActivityValid() {
        if(adapter == null || adapter.activity == null || adapter.activity.isFinishing()) {
            return false;
        }
        return true;
    }
    private void resetMessageStatus() {
        // Status 4 is set once the player is prepared; it goes back to 1 when playback is
        // cancelled or ends. Dereferences message before the null check below.
        if(message.status == 4) {
            message.status = 1;
        }
        if(!hasMessage()) {
            return;
        }
    }

    /**
     * Shows the message after the delay on the main thread; onLoaded passes 300 ms and autoPlay
     * true.
     */
    private void playAfterDelay(long delay, final boolean autoPlay) {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> j) throws Exception {
                j.onNext(new Object());
                j.onComplete();
            }
        }).delay(delay, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                dismissLoading();
                if (autoPlay) {
                    message.status = 1;
                    playMessage(message);
                    if(!hasMessage()) {
                        return;
                    }
                    adapter.adapter.refreshView();

                }
            }
        });
    }

    /**
     * After a message finishes, restores speaker output and plays the next voice message in the
     * list that has status 0.
     */
    private void playNext() {

        routeToSpeaker();
        VoicePlayer.stopVoice();
        resetMessageStatus();

        List<RecMessageItem> list = adapter.adapter.messages;
        if (list == null) {
            return;
        }
        RecMessageItem next = null;
        RecMessageItem unReadMsg = null;
        // Walk back from the newest message to the current one; the last match is the nearest unread voice message after it
        for (int i = list.size() - 1; i >= 0; i--) {
            next = adapter.adapter.messages.get(i);
            if (next.msgId.equals(message.msgId)) {
                next = null;
                break;
            } else {
                // When the current message was a replay (status 1 on click), no following message
                // is auto-played.
                if (!fromReplay) {
                    if (next != null && next.msgType == 3
                            && next.status == 0) {
                        unReadMsg = next;
                    }
                }
            }
        }
        // With nothing left to play, audio focus is given back.
        if (unReadMsg != null && unReadMsg.msgType == 3 && unReadMsg.status == 0) {
            playMessage(unReadMsg);
        } else {
            VoicePlayer.AudioFocusHelper.getInstance(adapter.activity).abandonFocus();
        }
    }



    /**
     * Plays through the earpiece in call mode only when the headphone setting is on, no Bluetooth
     * A2DP or wired headset is connected, and the speaker is on; otherwise it uses the speaker and
     * the music stream.
     */
    private void switchAudioRoute() {
        AudioManager audioManager = (AudioManager) AppHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Cache.isUseHeadphone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
            adapter.activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true);

            adapter.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }


    private void playMessage(RecMessageItem message) {
        // Status 3 messages are never played; status 0 drops the existing local voice file first.
        if (message.status == 3) {
            return;
        }
        if (message.status == 0) {
            VoiceFileUtils.deleteFile(message.msgId);
        }
        // Marks the message as played and saves it before playback so the count and the list
        // update right away.
        message.status = 1;
        adapter.adapter.refreshView();
        Cache.insertMessage(chatId, message);
        Cache.updateGroupVdCount(chatId);
        VoicePlayer.AudioFocusHelper.getInstance(adapter.activity).requestFocus();
        VoicePlayer.play(message, this, adapter.activity, false);
    }


    /**
     * Undoes the earpiece routing that switchAudioRoute sets, under the same headphone and device
     * checks.
     */
    private void routeToSpeaker() {
        AudioManager audioManager = (AudioManager) AppHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (Cache.isUseHeadphone() && !audioManager.isBluetoothA2dpOn() && !audioManager.isWiredHeadsetOn() && !audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(true);
            adapter.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }


    @Override
    public String getPublicId() {
        return publicId;
    }

    public void dismissLoading() {
        if(adapter == null || adapter.activity == null) {
            return;
        }
        // Posts to the UI thread because playback callbacks may arrive off it.
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onError() {
        dismissLoading();
        routeToSpeaker();
        Cache.insertMessage(chatId, message);
        Cache.updateGroupVdCount(chatId);
        adapter.adapter.refreshView();
        VoicePlayer.stopVoice();
    }

    @Override
    public void onStart(RecMessageItem message) {
        this.message = message;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        switchAudioRoute();

        // Status 4 marks the message as currently playing, which drives the row's display.
        message.status = 4;
        if(!hasMessage()) {
            return;
        }
        adapter.adapter.refreshView();

        ((MelvenixApplication) adapter.activity.getApplication()).acquireWakeLock();
    }

    @Override
    public void onLoading() {

        // Status 2 marks the message as loading while the loading dialog is shown.
        message.status = 2;

        if(adapter != null && adapter.activity != null && !adapter.activity.isFinishing()) {
            adapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }

                    adapter.adapter.refreshView();
                }
            });
        }
        if(!hasMessage()) {
            return;
        }
    }

    @Override
    public void onCancel() {
        routeToSpeaker();
        VoicePlayer.stopVoice();
        resetMessageStatus();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        dismissLoading();
        final RecMessageItem tag = (RecMessageItem) v.getTag();
        // Clicks on messages with status 3 or 5 are ignored, but the instrumentation exit must
        // still be called before returning.
        if (tag.status == 3 || tag.status == 5) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (tag.msgType == 3) {
            // A message that was already played (status 1) counts as a replay, which turns off
            // auto-advance in playNext.
            fromReplay = tag.status == 1;
            playMessage(tag);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        ((MelvenixApplication) adapter.activity.getApplication()).releaseWakeLock();

        message.status = 1;

        adapter.adapter.refreshView();

        playNext();
    }

    @Override
    public void onLoaded() {
        playAfterDelay(300, true);
    }

    public void setChatDraft(String draftMsg) {
        if(!isActivityValid()) {
            return;
        }
        if (adapter.activity instanceof ChatActivity) {
            ChatActivity theActivity = (ChatActivity)adapter.activity;
            theActivity.showFullScreenText(draftMsg);
        }
    }
}
