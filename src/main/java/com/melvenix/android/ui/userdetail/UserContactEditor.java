/*
 * Builds and edits a person's contact entries as rows in three on-screen sections: email ("E"),
 * phone ("P") and other ("O"). fillContacts turns a map of contact lists into rows, and each row
 * carries its LoginContact as its view tag. updateEditState switches every row between display and
 * editing and shows or hides the add items. collectContacts reads the rows back into contacts and
 * checks email and phone formats. A label tap starts the tag screen for a result, keeping the row
 * in pendingTagRow; the activity must pass that result to handleTagResult.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.common.CommonListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Listens for clicks only on the three "add" items; each row's delete, label, date and link taps
 * use their own anonymous listeners.
 */
@NBSInstrumented
public class UserContactEditor implements View.OnClickListener {
    private Activity activity;
    private LinearLayout phoneContainer;
    private LinearLayout emailContainer;
    private LinearLayout otherContainer;
    /**
     * Section headers that start hidden; setEditMode decides their visibility from then on.
     */
    public View phoneArea, emailArea, otherArea;
    private CommonListItem addPhoneItem, addEmailItem, addOtherItem;
    /**
     * Read by the row label tap handlers so the tag screen opens only while editing; changed only
     * through setEditMode.
     */
    private boolean editMode;
    /**
     * Row whose label was last tapped, so handleTagResult knows which row to relabel; each tap
     * overwrites it and nothing clears it.
     */
    private View pendingTagRow;
    /**
     * Set by readContactRow when validation fails, so collectContacts can tell an invalid row from
     * one that is only empty; collectContacts resets it before returning null.
     */
    private boolean hasInvalid = false;
    /**
     * Compiled on first use by readContactRow and reused for later rows.
     */
    private Pattern phoneRegex, emailRegex;

    public UserContactEditor(Activity activity) {
        this.activity = activity;
        phoneContainer = (LinearLayout) this.activity.findViewById(R.id.ll_setting_phone);
        emailContainer = (LinearLayout) this.activity.findViewById(R.id.ll_setting_email);
        otherContainer = (LinearLayout) this.activity.findViewById(R.id.ll_setting_other);

        addPhoneItem = (CommonListItem) this.activity.findViewById(R.id.layout_add_phone);
        addEmailItem = (CommonListItem) this.activity.findViewById(R.id.layout_add_email);
        addOtherItem = (CommonListItem) this.activity.findViewById(R.id.layout_add_other);

        phoneArea = this.activity.findViewById(R.id.tv_phone_area);
        emailArea = this.activity.findViewById(R.id.tv_email_area);
        otherArea = this.activity.findViewById(R.id.tv_other_area);

        emailArea.setVisibility(View.GONE);
        phoneArea.setVisibility(View.GONE);
        otherArea.setVisibility(View.GONE);

        addPhoneItem.setOnClickListener(this);
        addEmailItem.setOnClickListener(this);
        addOtherItem.setOnClickListener(this);
    }

    /**
     * A row built with no contact gets the default label for its type and starts with its edit box
     * and delete button showing.
     */
    private void addEmptyRow(String type) {
        addContactRow(type, null, false);
    }

    /** Clears the "unset" placeholder of an "other" contact before editing. */
    private void clearUnsetValue(LoginContact contact, TextView key, EditText value) {
        // Only an "other" contact still holding the placeholder value is cleared, so the user
        // edits an empty field rather than the placeholder text.
        if ("O".equals(contact.type) && "未设置".equals(contact.value)) {
            key.setText("");
            value.setText("");
        }
    }

