/*
 * Drives the voice assistant screen through a loop: wake-word detection, speech recognition, a
 * server intent request, an answer card with an optional spoken title, then opening the answer's
 * link. A finished sentence goes to requestIntent, and its result, or a local error answer, goes
 * to handleResponse. That method either speaks the title and lets the synthesizer's completion
 * call openCurrentAnswer, or calls it at once. serverResponse carries the answer between these
 * steps, and VoiceHandler starts wake-up or listening after short delays. destroy must run to
 * unregister the network receiver and release the voice components.
 */
package com.galvonex.assistant;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.UrlUtils;
import com.tencent.mars.xlog.Log;
import com.galvonex.assistant.adapter.response.BaseResponse2;
import com.galvonex.assistant.adapter.response.DetailResponse;
import com.galvonex.assistant.adapter.response.ItemsResponse;
import com.galvonex.assistant.adapter.response.PlainResponse;
import com.galvonex.assistant.net.XAssistantNickNameRequest;
import com.galvonex.assistant.net.XAssistantRequest;
import com.galvonex.assistant.net.model.AssistantResult;
import com.galvonex.assistant.recognition.Recognizer;
import com.galvonex.assistant.recognition.RecognitionCallback;
import com.galvonex.assistant.recognition.RecognizerFactory;
import com.galvonex.assistant.synthesis.SynthesisCallback;
import com.galvonex.assistant.synthesis.Synthesizer;
import com.galvonex.assistant.synthesis.SynthesizerFactory;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.wakeup.Wakeup;
import com.galvonex.assistant.wakeup.WakeupCallback;
import com.galvonex.assistant.wakeup.WakeupFactory;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SoundPlayer;

import java.util.UUID;

public class AssistantPresenter {
    private static final String TAG = "c";
    /**
     * Read once from prefs when the class loads and shared by every presenter; fetchNickName
     * replaces it when the server returns a different name.
     */
    private static String nickName = AppPrefs.getAssistantNickname();

    private AssistantActivity activity;
    private NetworkBroadcast networkReceiver;
    private AssistantView view;
    /**
     * Groups the user's sentences in the view; cleared when speech begins and recreated lazily by
     * getSessionId.
     */
    private String sessionId;
    private Synthesizer ttsPlayer;
    private Recognizer speechRecognizer;
    /**
     * Last answer given to handleResponse, read later by openCurrentAnswer, possibly after speech
     * ends.
     */
    private AssistantResult serverResponse;
    private Wakeup wakeupDetector;
    private VoiceHandler handler;
    private ActivityFinisher activityFinisher;
    /**
     * Makes the first onResume a no-op; each later one schedules wake-up.
     */
    private boolean firstResume = true;

    public AssistantPresenter(AssistantActivity activity, AssistantView view, NetworkBroadcast.NetworkStateListener listener) {
        this.activity = activity;
        this.view = view;
        // fetchNickName calls the view, so view must be assigned before it.
        fetchNickName();
        registerNetworkReceiver(listener);
        initVoiceComponents();
        initActivityFinisher();

        NetworkManager.getInstance().submitRequest(XAssistantRequest.newOpenRequest());
    }

    private void initActivityFinisher() {
        activityFinisher = new ActivityFinisher(activity);
    }

    private void initVoiceComponents() {
        ttsPlayer = SynthesizerFactory.create(activity, new SynthesisCallback() {
            @Override
            public void onComplete() {
                openCurrentAnswer();
            }
        });

        speechRecognizer = RecognizerFactory.create(activity, new RecognitionCallback() {
            @Override
            public void onVolume(float volume) {
                view.onVolumeChanged(volume);
            }

            @Override
            public void onError(String err, String detail) {
                // Recognition errors become a local speech-error answer, passed with localError
                // true.
                handleResponse(AssistantResult.createSpeechError(), true);
            }

            @Override
            public void onResult(String businessId, boolean isFinished, String sentence) {
                // Partial and final results are all sent with the same session id; only the
                // finished sentence goes to the server.
                view.addUserSentence(getSessionId(), sentence);
                if (isFinished)
                    requestIntent(sentence);
            }

            @Override
            public void onBeginOfSpeech() {
                view.onSpeechStarted();
                // Clearing the id makes the next getSessionId create a new one, so this utterance
                // gets its own entry; wake-up is cancelled while the user speaks.
                sessionId = null;
                wakeupDetector.cancel();
            }

            @Override
            public void onEndOfSpeech() {
                view.onListeningStopped();
                scheduleWakeup();
            }
        });

        wakeupDetector = WakeupFactory.create(activity, new WakeupCallback() {
            @Override
            public void onSuccess() {
                toggleListening();
            }
        });

        handler = new VoiceHandler();
    }

