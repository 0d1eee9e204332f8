/*
 * Shows a red packet popup whose look depends on a layout type chosen at construction and on the
 * packet's status. bindData shows the dialog, loads the sender's avatar and name, and picks a
 * background from the skin and scene. It then hides the amount views, and a switch on
 * redPacket.status decides which buttons, tips and amounts are visible and what they say. The open
 * button either posts a thanks reply in the reward scene or hands the dialog to
 * RedPacketUtils.openRedPacket. The check button dismisses the dialog and opens the packet's
 * detail page, and the close button records an event in the reward scene before dismissing.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.domain.ReplyMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.RedPacketUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

import java.text.DecimalFormat;
import java.util.List;

public class MyDialogLucky extends MyDialogBase {
    private ImageView closeButton;
    private ImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private View amountLayout;
    private TextView amountView;
    private Button openButton;
    private TextView checkButton;
    private TextView tipsOverView, tipsExpireView;
    private TextView redPacketContent;
    private TextView totalAmountView;
    private TextView totalAmountUnit;
    private TextView preAmountView;

    private TextView rewardFromView;

    /**
     * The value 5 selects the reward layout in getLayoutId and makes initViews look up the
     * reward-only view. Any other value uses the standard layout with its tips, content,
     * background, per-person and name views.
     */
    private int layoutType;
    /**
     * Set by bindData and read by the close handler, which tracks an event only when it equals
     * "reward".
     */
    private String scene;
    private View redPacketBg;
    /**
     * Any non-empty skin replaces the scene-based background in bindData and is forwarded to
     * openRedPacket.
     */
    private String skin;
    private TextView personNameView;

    public MyDialogLucky(Context context) {
        super(context);
    }

    public MyDialogLucky(Context context, String data, int layoutType, String skin) {
        super(context);
        this.layoutType = layoutType;
        this.skin = skin;
    }

    @Override
    public int getLayoutId() {
        if (layoutType == 5) {
            return R.layout.reward_red_packet_dialog;
        }
        return R.layout.mydialog_lucky;
    }

    @Override
    public void initViews() {
        closeButton = (ImageView) findViewById(R.id.mydialog_lucky_close);
        avatarView = (ImageView) findViewById(R.id.mydialog_lucky_avatar);
        nameView = (TextView) findViewById(R.id.mydialog_lucky_name);
        redPacketContent = (TextView) findViewById(R.id.red_packet_content);
        totalAmountView = (TextView) findViewById(R.id.total_amount);
        totalAmountUnit = (TextView) findViewById(R.id.total_amount_unit);
        openButton = (Button) findViewById(R.id.mydialog_lucky_open);
        checkButton = (TextView) findViewById(R.id.mydialog_lucky_check);
        amountLayout = findViewById(R.id.amount_layout);
        amountView = (TextView) findViewById(R.id.amount);
        // Each branch looks up only the views that belong to its layout and the others stay null,
        // which is why bindData null-checks preAmountView, personNameView, rewardFromView and
        // redPacketBg.
        if (layoutType == 5) {
            rewardFromView = (TextView) findViewById(R.id.reward_from);
        } else {
            tipsOverView = (TextView) findViewById(R.id.mydialog_lucky_tips_over);
            tipsExpireView = (TextView) findViewById(R.id.mydialog_lucky_tips_expire);
            contentView = (TextView) findViewById(R.id.mydialog_lucky_content);
            redPacketBg = findViewById(R.id.redpacketBg);
            preAmountView = (TextView) findViewById(R.id.pre_amount);
            personNameView = (TextView) findViewById(R.id.person_name);
        }


        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (TextUtils.equals(scene, "reward")) {
                    SigninEventTracker.trackEvent("redpacket_reward_close_session");
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Returns without showing anything when redPacket is null. sceneType, sourceId, persons and
     * the packet are captured by the click handlers set at the end, so each call replaces those
     * handlers with ones for the new packet.
     */
    public void bindData(final String sourceId, PersonDetail person, final RedPacket redPacket,
                         final RecMessageItem rec, final List<ExclusiveRedPacketPerson> persons,
                         final String sceneType) {

        if (redPacket == null) {
            return;
        }

        try {
            show();
        } catch (Exception e) {
            Logger.info("MyDialog","mydialog info error："+e.getMessage());
        }

        this.scene = sceneType;

        // Without a person, the loader is given a null avatar together with the default people
        // drawable.
        String personAvatar = null;
        if (person != null) {
            personAvatar = PersonDetailHelper.getPersonAvatar(person);
        }
        ImageLoaderUtils.loadRoundedCorners(context, personAvatar, avatarView, R.drawable.common_img_people,
                false, context.getResources().getDimensionPixelSize(R.dimen.my_dialog_lucky_avatar));

        if (person != null && person.name != null) {
            // In the reward layout only the name is shown, and the whole of it is colored.
            if (layoutType == 5) {
                SpannableStringBuilder style = new SpannableStringBuilder(person.name);
                int colorRes = nameView.getContext().getResources().getColor(R.color.red_package_yellow);
                style.setSpan(new ForegroundColorSpan(colorRes), 0, person.name.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(style);
            } else {
                // Formats the packet's type name into one resource string, then puts that result
                // and the sender name into another.
                String typeStr = String.format(
                        MelvenixApplication.getAppContext().getString(
                                R.string.de_im), redPacket.typeName);
                String nameStr = String.format(
                        AppHelper.getString3(R.string.ext_6),
                        person.name, typeStr);
                SpannableStringBuilder style = new SpannableStringBuilder(nameStr);
                int colorRes = nameView.getContext().getResources().getColor(R.color.red_package_yellow);
                // Colors indices 3 up to 3 plus the name's length, so a 4-character name gets
                // indices 3 to 6 highlighted; this relies on the format putting the name right
                // after three characters.
                style.setSpan(new ForegroundColorSpan(colorRes), 3, person.name.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(style);
            }
        } else {
            // Clears the name so that a reused dialog shows no text from an earlier bind.
            nameView.setText("");
        }

        String message = redPacket.message;
        if (message == null) {
            message = null;
        }

        // redPacketBg exists only in the standard layout. A skin takes priority over the scene;
        // otherwise "exclusive" gets its own background and every other scene gets the default
        // one.
        if (redPacketBg != null) {
            if (!TextUtils.isEmpty(skin)) {
                redPacketBg.setBackgroundResource(R.drawable.new_year_redpacket_skin);
            } else {
                if (TextUtils.equals(sceneType, "exclusive")) {
                    redPacketBg.setBackgroundResource(R.drawable.lucky_img_popup_exclusive_bg);
                } else {
                    redPacketBg.setBackgroundResource(R.drawable.lucky_img_popup_bg);
                }
            }
        }

        // The amount, per-person, name-list and reward-source views start hidden on every bind;
        // only statuses 4 and 5 turn some of them back on.
        totalAmountView.setVisibility(View.GONE);
        if (preAmountView != null)
            preAmountView.setVisibility(View.GONE);
        if (personNameView != null)
            personNameView.setVisibility(View.GONE);
        totalAmountUnit.setVisibility(View.GONE);
        if (rewardFromView != null) {
            rewardFromView.setVisibility(View.GONE);
        }
        if (nameView != null) {
            nameView.setVisibility(View.VISIBLE);
        }
        // Status 0 offers the open button. Statuses 1 and 2 show a tip, and 2 also shows the
        // received amount and the check button. Status 4 lists the persons with total and
        // per-person amounts, 5 shows the reward view with both buttons, 3 changes nothing, and
        // any other value shows the over tip with its message.
        switch (redPacket.status) {
            case 1:
                // Status 1 uses the fs4 font size, pins the expire tip to the parent's bottom and
                // adds a trailing newline to the message. The cast only works while the tip's
                // parent is a RelativeLayout.
                tipsExpireView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MelvenixApplication.getAppContext().getResources().getDimension(R.dimen.common_font_fs4_dp));
                checkButton.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                tipsOverView.setVisibility(View.GONE);
                tipsExpireView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipsExpireView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipsExpireView.setLayoutParams(layoutParams);
                redPacketContent.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    tipsExpireView.setText(String.format("%s\n", message));
                }
                break;
            case 2:
                tipsExpireView.setTextSize(TypedValue.COMPLEX_UNIT_PX, MelvenixApplication.getAppContext().getResources().getDimension(R.dimen.common_font_fs2_dp));
                checkButton.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                tipsOverView.setVisibility(View.GONE);
                tipsExpireView.setVisibility(View.VISIBLE);
                redPacketContent.setVisibility(View.GONE);

                // A non-empty amount replaces the tip with the amount layout. It is parsed with
                // Double.valueOf, so a non-numeric string throws NumberFormatException out of
                // bindData. The value is shown as it is with two decimals, so "7.5" becomes 7.50,
                // and zero or a negative value leaves the view's existing text.
                if (!TextUtils.isEmpty(redPacket.amount)) {
                    tipsExpireView.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    double amount = Double.valueOf(redPacket.amount);

                    if (amount > 0) {
                        String str = "" + new DecimalFormat("0.00").format(amount);
                        amountView.setText(str);
                    }
                } else if (!TextUtils.isEmpty(message)) {
                    tipsExpireView.setText(message);
                } else {
                    tipsExpireView.setText("");
                }
                // The check button always shows in status 2; the packet's button text replaces the
                // layout label only when it is non-empty.
                if (!TextUtils.isEmpty(redPacket.button)) {
                    checkButton.setText(redPacket.button);
                }
                checkButton.setVisibility(View.VISIBLE);
                break;
            case 0:
                checkButton.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);
                tipsOverView.setVisibility(View.GONE);
                tipsExpireView.setVisibility(View.GONE);
                // An exclusive packet without a message falls back to the redpacket_tips_im
                // string; any other scene keeps the view's current text.
                if (!TextUtils.isEmpty(message)) {
                    contentView.setText(message);
                } else if (TextUtils.equals(sceneType, "exclusive")) {
                    contentView.setText(R.string.redpacket_tips_im);
                }
                redPacketContent.setVisibility(View.GONE);

                if (TextUtils.equals(sceneType, "exclusive")) {
                    openButton.setBackgroundResource(R.drawable.selector_btn_exclusive_lucky_grab);
                } else {
                    openButton.setBackgroundResource(R.drawable.selector_btn_lucky_grab);
                }
                break;
            case 3:
                // status 3 leaves the views as they are
                break;
            case 4:
                tipsOverView.setVisibility(View.GONE);
                checkButton.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                tipsExpireView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
                preAmountView.setVisibility(View.VISIBLE);
                personNameView.setVisibility(View.VISIBLE);
                redPacketContent.setVisibility(View.VISIBLE);

                // totalAmount is parsed with Integer.valueOf and divided by 100 for display, so
                // "1250" shows as 12.50; a non-integer string throws NumberFormatException. An
                // empty total hides the unit and makes the amount INVISIBLE, so it keeps its
                // space.
                if (!TextUtils.isEmpty(redPacket.totalAmount)) {
                    totalAmountView.setVisibility(View.VISIBLE);
                    totalAmountUnit.setVisibility(View.VISIBLE);
                    int totalMoney = Integer.valueOf(redPacket.totalAmount);

                    if (totalMoney > 0) {
                        String str = "" + new DecimalFormat("0.00").format(totalMoney / 100.0);
                        totalAmountView.setText(str);
                    }

                    if (persons != null && persons.size() > 0) {
                        String tips = MelvenixApplication.getAppContext()
                                .getString(R.string.redpacket_friend_im);
                        // The per-person share divides the displayed total evenly: 1000 over 3
                        // persons is 3.333, formatted as 3.33. The span starts at index 7 and
                        // covers the formatted share's length, so for 3.33 it colors indices 7 to
                        // 10.
                        if (totalMoney > 0 && persons.size() > 0) {
                            double preAmount = totalMoney / 100.0 / persons.size();
                            String str = "" + new DecimalFormat("0.00").format(preAmount);
                            String tipStr = tips + str + MelvenixApplication.getAppContext().getString(R.string.redpacket_unit_im);
                            SpannableStringBuilder style = new SpannableStringBuilder(tipStr);
                            int colorRes = preAmountView.getContext().getResources().getColor(R.color.red_package_yellow);
                            style.setSpan(new ForegroundColorSpan(colorRes), 7,
                                    7 + String.valueOf(str).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            preAmountView.setText(style);
                        }
                    }
                } else {
                    totalAmountView.setVisibility(View.INVISIBLE);
                    totalAmountUnit.setVisibility(View.GONE);
                }

                // Names are joined with the ideographic comma, so persons A and B give "A、B"; an
                // empty list sets empty text.
                if (persons != null) {
                    String str = "";
                    for (int i = 0; i < persons.size(); i++) {
                        if (i == 0) {
                            str = str + persons.get(i).getName();
                        } else {
                            str = str + "、" + persons.get(i).getName();
                        }
                    }
                    personNameView.setText(str);
                }

                if (!TextUtils.isEmpty(message)) {
                    redPacketContent.setText(message);
                }

                break;
            case 5:
                // Status 5 uses rewardFromView, which initViews finds only when layoutType is 5.
                checkButton.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                redPacketContent.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(redPacket.totalAmount)) {
                    totalAmountView.setVisibility(View.VISIBLE);
                    totalAmountUnit.setVisibility(View.VISIBLE);
                    int totalMoney = Integer.valueOf(redPacket.totalAmount);

                    if (totalMoney > 0) {
                        String str = "" + new DecimalFormat("0.00").format(totalMoney / 100.0);
                        totalAmountView.setText(str);
                    }
                } else {
                    totalAmountView.setVisibility(View.INVISIBLE);
                    totalAmountUnit.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(message)) {
                    redPacketContent.setText(message);
                }
                rewardFromView.setVisibility(View.VISIBLE);
                // The packet's content text, when it is non-empty, fills the reward source line.
                if (!TextUtils.isEmpty(redPacket.content)) {
                    rewardFromView.setText(redPacket.content);
                }
                break;
            default:

                // Any status not listed shows only the over tip, filled with the message when
                // there is one.
                checkButton.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);

                tipsOverView.setVisibility(View.VISIBLE);
                tipsExpireView.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(message)) {
                    tipsOverView.setText(message);
                }
                break;
        }

        // Both handlers are set again on every bind, replacing those from earlier calls, and both
        // skip clicks that CommonUtils.isRepeatClick reports as repeated.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CommonUtils.isRepeatClick(v)) {
                    // In the reward scene, opening picks a thanks message by scaling Math.random()
                    // by the array length minus one, posts it as a ReplyMessage on the bus and
                    // closes. Otherwise the dialog itself is passed to openRedPacket and this
                    // handler does not dismiss it. context must be an Activity for the cast to
                    // succeed.
                    if (TextUtils.equals(sceneType, "reward")) {
                        int r = (int) (Math.random() * (RedPacketUtils.thanksMessages.length - 1));
                        SigninEventTracker.trackEvent("redpacket_reward_thanku_session");
                        BusProvider.post(new ReplyMessage(RedPacketUtils.thanksMessages[r]));
                        dismiss();
                    } else {
                        RedPacketUtils.openRedPacket((Activity) context, 1, sourceId, redPacket.redId, rec, MyDialogLucky.this,
                                persons, sceneType, skin);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Unlike the open button, the check button dismisses before the repeat-click test,
                // so even a repeated click closes the dialog.
                dismiss();

                if (!CommonUtils.isRepeatClick(v)) {
                    if (TextUtils.equals(sceneType, "reward")) {
                        SigninEventTracker.trackEvent("redpacket_reward_detail_session");
                    }

                    // The detail page URL is built from the packet's redId.
                    LightAppNavigator.openMenuWithParams((Activity) context, RedPacketUtils.getRedPacketDetailUrl(redPacket.redId), null);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Initializes through the base class's initDialog with false instead of its onCreate, then
     * sets the dialog_zoom window animation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initDialog(savedInstanceState, false);
        Window mWindow = getWindow();
        mWindow.setWindowAnimations(R.style.dialog_zoom);
    }
}
