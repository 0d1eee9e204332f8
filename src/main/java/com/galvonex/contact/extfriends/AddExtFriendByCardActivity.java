/*
 * Builds an editable form from a scanned business card, lets the user correct it, and submits it
 * as a new external contact or, in CRM mode, as a client. The card's items arrive as a ContactInfo
 * extra in onCreate, are converted to LoginContact rows grouped by type, and each row's EditText
 * writes its edits straight back into the shared contacts list. The presenter answers through the
 * CardInviteView callbacks: CRM types, customer checks, progress, errors and invite results. Tag
 * lists and row labels are edited in other screens and applied in onActivityResult. The save
 * button reads contacts, the extra remarks, the CRM type and the tags, then hands them to the
 * presenter.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrofen.sdk.ContactInfo;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SettingContactTagsActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.ui.model.CompanyItemComparator;
import com.galvonex.ui.presenter.BcrCardPresenter;
import com.galvonex.ui.presenter.CardInvitePresenter;
import com.galvonex.ui.presenter.CardInviteView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 添加联系人
 */
@NBSInstrumented
public class AddExtFriendByCardActivity extends SwipeBackActivity implements CardInviteView {

    private static final String TAG = AddExtFriendByCardActivity.class.getSimpleName();
    private LinearLayout extraRemarkContainer, dynamicContainer;
    private ImageView cardImage;
    private RelativeLayout tagsItem;
    private ScrollView scrollView;
    private LinearLayout loadingLayout;
    private LinearLayout belongCustomerItem;
    private TextView belongCustomerKey;
    private LinearLayout crmTypeItem;
    private TextView tagsValue;
    /**
     * Row whose label was tapped last; onActivityResult needs it to know which row to relabel.
     * currentContact is set only by card rows (request 102), not by extra remark rows (request
     * 100).
     */
    private View currentItemView;
    private LoginContact currentContact;

    private TextView crmTypeValue;

    private CardInvitePresenter presenter;
    /**
     * Recognized card items in display order, N, P, E, C then CA; their values stay live through
     * the text watchers, and deleting a row removes its entry. submitCard and getContactValue read
     * this list, so showCardRecognized must run before either.
     */
    private List<LoginContact> contacts;
    /**
     * Tags returned by SetExtFriendTags; starts empty in initData and is sent with the submission.
     */
    private List<String> tags;
    private String imagePath;
    /**
     * Mode switch. The initializer is always overwritten in initData by the "tag_img_path" extra;
     * "type_jump_crm" selects client mode, and any other value acts as personal mode.
     */
    private String jumpType = "type_jump_personal_info";


