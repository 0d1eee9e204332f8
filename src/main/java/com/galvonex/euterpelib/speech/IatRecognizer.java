/*
 * Transcribes a stored audio file with the speech SDK's SpeechRecognizer. startRecognize starts a
 * background thread that reads the whole file, cuts it into fixed-size chunks and writes them to
 * the recognizer between startListening and stopListening. Text arrives later through
 * recognizerListener, which parses each JSON result and forwards it to the RecognizeListener,
 * followed by a finish flag. initRecognizer must have succeeded first; otherwise each attempt
 * reports an empty result and failure.
 */
package com.galvonex.euterpelib.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import com.galvonex.euterpelib.util.IoUtils;
import com.galvonex.euterpelib.util.PerfLogger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 识别音频文件，对音频文件语音转文字
 */

public class IatRecognizer {

    private RecognizeListener listener = null;
    private SpeechRecognizer recognizer = null;
    private Context context = null;

    public IatRecognizer(Context context, RecognizeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Each partial result is forwarded as it arrives, and onFinished(true) follows only the result
     * marked last. An error sends its description as the result text and then calls
     * onFinished(false).
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String resultString = parseResult(results.getResultString());
            listener.onResult(resultString);
            if (isLast) {
                listener.onFinished(true);
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            listener.onResult(error.getErrorDescription());
            listener.onFinished(false);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };


    /**
     * 文件是否已存在
     */
    private boolean fileExists(String fileFolder, String pageNo) {
        //文件不存在直接返回
        File file = new File(fileFolder, pageNo);
        // For a missing file this returns false, and startRecognize then ends without notifying
        // the listener.
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * json格式解析
     *
     * @param result json格式结果
     */
    private String parseResult(String result) {
        // Concatenates the first candidate word of each ws entry; for
        // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} the result is "ab". A parse error is
        // printed, and whatever text was built before it is returned.
        StringBuffer ret = new StringBuffer();
        StringBuffer temp = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(result);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
                //如果需要多候选结果，解析数组其他字段
                switch (items.length()) {
                    case 1:
                        temp.append(items.getJSONObject(0).getString("w"));
                        break;
                    case 2:
                        temp.append(items.getJSONObject(1).getString("w"));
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
     * 将sourceAudio中完整的一块音频均分成 packSize长度的语音包，不够包大小的则直接截取
     */
    private ArrayList<byte[]> splitAudio(byte[] sourceAudio, int dataSize, int packSize) {
        ArrayList<byte[]> splitBuffer = new ArrayList<>();
        // Invalid arguments yield an empty list, never null. Example: dataSize 3000 with packSize
        // 1280 gives chunks of 1280, 1280 and 440 bytes.
        if (packSize <= 0 || dataSize <= 0 || sourceAudio == null || sourceAudio.length < dataSize) {
            PerfLogger.log("transformAudio splitBuffer is failed");
            return splitBuffer;
        }
        int offSet = 0;
        while (offSet < dataSize) {
            // 剩余的数据大小
            int curDatSize = dataSize - offSet;
            if (packSize < curDatSize) {
                byte[] buffer = new byte[packSize];
                System.arraycopy(sourceAudio, offSet, buffer, 0, packSize);
                splitBuffer.add(buffer);
                offSet += packSize;
            } else {
                byte[] buffer = new byte[curDatSize];
                System.arraycopy(sourceAudio, offSet, buffer, 0, curDatSize);
                splitBuffer.add(buffer);
                offSet += curDatSize;
            }
        }
        return splitBuffer;
    }

    private void recognizeFile(String fileFolder, String pageNo) {

        FileInputStream fis = null;
        byte[] buffer = null;
        File file = new File(fileFolder, pageNo);
        try {
            fis = new FileInputStream(file);
            // Reads the whole file in one call, relying on available() and a single read returning
            // the full length. If opening or reading fails, the listener is told of the failure.
            buffer = new byte[fis.available()];
            fis.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult("");
            listener.onFinished(false);
            return;
        } finally {
            IoUtils.closeQuietly(fis);
        }
        ArrayList<byte[]> splitBuffer = null;
        int length = buffer.length;
        // An empty file gives an empty list, so recognizeAudio starts and stops listening without
        // writing any audio.
        splitBuffer = splitAudio(buffer, length, 1280);
        if (splitBuffer == null) {
            PerfLogger.log("transformAudio splitBuffer is null");
            listener.onResult("");
            listener.onFinished(false);
            return;
        }
        recognizeAudio(splitBuffer);
    }

    private void recognizeAudio(ArrayList<byte[]> splitBuffer) {
        // 识别器未初始化时直接返回失败
        if (recognizer == null) {
            listener.onResult("");
            listener.onFinished(false);
            return;
        }
        // A non-zero return means the session did not start, and the listener gets an empty result
        // and failure.
        int ret = recognizer.startListening(recognizerListener);
        if (ret != 0) {
            if (listener != null) {
                listener.onResult("");
                listener.onFinished(false);
            }
            return;
        }
        for (int i = 0; i < splitBuffer.size(); i++) {
            // Re-checked on each chunk, so once release has nulled the field no further chunks are
            // written.
            if (recognizer == null) {
                break;
            }
            recognizer.writeAudio(splitBuffer.get(i), 0, splitBuffer.get(i).length);
        }
        if (recognizer != null) {
            // Results are delivered afterwards through recognizerListener, not returned from this
            // method.
            recognizer.stopListening();
        }
    }

    /**
     * Destroys the SDK recognizer. After this, recognizeAudio reports failure until initRecognizer
     * runs again.
     */
    public void release(){
        if(recognizer != null){
            recognizer.destroy();
            recognizer = null;
        }
    }

    public void startRecognize(final String fileFolder, final String pageNo) {
        PerfLogger.log("语音转文字开始");
        // Reading and writing run off the caller's thread. The method returns at once, and each
        // call starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (fileExists(fileFolder, pageNo)) {
                    recognizeFile(fileFolder, pageNo);
                }
            }
        }).start();
    }


    public boolean initRecognizer() {
        if (context == null) {
            PerfLogger.log("initTranslate mContext is null");
            return false;
        }
        // createRecognizer is given a null init listener, so only a null return is treated as
        // failure here.
        recognizer = SpeechRecognizer.createRecognizer(context, null);
        if (null == recognizer) {
            PerfLogger.log("initTranslate mSpeech is null");
            return false;
        }
        // 只使用传入的音频数据
        recognizer.setParameter("audio_source", "-1");
        // 设置采样率
        recognizer.setParameter("sample_rate", "16000");
        // 取消了vad
        recognizer.setParameter("vad_enable", "0");
        recognizer.setParameter("domain", "iat");
        // 设置语音后端点:后端点静音检测时间，单位ms，即用户停止说话多长时间内即认为不再输入，自动停止录音
        recognizer.setParameter("vad_eos", "10000");
        return true;
    }

}
