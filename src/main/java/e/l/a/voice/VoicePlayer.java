package e.l.a.voice;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.logsdk.Logger;

import app.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Global voice playback state: one current item and callback shared by all callers.
 */
public class VoicePlayer {
    public static RecMessageItem currentItem;
    public static PlayerCallback callback;
    /**
     * Message ids being downloaded; synchronized because the set is read on the caller thread and
     * changed from AsyncTask callbacks.
     */
    private static Set<String> pendingIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * 0 plays through the speaker, 2 through the earpiece (see applyAudioMode and switchOutput).
     */
    public static int streamType = 0;

    public static int getStreamType() {
        return streamType;
    }

    public static void setStreamType(int type) {
        streamType = type;
    }

    private static void applyAudioMode() {
        AudioManager am = (AudioManager) AppHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (streamType == 0) {
            am.setMode(0);
            am.setSpeakerphoneOn(true);
        } else if (streamType == 2) {
            am.setMode(2);
            am.setSpeakerphoneOn(false);
        }
    }

    public static void stopVoice() {
        VoiceManager.pausePlayback();
    }

    /**
     * Returns true only if something was playing; the item is marked with status 1 before playback
     * stops.
     */
    public static boolean stopIfPlaying() {
        boolean result = false;
        if (VoiceManager.isRecordingAvailable()) {
            result = true;
            VoiceManager.pausePlayback();
            if (currentItem != null) {
                currentItem.status = 1;
            }
        }
        stopVoice();
        return result;
    }

    public static void stop() {
        if (callback != null) {
            callback.onCancel();
        }
        VoiceManager.releaseAudioResources();
    }

