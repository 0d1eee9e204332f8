/*
 * Turns a stored voice message into text with the iFlytek SpeechRecognizer. recognizeFile converts
 * the message's .xt file to .pcm, and recognizePcm then reads the PCM bytes, picks the sample rate
 * from the .xt file, cuts the bytes into 1280-byte chunks and hands them to sendAudio on a new
 * thread. sendAudio starts listening, writes the chunks and stops. The listener appends text from
 * each result into resultText and reports it through the RecognizeCallback given to the
 * constructor. release cancels and destroys the recognizer.
 */
package app.util2;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.euterpelib.amr.CompletionCallback;
import com.galvonex.euterpelib.util.AmrUtils;

import app.util.StoragePaths;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 功能：语音识别
 */
public class VoiceRecognizer {
    /**
     * This listener is passed to startListening; of its callbacks, only onResult and onError do
     * any work.
     */
    private RecognizerListener listener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // Each callback appends its fragment, so resultText grows across callbacks until the
            // next recognition starts and resets it.
            String text = parseResult(recognizerResult.getResultString());
            resultText += text;
            if (callback != null && !TextUtils.isEmpty(resultText)) {
                callback.onPartialResult(resultText);
            }

            // b marks the final result: an empty accumulated text then counts as an error, and the
            // recognizer is cancelled after the report whether or not a callback is set.
            if (b) {
                if (callback != null) {
                    if (TextUtils.isEmpty(resultText)) {
                        callback.onError();
                    } else {
                        callback.onComplete();
                    }
                }
                recognizer.cancel();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Engine errors are forwarded as onError without the SpeechError details.
            if (callback != null) {
                callback.onError();
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    // 从识别结果 JSON 中拼接文字
    private String parseResult(String text) {
        // Joins the first candidate w of each cw list in the ws array. If the JSON cannot be
        // parsed, the text gathered before the failure, possibly empty, is returned.
        StringBuffer ret = new StringBuffer();

        StringBuffer nbest = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(text);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
                switch (items.length()) {
                    case 1:
                        nbest.append(items.getJSONObject(0).getString("w"));
                        break;
                    case 2:
                        nbest.append(items.getJSONObject(1).getString("w"));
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

    public interface RecognizeCallback {
        void onPartialResult(String text);

        void onComplete();

        void onError();
    }


    private String resultText = "";
    private RecognizeCallback callback;
    /**
     * A value of 1 selects 8000 Hz in sendAudio; any other value selects 16000 Hz.
     */
    private int sampleRateMode = 0;
    private SpeechRecognizer recognizer = null;

    public VoiceRecognizer(RecognizeCallback callb) {
        callback = callb;
        recognizer = SpeechRecognizer.createRecognizer(MelvenixApplication.getAppContext(), null);
    }

    //将录音的语音流分割
    private ArrayList<byte[]> splitAudio(byte[] audioData, int validSize, int min_size) {
        // Copies the first validSize bytes into pieces of min_size bytes, with the last piece
        // shorter. Example: validSize 3000 and min_size 1280 give 1280, 1280 and 440, while 2560
        // gives two full pieces with no empty tail. Non-positive sizes, a null array or an array
        // shorter than validSize give an empty list.
        ArrayList<byte[]> result = new ArrayList<byte[]>();

        if (min_size <= 0 || validSize <= 0 || audioData == null || audioData.length < validSize)
            return result;


        int copy_len = 0;
        int total_len = validSize;
        while (copy_len < total_len) {
            if (min_size < (total_len - copy_len)) {
                byte[] tmp = new byte[min_size];
                System.arraycopy(audioData, copy_len, tmp, 0, tmp.length);
                result.add(tmp);
                copy_len += min_size;
            } else {
                byte[] tmp = new byte[total_len - copy_len];
                System.arraycopy(audioData, copy_len, tmp, 0, tmp.length);
                result.add(tmp);
                // Moving past the end by a full min_size only ends the loop, because no further
                // copy is made.
                copy_len += min_size;
            }
        }
        return result;
    }

    private void sendAudio(ArrayList<byte[]> audios) {
        // An audio_source of -1 makes the recognizer take audio from writeAudio instead of
        // recording it.
        recognizer.setParameter("audio_source", "-1");
        recognizer.setParameter("sample_rate", sampleRateMode == 1 ? "8000" : "16000");
        // Cleared before listening starts, so the listener's appends build the text for this file
        // only.
        resultText = "";

        int ret = recognizer.startListening(listener);
        // A non-zero return means listening did not start; the error is reported and no audio is
        // sent.
        if (ret != 0) {
            if (callback != null) {
                callback.onError();
            }

            return;
        }
        for (int i = 0; i < audios.size(); i++) {
            try {
                recognizer.writeAudio(audios.get(i), 0, audios.get(i).length);
                // The 40 ms pause after each chunk paces the writes; an interrupt only skips the
                // pause for that chunk.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        recognizer.stopListening();
    }

    public void recognizeFile(final String fileName) {
        // The conversion result decides the path: on success recognizePcm continues with the same
        // base name, and on failure onError is reported.
        VoiceManager.convertAudio(StoragePaths.msgDir, fileName + ".xt", fileName + ".pcm", new CompletionCallback() {
            @Override
            public void onResult(boolean isSuccess, String errorInfo, String savePath) {
                if (isSuccess) {
                    recognizePcm(fileName);
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
    }

    public void recognizePcm(String fileName) {
        final String filePath = fileName;
        // The rate is detected from the original .xt file, not from the converted PCM.
        sampleRateMode = AmrUtils.detectAmrType(StoragePaths.msgDir + "/" + fileName + ".xt");

        final ArrayList<byte[]> chunks;
        byte[] pcm_buffer = null;
        try (FileInputStream fis = new FileInputStream(StoragePaths.msgDir + "/" + filePath + ".pcm")) {
            // available() is taken as the whole file size, and one read fills the buffer; if
            // opening or reading throws, the exception is only printed, and a null buffer then
            // leads to onError below.
            pcm_buffer = new byte[fis.available()];
            fis.read(pcm_buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pcm_buffer != null && pcm_buffer.length > 0) {
            chunks = splitAudio(pcm_buffer, pcm_buffer.length, 1280);

            if (chunks == null) {
                if (callback != null) {
                    callback.onError();
                }
                return;
            }

            // Sending runs on a new thread because sendAudio blocks for 40 ms after each chunk.
            Thread task = new Thread(new Runnable() {
                @Override
                public void run() {
                    sendAudio(chunks);
                }
            });

            task.start();
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.cancel();
            recognizer.destroy();
        }
    }
}
