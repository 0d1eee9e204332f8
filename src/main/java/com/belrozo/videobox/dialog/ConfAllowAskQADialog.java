/*
 * Dialog fragment with one checkable row that shows and toggles whether questions may be asked
 * anonymously. createContent inflates the layout, sets the initial check state from ConfMgr and,
 * on each click, sends a command and then flips the check locally. onCreateDialog wraps that view
 * in a cancelable alert dialog whose only button, Cancel, just closes it.
 */
package com.belrozo.videobox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.belrozo.videobox.confapp.ConfMgr;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.res.R;

public class ConfAllowAskQADialog extends ZMDialogFragment {
	
	private CheckedTextView allowAskQaCheckBox;

	public ConfAllowAskQADialog() {
		super();
		setCancelable(true);
	}

	private View createContent() {
		Context ctx = new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material);
	    LayoutInflater inflater = LayoutInflater.from(ctx);
	    View diagView = inflater.inflate(R.layout.zm_dialog_allow_ask_qa, null);

	    allowAskQaCheckBox = (CheckedTextView) diagView.findViewById(R.id.chkAllowAskQA);
	    allowAskQaCheckBox.setChecked(ConfMgr.getInstance().isAllowAskQuestionAnonymously());
	    
	    allowAskQaCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The setting is read from ConfMgr on every click instead of from the checkbox, so
				// the command sent matches the current setting even if the box is out of date.
				boolean allowAskQa = ConfMgr.getInstance().isAllowAskQuestionAnonymously();
				// toggle anonymous questions: 110 when currently allowed, 109 otherwise
				ConfMgr.getInstance().handleConfCmd(allowAskQa ? 110 : 109);
				// The check is flipped from the value read above without waiting for the command
				// to take effect.
				allowAskQaCheckBox.setChecked(!allowAskQa);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	    
	    return diagView;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ZMAlertDialog dialog = new ZMAlertDialog.Builder(getActivity())
		.setCancelable(true)
		.setTheme(R.style.ZMDialog_Material)
		.setView(createContent())
		.setNegativeButton(R.string.zm_btn_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// Tapping outside the dialog also dismisses it, in line with setCancelable(true).
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
