/*
 * Shows a dialog of meeting Q&A settings: whether questions may be asked anonymously, whether
 * attendees see all questions or use the answer-only mode, and, in the all-questions mode, whether
 * they may comment and upvote. Each click reads the current flag from the ConfMgr singleton and
 * sends the opposite command through handleConfCmd. It updates the control only when that call
 * returns true. refreshState and updateLayout redraw the controls from ConfMgr and CmmConfContext;
 * they run after view binding, on resume, and when the ConfUI listener reports one of four events.
 * The listener is added in onResume and removed in onPause, so it only redraws while the fragment
 * is resumed.
 */
package com.belrozo.videobox.fragment.meeting.qa.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ConfUI;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Handles clicks for every option row and the back button itself. The view fields are set by
 * onCreateView or createDialogView, whichever ran last, and stay null before either runs.
 */
@NBSInstrumented
public class MoreQaDialog extends ZMDialogFragment implements View.OnClickListener
{
	private View allowAskQaOption;
	private View canCommentOption;
	private View canUpVoteOption;
	private CheckedTextView allowAskQaCheck;
	private CheckedTextView canCommentCheck;
	private CheckedTextView canUpVoteCheck;
	/**
	 * Created on the first resume and then kept, so onPause removes the same instance that
	 * onResume added.
	 */
	private ConfUI.IConfUIListener confListener;
	private TextView canCommentText;
	private TextView canUpVoteText;
	private View allQuestionsLayout;
	private View answerQaOnlyLayout;
	private ImageView allQuestionsSelected;
	private ImageView answerQaOnlySelected;
	private TextView allQuestionsText;
	private TextView answerQaOnlyText;
	private View divider;
	private Button backButton;
	
	public MoreQaDialog()
	{
		// Lets back presses dismiss the dialog; onCreateDialog also makes outside taps cancel it.
		setCancelable(true);
	}

	private static void showFor(@Nullable ZMActivity activity)
	{
		if (activity == null || activity.isDestroyed()) {
			return;
		}


		// Shown under the class-name tag, the same tag refreshFor and dismissFor look up.
		MoreQaDialog dialog = new MoreQaDialog();
		dialog.show(
		    activity.getSupportFragmentManager(),
			MoreQaDialog.class.getName());
	}

	private static void refreshFor(@Nullable ZMActivity activity) {
		// Only an active activity and an added fragment are redrawn; otherwise the call returns
		// without touching any views.
		if (activity == null || !activity.isActive()) {
			return;
		}

		MoreQaDialog fragment = (MoreQaDialog) activity.getSupportFragmentManager()
		    .findFragmentByTag(MoreQaDialog.class.getName());
		if (fragment == null || !fragment.isAdded()) {
			return;
		}

		fragment.refreshState();
	}

	/**
	 * Sends command 123 only while viewing all questions is allowed, so tapping the already
	 * selected answer-only row does nothing. The layout switches only when ConfMgr accepts the
	 * command.
	 */
	private void setAnswerOnlyMode() {
		ConfMgr confMgr = ConfMgr.getInstance();
		if (confMgr.isAllowAttendeeViewAllQuestion()) {
			if (confMgr.handleConfCmd(123)) {
				updateLayout(false);
			}
		}
	}

	/**
	 * Mirror of setAnswerOnlyMode: command 122 is sent only when viewing all questions is
	 * currently off, and the layout changes only on success.
	 */
	private void setAllQuestionsMode() {
		ConfMgr confMgr = ConfMgr.getInstance();
		if (!confMgr.isAllowAttendeeViewAllQuestion()) {
			if (confMgr.handleConfCmd(122)) {
				updateLayout(true);
			}
		}
	}

	/**
	 * Sends 121 when anonymous asking is on and 120 when it is off. On success the box shows the
	 * inverted old value without rereading ConfMgr; for example, true leads to command 121 and an
	 * unchecked box.
	 */
	private void toggleAskAnonymously()
	{
		ConfMgr confMgr = ConfMgr.getInstance();
		boolean allowAskQuestionAnonymously = confMgr.isAllowAskQuestionAnonymously();
		if (confMgr.handleConfCmd(allowAskQuestionAnonymously
				? 121
				: 120)) {
			allowAskQaCheck.setChecked(!allowAskQuestionAnonymously);
		}
	}

