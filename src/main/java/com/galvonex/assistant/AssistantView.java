/*
 * Screen callbacks the presenter drives: nickname, loading state, listening and volume feedback,
 * user sentences and answer cards.
 */
package com.galvonex.assistant;

import com.galvonex.assistant.adapter.response.BaseResponse2;

public interface AssistantView {
	void setNickName(String nickName);

	void setLoading(boolean loading);

	void onVoiceClosed();

	void onSpeechStarted();

	void onVolumeChanged(float volume);

	void onListeningStopped();

	void addAnswer(BaseResponse2 response, boolean isVoice);

	void addUserSentence(String sessionId, String message);
}
