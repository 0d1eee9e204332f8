// Plain stand-in for the voice-meeting engine (the audio SDK behind AgoraModel): no voice service
// runs here, so logging in and joining a channel never succeed and no event is ever posted; the
// engine keeps the local mic, speaker, camera and host-speak settings it is given.
package com.galvonex.meeting.audio.engine;

import com.melvenix.android.util.ShareManager;
import com.galvonex.meeting.audio.bean.XVoiceGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AudioEngine {

    private static final AudioEngine INSTANCE = new AudioEngine();

    private final Set<String> remoteMuted = new HashSet<>();
    private XVoiceGroup voiceGroup;
    private String account;
    private boolean mute;
    private boolean loudspeakerOn = true;
    private boolean cameraOn;
    private boolean hostSpeak;

    public static AudioEngine getInstance() {
        return INSTANCE;
    }

    public void setVoiceGroup(XVoiceGroup voiceGroup) {
        this.voiceGroup = voiceGroup;
    }

    /**
     * Remembers the account; with no voice service the login never completes.
     */
    public void login(String account, String token) {
        this.account = account;
    }

    public void logout() {
        account = null;
        remoteMuted.clear();
    }

    public boolean isLogin() {
        return false;
    }

    public String getAccount() {
        return account;
    }

    public void channelJoin(String channelId) {
    }

    public void leaveChannel() {
        remoteMuted.clear();
    }

    public boolean isInChannel() {
        return false;
    }

    public String getChannelId() {
        return voiceGroup == null ? null : voiceGroup.channelId;
    }

    public List<String> getChannelAccounts() {
        return new ArrayList<>();
    }

    public boolean hasUser(String account) {
        return false;
    }

    public void startCapture() {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setLoudspeakerOn(boolean on) {
        loudspeakerOn = on;
    }

    public boolean isLoudspeakerOn() {
        return loudspeakerOn;
    }

    public void setCameraOn(boolean on) {
        cameraOn = on;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public void setHostSpeak(boolean hostSpeak) {
        this.hostSpeak = hostSpeak;
    }

    public boolean isHostSpeak() {
        return hostSpeak;
    }

    public void setRemoteMute(String account, boolean mute) {
        if (mute) {
            remoteMuted.add(account);
        } else {
            remoteMuted.remove(account);
        }
    }

    public boolean isRemoteMute(String account) {
        return remoteMuted.contains(account);
    }

    public boolean isHandUp(String account) {
        return false;
    }

    public void startShare(String videoServer, String key) {
    }

    public void stopShare(ShareManager.ShareInfo info) {
    }
}