    /**
     * Returns true when the request is handled here (played, already playing, failed, or download
     * pending) and false only when the file is missing and not being downloaded, which tells play
     * to download.
     */
    private static boolean tryPlayLocal(RecMessageItem item, PlayerCallback cb) {
        if (VoiceManager.isRecordingAvailable()) {
            VoiceManager.pausePlayback();
            RecMessageItem old = currentItem;
            // Cancels the previous callback and waits 300 ms so the old playback can wind down;
            // the callback is cleared even if onCancel throws.
            try {
                callback.onCancel();
                SystemClock.sleep(300L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                callback = null;
            }
            // Asking again for the message that was playing just stops it, acting as a toggle.
            if (old != null && !TextUtils.isEmpty(old.msgId) && item != null && old.msgId.equals(item.msgId)) {
                Logger.saveLogByType("voice", "语音失败信息----》 当前正播放相同语音");
                return true;
            }
        }
        Logger.saveLogByType("voice", "语音信息----》 开始播放语音");
        if (item == null) {
            return true;
        }
        FileInputStream fis = null;
        // Item and callback become current before the file check, so onStart fires even when the
        // file still has to be downloaded.
        currentItem = item;
        callback = cb;
        callback.onStart(item);
        File myPath = new File(VoiceFileUtils.plainPath(item.msgId));
        if (myPath.exists()) {
            try {
                fis = new FileInputStream(myPath);
                // Stream type 0 maps to player stream 3 and anything else to 0.
                int playerStreamType = streamType == 0 ? 3 : 0;
                VoiceManager.playVoice(MelvenixApplication.getAppContext(), StoragePaths.msgDir, item.msgId + ".xt", playerStreamType, callback);
                callback.onPrepared(null);
                Log.e("AudioManager", streamType + "");
                applyAudioMode();
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
                return true;
            } catch (Exception e) {
                String str = "语音错误信息----》 Exception :"
                        + (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "");
                Logger.saveLogByType("voice", str);
                Logger.info("VoicePlayer", e.getMessage(), e);
                // A file that fails to play is deleted so the next attempt downloads it again.
                myPath.delete();
                callback.onError();
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
                return true;
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
                throw th;
            }
        } else if (pendingIds.contains(item.msgId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as tryPlayLocal except a playback error returns false; a null item returns true without
     * playing.
     */
    private static boolean tryPlayLocalLegacy(RecMessageItem item, PlayerCallback cb) {
        FileInputStream fis = null;
        if (VoiceManager.isRecordingAvailable()) {
            VoiceManager.pausePlayback();
            RecMessageItem old = currentItem;
            try {
                callback.onCancel();
                SystemClock.sleep(300L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                callback = null;
            }
            if (old != null && !TextUtils.isEmpty(old.msgId) && item != null && old.msgId.equals(item.msgId)) {
                Logger.saveLogByType("voice", "语音失败信息----》 当前正播放相同语音");
                return true;
            }
        }
        Logger.saveLogByType("voice", "语音信息----》 开始播放语音");
        if (item == null) {
            return true;
        }
        currentItem = item;
        callback = cb;
        callback.onStart(item);
        File myPath = new File(VoiceFileUtils.plainPath(item.msgId));
        if (myPath.exists()) {
            try {
                fis = new FileInputStream(myPath);
                int playerStreamType = streamType == 0 ? 3 : 0;
                VoiceManager.playVoice(MelvenixApplication.getAppContext(), StoragePaths.msgDir, item.msgId + ".xt", playerStreamType, callback);
                callback.onPrepared(null);
                Log.e("AudioManager", streamType + "");
                applyAudioMode();
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
                return true;
            } catch (Exception e) {
                String str = "语音错误信息----》 Exception :"
                        + (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "");
                Logger.saveLogByType("voice", str);
                Logger.info("VoicePlayer", e.getMessage(), e);
                myPath.delete();
                callback.onError();
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignored) {
                    }
                }
                throw th;
            }
        } else if (pendingIds.contains(item.msgId)) {
            return true;
        } else {
            return false;
        }
    }

    private static void downloadAndPlay(final RecMessageItem item, final PlayerCallback cb, final boolean tryPlay) {
        // Only the first request for a message id starts a download; repeats while it runs are
        // ignored.
        if (pendingIds.add(item.msgId)) {
            cb.onLoading();
            new AsyncTask<String, Integer, Boolean>() {
                @Override
                protected Boolean doInBackground(String... params) {
                    try {
                        VoiceFileUtils.downloadVoice(cb.getPublicId(), item.msgId);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Removed before the result check so a failed download can be retried.
                    VoicePlayer.pendingIds.remove(item.msgId);
                    if (!result.booleanValue()) {
                        AppHelper.showToast(AppHelper.getString(R.string.ext_456));
                        cb.onError();
                        return;
                    }
                    cb.onLoaded();
                    // Plays after download only if asked and nothing else has become current
                    // meanwhile.
                    if (tryPlay && (VoicePlayer.currentItem == null || VoicePlayer.currentItem.msgId.equals(item.msgId))) {
                        VoicePlayer.tryPlayLocalLegacy(item, cb);
                    }
                }
            }.execute(new String[]{""});
        }
    }

    /**
     * Null item does nothing; otherwise tries the local file and downloads only when tryPlayLocal
     * returns false.
     */
    public static void play(final RecMessageItem item, final PlayerCallback cb, Context context, boolean isContinuePlay) {
        if (item != null && !tryPlayLocal(item, cb)) {
            downloadAndPlay(item, cb, isContinuePlay);
        }
    }

    public interface PlayerCallback extends MediaPlayer.OnCompletionListener {
        String getPublicId();

        void onCancel();

        void onError();

        void onLoaded();

        void onLoading();

        void onPrepared(MediaPlayer mediaPlayer);

        void onStart(RecMessageItem recMessageItem);
    }

    public static String getPlayingMessageId() {
        if (VoiceManager.isRecordingAvailable() && currentItem != null) {
            return currentItem.msgId;
        }
        return null;
    }

    /**
     * Pauses, reroutes audio, then replays the current item from the start on the new output.
     */
    public static void switchOutput(final Activity activity, final AudioManager audioManager, final boolean useSpeaker) {
        VoiceManager.pausePlayback();
        if (useSpeaker) {
            setStreamType(0);
            activity.setVolumeControlStream(3);
            audioManager.setMode(0);
            audioManager.setSpeakerphoneOn(useSpeaker);
        } else {
            setStreamType(2);
            activity.setVolumeControlStream(0);
            audioManager.setMode(2);
            // On API 11 and later the earpiece path uses mode 3 instead of mode 2.
            if (Build.VERSION.SDK_INT >= 11) {
                audioManager.setMode(3);
            }
            audioManager.setSpeakerphoneOn(useSpeaker);
        }
        // With no current item this returns without playing.
        tryPlayLocalLegacy(currentItem, callback);
    }

    public static class AudioFocusHelper {
        public static AudioManager audioManager = null;
        public static Context context = null;
        public static AudioFocusHelper instance = null;

        /**
         * Each call replaces the stored context, but the AudioManager is fetched only once, from
         * the first context given.
         */
        public static AudioFocusHelper getInstance(Context ctx) {
            context = ctx;
            if (instance == null) {
                instance = new AudioFocusHelper();
            }
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            return instance;
        }

        public void requestFocus() {
            // Requests transient focus with no listener, so focus changes from other apps are not
            // reported here.
            audioManager.requestAudioFocus(null, 3, 2);
        }

        public void abandonFocus() {
            audioManager.abandonAudioFocus(null);
        }
    }
}
