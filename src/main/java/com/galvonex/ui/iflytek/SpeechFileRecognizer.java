/*
 * Turns a stored voice message, given by a file ID, into text using cloud speech recognition fed
 * from a local PCM file. recognizeFile chooses where to start based on which local files exist. It
 * may download the voice file on an AsyncTask, convert the .xt file to .pcm through VoiceManager,
 * then read the PCM and write it to the recognizer in 1280-byte chunks on a new thread. Text
 * accumulates in resultText and reaches the SpeechResultCallback as the growing whole; every
 * failure path reports an empty string followed by onFinish.
 */
package com.galvonex.ui.iflytek;

import android.os.AsyncTask;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.message.VoiceFileUtils;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.amr.CompletionCallback;
import com.galvonex.euterpelib.util.AmrUtils;

import app.util.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Helper class for converting speech audio files into text.
 * The audio file is downloaded to local device upon first usage.
 */
public class SpeechFileRecognizer {

    /**
     * Gets the cumulative text after each partial result, and onFinish at the end of both
     * successful and failed runs.
     */
    private SpeechResultCallback callback = null;
    private SpeechRecognizer recognizer = null;
    /**
     * recognizeLocalFile clears it at the start of each run, and the listener appends to it.
     */
    private String resultText = "";
    /**
     * Set from AmrUtils.detectAmrType before chunks are sent; 1 selects 8000 Hz and any other
     * value selects 16000 Hz.
     */
    private int sampleRateType = 0;

    /**
     * Audio conversion callback.
     */
    public interface DownloadCallback {
        /**
         * Callback when the audio file has been converted to PCM.
         *
         * @param fileId the converted file's ID.
         */
        void onSuccess(String fileId);

        /**
         * Callback when the audio file could not be converted.
         */
        void onFailure();
    }

    /**
     * After a successful .xt to .pcm conversion, moves on to reading and recognizing the PCM.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess(String fileId) {
            recognizeLocalFile(fileId);
        }

        @Override
        public void onFailure() {
            callback.onResult("");
            callback.onFinish();
        }
    };

    public interface ConvertCallback {
        void onSuccess(String fileId);

        void onFailure();
    }

    /**
     * After a successful download, hands the file to downloadAndRecognize for conversion.
     */
    ConvertCallback convertCallback = new ConvertCallback() {
        @Override
        public void onSuccess(String fileName) {
            downloadAndRecognize(fileName);
        }

        @Override
        public void onFailure() {
            callback.onResult("");
            callback.onFinish();
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Each partial result is appended and the whole text so far is reported, so receivers
            // should replace what they show rather than append; the last result also cancels the
            // session.
            String text = parseRecognition(result.getResultString());
            resultText += text;
            callback.onResult(resultText);
            if (isLast) {
                callback.onFinish();
                recognizer.cancel();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Errors report empty text even if partial results were already delivered.
            callback.onResult("");
            callback.onFinish();
        }

        @Override
        public void onEvent(int event, int arg0, int arg1, Bundle obj) {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] arg1) {
        }
    };

    public SpeechFileRecognizer(SpeechResultCallback callback) {
        this.callback = callback;
        // One recognizer per instance, created with the application context and reused by every
        // sendAudioChunks call.
        recognizer = SpeechRecognizer.createRecognizer(MelvenixApplication.getAppContext(), null);
    }

    private boolean isCached(String fileId) {
        // True only when the plain-path file exists; recognizeFile then skips the download and
        // goes straight to conversion.
        String plainPath = VoiceFileUtils.plainPath(fileId);
        File plainFile = new File(plainPath);
        if (!plainFile.exists()) {
            return false;
        }
        return true;
    }

