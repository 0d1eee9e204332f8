/*
 * Edits the remark details of one external contact: contact rows parsed from a JSON string in the
 * launching intent, extra free-form remark rows, a CRM type, a tag list and a business-card image.
 * Contact entries flow from the `contacts` list into `extraContacts` as their rows are built, and
 * each row's text watcher writes edits straight back into its entry. Free-form rows are only read
 * back from their views at save time. Saving runs a fixed chain: optional card upload, then the
 * remark update request, then the tag request, then the screen closes with RESULT_OK. Child
 * screens report back through `onActivityResult`, keyed by the request codes each launcher uses.
 */
package com.galvonex.contact.extfriends;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;
import com.galvonex.request.UpdateExtUserRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.CardRecognizer;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import permission.PermissionGate;
import permission.helper.PermissionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.MediaItem;

/**
 * Acts as the click listener for the five layouts wired in `setClickListeners`; `onClick`
 * dispatches on the view id.
 */
@NBSInstrumented
public class EditExtraFriendRemarkActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Filled from the first successful CRM-type fetch and reused on later taps, so the list is
     * requested at most once per screen instance when the fetch succeeds.
     */
    private String[] crmTypes;
    private LinearLayout crmTypeLayout;
    private LinearLayout dynamicAddLayout;
    private RelativeLayout tagsLayout;
    private TextView tagsTitleText;
    private TextView tagsValueText;

    private LinearLayout belongCustomerLayout;
    private LinearLayout extraRemarkLayout;
    private ImageView addMoreRemarkIcon;

    private LinearLayout clickAddCardLayout;
    private RelativeLayout cardShowLayout;
    private ImageView cardImage;
    /**
     * Row whose label was tapped last. It is set just before the label chooser opens and read when
     * request 100 or 102 returns.
     */
    private View pendingEditView;
    /**
     * Set only by the label tap on contact rows (request 102). Free-form rows leave it unchanged.
     */
    private LoginContact pendingContact;

    private TextView crmTypeText;
    /**
     * Never null once `readIntentExtras` has run. The tag result replaces its contents in place.
     */
    private List<String> friendTags;

    private String remarkJson;
    private String customerBelong;
    private String customerType;
    private String cardPicId;
    private String personId;
    /**
     * Holds the entry behind every row currently in `dynamicAddLayout`; `addContactsOfType` and
     * `addRemainingContacts` append here. Deleting a row removes its entry, and `submitRemark`
     * serializes this list.
     */
    private List<LoginContact> extraContacts;
    /**
     * Local path of a newly captured or recognized card image. While it is non-empty, `saveRemark`
     * uploads the file before submitting.
     */
    private String cardImagePath;
    /**
     * Source list for `refreshContactViews`. A refresh drains it completely, moving every entry
     * into `extraContacts`.
     */
    private List<LoginContact> contacts;


    /**
     * A Handler built without a Looper binds to the thread that constructs it, here the one
     * creating the activity. Posting to it lets the recognition callback hand the image path over
     * for decoding and display on that thread.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Storing the path makes the next save upload this image.
            cardImagePath = (String) msg.obj;
            Bitmap bitmap = ImageUtils.decodeSampledFile(EditExtraFriendRemarkActivity.this, cardImagePath);
            cardImage.setImageBitmap(bitmap);
        }
    };

    /**
     * Builds one contact row in `dynamicAddLayout` and tags the view with its entry. The row gets
     * input type, label width and delete and label-tap handlers chosen by the entry's type and
     * name. The caller adds the entry to `extraContacts`; the delete handler later removes it from
     * the same list.
     */
    private void addContactRow(LoginContact contact, List<LoginContact> extraContacts) {
        View view = LayoutInflater.from(this).inflate(R.layout.card_contact_item, dynamicAddLayout, false);
        view.setTag(contact);
        EditText valueEdit = view.findViewById(R.id.et_value);
        TextView valueText = view.findViewById(R.id.tv_value);
        ImageView deleteIcon = view.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        View divider = view.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        TextView keyText = view.findViewById(R.id.tv_key);
        // The row whose name equals the standard name label gets no delete icon, so it can never
        // be removed from the screen.
        if (contact.name.equals(LoginContact.NameType.name)) {
            deleteIcon.setVisibility(View.GONE);
        } else {
            deleteIcon.setVisibility(View.VISIBLE);
        }
        // Only CA rows get a fixed 40dp key column.
        if (contact.type.equals("CA")) {
            keyText.getLayoutParams().width = MediaUtils.dpToPx(this, 40.0F);
        }
        if (contact.type.equals("P")) {
            valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (contact.type.equals("E")) {
            valueEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        keyText.setVisibility(View.VISIBLE);
        keyText.setText(contact.name);
        valueEdit.setVisibility(View.VISIBLE);
        valueEdit.setText(contact.value);
        // Edits are copied into `contact.value` on every change. Contact rows are therefore never
        // read back from their views; `buildContactsJson` uses the entry objects as they stand.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contact.value = valueEdit.getText().toString();
            }
        });
        // Only C and P rows have a tappable label that opens the label chooser (request 102).
        // Other types keep the label they were built with.
        if ("C".equals(contact.type) || "P".equals(contact.type)) {
            divider.setVisibility(View.VISIBLE);
            keyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Both the row and its entry are remembered, so the result handler can update
                    // the visible label and the name that will be serialized.
                    pendingEditView = view;
                    pendingContact = contact;
                    Intent intent = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", keyText.getText().toString());
                    intent.putExtra("extra_contact_mode", contact.type);
                    intent.putExtra("is_show_tag", false);
                    startActivityForResult(intent, 102);
                    NBSActionInstrumentation.onClickEventExit();
                }

            });
        }

        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The view and the entry are removed together so the saved JSON matches what is on
                // screen.
                dynamicAddLayout.removeView(view);
                extraContacts.remove(contact);
                NBSActionInstrumentation.onClickEventExit();
            }

        });
        dynamicAddLayout.addView(view);
    }

    /**
     * Adds a free-form remark row to `extraRemarkLayout`. These rows are kept in no list;
     * `collectExtraRemarks` finds them at save time through the view tag. They have no text
     * watcher, and the label chooser is opened with mode "O" and request 100.
     */
    private void addExtraRemarkRow(LoginContact contact) {
        View row = inflateContactItemView();
        row.setTag(contact);
        EditText valueEdit = row.findViewById(R.id.et_value);
        TextView valueText = row.findViewById(R.id.tv_value);
        ImageView deleteIcon = row.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        View divider = row.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        TextView keyText = row.findViewById(R.id.tv_key);
        deleteIcon.setVisibility(View.VISIBLE);
        keyText.setVisibility(View.VISIBLE);
        keyText.setText(contact.name);
        valueEdit.setVisibility(View.VISIBLE);
        // The hint is the input prompt string followed by the label, e.g. prompt plus the wechat
        // label for a newly added row.
        valueEdit.setHint(getString(R.string.extfriend_input_hint) + contact.name);
        valueEdit.setText(contact.value);
        divider.setVisibility(View.VISIBLE);
        keyText.setText(contact.name);
        keyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Only the view is recorded. The new label reaches the entry at save time, when
                // `collectExtraRemarks` reads the key text.
                pendingEditView = row;
                Intent intent = new Intent(EditExtraFriendRemarkActivity.this, SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag", keyText.getText().toString());
                intent.putExtra("extra_contact_mode", "O");
                startActivityForResult(intent, 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                extraRemarkLayout.removeView(row);
                // Hides the container once its last row is gone.
                if (extraRemarkLayout.getChildCount() == 0) {
                    extraRemarkLayout.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The container is made visible before the first row is added, so it only shows while it
        // has rows.
        if (extraRemarkLayout.getChildCount() == 0) {
            extraRemarkLayout.setVisibility(View.VISIBLE);
        }
        extraRemarkLayout.addView(row);
    }

    /**
     * Assigns type codes by comparing each entry's name with localized field labels. Entries
     * matching none keep the type they were parsed with. The checks run in sequence on the
     * possibly updated name: the enterprise-name entry is renamed to the company label before the
     * later checks see it.
     */
    private void normalizeContactTypes(List<LoginContact> source) {
        for (final LoginContact contact : source) {
            if (contact.name.equals(getString(R.string.contact_name))) {
                contact.type = "N";
            }
            if (contact.name.equals(getString(R.string.contact_phone))) {
                contact.type = "P";
            }
            if (contact.name.equals(getString(R.string.contact_enterpirse_name))) {
                contact.name = getString(R.string.contact_company);
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_department))) {
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_jobtitle))) {
                contact.type = "C";
            }
            if (contact.name.equals(getString(R.string.contact_email))) {
                contact.type = "E";
            }
            if (contact.name.equals(getString(R.string.contact_offical_phone))) {
                contact.type = "P";
            }
        }
    }

    /**
     * Adds an empty placeholder for each of the eight standard fields that no entry already names,
     * so every one of them shows up as a row to fill in.
     */
    private void ensureDefaultContacts(List<LoginContact> source) {
        ensureContact(source, "N", LoginContact.NameType.name);
        ensureContact(source, "P", LoginContact.PhoneType.phone);
        ensureContact(source, "P", LoginContact.PhoneType.fax);
        ensureContact(source, "P", LoginContact.PhoneType.department);
        ensureContact(source, "C", LoginContact.CompanyType.company);
        ensureContact(source, "C", LoginContact.CompanyType.department);
        ensureContact(source, "C", LoginContact.CompanyType.jobTitle);
        ensureContact(source, "CA", LoginContact.AddressType.companyAddress);
    }

    /**
     * Returns the index of the first entry whose name equals `name` exactly, or -1 if none does.
     */
    private int indexOfName(List<LoginContact> source, String name) {
        for (int i = 0; i < source.size(); i++) {
            LoginContact oldContact = source.get(i);
            if (oldContact.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first entry with exactly this type, or -1 if none has it.
     */
    private int indexOfType(List<LoginContact> source, String type) {
        for (int i = 0; i < source.size(); i++) {
            LoginContact oldContact = source.get(i);
            if (oldContact.type.equals(type)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * End of every save path. Dismisses the loading dialog shown by `saveRemark` and returns
     * RESULT_OK with an empty intent.
     */
    private void finishWithResult() {
        LoadingDialogManager.getInstance().dismiss();
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Inflating with a null parent ignores the layout root's own layout params. `addView` then
     * gives the row the container's default params.
     */
    private View inflateContactItemView() {
        return LayoutInflater.from(this).inflate(R.layout.card_contact_item, null);
    }

    /**
     * Returns null for a null or empty list. Null entries and entries with an empty value are
     * skipped, so a list of only blank rows yields an empty array rather than null. Example: three
     * entries with values "", "a" and "" produce one JSON object.
     */
    private JSONArray buildContactsJson(List<LoginContact> contactsToAdd) {
        if (contactsToAdd == null || contactsToAdd.size() <= 0) {
            return null;
        }
        JSONArray jsonContacts = new JSONArray();
        for (int i = 0; i < contactsToAdd.size(); i++) {
            LoginContact contact = contactsToAdd.get(i);
            if (contact == null) {
                continue;
            }
            if (TextFormatUtil.isEmpty(contact.value)) {
                continue;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", contact.name);
                jsonObject.put("value", contact.value);
                jsonObject.put("permission", contact.permission);
                jsonObject.put("publicid", contact.publicid);
                jsonObject.put("type", contact.type);
                jsonObject.put("uri", contact.uri);
                // An entry that throws while being put into the JSON is left out of the array.
                jsonContacts.put(jsonObject);
            } catch (Exception e) {
            }
        }
        return jsonContacts;
    }

    /**
     * Reads every free-form row back from its views. It overwrites the tagged entry's name and
     * value with the trimmed text and forces type O and permission W, so a relabeled row is sent
     * under its new label.
     */
    private List<LoginContact> collectExtraRemarks() {
        List<LoginContact> extraRemarks = new ArrayList<>();
        int childCount = extraRemarkLayout.getChildCount();
        if (childCount <= 0) {
            return extraRemarks;
        }
        for (int i = 0; i < childCount; i++) {
            View view = extraRemarkLayout.getChildAt(i);
            if (view == null) {
                continue;
            }

            LoginContact contact = (LoginContact) view.getTag();
            if (contact == null) {
                continue;
            }
            TextView keyText = view.findViewById(R.id.tv_key);
            EditText valueEdit = view.findViewById(R.id.et_value);
            contact.name = keyText.getText().toString().trim();
            contact.value = valueEdit.getText().toString().trim();
            contact.type = "O";
            contact.permission = "W";
            extraRemarks.add(contact);
        }
        return extraRemarks;
    }

    @Override
    protected void setupTitleBar() {
        // The right title button is the only trigger for saving.
        super.setupTitleBar();
        titleBar.setTopTitle(getString(R.string.extfriend_edit_remark));
        titleBar.setBtnStyleDark(true);
        titleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        titleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                saveRemark();
                NBSActionInstrumentation.onClickEventExit();
            }

        });
    }

    /**
     * A card counts as present when either a server file id or a local image path exists. The
     * preview then replaces the add prompt. Otherwise the preview is hidden, and the add prompt is
     * hidden too when `PermissionGate.isAllowed()` returns true.
     */
    private void updateCardVisibility() {
        boolean shouldHideCardLayout = !StringUtils2.isEmpty(cardPicId) || !StringUtils2.isEmpty(cardImagePath);
        if (shouldHideCardLayout) {
            clickAddCardLayout.setVisibility(View.GONE);
            cardShowLayout.setVisibility(View.VISIBLE);
            return;
        }
        clickAddCardLayout.setVisibility(PermissionGate.isAllowed() ? View.GONE : View.VISIBLE);
        cardShowLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the contact rows from scratch in the order N, P, E, C, CA, then any other types.
     * `extraContacts` is not reset here, so callers must pass it in empty or cleared, as
     * `initContacts` and the request 101 handler do.
     */
    private void refreshContactViews(List<LoginContact> allContactsList) {
        updateCardVisibility();
        dynamicAddLayout.removeAllViews();
        normalizeContactTypes(allContactsList);
        ensureDefaultContacts(allContactsList);
        addContactsOfType(allContactsList, extraContacts, "N");
        addContactsOfType(allContactsList, extraContacts, "P");
        addContactsOfType(allContactsList, extraContacts, "E");
        addContactsOfType(allContactsList, extraContacts, "C");
        addContactsOfType(allContactsList, extraContacts, "CA");
        addRemainingContacts(allContactsList, extraContacts);
    }

    /**
     * Moves every entry of one type from `source` into `target`, adding a row for each; removing
     * through the iterator is allowed during iteration. For non-C types the counter never resets,
     * so a group with any rows gets exactly one trailing 8dp spacer.
     */
    private void addContactsOfType(List<LoginContact> source, List<LoginContact> target, String type) {
        int shownCount = 0;
        Iterator<LoginContact> iterator = source.iterator();
        while (iterator.hasNext()) {
            LoginContact contact = iterator.next();
            if (!contact.type.equals(type)) {
                continue;
            }
            addContactRow(contact, target);
            target.add(contact);
            iterator.remove();
            shownCount++;
            // company rows are grouped by three, each group followed by a spacer
            if (contact.type.equals("C") && shownCount == 3) {
                dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(-1, MediaUtils.dpToPx(this, 8.0F)));
                shownCount = 0;
            }
        }
        // Example: four C rows put a spacer after the third (counter back to 0), then one more
        // after the fourth (counter 1). Three C rows end with the counter at 0 and get no extra
        // spacer.
        if (shownCount != 0) {
            dynamicAddLayout.addView(new View(this), new LinearLayout.LayoutParams(-1, MediaUtils.dpToPx(this, 8.0F)));
        }
    }

    /**
     * Entries whose type none of the listed passes took are shown last, in list order and without
     * a spacer. Clearing `source` leaves it empty, matching what the typed passes do.
     */
    private void addRemainingContacts(List<LoginContact> source, List<LoginContact> target) {
        for (LoginContact contact : source) {
            addContactRow(contact, target);
            target.add(contact);
        }
        source.clear();
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        if (i != null) {
            // Any of these extras may be absent, leaving the field null. The text checks later
            // treat null as empty.
            remarkJson = i.getStringExtra("extra_friends_remark_json");
            customerBelong = i.getStringExtra("extra_friends_customer_belong");
            customerType = i.getStringExtra("extra_friends_customer_type");
            cardPicId = i.getStringExtra("extra_friends_card_pic_id");
            personId = i.getStringExtra("extra_friends_personid");
            friendTags = (List<String>) i.getSerializableExtra("ext_friend_tags");
        }
        // Defaults to an empty list so the tag code can clear and fill it without null checks.
        if (friendTags == null) {
            friendTags = new ArrayList<String>();
        }
        // A fresh list on every call; `initContacts` fills it from the JSON.
        contacts = new ArrayList<>();
    }

    /**
     * Runs before `readIntentExtras` in `onCreate`, so `customerType` is still unset here and the
     * label starts with the default customer string. `initContacts` later replaces it when the
     * extra is present.
     */
    private void bindViews() {
        crmTypeLayout = findViewById(R.id.items_crm_type);
        dynamicAddLayout = findViewById(R.id.ll_dynamic_add);
        tagsLayout = findViewById(R.id.ll_item_tags);
        tagsTitleText = findViewById(R.id.tv_tags_title);
        tagsValueText = findViewById(R.id.tv_tags_value);
        belongCustomerLayout = findViewById(R.id.item_belong_customer);
        extraRemarkLayout = findViewById(R.id.ll_extra_remark);
        addMoreRemarkIcon = findViewById(R.id.iv_add_moreremark);
        cardShowLayout = findViewById(R.id.rl_card_show);
        cardImage = findViewById(R.id.iv_card);
        clickAddCardLayout = findViewById(R.id.ll_click_2_add_card);
        crmTypeText = findViewById(R.id.tv_crm_type);
        crmTypeText.setText(TextFormatUtil.isEmpty(customerType) ? getString(R.string.contact_customer) : customerType);
        // With the gate allowed, both card views start hidden. `loadCardImage` or a later card
        // result can still show the preview.
        if (PermissionGate.isAllowed()) {
            cardShowLayout.setVisibility(View.GONE);
            clickAddCardLayout.setVisibility(View.GONE);
        }
    }

    private void setClickListeners() {
        addMoreRemarkIcon.setOnClickListener(this);
        crmTypeLayout.setOnClickListener(this);
        tagsLayout.setOnClickListener(this);
        cardShowLayout.setOnClickListener(this);
        clickAddCardLayout.setOnClickListener(this);
    }

    /**
     * Joins tags with a full-width comma, e.g. ["a","b","c"] gives "a，b，c". For null or no tags,
     * only the hint is set.
     */
    private void showTags(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                builder.append(tags.get(i));
                if (i != tags.size() - 1) {
                    builder.append("，");
                }
            }
            tagsValueText.setText(builder.toString());
        } else {
            tagsValueText.setHint(getString(R.string.extfriend_set_tags));
        }
    }

    /**
     * Shows the tags and CRM type, then decides the belongs-to row. The row keeps its value only
     * when the CRM label equals the customer string and `customerBelong` is non-empty; every other
     * case hides it. A blank JSON still reaches `refreshContactViews` with an empty list, so the
     * placeholder rows appear.
     */
    private void initContacts(String json) {
        extraContacts = new ArrayList<LoginContact>();
        showTags(friendTags);
        if (!TextFormatUtil.isEmpty(customerType)) {
            crmTypeText.setText(customerType);
        }
        if (!TextFormatUtil.isEmpty(crmTypeText.getText().toString())) {
            if (getString(R.string.contact_customer).equals(crmTypeText.getText().toString())) {
                if (!TextFormatUtil.isEmpty(customerBelong)) {
                    TextView belongValueText = belongCustomerLayout.findViewById(R.id.item_belong_customer_value);
                    belongValueText.setText(customerBelong);
                } else {
                    belongCustomerLayout.setVisibility(View.GONE);
                }
            } else {
                belongCustomerLayout.setVisibility(View.GONE);
            }
        } else {
            belongCustomerLayout.setVisibility(View.GONE);
        }
        try {
            if (!StringUtils2.isBlank(json)) {
                // Each array element becomes one entry through `LoginContact.parse`. Any exception
                // in parsing or in the refresh leaves the remaining steps undone.
                JSONArray jResult = NBSJSONArrayInstrumentation.init(json);
                //解析
                for (int i = 0; i < jResult.length(); i++) {
                    JSONObject jContact = jResult.getJSONObject(i);
                    LoginContact contact = LoginContact.parse(jContact);
                    contacts.add(contact);
                }
            }
            refreshContactViews(contacts);
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing without a server file id. Otherwise the preview stays hidden until the "big"
     * image for that id arrives, and a failed download leaves it hidden.
     */
    private void loadCardImage() {
        if (!StringUtils2.isEmpty(cardPicId)) {
            cardShowLayout.setVisibility(View.GONE);
            ImageLoaderUtils.downloadBitmap(this, YzjRemoteUrlAssembler.buildFileDownloadUrl(cardPicId, "big"), R.drawable.no_photo, new ImageLoaderUtils.BitmapDownloadListener() {
                @Override
                public void onSuccess(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    cardImage.setImageBitmap(bitmap);
                    cardShowLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onProgress(long cur, long total) {

                }

                @Override
                public void onFailed() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Does nothing if an entry already has this name. Otherwise it inserts the new entry before
     * the first entry of the same type, or at index 0 when the type is absent. Example from an
     * empty list: phone goes to 0, fax finds P at 0 and goes before it, department goes before
     * fax, so the P group reads department, fax, phone.
     */
    private void ensureContact(List<LoginContact> source, String type, String name) {
        if (indexOfName(source, name) != -1) {
            return;
        }
        LoginContact contact = new LoginContact();
        contact.type = type;
        contact.name = name;
        int insertIndex = indexOfType(source, type);
        source.add(insertIndex == -1 ? 0 : insertIndex, contact);
    }

    /**
     * A request error or an empty result shows no dialog and leaves the cache empty, so the next
     * tap fetches again.
     */
    private void chooseCrmType() {
        if (crmTypes != null && crmTypes.length > 0) {
            showCrmTypeDialog(crmTypes);
            return;
        }
        GetCrmTypeRequest getCrmTypeRequest = new GetCrmTypeRequest(new Response.Callback2<List<String>>() {
            @Override
            protected void onSuccess(List<String> result) {
                if (result != null && result.size() > 0) {
                    crmTypes = new String[result.size()];
                    for (int i = 0; i < result.size(); i++) {
                        crmTypes[i] = result.get(i);
                    }
                    showCrmTypeDialog(crmTypes);
                }
            }

            @Override
            protected void onError(NetworkException e) {

            }
        });
        // The request is scoped by the current user's `open_eid`.
        getCrmTypeRequest.setEid(Me.get().open_eid);
        NetworkManager.getInstance().submitRequest(getCrmTypeRequest);

    }

    /**
     * Last network step of a save. With no tags the request is skipped, and both the success and
     * error callbacks close the screen, so every path through here ends in `finishWithResult`.
     */
    private void saveTags(List<String> tags) {
        if (tags == null || tags.isEmpty()) {
            finishWithResult();
            return;
        }
        SetTagRequest request = new SetTagRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                finishWithResult();
            }

            @Override
            protected void onError(NetworkException e) {
                finishWithResult();
            }
        });
        // Tags are sent as a JSON array of strings for this person id.
        request.setPersonId(personId);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < tags.size(); i++) {
            jsonArray.put(tags.get(i));
        }
        request.setTags(jsonArray);
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Sends the contact ext id, the CRM label as shown, the card file id and the remark JSON.
     * Whether the request succeeds or fails, control moves on to `saveTags`.
     */
    private void submitRemark(String imgId) {
        UpdateExtUserRequest request = new UpdateExtUserRequest(new Response.Callback2<Void>() {
            @Override
            protected void onSuccess(Void result) {
                saveTags(friendTags);
            }

            @Override
            protected void onError(NetworkException e) {
                saveTags(friendTags);
            }
        });
        request.setContactExtId(personId);
        request.setCrmType(crmTypeText.getText().toString());
        request.setPicId(imgId);
        // Free-form rows are appended to `extraContacts` so both kinds of rows are serialized
        // together.
        if (collectExtraRemarks().size() > 0) {
            extraContacts.addAll(collectExtraRemarks());
        }
        request.setCustomRemark(buildContactsJson(extraContacts));
        NetworkManager.getInstance().submitRequest(request);
    }

    /**
     * Shows the saving dialog that `finishWithResult` later dismisses. With no new local card
     * image the upload step is skipped and the picture id is sent as an empty string.
     */
    private void saveRemark() {
        LoadingDialogManager.getInstance().showLoadingDialog(this, getString(R.string.extfriend_remark_saving));
        if (StringUtils2.isEmpty(cardImagePath)) {
            submitRemark("");//没有上传名片的话
            return;
        }
        uploadCardAndSubmit();
    }

    /**
     * Applies the chosen entry as the CRM label and shows or hides the belongs-to row by the same
     * rule `initContacts` uses. Here the row is also made visible again when the rule allows.
     */
    private void showCrmTypeDialog(final String[] entries) {
        final String[] items = entries;
        DialogFactory.createAlertDialogBuilder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                crmTypeText.setText(items[which]);
                if (EditExtraFriendRemarkActivity.this.getString(R.string.contact_customer).equals(items[which])) {
                    if (!TextFormatUtil.isEmpty(customerBelong)) {
                        TextView belongValueText = belongCustomerLayout.findViewById(R.id.item_belong_customer_value);
                        belongValueText.setText(customerBelong);
                        belongCustomerLayout.setVisibility(View.VISIBLE);
                    } else {
                        belongCustomerLayout.setVisibility(View.GONE);
                    }
                } else {
                    belongCustomerLayout.setVisibility(View.GONE);
                }
            }
        }).show();
    }

    /**
     * Uploads the single local card image, then submits with the returned file id.
     * `performRequest` runs inside `doInBackground`, and its response is kept in the callback's
     * field for `onSuccess` to read.
     */
    private void uploadCardAndSubmit() {
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        List<String> paths = new ArrayList<>();
        paths.add(cardImagePath);
        request.setFilePaths(paths);
        TaskManager.execute(null, new TaskManager.TaskCallback() {

            Response<List<KdFileInfo>> response;

            @Override
            public void onError(Object data, AbsException e) {
                LoadingDialogManager.getInstance().dismiss();
                submitRemark("");
            }

            @Override
            public void doInBackground(Object data) throws AbsException {
                response = NetworkManager.getInstance().performRequest(request);
            }

            @Override
            public void onSuccess(Object data) {
                List<KdFileInfo> result = response.getResult();
                // A response that reports failure stops the save with a toast. Neither the remark
                // nor the tags are sent, and the screen stays open.
                if (response.isSuccess()) {
                    if (result != null && result.size() > 0) {
                        submitRemark(result.get(0).getFileId());
                    }
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils2.showShortToast(EditExtraFriendRemarkActivity.this, AppHelper.getString3(R.string.ext_213));
                }
            }
        }).intValue();
    }

    /**
     * Opens the image picker limited to one image, with its bars hidden. The result comes back as
     * request 258.
     */
    public void openCardChooser() {
        Intent intent = new Intent();
        intent.setClass(this, MultiImageChooseActivity.class);
        intent.putExtra("max", 1);
        intent.putExtra("bottombarhide", true);
        intent.putExtra("titlebarhide", true);
        startActivityForResult(intent, 258);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed child result is ignored, whatever its request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Result of the tag screen. A returned list replaces all tags; without one, the single
            // returned tag becomes the only tag.
            case 1: {
                if (data != null) {
                    String tag = data.getStringExtra("intent_new_tags_back");
                    List<String> tags = (List<String>) data.getSerializableExtra("intent_tags_list_back");
                    if (tags != null) {
                        friendTags.clear();
                        friendTags.addAll(tags);
                    } else {
                        friendTags.clear();
                        friendTags.add(tag);
                    }
                    showTags(friendTags);
                }
                break;
            }
            // Camera capture result carrying recognized contact info and the captured image path.
            case 101:
                ContactInfo info = (ContactInfo) data.getSerializableExtra("tag_contact_info");
                cardImagePath = data.getStringExtra("tag_img_path");
                //把extraContacts加到contacts里面
                Iterator<LoginContact> extContactIterator = extraContacts.iterator();
                // Entries the user left empty are dropped before merging, so blank placeholders
                // are not carried over as entries.
                while (extContactIterator.hasNext()) {
                    LoginContact extContact = extContactIterator.next();
                    if (StringUtils2.isEmpty(extContact.value)) {
                        extContactIterator.remove();
                    }
                }
                contacts.addAll(extraContacts);
                // Recognized card items are converted to entries. Any whose value equals an
                // existing entry's value is discarded, whatever its name or type. Example:
                // existing phone "1" plus card items phone "1" and email "x" appends only the
                // email entry.
                List<LoginContact> outerContacts = LoginContact.dealwith(info.getItems());

                for (LoginContact innerContact : contacts) {
                    Iterator<LoginContact> iterator = outerContacts.iterator();
                    while (iterator.hasNext()) {
                        LoginContact outerContact = iterator.next();
                        if (outerContact.value.equals(innerContact.value)) {
                            iterator.remove();
                        }
                    }
                }

                contacts.addAll(outerContacts);
                // Cleared because `refreshContactViews` will refill it from `contacts`.
                extraContacts.clear();

                Bitmap bitmap = ImageUtils.decodeSampledFile(this, cardImagePath);
                cardImage.setImageBitmap(bitmap);
                cardShowLayout.setVisibility(View.VISIBLE);
                refreshContactViews(contacts);
                break;
            // Result of the label chooser for a free-form row. Only the visible label and hint
            // change; the entry takes the label at save time.
            case 100: {
                if (data != null) {
                    String extraContactTagStr = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(extraContactTagStr)) {
                        if (pendingEditView != null) {
                            TextView keyText = pendingEditView.findViewById(R.id.tv_key);
                            keyText.setText(extraContactTagStr);
                            EditText valueEdit = pendingEditView.findViewById(R.id.et_value);
                            valueEdit.setHint(getString(R.string.extfriend_input_hint) + extraContactTagStr);
                        }
                    }
                }
                break;
            }
            // Result of the label chooser for a contact row. `pendingContact.name` is updated as
            // well, because contact rows are serialized from their entries, not from their views.
            case 102: {
                if (data != null) {
                    String extraContactTagStr = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(extraContactTagStr)) {
                        if (pendingEditView != null) {
                            TextView keyText = pendingEditView.findViewById(R.id.tv_key);
                            keyText.setText(extraContactTagStr);
                            EditText valueEdit = pendingEditView.findViewById(R.id.et_value);
                            valueEdit.setHint(getString(R.string.extfriend_input_hint) + extraContactTagStr);
                            pendingContact.name = extraContactTagStr;
                        }
                    }
                }
                break;
            }
            // Result of `openCardChooser`. If several items came back, the last one's path would
            // win.
            case 258:
                List<MediaItem> list = (List<MediaItem>) data.getExtras().get("result");
                String imagePath = "";
                for (MediaItem item : list) {
                    imagePath = item.getData();
                }
                LoadingDialogManager.getInstance().showLoadingDialog(this, AppHelper.getString3(R.string.ext_89));
                // Only the image path from a recognition is used here, passed through
                // `imageHandler` for display. The recognized contact fields are not merged, unlike
                // request 101.
                CardRecognizer recognizer = new CardRecognizer(new CardRecognizer.RecognizeCallback() {
                    @Override
                    public void onRecognized(ContactInfo contactInfo, String path) {
                        Message msg = new Message();
                        msg.obj = path;
                        imageHandler.sendMessage(msg);
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onFailed() {
                        LoadingDialogManager.getInstance().dismiss();
                        ToastUtils2.showShortToastRes(EditExtraFriendRemarkActivity.this, R.string.card_recognize_error);
                    }
                });
                recognizer.recognize(imagePath);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.items_crm_type:
                chooseCrmType();
                break;
            // Each tap adds a new free-form row labelled with the wechat string and permission W;
            // the user can relabel it.
            case R.id.iv_add_moreremark:
                LoginContact contact = new LoginContact();
                contact.name = getString(R.string.contact_wechat);
                contact.permission = "W";
                addExtraRemarkRow(contact);
                break;
            case R.id.ll_item_tags:
                // An empty tag text opens the tag screen without a list; otherwise the current
                // tags are passed along. Both cases return as request 1.
                if (TextFormatUtil.isEmpty(tagsValueText.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.setClass(this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.putExtra("intent_is_from_remark_no_null", true);
                    intent.putExtra("intent_tags_list", (Serializable) friendTags);
                    intent.setClass(this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.rl_card_show:
                openCardChooser();
                break;
            case R.id.ll_click_2_add_card:
                // Without camera permission the tap only requests it (code 1004) and ends there.
                // The camera opens with request 101 only when permission is already granted.
                if (!PermissionHelper.hasPermissions(this, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermissions3(EditExtraFriendRemarkActivity.this,
                            1004, Manifest.permission.CAMERA);
                    break;
                }
                CameraFetureBizActivity.startWithType(this, 101, 302);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Order matters. Views are bound before the extras are read, contacts are built from
     * `remarkJson`, and then the server card image is loaded. Listeners are attached last, after
     * every view they reference exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditExtraFriendRemarkActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_extrafriend_remark_edit);
        initTitleBar(this);
        bindViews();
        readIntentExtras();
        initContacts(remarkJson);
        loadCardImage();
        setClickListeners();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass call in
     * performance-tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditExtraFriendRemarkActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditExtraFriendRemarkActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditExtraFriendRemarkActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditExtraFriendRemarkActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditExtraFriendRemarkActivity.class.getName());
        super.onStop();
    }

}
