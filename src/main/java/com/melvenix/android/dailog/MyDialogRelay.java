/*
 * Dialog that shows a title, a message that can carry a person count, up to four avatars and one
 * or two buttons. initViews looks up every view and wires the two button clicks. showRelay then
 * shows the dialog and fills in the title, text, avatars and buttons from its arguments, handing
 * the avatar slots to fillPhotos. The click handlers read leftListener, rightListener and
 * dismissOnRightClick only when a button is tapped, so whatever showRelay stores applies to later
 * taps.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoaderUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.util.List;

public class MyDialogRelay extends MyDialogBase {

    protected TextView leftButton;

    protected View divider;

    protected TextView rightButton;

    protected ProgressBar progressBar;

    TextView contentView;

    private TextView warnView;

    protected ButtonClickListener leftListener = null;

    protected ButtonClickListener rightListener = null;

    /**
     * When true, the right button closes the dialog before its listener runs; the left button
     * always closes it.
     */
    protected boolean dismissOnRightClick = true;

    /**
     * Filled by initViews in the same order as photoIds, so index i in both arrays refers to the
     * same avatar slot.
     */
    ImageView photoViews[];

    final int photoIds[] = {R.id.message_item_iv_photo1, R.id.message_item_iv_photo2,
            R.id.message_item_iv_photo3, R.id.message_item_iv_photo4};


    public MyDialogRelay(Context context) {
        super(context);
    }

    private void fillPhotos(List<PersonDetail> person, String content) {

        // A null list counts as empty, so every slot falls into the hidden branch below.
        int total = (person == null) ? 0 : person.size();
        // Only four avatar slots exist, so the count is capped at 4.
        int num = total > 4 ? 4 : total;

        String photoUrl = null;
        // Every one of the four slots gets a visibility, so slots from an earlier call are reset.
        // Example: 2 people fill slots 0 and 1 and leave 2 and 3 INVISIBLE; 1 person leaves slots
        // 1 to 3 GONE; 6 people show only the first four.
        for (int i = 0; i < 4; i++) {
            if (i < num) {
                PersonDetail p = person.get(i);
                if (p != null) {
                    photoUrl = p.photoUrl;
                }
                photoViews[i].setVisibility(View.VISIBLE);
                photoUrl = ImageLoaderUtils.appendSpecParam(photoUrl, 180);
                ImageLoaderUtils.loadPeopleAvatar(context, photoUrl,
                        photoViews[i]);
            } else {
                // 占位 以维持四个头像的原有布局
                if (num > 1) {
                    photoViews[i].setVisibility(View.INVISIBLE);
                } else {
                    photoViews[i].setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.mydialog_title);


        // fillPhotos indexes slots 0 to 3 directly, so photoIds must hold at least four ids.
        photoViews = new ImageView[photoIds.length];

        for (int i = 0; i < photoIds.length; i++) {
            photoViews[i] = (ImageView) findViewById(photoIds[i]);
            // Every avatar starts GONE; showRelay decides which ones appear.
            photoViews[i].setVisibility(View.GONE);
        }

        contentView = (TextView) findViewById(R.id.confirm_content);
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        divider = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
        progressBar = (ProgressBar) findViewById(R.id.mydialog_progressBar);

        warnView = (TextView) findViewById(R.id.warn_content);

        // Closes the dialog before running leftListener, so the listener always sees it dismissed.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handler body and are always
                // paired.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                MyDialogRelay.this.dismiss();
                if (leftListener != null) {
                    leftListener.onButtonClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dismissOnRightClick) {
                    MyDialogRelay.this.dismiss();
                }
                if (rightListener != null) {
                    rightListener.onButtonClick(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * These setters guard against null because the buttons exist only after initViews has run.
     */
    public void setLeftButtonVisibility(int visibility) {
        if (leftButton != null)
            leftButton.setVisibility(visibility);
    }

    public void setLeftButtonText(String text) {
        if (leftButton != null)
            leftButton.setText(text);
    }

    public void setRightButtonBackground(int resId) {
        if (rightButton != null)
            rightButton.setBackgroundResource(resId);
    }

    public void setRightButtonVisibility(int visibility) {
        if (rightButton != null)
            rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(String text) {
        if (rightButton != null)
            rightButton.setText(text);
    }

    /**
     * show() comes first; if it throws, the error is logged and the rest still runs. A non-empty
     * photoUrl replaces the avatar grid with one image in slot 0; otherwise the person list fills
     * the grid.
     */
    public void showRelay(String title, String photoUrl,
                          int num,
                          List<PersonDetail> person,
                          String content, String leftName,
                          ButtonClickListener leftListener, String rightName,
                          ButtonClickListener rightListener) {

        try {
            show();
        } catch (Exception e) {
            Logger.info("MyDialog", "mydialog info error：" + e.getMessage());
        }

        //设置标题
        if (TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }

        // Picks the message text. num above 0 wins, so num 3 formats content with 3. Otherwise a
        // non-empty person list supplies the count, so two people give 2. A null or empty list
        // shows content alone. Empty content leaves contentView unchanged.
        if (!TextUtils.isEmpty(content)) {
            if (num > 0) {
                contentView.setText(context.getString(R.string.mydialog_relay_content, content, num));
            } else {
                if (null != person) {
                    if (person.size() == 0) {//没有人员时只显示内容
                        contentView.setText(content);
                    } else {//显示内容和人数
                        contentView.setText(context.getString(R.string.mydialog_relay_content, content, person.size()));
                    }
                } else {
                    if (num > 0) {
                        contentView.setText(context.getString(R.string.mydialog_relay_content, content, 0));
                    } else {
                        contentView.setText(content);
                    }
                }
            }
        }

        //显示头像
        if (TextUtils.isEmpty(photoUrl)) {
            // The second photo row is hidden for exactly one person and shown otherwise, including
            // when the list is null.
            int visible = (person != null && person.size() == 1) ? View.GONE : View.VISIBLE;
            findViewById(R.id.message_item_ly_photoline2).setVisibility(visible);
            fillPhotos(person, content);
        } else {
            // Only slot 0 is made visible here; the other slots keep whatever visibility they
            // already had.
            photoViews[0].setVisibility(View.VISIBLE);
            findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
            ImageLoaderUtils.loadPeopleAvatar(context, photoUrl,
                    photoViews[0]);
        }

        //设置左边按钮
        if (TextUtils.isEmpty(leftName)) {
            // With no left label the right button is the only one, so the divider goes and the
            // right button takes the single-button background.
            setLeftButtonVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            setRightButtonBackground(R.drawable.selector_mydialog_btn_single);
        } else {
            setLeftButtonVisibility(View.VISIBLE);
            setLeftButtonText(leftName);
        }

        //右边按钮
        if (TextUtils.isEmpty(rightName)) {
            setRightButtonVisibility(View.GONE);
        } else {
            setRightButtonVisibility(View.VISIBLE);
            setRightButtonText(rightName);
        }

        // Listeners are stored after the dialog is shown; the click handlers read these fields at
        // tap time.
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    public int getLayoutId() {
        // Layout whose ids initViews looks up.
        return R.layout.mydialog_relay;
    }
}