    private void registerNetworkReceiver(NetworkBroadcast.NetworkStateListener listener) {
        networkReceiver = new NetworkBroadcast(listener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        activity.registerReceiver(networkReceiver, filter);
    }

    @SuppressLint("HandlerLeak")
    private class VoiceHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // 1 restarts wake-up detection, 2 starts speech recognition
            switch (message.what) {
                case 1:
                    wakeupDetector.start();
                    break;
                case 2:
                    speechRecognizer.startListening();
                    break;
            }
        }
    }

    private void fetchNickName() {
        // The stored name shows at once; the request may replace it later.
        view.setNickName(nickName);
        XAssistantNickNameRequest request = new XAssistantNickNameRequest(new Response.Callback2<String>() {
            @Override
            protected void onSuccess(String s) {
                // Only a changed name is saved and shown again; errors keep the stored name.
                if (!TextUtils.equals(s, nickName)) {
                    nickName = s;
                    AppPrefs.setAssistantNickname(nickName);
                    view.setNickName(nickName);
                }
            }

            @Override
            protected void onError(NetworkException exception) {
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Order matters: exit closes the assistant and stops, while continue-record toggles listening
     * and still goes on to open a link. The URL comes from the list entry at the auto-jump index,
     * else from the button; with neither, nothing opens. A non-empty URL starts a collector
     * session with the result id, and activityFinisher closes this screen if routing succeeds.
     */
    private void openCurrentAnswer() {
        if (serverResponse == null) {
            return;
        }

        if (serverResponse.isExit()) {
            activity.exitAssistant();
            return;
        }

        if (serverResponse.isContinueRecord()) {
            toggleListening();
        }

        String url;
        if (serverResponse.hasList()) {
            url = serverResponse.getList().get(serverResponse.getAutoJump().getIndex()).getUrl();
        } else if (serverResponse.hasButton()) {
            url = serverResponse.getButton().getUrl();
        } else {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            AssistantCollector.getInstance().startSession(serverResponse.getResultId());
            SchemeRouter.handleSchemeWithCallback(activity, url, null, activityFinisher);
        }
    }

    private void requestIntent(String voiceSentence) {
        Log.d(TAG, "requestServer=" + voiceSentence);
        view.setLoading(true);
        XAssistantRequest request = new XAssistantRequest(UrlUtils.getDefaultUrl("gateway/robot-assistant/intentDetect"), new Response.Callback2<AssistantResult>() {
            @Override
            protected void onSuccess(AssistantResult assistantResult) {
                // Replies arriving once the activity is finishing are dropped, so no view or voice
                // calls happen then.
                if (activity.isFinishing()) {
                    return;
                }

                view.setLoading(false);
                handleResponse(assistantResult, false);
            }

            @Override
            protected void onError(NetworkException e) {
                if (activity.isFinishing()) {
                    return;
                }
                // Network errors become a local server-error answer, passed with localError false.
                handleResponse(AssistantResult.createServerError(), false);
                view.setLoading(false);
            }
        });
        request.setSentence(voiceSentence);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * The card type follows the content: a non-empty list gives ItemsResponse, otherwise a button
     * gives DetailResponse, otherwise PlainResponse. A card is added only when isShow is true.
     */
    private void handleResponse(AssistantResult response, boolean localError) {
        serverResponse = response;
        if (serverResponse.isShow()) {
            BaseResponse2 r;
            if (serverResponse.getList() != null && !serverResponse.getList().isEmpty()) {
                r = new ItemsResponse(serverResponse);
            } else if (serverResponse.getButton() != null) {
                r = new DetailResponse(serverResponse);
            } else {
                r = new PlainResponse(serverResponse);
            }
            view.addAnswer(r, localError);
        }

        if (serverResponse.isBroadcast()) {
            ttsPlayer.speak(response.getTitle());

        } else {
            openCurrentAnswer();
        }
    }

    private void scheduleWakeup() {
        // Runs wakeupDetector.start 250 ms later through VoiceHandler message 1.
        handler.sendEmptyMessageDelayed(1, 250);
    }

    /**
     * Creates a random UUID lazily and keeps it until onBeginOfSpeech clears it.
     */
    public String getSessionId() {
        if (sessionId == null)
            sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    /**
     * Handler messages are removed first so no delayed start reaches the components being stopped
     * and destroyed below.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        wakeupDetector.cancel();
        activity.unregisterReceiver(networkReceiver);
        speechRecognizer.stop();
        speechRecognizer.destroy();
        ttsPlayer.stop();
        ttsPlayer.destroy();
    }

    public void onResume() {
        if (firstResume) {
            firstResume = false;
        } else {
            scheduleWakeup();
        }
    }

    /**
     * Returns true when listening will start and false when it was stopped. Starting cancels
     * wake-up and any speech, plays the start sound and begins recognition 500 ms later through
     * message 2. Stopping reschedules wake-up after 250 ms.
     */
    public boolean toggleListening() {
        if (speechRecognizer.isListening()) {
            speechRecognizer.stop();
            view.onListeningStopped();
            android.util.Log.d(TAG, "openOrCloseVoice: open wakeup");
            scheduleWakeup();
            return false;
        } else {
            android.util.Log.d(TAG, "openOrCloseVoice: close wakeup");
            wakeupDetector.cancel();
            ttsPlayer.stop();
            view.onVoiceClosed();
            SoundPlayer.getInstance().playAssistantStart();
            handler.sendEmptyMessageDelayed(2, 500);
            return true;
        }
    }

    /**
     * Unlike destroy, this does not remove handler messages, unregister the receiver or destroy
     * the components.
     */
    public void stopAll() {
        speechRecognizer.stop();
        ttsPlayer.stop();
        wakeupDetector.cancel();
    }

    public void stopTts() {
        ttsPlayer.stop();
    }
}