    /**
     * @param contactInfo 扫描成功的名片信息
     * @param imagePath   图片路径
     */
    public static void launch(Context context, ContactInfo contactInfo, String imagePath, String tag_img_path) {
        // The fourth argument travels under the key "tag_img_path" but is read back in initData as
        // jumpType, not as a path.
        Intent intent = new Intent(context, AddExtFriendByCardActivity.class);
        intent.putExtra("contact_info", contactInfo);
        intent.putExtra("CONTACT_INFO_IMG_PATH", imagePath);
        intent.putExtra("tag_img_path", tag_img_path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after all setup, so view building and the
        // initial data load are inside the measured span.
        NBSTraceEngine.startTracing(AddExtFriendByCardActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_ext_friend_by_biz_card);
        initActionBar(this);
        initViews();
        // setupListeners must run before initData, because in CRM mode disableCrmTypeClick removes
        // the listener set here; in the other order the picker would stay active.
        setupListeners();
        initData();
        SigninEventTracker.trackEvent("scan_card_enter");
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so the null check covers an activity torn down
        // before that point.
        if (presenter != null)
            presenter.destroy();
    }

    private void initViews() {
        cardImage = (ImageView) findViewById(R.id.iv_card);
        scrollView = (ScrollView) findViewById(R.id.sl_items);
        tagsItem = (RelativeLayout) findViewById(R.id.ll_item_tags);
        tagsValue = (TextView) findViewById(R.id.tv_tags_value);
        extraRemarkContainer = (LinearLayout) findViewById(R.id.ll_extra_remark);
        dynamicContainer = (LinearLayout) findViewById(R.id.ll_dynamic_add);
        belongCustomerItem = (LinearLayout) findViewById(R.id.item_belong_customer);
        belongCustomerKey = (TextView) findViewById(R.id.item_belong_customer_key);
        crmTypeItem = (LinearLayout) findViewById(R.id.items_crm_type);
        crmTypeValue = (TextView) crmTypeItem.findViewById(R.id.tv_crm_type);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        tagsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The label text decides the branch: an empty label opens the tag screen fresh, a
                // non-empty one also passes the current tags list to edit. Both return on request
                // code 1.
                if (TextFormatUtil.isEmpty(tagsValue.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_from_editextfriend_remark", true);
                    intent.putExtra("intent_is_from_remark_no_null", true);
                    intent.putExtra("intent_tags_list", (Serializable) tags);
                    intent.setClass(AddExtFriendByCardActivity.this, SetExtFriendTags.class);
                    startActivityForResult(intent, 1);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setupListeners() {
        crmTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The CRM type list is stored as the view's tag by showCrmTypes; until the
                // presenter delivers a non-empty list the tap does nothing.
                List<String> selectedTags = (List<String>) crmTypeValue.getTag();
                if (selectedTags == null || selectedTags.isEmpty()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                DialogBottom dialog = new DialogBottom(AddExtFriendByCardActivity.this);
                dialog.showWithTexts(selectedTags, new DialogBottom.IndexSelectListener() {
                    @Override
                    public void onIndexSelected(int index) {
                        String selectedItem = selectedTags.get(index);
                        AddExtFriendByCardActivity.this.crmTypeValue.setText(selectedItem);
                        // The belong-customer row is shown only when the chosen type equals the
                        // contact_customer string, and hidden for every other choice.
                        belongCustomerItem.setVisibility(AppHelper.getString3(R.string.contact_customer).equals(selectedItem) ? View.VISIBLE : View.GONE);
                    }
                });
                dialog.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.iv_add_moreremark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Each tap adds a new writable remark row with a default label; the label can be
                // renamed later through request code 100.
                LoginContact contact = new LoginContact();
                contact.name = getString(R.string.ext_264);
                contact.permission = "W";
                addExtraRemarkItem(contact);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void loadCardImage() {
        // With no image path the card preview stays empty; otherwise a downsampled bitmap is
        // decoded from the file.
        if (StringUtils2.isEmpty(imagePath))
            return;
        Bitmap bitmap = ImageUtils.decodeSampledFile(this, imagePath);
        cardImage.setImageBitmap(bitmap);
    }

    private void showTags(List<String> tagList) {
        // Joins tags with a full-width comma, e.g. ["A","B","C"] gives "A，B，C". An empty or null
        // list only sets the hint and leaves the current text as it is.
        if (tagList != null && tagList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < tagList.size(); i++) {
                sb.append(tagList.get(i));
                if (i != tagList.size() - 1)
                    sb.append("，");
            }
            tagsValue.setText(sb.toString());
        } else {
            tagsValue.setHint(AppHelper.getString3(R.string.extfriend_set_tags));
        }
    }

    /**
     * 名片识别结果显示
     */
    @Override
    public void showCardRecognized(ContactInfo contactInfo) {
        // Items are sorted by CompanyItemComparator before conversion, so company entries keep
        // that order within the C group built below.
        ArrayList result = contactInfo.getItems();
        Collections.sort(result, new CompanyItemComparator());
        List<LoginContact> addresscontacts = LoginContact.dealwith(result);
        LoginContact.sortChineseNamefirst(addresscontacts);
        // ensurePhoneContact guarantees a phone row exists, because submitCard refuses to save
        // without a phone value.
        ensurePhoneContact(addresscontacts);
        contacts = new ArrayList<>();
        // Calling once per type in this order fixes the on-screen grouping; each call also appends
        // to contacts, so the list order matches the rows.
        addContactsOfType(addresscontacts, contacts, "N");
        addContactsOfType(addresscontacts, contacts, "P");
        addContactsOfType(addresscontacts, contacts, "E");
        addContactsOfType(addresscontacts, contacts, "C");
        addContactsOfType(addresscontacts, contacts, "CA");

        scrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        // Save stays disabled from initTitleBar until recognition either succeeds here or fails in
        // showRecognizeFailed.
        titleBar.setRightBtnEnable(true);
    }

    @Override
    public void onInviteFinished(final String personId, final String link, final String appName) {
        // A blank personId ends here with no navigation, and the activity stays open.
        if (!StringUtils2.isBlank(personId)) {
            // Personal mode opens the new person's profile; any other mode opens the returned
            // light-app link or shows a toast when the link is blank. The activity finishes in
            // both cases.
            if (jumpType.equals("type_jump_personal_info")) {
                ActivityIntentTools.openUserInfoIdForResult(AddExtFriendByCardActivity.this, personId, 101);
            } else {
                if (!StringUtils2.isBlank(link)) {
                    LightAppNavigator.openUrlWithName(AddExtFriendByCardActivity.this, link, appName);
                } else {
                    ToastUtils2.showShortToast(AddExtFriendByCardActivity.this, R.string.ext_495);
                }
            }
            finish();
        }
    }

    @Override
    public void showAppLink(String link, String appName) {
        // Only CRM mode reacts to a link; in personal mode the call is ignored and the screen
        // stays open.
        if (jumpType.equals("type_jump_crm")) {
            if (!StringUtils2.isBlank(link)) {
                LightAppNavigator.openUrlWithName(this, link, appName);
            } else {
                ToastUtils2.showShortToast(this, R.string.ext_495);
            }
            finish();
        }
    }

    @Override
    public void showWarning(String msg) {
        ToastUtils2.showShortToast(this, msg);
    }

    @Override
    public void showError(String msg) {
        // An empty message is replaced with the generic save_error text, so the toast is never
        // blank.
        if (com.pelrofen.vcard.TextUtils.isEmpty(msg)) {
            ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.save_error));
        } else {
            ToastUtils2.showShortToast(this, msg);
        }
    }

    @Override
    public void showProgress() {
        // Posted to the UI thread so the presenter may call this from any thread; dismissLoading
        // below does the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().showLoadingById(AddExtFriendByCardActivity.this, R.string.processing);
            }
        });
    }

