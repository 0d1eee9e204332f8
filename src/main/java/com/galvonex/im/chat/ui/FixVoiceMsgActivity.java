package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.chat.entity.voice.VoiceMsgWithTextEntity;

/**
 * Corrects the recognized text of a voice message. The "msg" extra is the message
 * (VoiceMsgWithTextEntity); Done hands it back with the corrected text in "recognizedText", and
 * the chat (request 18) replaces the message with a copy that carries the text.
 */
public class FixVoiceMsgActivity extends SwipeBackActivity {

    public static final String EXTRA_MSG = "msg";
    public static final String EXTRA_RECOGNIZED_TEXT = "recognizedText";

    private VoiceMsgWithTextEntity message;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fix_voice_msg);
        message = (VoiceMsgWithTextEntity) getIntent().getSerializableExtra(EXTRA_MSG);
        initActionBar(this);
        input = (EditText) findViewById(R.id.fix_voice_input);
        if (message != null && !TextUtils.isEmpty(message.recognizedText)) {
            input.setText(message.recognizedText);
            input.setSelection(input.getText().length());
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.fix_voice_transfer);
        titleBar.setRightBtnText(R.string.done);
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                submit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /** An unchanged or empty text closes the screen with no result. */
    private void submit() {
        String text = input.getText().toString().trim();
        if (message != null && !TextUtils.isEmpty(text) && !TextUtils.equals(text, message.recognizedText)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_MSG, message);
            data.putExtra(EXTRA_RECOGNIZED_TEXT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
