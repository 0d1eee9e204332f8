/*
 * Full-screen text input for a chat, opened through createIntent, that returns the typed text and
 * a send flag as its result. On create it slides the panel up over a transparent window and fades
 * in the background, then shows the keyboard when that animation ends. Back, background tap, close
 * and send all go through submitText, which sets the result, saves a draft when there is a group
 * id, and then plays the reverse animation before finish. A global-layout listener infers keyboard
 * show and hide from changes in visible height, and that height sizes the emoji panel so switching
 * between keyboard and panel keeps the input in place.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.d.IconItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.StatusBarStyler;

import app.util3.IoUtils;
import app.person.sync.emotion.EmotionPackRepository;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊模块全屏输入框
 */

@NBSInstrumented
public class FullScreenInputActivity extends AppCompatActivity {

    /**
     * Full-screen backdrop whose alpha is animated on open and close.
     */
    private View backgroundView;
    /**
     * Block that slides in and out by translationY, one screen height at a time.
     */
    private View panelView;
    private ViewGroup exprContainer;
    private DragLayout dragLayout;
    private EditText inputField;
    private ImageView exprButton;
    private EmotionPackageViewPager exprPager;
    /**
     * Last height change reported by the keyboard listener, in pixels; it becomes the emoji panel
     * height, and the panel is not opened while it is still 0.
     */
    private int keyboardHeight;
    private String groupId;
    private String initialText;
    private int groupType;
    /**
     * Set once the closing sequence starts; submitText checks it so repeated taps or back presses
     * give only one result and one draft save.
     */
    private boolean closing;
    /**
     * Matches bracketed tokens with no whitespace inside, such as [abc], shortest match first;
     * handed to the emoji span helper on every text change.
     */
    private Pattern bracketPattern;
    /**
     * Keyboard state as inferred from layout changes, not queried from the input method.
     */
    private boolean isKeyboardShown;
    /**
     * Cleared when the emoji button hides the keyboard, so the next hide event leaves the already
     * sized emoji panel open; that event sets it back to true.
     */
    private boolean isAllowOpenExpr = true;

    /**
     * Watches the first child of the content frame and treats any change in visible height between
     * layout passes as the keyboard moving. The previous height is kept in the view's tag, and the
     * first pass compares against the view's own height. Example: 2000 before and 1200 now calls
     * onShown with 800; going back to 2000 calls onHidden with 800; an unchanged height calls
     * neither.
     */
    private static void registerKeyboardListener(final Activity activity, final ValueCallback<Integer> onShown, final ValueCallback<Integer> onHidden) {
        final View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);

                int h = r.bottom - r.top;
                // In fullscreen mode the frame's top offset is added back, so h equals r.bottom
                // and is measured from the window top like the view height.
                if(StatusBarStyler.isFullscreen(activity)){
                    h += r.top;
                }

                int originHeight = contentView.getHeight();
                if(contentView.getTag() != null && contentView.getTag() instanceof Integer){
                    originHeight = (Integer) contentView.getTag();
                }
                // Stores this height so the next pass measures its change against it rather than
                // against the original view height.
                contentView.setTag(h);

