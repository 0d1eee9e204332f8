/*
 * Shows a popup near the top of the screen with spoken-phrase suggestions. It runs cloud speech
 * recognition on the microphone and passes the recognized text to a SpeechCallback.
 * showRecommendations fills the suggestion bubbles and the header image from a JSON object, shows
 * the window, and starts listening 200 ms later. Recognizer callbacks then switch the layout
 * between listening, result and hint-with-retry states. recognizedText collects partial results
 * and is cleared before each new round. Closing by the button ends in dismiss plus onCancel, and a
 * final non-empty result ends in dismiss plus onResult.
 */
package com.galvonex.ui.iflytek;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.siriwave.SiriWaveView;
import com.galvonex.ui.view.image.core.bitmap.util.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class AssistantVoicePopup extends PopupWindow {

    private Activity activity;
    private DisplayMetrics displayMetrics;
    private SiriWaveView siriWave;//讯飞波浪
    private ImageView headerImage;//头部图标
    private ImageView closeButton;//x关闭按钮
    private TextView hintText;//提示文本
    private ImageView speakButton;//说话按钮
    private FrameLayout speakLayout;//说话按钮布局的root
    private TextView suggestion1;//建议1
    private TextView suggestion2;//建议2
    private TextView resultText;//语音转换出的结果
    /**
     * Joins every non-empty partial result of the current listening round; resetViews and the
     * speak button clear it, and the final result reads it.
     */
    private String recognizedText = "";//记录讯飞结果

    /**
     * Replaced by a newly created recognizer on every startListening call; the close button
     * cancels whichever one is current.
     */
    private SpeechRecognizer recognizer;// 语音识别对象

    /**
     * May be null; without it a final result only dismisses the popup and nothing is delivered.
     */
    private SpeechCallback callback;

    /**
     * 可能想问
     */
    private View maybeLayout; //我可能想问xxx的布局
    private TextView maybeText1;
    private TextView maybeText2;
    private TextView maybeText3;

    private JSONArray labelArray; //推荐建议数组 "recommendLabelArr"
    private JSONArray buttonArray;//推荐可能性数组 "recommendButtonArr"

    /**
     * These are overwritten only when their array is present and non-empty, and showListeningState
     * re-reads them to restore the bubbles on each retry.
     */
    private String recommendLabel1;//第一个建议
    private String recommendLabel2;//第二个建议
    /**
     * Only recommendButton1 decides whether showHintText brings back the whole maybe layout; the
     * other two only fill their own text views.
     */
    private String recommendButton1;
    private String recommendButton2;
    private String recommendButton3;


    public AssistantVoicePopup(Activity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.activity = activity;
        // Needs activity, so it runs after the field is assigned; bindViews must also run before
        // any show method, since they all use the bound views.
        initDisplayMetrics();
        bindViews(contentView);
        this.setOutsideTouchable(false);
    }

    private Bitmap decodeImage(String imageBase64) {
        // Decoding uses default flags, then BitmapUtils samples the bytes toward 76 by 76;
        // malformed Base64 makes android.util.Base64 throw IllegalArgumentException.
        byte[] imageBytes = Base64.decode(imageBase64, Base64.DEFAULT);
        return BitmapUtils.decodeSampledBitmap(imageBytes, 76, 76);
    }

    //重置界面
    private void resetViews() {
        // Clears every text and hides the result, speak and maybe layouts; it does not change the
        // visibility of the two suggestion bubbles or the three maybe items.
        recognizedText = "";
        hintText.setText(R.string.voiceline_txt8);
        hintText.setVisibility(View.VISIBLE);
        speakLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        maybeLayout.setVisibility(View.GONE);
        resultText.setText("");

        //清空气泡文本
        suggestion1.setText("");
        suggestion2.setText("");
        maybeText1.setText("");
        maybeText2.setText("");
        maybeText3.setText("");
    }

    //初始化屏幕显示参数
    private void initDisplayMetrics() {
        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    //绑定控件
    private void bindViews(View contentView) {
        maybeLayout = contentView.findViewById(R.id.voice_result_maybe_lay);
        maybeText1 = (TextView) contentView.findViewById(R.id.i_maybe_need_t1);
        maybeText2 = (TextView) contentView.findViewById(R.id.i_maybe_need_t2);
        maybeText3 = (TextView) contentView.findViewById(R.id.i_maybe_need_t3);
        resultText = (TextView) contentView.findViewById(R.id.voice_result);
        hintText = (TextView) contentView.findViewById(R.id.you_can_say_like_this);
        suggestion1 = (TextView) contentView.findViewById(R.id.i_need_t1);
        suggestion2 = (TextView) contentView.findViewById(R.id.i_need_t2);
        siriWave = (SiriWaveView) contentView.findViewById(R.id.siri_wave_ios9);
        headerImage = (ImageView) contentView.findViewById(R.id.assistant_pop_header_iv);

        closeButton = (ImageView) contentView.findViewById(R.id.assistant_pop_close_iv);
        // Cancels the current recognizer, if one was created, before dismissing, then reports the
        // cancel when a callback is set.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recognizer != null) {
                    recognizer.cancel();
                }
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        speakLayout = (FrameLayout) contentView.findViewById(R.id.assistant_pop_speak_lay);//说话按钮布局root
        speakButton = (ImageView) contentView.findViewById(R.id.assistant_pop_speak_iv);//说话按钮
        speakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//开启讯飞识别事件
                // Drops the previous round's text so results from the new session are not appended
                // to it.
                recognizedText = "";
                resultText.setText("");
                resultText.setVisibility(View.GONE);

                showListeningState();
                startListening();
            }
        });
    }

    /**
     * Used after an empty final result or an error: it shows the chosen message with the speak
     * button for a retry and hides the bubbles and result.
     */
    private void showHintText(@StringRes int hintResId) {
        hintText.setText(hintResId);
        hintText.setVisibility(View.VISIBLE);

        speakLayout.setVisibility(View.VISIBLE);
        suggestion1.setVisibility(View.GONE);
        suggestion2.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(recommendButton1)) {
            maybeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called on every non-empty partial result, so the shown text grows as results arrive.
     */
    private void showResultView() {
        hintText.setVisibility(View.GONE);
        suggestion1.setVisibility(View.GONE);
        suggestion2.setVisibility(View.GONE);
        maybeLayout.setVisibility(View.GONE);

        speakLayout.setVisibility(View.GONE);

        resultText.setVisibility(View.VISIBLE);
        resultText.setText(recognizedText);//显示结果
    }

    /**
     * Restores the bubbles that showHintText or showResultView hid, wrapping each stored label in
     * double quotes; for example, 打开 becomes "打开".
     */
    private void showListeningState() {
        siriWave.e();
        hintText.setText(R.string.voiceline_txt8);
        hintText.setVisibility(View.VISIBLE);

        speakLayout.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        maybeLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(recommendLabel1)) {
            suggestion1.setText("\"" + recommendLabel1 + "\"");
            suggestion1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(recommendLabel2)) {
            suggestion2.setText("\"" + recommendLabel2 + "\"");
            suggestion2.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void dismiss() {
        //Activity未结束时才关闭
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
        if (siriWave != null)//停止波浪
        {
            siriWave.g();
        }
    }

    public String parseRecognition(String line) {
        // Expects {"ws":[{"cw":[{"w":...}]},...]} and joins the first candidate word of each ws
        // entry, so entries 你好 and 世界 give 你好世界. A parse failure is printed and whatever was
        // appended before it is returned, never null.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(line);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public void setCallback(SpeechCallback cb) {
        this.callback = cb;
    }

    public void showRecommendations(JSONObject result) {//头部图片、建议、可能想问
        // Returns without showing anything when the activity is missing or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        resetViews();
        labelArray = result.optJSONArray("recommendLabelArr");//推荐建议数组
        buttonArray = result.optJSONArray("recommendButtonArr");//推荐可能性数组
        // optString returns an empty string for a missing index, so ["a"] sets recommendLabel2 to
        // "" and its bubble is skipped below.
        if (labelArray != null && labelArray.length() > 0) {
            recommendLabel1 = labelArray.optString(0);//第一个建议
            recommendLabel2 = labelArray.optString(1);//第二个建议
        }
        if (buttonArray != null && buttonArray.length() > 0) {
            recommendButton1 = buttonArray.optString(0);//第一个可能性1
            recommendButton2 = buttonArray.optString(1);//第二个可能性2
            recommendButton3 = buttonArray.optString(2);//第三个可能性3
        }
        if (!TextUtils.isEmpty(recommendLabel1)) {
            suggestion1.setText("\"" + recommendLabel1 + "\"");
            suggestion1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(recommendLabel2)) {
            suggestion2.setText("\"" + recommendLabel2 + "\"");
            suggestion2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(recommendButton1)) {
            maybeText1.setText(recommendButton1);
            maybeText1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(recommendButton2)) {
            maybeText2.setText(recommendButton2);
            maybeText2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(recommendButton3)) {
            maybeText3.setText(recommendButton3);
            maybeText3.setVisibility(View.VISIBLE);
        }
        // A missing imageStr gives an empty string, and the header keeps the image it already had.
        String imageStr = result.optString("imageStr");//图片base64
        if (!TextUtils.isEmpty(imageStr)) {
            Bitmap bitmap = decodeImage(imageStr);
            headerImage.setImageBitmap(bitmap);
        }
        // Anchored to the decor view at top centre, 300 pixels down; listening starts 200 ms later
        // through the wave view's postDelayed.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER, 0, 300);//弹出气泡
        // 延迟启动语音识别
        siriWave.postDelayed(new Runnable() {
            @Override
            public void run() {
                siriWave.a(displayMetrics, 85);
                siriWave.e();

                startListening();
            }
        }, 200);
    }

    public void startListening() {//启动讯飞语音识别
        // Sets up a Mandarin cloud dictation session at 16000 Hz, with recorded audio saved as
        // iat.pcm, before starting it with the listener below.
        recognizer = SpeechRecognizer.createRecognizer(activity, null);
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        recognizer.setParameter("vad_bos", "9000");
        recognizer.setParameter("vad_eos", "1500");
        recognizer.setParameter("text_encoding", "utf-8");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("sample_rate", "16000");
        recognizer.setParameter("asr_audio_path", "iat.pcm");
        recognizer.setParameter("domain", "iat");
        recognizer.setParameter("engine_type", "cloud");// 云端语音识别
        recognizer.setParameter("engine_mode", null);
        recognizer.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                // Scales the volume by a tenth with a floor of 0.1, so 0 gives 0.1 and 25 gives
                // 2.5.
                float amplitude = volume / 10F;
                if (amplitude < 0.1F) {
                    amplitude = 0.1F;
                }
                siriWave.c(amplitude);
            }

            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
                Log.e("asos", "voice onEndOfSpeech ");
                siriWave.d();
            }

            @Override
            public void onEvent(int type, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                // Each non-empty partial result is appended and shown at once; an empty one only
                // matters when isLast is true.
                String text = parseRecognition(results.getResultString());
                if (!TextUtils.isEmpty(text)) {
                    recognizedText += text;
                    showResultView();
                }
                if (!isLast)
                    return;
                // With no callback, the popup simply closes on the last result even if text was
                // recognized.
                if (callback == null) {
                    dismiss();
                    return;
                }
                // A session that ended with no text keeps the popup open with the retry hint and
                // the speak button.
                if (TextUtils.isEmpty(recognizedText)) {
                    showHintText(R.string.voiceline_txt7);
                    return;
                }
                // Keeps the final text on screen for 1500 ms, then dismisses and delivers the
                // whole accumulated text.
                siriWave.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        callback.onResult(recognizedText);
                    }
                }, 1500);
            }

            @Override
            public void onError(SpeechError error) {
                // Code 10118 selects voiceline_txt5 and any other code selects voiceline_txt6;
                // both paths offer the speak button to retry.
                if (error.getErrorCode() == 10118) {
                    showHintText(R.string.voiceline_txt5);
                } else {
                    showHintText(R.string.voiceline_txt6);
                }
            }
        });
    }

}
