package com.dornemex.eas.eclite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Plays the voice message of a chat: the stored encrypted file is decrypted next to it (downloaded
 * first when missing) and played; one message plays at a time.
 */
public class VoicePlayer {

    public static MediaPlayer player;

    private static OnPlayListener currentListener;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnPlayListener extends MediaPlayer.OnCompletionListener {
        void setRecMessageItem(RecMessageItem item);

        void onCancel();

        void onDownloadBegin();

        void onDownloadEnd();

        void onError();

        void onPlayBegin(MediaPlayer player);

        void onReplay();

        String getPublicId();
    }

    public static void play(final RecMessageItem item, final OnPlayListener listener, Context context) {
        clear();
        currentListener = listener;
        listener.setRecMessageItem(item);
        final File plain = new File(VoiceFileUtils.plainPath(item.msgId));
        if (plain.exists() || decrypt(item.msgId, plain)) {
            start(plain, listener);
            return;
        }
        listener.onDownloadBegin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    VoiceFileUtils.downloadVoice(null, item.msgId);
                    ok = decrypt(item.msgId, plain);
                } catch (Exception e) {
                    ok = false;
                }
                final boolean loaded = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadEnd();
                        if (currentListener != listener) {
                            return;
                        }
                        if (loaded) {
                            start(plain, listener);
                        } else {
                            currentListener = null;
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean decrypt(String msgId, File plain) {
        File encrypted = new File(VoiceFileUtils.encryptedPath(msgId));
        if (!encrypted.exists()) {
            return false;
        }
        File temp = null;
        try {
            temp = File.createTempFile("voice", ".tmp", plain.getParentFile());
            FileInputStream in = new FileInputStream(encrypted);
            FileOutputStream out = new FileOutputStream(temp);
            try {
                VoiceFileUtils.copyDecrypted(in, out);
            } finally {
                in.close();
                out.close();
            }
            boolean ok = temp.renameTo(plain) || plain.exists();
            temp.delete();
            return ok;
        } catch (Exception e) {
            if (temp != null) {
                temp.delete();
            }
            return false;
        }
    }

    private static void start(File plain, OnPlayListener listener) {
        try {
            player = new MediaPlayer();
            player.setDataSource(plain.getAbsolutePath());
            player.setOnCompletionListener(listener);
            player.prepare();
            player.start();
            listener.onPlayBegin(player);
        } catch (Exception e) {
            release();
            currentListener = null;
            listener.onError();
        }
    }

    private static void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    /**
     * Stops the message that is playing; its listener gets onCancel.
     */
    public static void clear() {
        release();
        OnPlayListener listener = currentListener;
        currentListener = null;
        if (listener != null) {
            listener.onCancel();
        }
    }

    public static void onDestroy() {
        clear();
    }

    public static void setAudioManagerMode(int mode) {
        AudioManager audioManager = (AudioManager) AppHelper.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    /**
     * Pauses other apps' audio while a voice message plays (by taking the audio focus) and lets
     * them go on afterwards.
     */
    public static class OtherPlayerManagerImpl {
        private static OtherPlayerManagerImpl instance;
        private final AudioManager audioManager;

        private OtherPlayerManagerImpl(Context context) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        public static synchronized OtherPlayerManagerImpl getInstance(Context context) {
            if (instance == null) {
                instance = new OtherPlayerManagerImpl(context);
            }
            return instance;
        }

        public void pauseOtherPlayer() {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        public void replyOtherPlayer() {
            audioManager.abandonAudioFocus(null);
        }
    }
}