    @Override
    public void dismissLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    public void showCrmTypes(List<String> crmList) {
        // The list is kept as the view's tag, not shown, and read back when the CRM type row is
        // tapped.
        crmTypeValue.setTag(crmList);
    }

    @Override
    public void showCrmTypesError() {
    }

    @Override
    public void showCrmUserCheck(boolean valid) {
        // A valid check fills the customer field with the value of the company-named contact;
        // getContactValue returns "" when there is none. A non-null value does not change the
        // row's visibility.
        if (valid) {
            setBelongCustomerValue(getContactValue(LoginContact.CompanyType.company));
        } else {
            setBelongCustomerValue(null);
        }
    }

    @Override
    public void showCrmCheckError() {
        setBelongCustomerValue(null);
    }

    @Override
    public void showRecognizeFailed() {
        ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.recognize_auto_error));
        // After a failed recognition the form is still shown and save is enabled, so the user can
        // fill the fields by hand.
        scrollView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        titleBar.setRightBtnEnable(true);
    }

    @Override
    public boolean isExternalMode() {
        // True only for "type_jump_crm"; the title bar uses it to send the CRM save event.
        if (jumpType.equals("type_jump_crm")) {
            return true;
        }
        return false;
    }


    @Override
    public void onResult(CardInvitePresenter result) {
        // do nothing.
    }

    private void ensurePhoneContact(List<LoginContact> contactList) {
        // Matches by name alone: any row already named PhoneType.department, whatever its type,
        // stops a placeholder from being added.
        for (LoginContact contact : contactList) {
            if (contact.name.equals(LoginContact.PhoneType.department)) {
                return;
            }
        }
        // The placeholder phone row has no value, so its field starts empty and the user must type
        // a number before save succeeds.
        LoginContact phoneContact = new LoginContact();
        phoneContact.type = "P";
        phoneContact.name = LoginContact.PhoneType.department;
        contactList.add(phoneContact);
    }

    private void setBelongCustomerValue(String value) {
        // Null hides the customer row entirely; a non-null value only fills the field.
        if (value == null) {
            belongCustomerItem.setVisibility(View.GONE);
            return;
        }
        EditText belongCustomerValue = (EditText) belongCustomerItem.findViewById(R.id.item_belong_customer_value);
        belongCustomerValue.setText(value);
    }

    private void addContactsOfType(List<LoginContact> addresscontacts, List<LoginContact> itemList, String type) {
        // Counts rows of this type added since the last spacer. Only type C resets the count
        // inside the loop, so companies are split into blocks of three.
        int count = 0;
        for (final LoginContact contact : addresscontacts) {
            if (contact.type.equals(type)) {
                addDynamicItem(contact, itemList);
                itemList.add(contact);
                count++;
                // 每三个公司条目后插入一个间隔并重新计数
                if (contact.type.equals("C") && count == 3) {
                    View view = new View(AddExtFriendByCardActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(this, 8.0F));
                    dynamicContainer.addView(view, params);
                    count = 0;
                }
            }
        }
        // Closes a group with a spacer when rows were added after the last spacer; a type with no
        // items adds nothing.
        if (count != 0) {
            View view = new View(AddExtFriendByCardActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MediaUtils.dpToPx(this, 8.0F));
            dynamicContainer.addView(view, params);
        }
    }

    private void addDynamicItem(final LoginContact contact, final List<LoginContact> itemList) {
        final View itemView = LayoutInflater.from(AddExtFriendByCardActivity.this).inflate(R.layout.card_contact_item, dynamicContainer, false);
        itemView.setTag(contact);
        final EditText editText = (EditText) itemView.findViewById(R.id.et_value);
        final TextView tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        final ImageView tv_delete = (ImageView) itemView.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        final View line = itemView.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        final TextView keyTextView = (TextView) itemView.findViewById(R.id.tv_key);
        // The name row cannot be deleted; every other card row shows a delete button.
        if (contact.name.equals(LoginContact.NameType.name)) {
            tv_delete.setVisibility(View.GONE);
        } else {
            tv_delete.setVisibility(View.VISIBLE);
        }
        if (contact.type.equals("CA")) {
            // Address rows get a 40 dp key column instead of the layout's width.
            keyTextView.getLayoutParams().width = MediaUtils.dpToPx(AddExtFriendByCardActivity.this, 40.0F);
        }
        keyTextView.setVisibility(View.VISIBLE);
        keyTextView.setText(contact.name);
        // The multi-line flag is set first and then replaced by the phone or email input type for
        // P and E rows.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setHint(String.format(getString(R.string.ext_263), contact.name));

        if (contact.type.equals("P")) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        if (contact.type.equals("E")) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        editText.setVisibility(View.VISIBLE);
        editText.setText(contact.value);
        editText.setSingleLine(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies every edit into the shared LoginContact, so contacts always holds the
                // current text without reading the views again at submit.
                contact.value = editText.getText().toString();
            }
        });
        // Only company and phone rows have a tappable label; it opens the label picker with the
        // row type as mode and the current label as the starting value.
        if ("C".equals(contact.type) || "P".equals(contact.type)) {
            line.setVisibility(View.VISIBLE);
            keyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Remembered so that result 102 can relabel this row and rename its contact.
                    currentItemView = itemView;
                    currentContact = contact;
                    Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                    intent.putExtra("extra_contact_tag", keyTextView.getText().toString());
                    intent.putExtra("extra_contact_mode", contact.type);
                    intent.putExtra("is_show_tag", false);
                    startActivityForResult(intent, 102);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Removes both the view and the list entry, so a deleted row is neither shown nor
                // submitted.
                dynamicContainer.removeView(itemView);
                itemList.remove(contact);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dynamicContainer.addView(itemView);
    }

    private void addExtraRemarkItem(final LoginContact contact) {
        final View itemView = LayoutInflater.from(AddExtFriendByCardActivity.this).inflate(R.layout.card_contact_item, extraRemarkContainer, false);
        itemView.setTag(contact);
        final EditText editText = (EditText) itemView.findViewById(R.id.et_value);
        final TextView tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        final ImageView tv_delete = (ImageView) itemView.findViewById(com.aldemex.vvsdk.R.id.iv_delete);
        final View line = itemView.findViewById(com.aldemex.vvsdk.R.id.tv_divider);
        final TextView keyTextView = (TextView) itemView.findViewById(R.id.tv_key);
        // Extra remark rows are always deletable and always relabelable, and they are not added to
        // contacts; collectExtraRemarkContacts reads them from the container at submit.
        tv_delete.setVisibility(View.VISIBLE);
        keyTextView.setVisibility(View.VISIBLE);
        keyTextView.setText(contact.name);
        editText.setVisibility(View.VISIBLE);
        editText.setText(contact.value);
        editText.setHint(String.format(getString(R.string.ext_263), contact.name));
        line.setVisibility(View.VISIBLE);
        keyTextView.setText(contact.name);
        keyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // currentContact is not updated here; result 100 only changes the label view, and
                // the new label is picked up from the view at submit.
                currentItemView = itemView;
                Intent intent = new Intent(AddExtFriendByCardActivity.this, SettingContactTagsActivity.class);
                intent.putExtra("extra_contact_tag", keyTextView.getText().toString());
                intent.putExtra("extra_contact_mode", "O");
                startActivityForResult(intent, 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                extraRemarkContainer.removeView(itemView);
                // The container is hidden again once its last row is removed.
                if (extraRemarkContainer.getChildCount() == 0)
                    extraRemarkContainer.setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The container is made visible just before its first row is added.
        if (extraRemarkContainer.getChildCount() == 0)
            extraRemarkContainer.setVisibility(View.VISIBLE);

        extraRemarkContainer.addView(itemView);
    }

    private void initData() {
        tags = new ArrayList<>();
        imagePath = getIntent().getStringExtra("CONTACT_INFO_IMG_PATH");
        // The presenter gets the image path, which it sends again with the submission.
        presenter = new BcrCardPresenter(this, this, imagePath);
        jumpType = getIntent().getStringExtra("tag_img_path");
        // CRM mode retitles the screen, relabels the customer field as client name and hides tags,
        // since tags are not used by that flow.
        if (jumpType.equals("type_jump_crm")) {
            titleBar.setTopTitle(R.string.add_client);
            belongCustomerKey.setText(R.string.crmcontact_customer_name);
            tagsItem.setVisibility(View.GONE);
        }

        disableCrmTypeClick();
        loadCardImage();
        // The scanned card comes from the launch intent, so the form is built once here, before
        // the CRM types are requested.
        showCardRecognized((ContactInfo) getIntent().getSerializableExtra("contact_info"));
        presenter.loadCrmTypes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Tag result: a returned list replaces tags; without one the single new-tag string
            // becomes the only tag.
            case 1:
                if (data != null) {
                    String newTags = data.getStringExtra("intent_new_tags_back");
                    @SuppressWarnings("unchecked")
                    List<String> listtag = (List<String>) data.getSerializableExtra("intent_tags_list_back");
                    if (listtag != null) {
                        tags.clear();
                        tags.addAll(listtag);
                    } else {
                        tags.clear();
                        tags.add(newTags);
                    }
                    showTags(tags);
                }
                break;
            // Extra remark relabel: only the label and hint change, and only when the returned
            // label is non-empty and a row was tapped.
            case 100:
                if (data != null) {
                    String addremark = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(addremark)) {
                        if (currentItemView != null) {
                            final TextView keyTextView = (TextView) currentItemView.findViewById(R.id.tv_key);
                            keyTextView.setText(addremark);
                            EditText editText = (EditText) currentItemView.findViewById(R.id.et_value);
                            editText.setHint(AppHelper.getString3(R.string.extfriend_input_hint) + addremark);
                        }
                    }
                }
                break;
            // Card row relabel: same as request 100, but the contact's name is also updated,
            // because card rows are submitted from contacts and not re-read from the view.
            case 102:
                if (data != null) {
                    String remark = data.getStringExtra("extra_contact_tag");
                    if (!TextUtils.isEmpty(remark)) {
                        if (currentItemView != null) {
                            final TextView keyTextView = (TextView) currentItemView.findViewById(R.id.tv_key);
                            keyTextView.setText(remark);
                            EditText editText = (EditText) currentItemView.findViewById(R.id.et_value);
                            editText.setHint(AppHelper.getString3(R.string.extfriend_input_hint) + remark);
                            currentContact.name = remark;
                        }
                    }
                }
                break;
        }
    }

    private String getContactValue(String name) {
        // Returns the value of the first contact with that exact name, or "" when none matches.
        String value = "";
        for (LoginContact contact : contacts) {
            if (contact.name.equals(name)) {
                value = contact.value;
                break;
            }
        }
        return value;
    }

    @Override
    public void showLoading() {
        // Hides the form behind the loading view until showCardRecognized or showRecognizeFailed
        // swaps them back.
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private List<LoginContact> collectExtraRemarkContacts() {
        List<LoginContact> collectedRemarks = new ArrayList<>();
        int count = extraRemarkContainer.getChildCount();
        // No extra remark rows gives an empty list, so submitCard adds nothing.
        if (count <= 0) return collectedRemarks;
        for (int i = 0; i < count; i++) {
            View view = extraRemarkContainer.getChildAt(i);
            if (view == null) continue;
            LoginContact remark = (LoginContact) view.getTag();
            if (remark == null) continue;
            // Label and value are read trimmed from the row views into the row's tagged
            // LoginContact, then type O and permission W are forced, whatever the object held
            // before.
            remark.name = ((TextView) view.findViewById(R.id.tv_key)).getText().toString().trim();
            remark.value = ((EditText) view.findViewById(R.id.et_value)).getText().toString().trim();
            remark.type = "O";
            remark.permission = "W";
            collectedRemarks.add(remark);
        }
        return collectedRemarks;
    }

    private void submitCard() {
        Map<String, String> openid_name = new HashMap<>();
        LoginContact valueLoginContact = null;
        String phone = "";
        String name = "";
        // The loop does not break, so if several name rows match, the last one's value is used;
        // with none, name stays "".
        for (LoginContact loginContact : contacts) {
            if (loginContact.type.equals("N") && loginContact.name.equals(LoginContact.NameType.name)) {
                valueLoginContact = loginContact;
            }
        }
        if (valueLoginContact != null) {
            name = valueLoginContact.value;
        }
        for (LoginContact loginContact : contacts) {
            // Takes the first phone row named PhoneType.department; an empty result blocks saving
            // with a toast.
            if (loginContact.type.equals("P") && loginContact.name.equals(LoginContact.PhoneType.department)) {
                phone = loginContact.value;
                break;
            }
        }
        if (StringUtils2.isEmpty(phone)) {
            for (LoginContact loginContact : contacts) {
                if (loginContact.type.equals("P") && loginContact.name.equals(LoginContact.PhoneType.department) && MediaUtils.isPhoneNumber(loginContact.value)) {
                    phone = loginContact.value;
                    break;
                }
            }
        }
        if (StringUtils2.isEmpty(phone)) {
            ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.input_right_number));
            return;
        }
        openid_name.put(phone, name);

        String crmType = crmTypeValue.getText().toString();
        String companyValue = null;

        // The customer value is sent only when its row is visible, that is, when the customer CRM
        // type was picked; otherwise null is passed.
        if (belongCustomerItem.getVisibility() == View.VISIBLE) {
            companyValue = ((EditText) belongCustomerItem.findViewById(R.id.item_belong_customer_value)).getText().toString();
        }

        // CRM mode reads the customer field even when the row is hidden and requires it to be
        // non-blank.
        if (jumpType.equals("type_jump_crm")) {
            companyValue = ((EditText) belongCustomerItem.findViewById(R.id.item_belong_customer_value)).getText().toString();
            if (StringUtils2.isBlank(companyValue)) {
                ToastUtils2.showShortToast(this, getString(R.string.input_belong_client));
                return;
            }
        }

        if (openid_name.isEmpty()) {
            ToastUtils2.showShortToast(this, AppHelper.getString3(R.string.input_name_and_phone));
            return;
        }

        // Remaining card rows come first, then the extra remarks, so deleted card rows are already
        // gone from contacts.
        List<LoginContact> ready_to_submit_contacts = new ArrayList<>();
        ready_to_submit_contacts.addAll(contacts);
        ready_to_submit_contacts.addAll(collectExtraRemarkContacts());

        presenter.sendShareFiles("CARD", "", openid_name, ready_to_submit_contacts,
                crmType, companyValue, imagePath, tags);
        // 上报扫名片添加外部联系人事件
        SigninEventTracker.logTriple(getResources().getString(R.string.extfriend_invite_umengkey),
                "成功添加人次：" + getResources().getString(R.string.extfriend_invite_scancard),
                "exfriend_invite");
    }

    private void disableCrmTypeClick() {
        // CRM mode locks the type picker by removing the click listener set in setupListeners.
        if (jumpType.equals("type_jump_crm")) {
            crmTypeItem.setOnClickListener(null);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(AppHelper.getString3(R.string.new_outer_friend));
        titleBar.setRightBtnText(AppHelper.getString3(R.string.dialog_intersected_save_btn_text));
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (isExternalMode()) {
                    SigninEventTracker.trackEvent("contact_customer_scancard_save_button_click");
                }
                submitCard();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Save starts disabled so the form cannot be submitted before recognition completes or
        // fails.
        titleBar.setRightBtnEnable(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to the monitoring agent before normal handling; the lifecycle
        // overrides below report restart, resume, start and stop to the same agent.
        NBSActionInstrumentation.onKeyDownAction(keyCode, AddExtFriendByCardActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(AddExtFriendByCardActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(AddExtFriendByCardActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(AddExtFriendByCardActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(AddExtFriendByCardActivity.class.getName());
        super.onStop();
    }
}