    // Fetches the voice file in the background, then converts it.
    private void convertAudio(String fileName) {

        // The download runs off the main thread; onPostExecute runs on the main thread, where the
        // toast and the next stage start.
        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                try {
                    VoiceFileUtils.downloadVoice("", fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!result) {
                    AppHelper.showToast(AppHelper.getString3(R.string.ext_456));
                    convertCallback.onFailure();
                } else {
                    convertCallback.onSuccess(fileName);
                }
            }
        }.execute("");
    }

    /**
     * Uses the same ws/cw/w layout as the popup's parser; the returned text takes only the first
     * candidate of each word.
     */
    private String parseRecognition(String line) {
        StringBuffer ret = new StringBuffer();
        StringBuffer hint = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(line);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
                int len = items.length();
                switch (len) {
                    case 1:
                        obj = items.getJSONObject(0);
                        hint.append(obj.getString("w"));
                        break;
                    case 2:
                        obj = items.getJSONObject(1);
                        hint.append(obj.getString("w"));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Copies the first audioLen bytes into consecutive bufferSize pieces, with a shorter final
     * piece; 3000 bytes at 1280 give 1280, 1280 and 440. Non-positive sizes, a null buffer or one
     * shorter than audioLen return an empty list.
     */
    private ArrayList<byte[]> splitAudio(byte[] audioBuffer, int audioLen, int bufferSize) {
        ArrayList<byte[]> buffers = new ArrayList<byte[]>();
        if (bufferSize <= 0 || audioLen <= 0) {
            return buffers;
        }
        if (audioBuffer == null || audioBuffer.length < audioLen) {
            return buffers;
        }

        int offset = 0;
        while (offset < audioLen) {
            byte[] sliced;
            int remain = audioLen - offset;
            if (bufferSize < remain) {
                sliced = new byte[bufferSize];
                System.arraycopy(audioBuffer, offset, sliced, 0, bufferSize);
                buffers.add(sliced);
                offset += bufferSize;
            } else {
                sliced = new byte[remain];
                System.arraycopy(audioBuffer, offset, sliced, 0, remain);
                buffers.add(sliced);
                offset += remain;
            }
        }
        return buffers;
    }

    private void recognizeLocalFile(String fileId) {
        resultText = "";
        // The .xt file is read here only for its AMR type; the audio itself comes from the .pcm
        // that conversion produced.
        String amrPath = StoragePaths.MSG_PATH + "/" + fileId + ".xt";

        sampleRateType = AmrUtils.detectAmrType(amrPath);

        String pcmFile = StoragePaths.MSG_PATH + "/" + fileId + ".pcm";
        byte[] pcm = null;
        try {
            // Reads the whole file in one read, sized by available(); if the file cannot be
            // opened, pcm stays null and the empty-result path below runs.
            FileInputStream is = new FileInputStream(pcmFile);
            int len = is.available();
            pcm = new byte[len];
            is.read(pcm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pcm == null || pcm.length <= 0) {
            callback.onResult("");
            callback.onFinish();
            return;
        }

        final ArrayList<byte[]> chunks = splitAudio(pcm, pcm.length, 1280);
        if (chunks == null) {
            callback.onResult("");
            callback.onFinish();
            return;
        }

        // Sending sleeps between chunks, so it runs on its own thread rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendAudioChunks(chunks);
            }
        }).start();
    }

    private void sendAudioChunks(ArrayList<byte[]> chunks) {
        // Audio source -1 is set because the audio is pushed with writeAudio below rather than
        // recorded.
        recognizer.setParameter("audio_source", "-1");
        String sampleRate = "16000";
        // type 1 is 8 kHz audio
        if (sampleRateType == 1) {
            sampleRate = "8000";
        }
        recognizer.setParameter("sample_rate", sampleRate);
        // A non-zero return means the session did not start; the failure is reported and no audio
        // is written.
        int ret = recognizer.startListening(recognizerListener);
        if (ret != 0) {
            callback.onResult("");
            callback.onFinish();
            return;
        }
        for (int i = 0; i < chunks.size(); i++) {
            try {
                recognizer.writeAudio(chunks.get(i), 0, chunks.get(i).length);
                // Pauses 40 ms after each chunk, so n chunks take at least 40·n ms to send; an
                // interrupt only skips that pause.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Ends the audio input; the final result then reaches recognizerListener with isLast true.
        recognizer.stopListening();
    }

    /**
     * Recognize an audio file to text, given it's file ID. If the audio file
     * is not present, download it.
     *
     * @param fileId  the file ID that represents an audio file.
     */
    public void recognizeFile(String fileId) {
        // If the xtp-path file exists, the PCM is recognized directly; if the plain-path file
        // exists, it is converted first; otherwise it is downloaded, converted, then recognized.
        String xtpPath = VoiceFileUtils.xtpPath(fileId);
        File xtpFile = new File(xtpPath);
        if (xtpFile.exists()) {
            recognizeLocalFile(fileId);
        } else {
            if (this.isCached(fileId)) {
                downloadAndRecognize(fileId);
            } else {
                convertAudio(fileId);
            }
        }
    }

    /**
     * Convert an audio file to PCM. Recognize its text once it has been converted.
     */
    public void downloadAndRecognize(final String fileId) {
        // Converts MSG_PATH/<id>.xt into <id>.pcm in the same folder; the callback sends success
        // to recognizeLocalFile and failure to an empty result.
        VoiceManager.convertAudio(StoragePaths.MSG_PATH, fileId + ".xt", fileId + ".pcm", new CompletionCallback() {
            @Override
            public void onResult(boolean success, String srcFileName, String pcmFileName) {
                if (success) {
                    downloadCallback.onSuccess(fileId);
                } else {
                    downloadCallback.onFailure();
                }
            }
        });
    }

    /**
     * Cancel listening and destroy ongoing speech recognition engine.
     */
    public void release() {
        // Cancels any running session before destroying the recognizer; no new recognizer is
        // created afterwards.
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }
}