    /**
     * Reads one row back into its tagged LoginContact, writing name and value onto that same
     * object. It returns null in two cases: an empty value, with hasInvalid unchanged, or an email
     * or phone that fails its check, which shows a toast, focuses the field and sets hasInvalid.
     */
    private LoginContact readContactRow(View row, String type) {
        LoginContact contact = (LoginContact) row.getTag();
        EditText et_value = (EditText) row.findViewById(R.id.et_value);
        TextView tv_key = (TextView) row.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
        String name = tv_key.getText().toString();
        String value = et_value.getText().toString();
        // The placeholder is put in before trimming, so an empty "other" row is saved as the
        // placeholder and never returns null.
        if ("O".equals(type) && TextUtils.isEmpty(value)) {
            value = "未设置";
        }
        if (value != null) {
            value = value.trim();
        }
        // For example, "   " trims to "" and returns null without setting hasInvalid, so
        // collectContacts skips the row instead of aborting.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // Rows made by addContactRow always carry a tag, so a new contact is only built for a view
        // that has none.
        if (contact == null) {
            contact = new LoginContact();
            contact.type = type;
        }
        contact.value = value;
        contact.name = name;
        if (!"O".equals(type)) {
            if ("E".equals(type)) {
                if (emailRegex == null) {
                    emailRegex = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
                }
                if (!emailRegex.matcher(value).matches()) {
                    ToastUtils2.showToastText(activity, AppHelper.getString3(R.string.account_48));
                    this.hasInvalid = true;
                    et_value.requestFocus();
                    return null;
                }
            } else if ("P".equals(type)) {
                if (phoneRegex == null) {
                    // The phone check only rejects values that contain a Latin letter: "138-0000"
                    // passes, "12ab" fails, and any other characters are accepted.
                    phoneRegex = Pattern.compile(".*[a-zA-Z]+.*");
                }
                if (phoneRegex.matcher(value).matches()) {
                    ToastUtils2.showToastText(activity, AppHelper.getString3(R.string.input_right_phone_number));
                    this.hasInvalid = true;
                    et_value.requestFocus();
                    return null;
                }
            }
        }
        return contact;
    }

