/*
 * Plays audio files through a single shared MediaPlayer and tells registered playback listeners
 * when a track finishes. play resets and synchronously prepares the player for each new file,
 * while pause and stop act on whatever is currently loaded.
 */
package com.melvenix.android.bizservice.service;

import android.media.MediaPlayer;
import android.os.Message;

import com.melvenix.android.bizservice.ClientDispatcher;
import com.melvenix.android.bizservice.IPlayVoiceService;
import com.melvenix.android.bizservice.PlaybackListener;

import java.io.IOException;

public class VoicePlayer extends ClientDispatcher<PlaybackListener, IPlayVoiceService.UpdateType> implements IPlayVoiceService {

    private static volatile VoicePlayer instance;
    private MediaPlayer player;

    private VoicePlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                notifyClients(IPlayVoiceService.UpdateType.PLAY_END);
            }
        });

        // Returning false lets MediaPlayer call the completion listener after an error, so
        // listeners also receive onPlayEnd when playback fails.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });

        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                return false;
            }
        });
    }

    public static VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    @Override
    protected void onClientMessage(Message msg) {

    }

    @Override
    protected void dispatch(PlaybackListener clientListener, IPlayVoiceService.UpdateType type, Object... args) {
        switch (type) {
            case PLAY_END:
                clientListener.onPlayEnd();
                break;
        }
    }


    /**
     * filePath is ignored; the current track is paused.
     */
    public void pause(String filePath) {
        if (player != null) {
            player.pause();
        }
    }


    /**
     * Returns false only for IOException from the data source or prepare; other exceptions reach
     * the caller. Calling reset first lets a new file load whatever state the player was in,
     * including after stop.
     */
    public boolean play(String filePath) {
        try {
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }






    /**
     * filePath is ignored; after stop the player needs play's reset and prepare before it can
     * start again.
     */
    public void stop(String filePath) {
        if (player != null) {
            player.stop();
        }
    }
}