	/**
	 * Same pattern for commenting: on sends 127, off sends 126, and the check flips only when the
	 * command is accepted.
	 */
	private void toggleCanComment() {
		ConfMgr confMgr = ConfMgr.getInstance();
		boolean isChecked = confMgr.isAllowAttendeeAnswerQuestion();
		if (confMgr.handleConfCmd(isChecked
				? 127
				: 126)) {
			canCommentCheck.setChecked(!isChecked);
		}
	}

	/**
	 * Same pattern for upvoting: on sends 125, off sends 124, and the check flips only when the
	 * command is accepted.
	 */
	private void toggleCanUpVote() {
		ConfMgr confMgr = ConfMgr.getInstance();
		boolean isChecked = confMgr.isAllowAttendeeUpvoteQuestion();
		if (confMgr.handleConfCmd(isChecked
				? 125
				: 124)) {
			canUpVoteCheck.setChecked(!isChecked);
		}
	}

	@Override
	public void onClick(@NonNull View v)
	{
		// The instrumentation enter and exit calls bracket the dispatch; an id matching no branch
		// goes straight to the exit call.
		NBSActionInstrumentation.onClickEventEnter(v, this);
		int id = v.getId();
		if (id == R.id.optionChkAllowAskQA) {
			toggleAskAnonymously();
		} else if (id == R.id.optionChkCanComment) {
			toggleCanComment();
		} else if (id == R.id.optionChkCanUpVote) {
			toggleCanUpVote();
		} else if (id == R.id.llAnswerQaOnly) {
			setAnswerOnlyMode();
		} else if (id == R.id.llAllQuestions) {
			setAllQuestionsMode();
		} else if (id == R.id.btnBack) {
			close();
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Returns early before any views are bound, because updateLayout dereferences the bound views.
	 * The comment and upvote checks are set by updateLayout, and only in the all-questions mode.
	 */
	private void refreshState()
	{
		if (allowAskQaCheck == null)
			return;
		ConfMgr confMgr = ConfMgr.getInstance();
		boolean bAllowAskQuestionAnonymously = confMgr.isAllowAskQuestionAnonymously();
		allowAskQaCheck.setChecked(bAllowAskQuestionAnonymously);
		boolean canViewAllQuestions = confMgr.isAllowAttendeeViewAllQuestion();
		updateLayout(canViewAllQuestions);
	}

	private void close() {
		finishFragment(true);
	}

	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The content comes from createDialogView, which inflates the layout with the same theme
		// as the builder.
		ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getActivity())
			.setCancelable(true)
			.setTheme(R.style.ZMDialog_Material);
		View v = createDialogView();
		builder.setView(v);
		// The empty listener means pressing cancel changes no setting.
		builder.setNegativeButton(R.string.zm_btn_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
	    });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(MoreQaDialog.class.getName(),
				"com.belrozo.videobox.fragment.meeting.qa.a.c",container);
		// Binds the same ids as createDialogView and also wires btnBack, which createDialogView
		// leaves without a listener. refreshState must come after all the bindings, since
		// updateLayout uses every one of them.
		View v = inflater.inflate(R.layout.zm_dialog_qa_more, container, false);
		allowAskQaOption = v.findViewById(R.id.optionChkAllowAskQA);
		canCommentOption = v.findViewById(R.id.optionChkCanComment);
		canUpVoteOption = v.findViewById(R.id.optionChkCanUpVote);
		backButton = v.findViewById(R.id.btnBack);
		allowAskQaOption.setOnClickListener(this);
		canCommentOption.setOnClickListener(this);
		canUpVoteOption.setOnClickListener(this);
		allowAskQaCheck = v.findViewById(R.id.chkAllowAskQA);
		canUpVoteCheck = v.findViewById(R.id.chkCanUpVote);
		canCommentCheck = v.findViewById(R.id.chkCanComment);
		canCommentText = v.findViewById(R.id.txtCanComment);
		canUpVoteText = v.findViewById(R.id.txtCanUpVote);
		allQuestionsLayout = v.findViewById(R.id.llAllQuestions);
		answerQaOnlyLayout = v.findViewById(R.id.llAnswerQaOnly);
		allQuestionsSelected = v.findViewById(R.id.imgSelectedAllQuestions);
		answerQaOnlySelected = v.findViewById(R.id.imgSelectedAnswerQaOnly);
		allQuestionsText = v.findViewById(R.id.txtAllQuestions);
		answerQaOnlyText = v.findViewById(R.id.txtAnswerQaOnly);
		divider = v.findViewById(R.id.viewDivider);
		allQuestionsLayout.setOnClickListener(this);
		answerQaOnlyLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		refreshState();
		NBSFragmentSession.fragmentOnCreateViewEnd(MoreQaDialog.class.getName(),
				"com.belrozo.videobox.fragment.meeting.qa.a.c");
		return v;
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(MoreQaDialog.class.getName(),isVisible());
		super.onPause();
		// Detached after super.onPause, so conference events no longer redraw the dialog while it
		// is paused.
		ConfUI.getInstance().removeListener(confListener);
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(MoreQaDialog.class.getName(),"com.belrozo.videobox.fragment.meeting.qa.a.c");
		super.onResume();
		if (confListener == null) {
			confListener = new ConfUI.SimpleConfUIListener() {
				@Override
				public boolean onConfStatusChanged2(int event, long data) {
					// Q&A permission changes
					switch (event) {
					case 30:
					case 32:
					case 33:
					case 34: {
						// Events outside these four are ignored, and true is returned for every
						// event.
						MoreQaDialog.this.refreshState();
					}}
					return true;
				}
			};
		}
		ConfUI.getInstance().addListener(confListener);
		// The redraw on resume picks up changes made while the listener was detached.
		refreshState();
		NBSFragmentSession.fragmentSessionResumeEnd(MoreQaDialog.class.getName(),"com.belrozo.videobox.fragment.meeting.qa.a.c");
	}

	@Override
	public void onStart(){
		NBSFragmentSession.getInstance().fragmentSessionStarted(MoreQaDialog.class.getName(),"com.belrozo.videobox.fragment.meeting.qa.a.c");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(MoreQaDialog.class.getName(),"com.belrozo.videobox.fragment.meeting.qa.a.c");
	}

	private View createDialogView()
	{
		// Inflated with a theme wrapper and no parent, because the dialog has no container at this
		// point.
		View v = View.inflate(
				new ContextThemeWrapper(getActivity(), R.style.ZMDialog_Material),
				R.layout.zm_dialog_qa_more, null);
		allowAskQaOption = v.findViewById(R.id.optionChkAllowAskQA);
		canCommentOption = v.findViewById(R.id.optionChkCanComment);
		canUpVoteOption = v.findViewById(R.id.optionChkCanUpVote);
		allowAskQaOption.setOnClickListener(this);
		canCommentOption.setOnClickListener(this);
		canUpVoteOption.setOnClickListener(this);
		allowAskQaCheck = v.findViewById(R.id.chkAllowAskQA);
		canUpVoteCheck = v.findViewById(R.id.chkCanUpVote);
		canCommentCheck = v.findViewById(R.id.chkCanComment);
		canCommentText = v.findViewById(R.id.txtCanComment);
		canUpVoteText = v.findViewById(R.id.txtCanUpVote);
		allQuestionsLayout = v.findViewById(R.id.llAllQuestions);
		answerQaOnlyLayout = v.findViewById(R.id.llAnswerQaOnly);
		allQuestionsSelected = v.findViewById(R.id.imgSelectedAllQuestions);
		answerQaOnlySelected = v.findViewById(R.id.imgSelectedAnswerQaOnly);
		allQuestionsText = v.findViewById(R.id.txtAllQuestions);
		answerQaOnlyText = v.findViewById(R.id.txtAnswerQaOnly);
		divider = v.findViewById(R.id.viewDivider);
		allQuestionsLayout.setOnClickListener(this);
		answerQaOnlyLayout.setOnClickListener(this);
		refreshState();
		return v;
	}

	/**
	 * Does nothing when there is no conference context. The two mode rows are enabled, or greyed
	 * with 0.3 alpha and secondary text colour, depending on whether the view-all setting may be
	 * changed. The tick is then placed on the chosen mode.
	 */
	private void updateLayout(boolean showAllQuestionsStyle) {
		ConfMgr confMgr = ConfMgr.getInstance();
		CmmConfContext confContext = confMgr.getConfContext();
		if (confContext == null) {
			return;
		}

		Resources res = getResources();
		if (confContext.isAllowAttendeeViewAllQuestionChangable()) {
			allQuestionsLayout.setEnabled(true);
			answerQaOnlyLayout.setEnabled(true);
			allQuestionsSelected.setAlpha(1.0f);
			answerQaOnlySelected.setAlpha(1.0f);
			allQuestionsText.setTextColor(
				res.getColor(R.color.zm_v2_txt_primary));
			answerQaOnlyText.setTextColor(
				res.getColor(R.color.zm_v2_txt_primary));
		} else {
			allQuestionsLayout.setEnabled(false);
			answerQaOnlyLayout.setEnabled(false);
			allQuestionsSelected.setAlpha(0.3f);
			answerQaOnlySelected.setAlpha(0.3f);
			allQuestionsText.setTextColor(
				res.getColor(R.color.zm_v2_txt_secondary));
			answerQaOnlyText.setTextColor(
				res.getColor(R.color.zm_v2_txt_secondary));
		}

		// The all-questions mode also shows the comment and upvote rows and reloads their checks
		// from ConfMgr. Each row is enabled or greyed separately, according to whether its own
		// setting may be changed.
		if (showAllQuestionsStyle) {
			allQuestionsSelected.setVisibility(View.VISIBLE);
			answerQaOnlySelected.setVisibility(View.INVISIBLE);
			divider.setVisibility(View.VISIBLE);
			canCommentOption.setVisibility(View.VISIBLE);
			canUpVoteOption.setVisibility(View.VISIBLE);
			canUpVoteCheck.setChecked(confMgr
				.isAllowAttendeeUpvoteQuestion());
			canCommentCheck.setChecked(confMgr
				.isAllowAttendeeAnswerQuestion());

			if (confContext.isAllowAttendeeUpvoteQuestionChangable()) {
				canUpVoteOption.setEnabled(true);
				canUpVoteCheck.setEnabled(true);
				canUpVoteText.setTextColor(
					res.getColor(R.color.zm_v2_txt_primary));
			} else {
				canUpVoteOption.setEnabled(false);
				canUpVoteCheck.setEnabled(false);
				canUpVoteText.setTextColor(
					res.getColor(R.color.zm_v2_txt_secondary));
			}

			if (confContext.isAllowAttendeeAnswerQuestionChangable()) {
				canCommentOption.setEnabled(true);
				canCommentCheck.setEnabled(true);
				canCommentText.setTextColor(
					res.getColor(R.color.zm_v2_txt_primary));
			} else {
				canCommentOption.setEnabled(false);
				canCommentCheck.setEnabled(false);
				canCommentText.setTextColor(
					res.getColor(R.color.zm_v2_txt_secondary));
			}

		} else {
			// In answer-only mode the comment and upvote rows are GONE, so the layout collapses.
			// Their checks are not reloaded until the all-questions style is drawn again.
			allQuestionsSelected.setVisibility(View.INVISIBLE);
			answerQaOnlySelected.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
			canCommentOption.setVisibility(View.GONE);
			canUpVoteOption.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Launches the dialog inside a SimpleActivity.
	 */
	public static void launch(@NonNull ZMActivity parent)
	{
		// Passes the class name so SimpleActivity can host this fragment. The bundle is empty
		// because the dialog reads all of its state from ConfMgr.
		Bundle argument	= new Bundle();
		SimpleActivity.show(
				parent,
				MoreQaDialog.class.getName(),
				argument,
				0);
	}
	
	public static void dismissFor(@Nullable FragmentManager fragmentManager)
	{
		// Finds the dialog by its class-name tag; nothing happens when no manager is given or no
		// dialog with that tag is found.
		if (fragmentManager == null) {
			return;
		}
		MoreQaDialog dlg = (MoreQaDialog)fragmentManager
						   .findFragmentByTag(MoreQaDialog.class.getName());
		if(dlg != null){
			dlg.dismiss();
		}
		
	}

	public NBSTraceUnit _nbs_trace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate and the end mark follows it, so the traced span
		// includes the base class's creation work.
		NBSTraceEngine.startTracingInFragment(MoreQaDialog.class.getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(MoreQaDialog.class.getName());
	}
}