                if(h > originHeight) { /* 下收键盘 */
                    onHidden.onReceiveValue(Math.abs(h - originHeight));

                }else if(h < originHeight){ /* 上弹键盘 */
                    onShown.onReceiveValue(Math.abs(h - originHeight));
                }
            }
        });
    }

    /**
     * Marks closing first so submitText ignores later calls, then hides the keyboard and runs the
     * exit animation. The background goes from opaque to clear and the panel drops by the screen
     * height, both over 300 ms, and finish runs when the set ends.
     */
    private void animateClose(){
        closing = true;
        hideKeyboard();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f, 0f).setDuration(300);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(panelView, "translationY", 0, getResources().getDisplayMetrics().heightPixels).setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new CloseAnimationEndListener(this));
        set.playTogether(alpha, translationY);
        set.start();
    }

    /**
     * Rounds to the nearest pixel: 48 dp at density 1.5 gives 72 + 0.5, which truncates to 72.
     */
    private static int dpToPx(Context context, int dp){
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * The extra keys here must match those read in onCreate. A groupType of 2 shows the @ button,
     * and an empty or null groupId skips draft saving on close.
     */
    public static Intent createIntent(Context context, String groupId, int groupType, String defaultHint, String initialText){
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("defaultHint", defaultHint);
        intent.putExtra("inputText", initialText);
        return intent;
    }

    /**
     * The selected icon shows only while the emoji panel has height and the keyboard is hidden;
     * every other combination shows the normal icon.
     */
    private void updateExprIcon() {
        boolean isExprShown = exprContainer.getHeight() > 0;
        if (!isKeyboardShown && isExprShown) {
            exprButton.setImageResource(R.drawable.message_btn_smile_select);
        } else {
            exprButton.setImageResource(R.drawable.message_btn_smile_normal);
        }
    }

    /**
     * Opens the panel by giving it the last keyboard height, and does nothing until a height is
     * known. The icon update is posted because getHeight reflects the new layout params only after
     * the next layout pass.
     */
    private void showExprPanel(){
        if(keyboardHeight>0){
            ViewGroup.LayoutParams lp = exprContainer.getLayoutParams();
            lp.height = keyboardHeight;
            exprContainer.setLayoutParams(lp);
            exprContainer.post(new Runnable() {
                @Override
                public void run() {
                    updateExprIcon();
                }
            });
        }
    }

    /**
     * Collapses the panel to zero height; the icon update is posted for the same layout-pass
     * reason as in showExprPanel.
     */
    private void hideExprPanel(){
        ViewGroup.LayoutParams lp = exprContainer.getLayoutParams();
        lp.height = 0;
        exprContainer.setLayoutParams(lp);
        exprContainer.post(new Runnable() {
            @Override
            public void run() {
                updateExprIcon();
            }
        });
    }

    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    /**
     * Uses the measured height, so a panel whose new params have not been laid out yet still
     * counts as its previous state.
     */
    public void hideExprPanelIfShown(){
        if(exprContainer.getHeight()>0){
            hideExprPanel();
        }
    }

    /**
     * Passing 0 for both transitions turns off the window animation, leaving the slide and fade in
     * animateClose as the only exit effect.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public void insertAtMentions(Intent data){
        StringBuilder mentionsBuilder = new StringBuilder();
        if (data.getBooleanExtra("at_all", false)) {
            mentionsBuilder.append("@ALL").append(" ");
        } else {
            List<PersonDetail> detailList = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
            if (detailList == null) {
                detailList = (List<PersonDetail>) GlobalCache.getInstance().getValue();
                GlobalCache.getInstance().setValue(null);
            }

            if (detailList != null && detailList.size() > 0) {
                for (int i = 0; i < detailList.size(); i++) {
                    PersonDetail detail = detailList.get(i);
                    mentionsBuilder.append("@").append(detail.name).append(" ");
                }
            }
        }

        int start = inputField.getSelectionStart();
        int end = inputField.getSelectionEnd();
        if (start > 0 && inputField.getText().toString().charAt(start - 1) == '@') {
            start = start - 1;
        }
        StringBuilder contentBuilder = new StringBuilder(inputField.getText().toString());
        contentBuilder.replace(start, end, mentionsBuilder.toString());
        String mentionsContent = contentBuilder.toString();
        inputField.setText(mentionsContent);
        inputField.setSelection(start + mentionsBuilder.length());
    }

    /**
     * Cancelling still returns RESULT_OK with the text; callers tell it apart from sending by the
     * send extra being false.
     */
    public void cancelInput(){
        submitText(false);
    }

    /**
     * Records the current text and the send flag as the activity result, then closes. With a group
     * id, the draft is written on the database executor first, and the close animation is posted
     * back to the UI thread after the write returns.
     */
    public void submitText(final boolean send) {
        // Returns early once closing has begun, so the result and draft are set at most once
        // per close.
        if (closing) return; /* 正在动画关闭 */
        closing = true;

        Intent data = new Intent();
        data.putExtra("text", inputField.getText().toString());
        data.putExtra("send", send);
        setResult(RESULT_OK, data);

        // An empty or null group id has no draft to store, so the close animation starts right
        // away.
        if(TextUtils.isEmpty(groupId)){
            animateClose();
        }else{
            IoUtils.getDbExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    XTMessageDataHelper.updateBigInputDraft(groupId, inputField.getText().toString());
                    // 在UI线程关闭动画
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateClose();
                        }
                    });
                }
            });
        }
    }

    /**
     * Focus is requested first so the input method attaches to this field; SHOW_IMPLICIT marks the
     * request as not coming directly from the user.
     */
    public void showKeyboard(){
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Request code 1 is the contact picker started by onClickAt. Mentions are inserted only on
     * RESULT_OK, but the keyboard is shown again after 50 ms in either case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode ==1){
            if(resultCode==RESULT_OK){
                insertAtMentions(data);
            }
            inputField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    /**
     * Back goes through cancelInput instead of the default finish, so the draft is saved and the
     * close animation plays.
     */
    @Override
    public void onBackPressed() {
        cancelInput();
    }

    /**
     * Only groups of type 2 open the contact picker; for other types nothing happens, including
     * when the text watcher calls this with a null view.
     */
    public void onClickAt(View sender) {
        if (groupType == 2) {
            SelectReplyContactActivity.start(this, groupId, 1);
        }
    }

    public void onClickBg(View sender) {
        cancelInput();
    }

    /**
     * Same as cancelling, plus a tracking event for the collapse action.
     */
    public void onClickClose(View sender) {
        submitText(false);

        JSONObject trackData = new JSONObject();
        try {
            trackData.put("导航名称", "收缩");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SigninEventTracker.trackWithJson(this, "msg_fullinput", trackData);
    }

    /**
     * Handles three states. With the keyboard up, it hides the keyboard and clears
     * isAllowOpenExpr, so the panel sized while the keyboard was up stays open. With the panel
     * open and the keyboard down, it brings the keyboard back. With both closed, it opens the
     * panel at the last keyboard height.
     */
    public void onClickExpr(View sender) {
        if (isKeyboardShown) {
            hideKeyboard();
            isAllowOpenExpr = false;
        } else if (exprContainer.getHeight()>0) {
            showKeyboard();
        } else {
            showExprPanel();
        }
    }

    /**
     * Empty text never submits; the text watcher also keeps the send button disabled while the
     * field is empty.
     */
    public void onClickSend(View sender) {
        if(!TextUtils.isEmpty(inputField.getText())){
            submitText(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FullScreenInputActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The transparent window background lets the previous screen show through while
        // backgroundView fades in.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_fullscreen_input);
        groupId = getIntent().getStringExtra("groupId");
        initialText = getIntent().getStringExtra("inputText");
        // Defaults to -1 when absent, which hides the @ button and makes onClickAt do nothing.
        groupType=getIntent().getIntExtra("groupType",-1);
        bracketPattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);
        findViewById(R.id.fl_fullscreen_input_at).setVisibility(groupType==2?View.VISIBLE:View.GONE);
        // On show, the panel is pre-sized to the keyboard height so it sits behind the keyboard
        // and is revealed at the same height if the keyboard later hides with isAllowOpenExpr
        // false.
        registerKeyboardListener(this, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                isKeyboardShown = true;
                updateExprIcon();
                showExprPanel();
            }
        }, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                isKeyboardShown = false;
                updateExprIcon();
                // A normal hide also collapses the panel; a hide started from the emoji button
                // only re-arms the flag for next time.
                if (isAllowOpenExpr) {
                    hideExprPanelIfShown();
                } else {
                    isAllowOpenExpr = true;
                }
            }
        });

        StatusBarStyler statusBarStyler = new StatusBarStyler();
        statusBarStyler.setFullscreenMode(1);
        statusBarStyler.setStatusBarColor(android.R.color.transparent);
        statusBarStyler.setStatusBarDarkIcon(true);
        statusBarStyler.applyStatusBarStyle(this);

        dragLayout = (DragLayout)findViewById(R.id.fl_root);
        final View sendButton = findViewById(R.id.v_send);
        panelView = findViewById(R.id.ll_1);
        backgroundView = findViewById(R.id.v_bg_color);
        exprContainer = (ViewGroup) findViewById(R.id.vg_expr_container);
        exprPager = (EmotionPackageViewPager) findViewById(R.id.expr_pager);
        inputField = (EditText)findViewById(R.id.et);
        exprButton = (ImageView)findViewById(R.id.iv_expr);
        exprPager.setItemClickListener(new EmotionInputHandler());
        // Starts disabled; the text watcher enables it whenever the field is non-empty, including
        // after initialText is set below.
        sendButton.setEnabled(false);
        String defaultHint = getIntent().getStringExtra("defaultHint");
        inputField.setHint(defaultHint);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(!TextUtils.isEmpty(inputField.getText()));

                // A single inserted character, where the text from the change start begins with
                // '@', counts as typing '@'. setText reports the whole new length as count, so the
                // '@ ' set from initialText does not open the picker.
                if (count == 1 && s.toString().substring(start).startsWith("@")) {
                    onClickAt(null);
                }

                // Emoji spans are recomputed over the whole text on every change, so inserted
                // bracket codes are rendered too; the helper's field-access exceptions are only
                // logged.
                if (s instanceof Spannable) {
                    try {
                        EmojiSpanUtil.addEmojiSpans(FullScreenInputActivity.this, (Spannable) s, bracketPattern);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Resolves the theme's actionBarSize in pixels and falls back to 48 dp when it is
        // unresolved or zero. The drag layout's top margin is then the system top inset plus this
        // value, recomputed each time insets are applied.
        int statusBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
            statusBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
        if(statusBarHeight == 0){
            statusBarHeight = dpToPx(this, 48);
        }

        final int topOffset = statusBarHeight;
        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int margin = insets.getSystemWindowInsetTop() + topOffset;
                dragLayout.setTopMargin(margin);
                return insets;
            }
        });

        /* background animation */
        ObjectAnimator alpha = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(panelView, "translationY", getResources().getDisplayMetrics().heightPixels, 0).setDuration(300);

        // The enter animation mirrors animateClose: the panel rises from one screen height below
        // while the background fades in over 300 ms, and the keyboard is shown when the set ends.
        AnimatorSet set = new AnimatorSet();
        set.addListener(new ShowAnimationEndListener(this));
        set.playTogether(alpha, translationY);
        set.start();
        // A lone '@' gets a trailing space, yet the caret goes to initialText.length(), between
        // the '@' and the space; any other text leaves the caret at its end.
        if (!TextUtils.isEmpty(initialText)) {
            if ("@".equals(initialText)) {
                inputField.setText(initialText + " ");
            } else {
                inputField.setText(initialText);
            }
            inputField.setSelection(initialText.length());
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Runs after onCreate, so a saved draft replaces the initialText set there.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String draft = savedInstanceState.getString("draft");
        if(draft!=null && inputField!=null){
            inputField.setText(draft);
            inputField.setSelection(draft.length());
        }
    }

    /**
     * This and the remaining lifecycle overrides only bracket the superclass call with
     * performance-instrumentation hooks.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FullScreenInputActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the live text under the same draft key that onRestoreInstanceState reads back.
        super.onSaveInstanceState(outState);
        if(inputField!=null){
            outState.putString("draft", inputField.getText().toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FullScreenInputActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FullScreenInputActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FullScreenInputActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FullScreenInputActivity.class.getName());
        super.onStop();
    }

    /**
     * Handles taps in the emoji pager. Items of type -2 send a delete key event; every other item
     * inserts its insert text at the selection end and moves the caret past it. IconItem taps are
     * also added to the current user's recent list and reported with their file id and name.
     */
    class EmotionInputHandler implements EmotionItemClickListener {

        @Override
        public void onEmotionClick(View view, int position, int row, Item item) {
            if (item.getType() != -2) {
                String targetStr = item.getInsertText();
                StringBuilder stringBuilder = new StringBuilder(inputField.getText().toString());
                int selectionEnd = inputField.getSelectionEnd();
                stringBuilder.insert(selectionEnd, targetStr);
                inputField.setText(stringBuilder.toString());
                int selectionLength = targetStr != null ? targetStr.length() : 0;
                inputField.setSelection(selectionEnd + selectionLength);
                if (item instanceof IconItem) {
                    String emotionId = item.getInsertText();
                    EmotionPackRepository.addRecentEmoji(Me.get().userId, emotionId);

                    JSONObject trackData = new JSONObject();
                    try {
                        trackData.put("表情ID", item.getFileId());
                        trackData.put("表情名称", item.getName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SigninEventTracker.trackWithJson(FullScreenInputActivity.this, "msg_expression", trackData);
                }
            } else {
                MessageTextUtils.sendKeyCode(KeyEvent.KEYCODE_DEL);
            }
        }
    }

    /**
     * No-op listener base. Because it is an inner class, subclasses in other files must supply an
     * enclosing activity through the qualified activity.super() call.
     */
    class EmptyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
    }
}
