/*
 * Binds CommonItemModel rows of a user profile list into a RecyclerView through the MultiType
 * ItemViewBinder contract. onCreateViewHolder inflates one row layout and CommonItemHolder caches
 * its child views; onBindViewHolder then maps each model flag to text, color, images and
 * visibility, and attaches click handlers. Taps and long presses branch on the type of the row's
 * LoginContact: phone rows open a phone dialog or report a call, email rows start a send intent,
 * and schema rows launch a light app. All other rows go to the OnItemActionListener, so
 * setListener must be called before a row is tapped.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.assistant.AssistantCollector;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.contact.xtuserinfo.model.CommonItemModel;
import com.galvonex.utils.ContactUtils;
import app.dialog.factory.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class XTUserInfoCommonViewProvider extends ItemViewBinder<CommonItemModel, XTUserInfoCommonViewProvider
        .CommonItemHolder> {
    /**
     * Used for resources, dialogs and the clipboard, and cast to Activity on the phone, email and
     * light-app paths, so those paths need an Activity context.
     */
    private Context context;
    /**
     * Dereferenced directly inside the click handlers without a null check, so it must be set
     * before any row is clicked.
     */
    private OnItemActionListener listener;

    public XTUserInfoCommonViewProvider(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public CommonItemHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup
            viewGroup) {
        View view = layoutInflater.inflate(R.layout.xtuserinfo_phone_item_view, viewGroup, false);
        CommonItemHolder holder = new CommonItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonItemHolder holder, @NonNull final CommonItemModel item) {
        holder.titleText.setText(item.getSubtitle());
        holder.valueText.setText(item.getDesc());

        // A value other than -1 from getPosition is passed straight to getColor as a color
        // resource id, and -1 falls back to fc1. Both branches set the color, so a recycled row
        // never keeps the previous item's color.
        if (item.getPosition() != -1) {
            holder.valueText.setTextColor(context.getResources().getColor(item.getPosition()));
        } else {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.fc1));
        }

        // Each icon is set to GONE when its drawable is null, so a reused holder does not show an
        // icon left over from an earlier item.
        if (item.getLeftIcon() != null) {
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.leftIcon.setImageDrawable(item.getLeftIcon());
        } else {
            holder.leftIcon.setVisibility(View.GONE);
        }

        if (item.getRightIcon() != null) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setImageDrawable(item.getRightIcon());
        } else {
            holder.rightIcon.setVisibility(View.GONE);
        }
        if (item.isClickable()) {
            holder.rowImage.setVisibility(View.VISIBLE);
        } else {
            holder.rowImage.setVisibility(View.GONE);
        }
        // The bold flag shows the bottom area, whose click below calls onEdit with the row's item
        // type.
        boolean deformation = item.isBold();
        holder.bottomLayout.setVisibility(deformation ? View.VISIBLE : View.GONE);
        holder.dividerText.setVisibility(item.isEditable() ? View.VISIBLE : View.GONE);

        holder.dividerLine.setVisibility(item.isDivider() ? View.VISIBLE : View.GONE);

        // When both flags are true the close image wins, because it is applied second.
        if (item.isEnabled()) {
            holder.actionButton.setImageResource(R.drawable.user_info_open_img);
        }
        if (item.isArrow()) {
            holder.actionButton.setImageResource(R.drawable.user_info_close_img);
        }

        if (item.isShowBadge()) {
            holder.moveText.setVisibility(View.VISIBLE);
        } else {
            holder.moveText.setVisibility(View.GONE);
        }
        holder.rightText.setVisibility(item.isHighlighted() ? View.VISIBLE : View.GONE);

        // This text calls onPhoneCall(false), while the right icon on a highlighted phone row
        // calls onPhoneCall(true).
        holder.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPhoneCall(false);
            }
        });

        holder.bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEdit(item.getItemType());
            }
        });

        // A row with no contact whose subtitle equals the job-number string gets a single copy
        // option that puts the row's desc on the clipboard. Every other row defers to
        // showCopyDialog, whose boolean tells Android whether the long press was consumed.
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (item.getLoginContact() == null && AppUtils.getString2(R.string.userinof_jobno).equals(item.getSubtitle())) {
                    AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(context);
                    builder.setItems(new String[]{context.getString(R.string.userinfo_copy_work_num)}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // which is the index of the chosen entry, and the list has only one
                            // entry, so 0 is the only choice that copies.
                            if (which == 0) {
                                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(item.getDesc());
                            }
                        }
                    }).show();
                    return true;
                }
                return showCopyDialog(item.getLoginContact());
            }
        });
        // Tap dispatch by contact type. P forwards to the right icon through performClick, so both
        // entry points share one path. E goes to onContactClick, and O with inputType schema opens
        // the light app from its uri. Any other type, a null contact or an empty type goes to
        // onItemClick; for example, type O with inputType url also reaches onItemClick.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoginContact loginContact = item.getLoginContact();
                if (loginContact != null && !TextFormatUtil.isEmpty(loginContact.type)) {
                    if ("P".equals(loginContact.type)) {
                        holder.rightIcon.performClick();
                    } else if ("E".equals(loginContact.type)) {
                        listener.onContactClick(loginContact);
                    } else if (loginContact.type.equals("O") && loginContact.inputType.equals("schema")) {
                        openLightApp(loginContact.uri);
                    } else {
                        listener.onItemClick(item.getItemType());
                    }

                } else {
                    listener.onItemClick(item.getItemType());
                }

            }
        });
        holder.moveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });

        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Does nothing without a contact that has a type. For P, a row that is not highlighted
        // puts its single contact in a list for the phone dialog and records desc as a recent
        // contact, while a highlighted row reports onPhoneCall(true). For E it sends an email.
        // Both phone branches log a navigation label only when the context is the profile
        // activity.
        holder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LoginContact loginContact = item.getLoginContact();
                if (loginContact == null || TextFormatUtil.isEmpty(loginContact.type)) {
                    return;
                }
                if ("P".equals(loginContact.type)) {
                    if (!item.isHighlighted()) {
                        List<LoginContact> phoneNoList = new ArrayList<LoginContact>();
                        phoneNoList.add(item.getLoginContact());
                        ContactUtils.showPhoneDialog((Activity) context, phoneNoList);
                        ContactUtils.recordRecentContact((Activity) context, item.getDesc());
                        if (context instanceof XTUserInfoFragmentNewActivity) {
                            ((XTUserInfoFragmentNewActivity) context).trackProfileNav("手机");
                        }
                    } else {
                        listener.onPhoneCall(true);
                        if (context instanceof XTUserInfoFragmentNewActivity) {
                            ((XTUserInfoFragmentNewActivity) context).trackProfileNav("打电话");
                        }
                    }
                } else if ("E".equals(loginContact.type)) {
                    sendEmail(item.getDesc(), loginContact);
                }
            }
        });
    }

    /**
     * Reads the appid and urlparam query parameters from the uri and opens that light app with
     * them. An empty uri returns early, and any exception from parsing or launching is caught, so
     * the tap then has no effect.
     */
    private void openLightApp(String uri) {
        if (TextFormatUtil.isEmpty(uri)) return;
        try {
            Uri parseUri = Uri.parse(uri);
            String appId = parseUri.getQueryParameter("appid");
            String query = parseUri.getQueryParameter("urlparam");
            LightAppLauncher.openLightApp((Activity) context, appId, "", query);
        } catch (Exception e) {
        }
    }

    /**
     * Builds an ACTION_SEND intent of type message/rfc822 with empty subject and body and the
     * contact's value as the only recipient. It then starts the intent, logs a tracking event,
     * records desc as a recent contact and marks the email as sent in the assistant collector.
     * startActivity runs first, so the later steps are skipped if it throws.
     */
    private void sendEmail(String desc, LoginContact loginContact) {
        Intent t = new Intent(
                android.content.Intent.ACTION_SEND);
        String[] tos = new String[]{loginContact.value};
        t.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        t.putExtra(android.content.Intent.EXTRA_TEXT, "");
        t.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
        t.setType("message/rfc822");
        ((Activity) context).startActivity(t);
        SigninEventTracker.trackEvent("contact_info_email");
        ContactUtils.recordRecentContact((Activity) context, desc);
        AssistantCollector.getInstance().getUserInfoData().setSendEmail(Boolean.TRUE);
    }

    /**
     * Offers one copy option for E or P contacts, labelled email or phone by type, and copies the
     * contact's value rather than the row's text. Returns true once the dialog is shown, so the
     * long press is consumed. Returns false for a null contact, an empty type or any other type.
     */
    private boolean showCopyDialog(final LoginContact loginContact) {
        if (loginContact == null || TextFormatUtil.isEmpty(loginContact.type)) {
            return false;
        }

        if (loginContact.type.equals("E") || loginContact.type.equals("P")) {
            AlertDialog.Builder builder = DialogFactory.createAlertDialogBuilder(context);
            String phoneText = context.getString(R.string.userinfo_copy_phone);
            String items[] = new String[]{loginContact.type.equals("E") ? context.getString(R.string.userinfo_copy_email)
                    : phoneText};
            builder.setItems(items, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 0) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(loginContact.value);
                    }
                }
            }).show();
            return true;
        }
        return false;
    }

    /**
     * Looks up the child views once per inflated row. The holder is reused across items, which is
     * why onBindViewHolder sets each visibility in both branches.
     */
    static class CommonItemHolder extends RecyclerView.ViewHolder {
        private TextView titleText, valueText;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private RelativeLayout bottomLayout;
        private View dividerLine;
        private TextView dividerText;
        private ImageView rowImage;
        private ImageView actionButton;
        private TextView moveText;
        private RelativeLayout rootLayout;
        private TextView rightText;

        CommonItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.contact_text);
            valueText = itemView.findViewById(R.id.contact_value);
            leftIcon = itemView.findViewById(R.id.iv_left);
            rightIcon = itemView.findViewById(R.id.iv_right);
            rowImage = itemView.findViewById(R.id.ho_row_img);
            dividerText = itemView.findViewById(R.id.item_divider);
            dividerLine = itemView.findViewById(R.id.item_divide_line);
            bottomLayout = itemView.findViewById(R.id.rl_common__down);
            actionButton = itemView.findViewById(R.id.iv_common_btn);
            rootLayout = itemView.findViewById(R.id.rl_common_item_root);
            moveText = itemView.findViewById(R.id.tv_crmcompany_move);
            rightText = itemView.findViewById(R.id.userinfo_item_tv_right);
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Handles row actions the provider does not handle itself. onEdit and onItemClick receive the
     * row's CommonItemType, so one listener can serve every kind of row.
     */
    public interface OnItemActionListener {
        void onPhoneCall(boolean isCall);

        void onEdit(CommonItemType itemType);

        void onDelete();

        void onItemClick(CommonItemType itemType);

        void onContactClick(LoginContact loginContact);
    }

    public enum CommonItemType {
        LOGINCONTACT, OtherContact, Default, ColleagueCircle, CrmCompany, CardPic;
    }
}