    /**
     * Opens the linked light app using the "appid" and "urlparam" query values; an empty string
     * returns early, and any exception from parsing or navigation is swallowed, so a bad link does
     * nothing.
     */
    private void openContactUri(String uriString) {
        if (TextFormatUtil.isEmpty(uriString)) {
            return;
        }
        Uri uri;
        String appId;
        String params;
        try {
            uri = Uri.parse(uriString);
            appId = uri.getQueryParameter("appid");
            params = uri.getQueryParameter("urlparam");
            LightAppNavigator.openMenuUrl(activity, appId, "", params);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the section first, so repeated calls replace the rows instead of adding to them; a
     * null or empty list leaves the section empty, and entries with an empty value get no row.
     */
    private void refillSection(List<LoginContact> list, String customType) {
        if (customType.equals("E")) {
            emailContainer.removeAllViews();
        } else if (customType.equals("P")) {
            phoneContainer.removeAllViews();
        } else if (customType.equals("O")) {
            otherContainer.removeAllViews();
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LoginContact one = list.get(i);
            if (TextUtils.isEmpty(one.value)) {
                continue;
            }
            boolean isLast = (i == list.size() - 1);
            addContactRow(customType, one, isLast);
        }
    }

    /**
     * Switches one row between editing and display. What editing allows depends on the tagged
     * contact: delete only when it has no publicid, and a text box only when its permission is not
     * "R".
     */
    private void setRowEditable(View row, boolean isEditable) {
        LoginContact contact = (LoginContact) row.getTag();
        EditText et_value = (EditText) row.findViewById(R.id.et_value);
        TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
        ImageView iv_delete = (ImageView) row.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        View tv_divider = row.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        TextView tv_key = (TextView) row.findViewById(R.id.tv_key);
        if (isEditable) {
            //编辑模式
            if (contact != null && TextUtils.isEmpty(contact.publicid)) {
                //显示分割线和删除按钮
                tv_divider.setVisibility(View.VISIBLE);
                iv_delete.setVisibility(View.VISIBLE);
            }
            // With permission "R" the text view stays, and the listener set below only shows a
            // "not supported" dialog.
            if (contact != null && !"R".equals(contact.permission)) {
                //显示编辑框
                et_value.setVisibility(View.VISIBLE);
                tv_value.setVisibility(View.INVISIBLE);
                clearUnsetValue(contact, tv_value, et_value);
            }
            // For date contacts bindDateRow runs after the step above and hides the edit box it
            // just showed, leaving the text view to open the date picker.
            if (contact != null && contact.isDateType() && !"R".equals(contact.permission)) {
                bindDateRow(row, contact, false);
            }
            if (contact != null && "R".equals(contact.permission)) {
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        DialogFactory.createSimpleDialog(activity, null, AppHelper.getString3(R.string.not_support_change), AppHelper
                                .getString3(R.string.confirm), null);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            //非编辑模式
            //隐藏编辑框
            et_value.setVisibility(View.GONE);
            //隐藏删除按钮
            iv_delete.setVisibility(View.GONE);
            //隐藏分割线
            tv_divider.setVisibility(View.GONE);
            //显示文字
            tv_value.setVisibility(View.VISIBLE);

            // Display mode also hides the row's arrow image, including the one addContactRow shows
            // for "schema" link rows.
            row.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a row either as a date field (text view shown, arrow shown, tap opens the picker) or
     * as plain text editing. A null contact takes the date path.
     */
    private void bindDateRow(View row, LoginContact contact, boolean fillCurrentDate) {
        final TextView tv_value = (TextView) row.findViewById(R.id.tv_value);
        final EditText et_value = (EditText) row.findViewById(R.id.et_value);
        // A non-date contact goes back to the edit box and loses the picker listener, which undoes
        // an earlier date setup when a tag change makes the row non-date.
        if (contact != null && !contact.isDateType()) {
            tv_value.setVisibility(View.GONE);
            et_value.setVisibility(View.VISIBLE);
            row.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
            tv_value.setOnClickListener(null);
            return;
        }

        tv_value.setVisibility(View.VISIBLE);
        et_value.setVisibility(View.GONE);
        row.findViewById(R.id.ho_row_img).setVisibility(View.VISIBLE);

        tv_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showDatePicker(tv_value, et_value, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When asked, writes today's date into both views at once and opens the picker, so a row
        // that just became a date row is never left empty.
        if (fillCurrentDate) {
            showDatePicker(tv_value, et_value, true);
        }
    }

    /**
     * Inflates one row, fills it from the contact or from defaults for the type, wires its delete,
     * label and link taps, and appends it to the container for its type. A type other than "E",
     * "P" or "O" builds a row that is never added.
     */
    private void addContactRow(final String type, final LoginContact contact, boolean isLast) {
        LoginContact one = contact;
        final View convertView = LayoutInflater.from(activity).inflate(R.layout.setting_mycontact_item, null, false);
        final TextView tv_key = (TextView) convertView.findViewById(R.id.tv_key);
        TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
        EditText et_value = (EditText) convertView.findViewById(R.id.et_value);
        ImageView iv_delete = (ImageView) convertView.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        View tv_divider = convertView.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        ImageView ho_row_img = (ImageView) convertView.findViewById(R.id.ho_row_img);

        if (one == null) {
            one = new LoginContact();
            one.type = type;
            if ("O".equals(type)) {
                tv_key.setText(R.string.contact_tag_wechat);
            } else if ("E".equals(type)) {
                tv_key.setText(R.string.contact_tag_gzyj);
            } else {
                tv_key.setText(R.string.contact_tag_cysj);
            }
            et_value.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            tv_divider.setVisibility(View.VISIBLE);
        } else {
            tv_key.setText(one.name);
            tv_value.setText(one.value);
            et_value.setText(one.value);
        }
        // Each type sets its keyboard: text for "other", phone for "P", and the raw flag value 240
        // for email.
        if ("O".equals(type)) {
            et_value.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if ("E".equals(type)) {
            et_value.setInputType(240);
        } else {
            et_value.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        // Deleting removes the view from its container, and the contact leaves with it because
        // collectContacts reads only the rows that are still in the containers.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (type.equals("E")) {
                    emailContainer.removeView(convertView);
                } else if (type.equals("P")) {
                    phoneContainer.removeView(convertView);
                } else if (type.equals("O")) {
                    otherContainer.removeView(convertView);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Only contacts without a publicid get a tappable label, and the handler does nothing
        // unless editMode is set.
        if (TextUtils.isEmpty(one.publicid)) {
            tv_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (!editMode) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    pendingTagRow = convertView;
                    Intent intent = new Intent(activity, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", tv_key.getText().toString());
                    intent.putExtra("extra_contact_mode", type);
                    // The result comes back to the activity under request code 4; the activity
                    // must pass it on to handleTagResult for the label to change.
                    activity.startActivityForResult(intent, 4);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        // The tag ties the contact to its row; readContactRow, setRowEditable and handleTagResult
        // all read it back from here.
        convertView.setTag(one);
        if (type.equals("E")) {
            emailContainer.addView(convertView);
        } else if (type.equals("P")) {
            phoneContainer.addView(convertView);
        } else if (type.equals("O")) {
            otherContainer.addView(convertView);
        }
        // An "other" contact whose inputType is "schema" becomes a link: the arrow shows and
        // tapping the row opens its uri.
        if (one.type.equals("O") && "schema".equals(one.inputType)) {
            ho_row_img.setVisibility(View.VISIBLE);
            final String uri = one.uri;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openContactUri(uri);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    /**
     * The dialog always opens on today's date, not on the row's current value, and the chosen date
     * goes into both the text view and the edit box.
     */
    private void showDatePicker(final TextView tv_value, final EditText et_value, boolean fillCurrentDate) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (fillCurrentDate) {
            // Calendar months are zero-based
            tv_value.setText(year + "-" + (month + 1) + "-" + day);
            et_value.setText(year + "-" + (month + 1) + "-" + day);
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if (et_value != null) {
                    et_value.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
                if (tv_value != null) {
                    tv_value.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }
            }
        }, year, month, day);
        dialog.show();
    }

    /** 将页面中的联系方式转为数据 */
    public List<LoginContact> collectContacts() {
        LoginContact contact;
        List<LoginContact> list = new ArrayList<LoginContact>();
        int count = emailContainer.getChildCount();
        contact = null;
        for (int i = 0; i < count; i++) {
            View child = emailContainer.getChildAt(i);
            if (child != null) {
                contact = readContactRow(child, "E");
            }
            if (contact != null) {
                list.add(contact);
            } else if (hasInvalid) {
                hasInvalid = false;
                return null;
            }
        }
        count = phoneContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = phoneContainer.getChildAt(i);
            if (child != null) {
                contact = readContactRow(child, "P");
            }
            if (contact != null) {
                list.add(contact);
            } else if (hasInvalid) {
                hasInvalid = false;
                return null;
            }
        }
        count = otherContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = otherContainer.getChildAt(i);
            if (child != null) {
                contact = readContactRow(child, "O");
            }
            if (contact != null) {
                list.add(contact);
            } else if (hasInvalid) {
                hasInvalid = false;
                return null;
            }
        }
        return list;
    }

    /**
     * While editing, all three headers show so the user can add entries; in display mode a header
     * shows only if its section has rows.
     */
    public void setEditMode(boolean isEditMode) {
        if (isEditMode) {
            emailArea.setVisibility(View.VISIBLE);
            phoneArea.setVisibility(View.VISIBLE);
            otherArea.setVisibility(View.VISIBLE);
        } else {
            emailArea.setVisibility(emailContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
            phoneArea.setVisibility(phoneContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
            otherArea.setVisibility(otherContainer.getChildCount() <= 0 ? View.GONE : View.VISIBLE);
        }
        // Stored last; label taps read it to decide whether to open the tag screen.
        editMode = isEditMode;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.layout_add_email) {
            // Only the email and phone add taps are logged; the "other" add tap only adds a row.
            SigninEventTracker.logWithContext(activity, "点击头像-点击邮箱");
            addEmptyRow("E");
        } else if (id == R.id.layout_add_other) {
            addEmptyRow("O");
        } else if (id == R.id.layout_add_phone) {
            SigninEventTracker.logWithContext(activity, "点击头像-点击电话");
            addEmptyRow("P");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Applies the edit state to every existing row, shows the add items only while editing, then
     * updates headers and the editMode flag through setEditMode.
     */
    public void updateEditState(boolean editable) {
        int childCount = emailContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = emailContainer.getChildAt(i);
            setRowEditable(childAt, editable);
        }
        childCount = phoneContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = phoneContainer.getChildAt(i);
            setRowEditable(childAt, editable);
        }
        childCount = otherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = otherContainer.getChildAt(i);
            setRowEditable(childAt, editable);
        }
        addEmailItem.setVisibility(editable ? View.VISIBLE : View.GONE);
        addOtherItem.setVisibility(editable ? View.VISIBLE : View.GONE);
        addPhoneItem.setVisibility(editable ? View.VISIBLE : View.GONE);
        setEditMode(editable);
    }

    /**
     * A missing key gives null, and refillSection then leaves that section empty.
     */
    public void fillContacts(ArrayMap<String, List<LoginContact>> map) {
        List<LoginContact> emails = map.get("E");
        List<LoginContact> phones = map.get("P");
        List<LoginContact> others = map.get("O");
        refillSection(emails, "E");
        refillSection(phones, "P");
        refillSection(others, "O");
    }

    /**
     * Relabels the row stored by the last label tap with the tag returned in the Intent; it does
     * nothing if the data, the tag or the stored row is missing. The contact's name changes too,
     * and bindDateRow then sets the row up again, so a date tag fills in today's date and opens
     * the picker, while any other tag brings back the edit box.
     */
    public void handleTagResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        String tag = data.getStringExtra("extra_contact_tag");
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (pendingTagRow == null) {
            return;
        }
        TextView tv_key = (TextView) pendingTagRow.findViewById(R.id.tv_key);
        tv_key.setText(tag);
        LoginContact contact = (LoginContact) pendingTagRow.getTag();
        if (contact != null) {
            contact.name = tag;
            bindDateRow(pendingTagRow, contact, true);
        }
    }
}
