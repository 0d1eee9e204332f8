/*
 * Shows the user's mail contacts in one of four modes taken from the "contact_status" extra. The
 * default mode browses contacts and opens a popup menu, which relaunches this same activity in
 * delete, export or send mode and passes the contact list through GlobalCache under
 * "intent_tag_mail_contact". Selection modes keep their picks in one of two places:
 * selectedPersons when the "is_from_select" extra is set, otherwise the presenter's selected list;
 * finishWithResult returns whichever one applies through GlobalCache.setValue. Setup order
 * matters: initTitleBar is the only place contactStatus is assigned, initViews reads it, the
 * MailContactPresenter constructor must hand itself over through onResult before start runs, and
 * close attaches all list and search listeners before building the adapter in refreshList.
 */
package com.aldemex.mail.contact.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.dialog.factory.DialogFactory;
import app.util2.UiUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactPerson;
import com.aldemex.mail.contact.dialog.ItemClickListener;
import com.aldemex.mail.contact.dialog.PopMenuItem;
import com.aldemex.mail.contact.dialog.PopMenuDialog;
import com.aldemex.mail.contact.dialog.PopSuccessManager;
import mail.contact.list.adapter.ContactListAdapter;
import permission.helper.PermissionCallback;
import permission.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ContactListView so the presenter can drive it. The presenter owns the contact list,
 * the filtered list and the selected list. The activity owns the views, the mode and the
 * externally supplied selection in selectedPersons.
 */
@NBSInstrumented
public class MailContactActivity extends SwipeBackActivity implements ContactListView {

    /**
     * Only NOMAL hides the bottom bar and makes the title-bar right button open the popup menu.
     * The other three values are selection modes, each with its own title, confirm label and
     * confirm action.
     */
    public enum ContactStatus {
        NOMAL, // 邮件联系人
        EXPORT, // 导出邮件联系人
        DEL, // 删除邮件联系人
        SEND, // 发送邮件联系人
    }

    /**
     * The first onTextChanged that sees this flag resets it, so exactly one text change is
     * swallowed after each item click.
     */
    private boolean skipNextTextChange = false;// 点击列表项后忽略搜索框的下一次文本变化
    /**
     * True while the search box holds text. onBackPressed uses it to clear the search instead of
     * leaving the screen.
     */
    private boolean isSearching = false; // mark is the text editor searching

    // 邮件联系人列表容器
    private IndexableListView nearestListView;
    // 当无内容时候的容器
    private RelativeLayout nullViewLayout;
    /**
     * showResult only replaces this text when the message is non-empty, so an empty message keeps
     * whatever text was shown before.
     */
    private TextView nullViewText;
    // 底部区域容器
    private RelativeLayout bottomBar;
    // 选定所有
    private ImageView selectAllImage;
    private LinearLayout selectAllLayout;

    /**
     * In selection modes the left hint is hidden and the right one is shown. Both counters are
     * still written with the same count.
     */
    private LinearLayout hintLeftLayout;
    private LinearLayout hintRightLayout;


    /**
     * Both counters always receive the same number: the size of selectedPersons in select mode,
     * otherwise the presenter's selected count.
     */
    private TextView countLeftText;
    private TextView countRightText;
    // 确定按钮
    private TextView sureButton;

    /**
     * Recreated on every refreshList and null until the first one runs, which is why hideLoading
     * and showError check it for null.
     */
    private ContactListAdapter adapter;
    /**
     * Assigned only in initTitleBar, falling back to NOMAL when the extra is absent.
     */
    private ContactStatus contactStatus;
    /**
     * Assigned only in onResult. Every method that dereferences it depends on the presenter having
     * called onResult first.
     */
    private ContactListPresenter presenter;
    /**
     * Set to this at the start of initViews. Until then getContext returns null.
     */
    private Activity hostActivity;
    // 选定所有
    private boolean allSelected;

    // 白名单，其中的联系人不可点选
    private List<String> whiteList;

    /**
     * Request code 2 comes back to onActivityResult, which hands any returned "person_detail" to
     * presenter.updateContact.
     */
    private void startNewContact() {
        Intent intent = new Intent(hostActivity, NewMailContactActivity.class);
        intent.putExtra("is_new_create", true);
        hostActivity.startActivityForResult(intent, 2);
    }

    /**
     * Request code 1 comes back to onActivityResult, which reads the remaining contacts from the
     * same cache key. In DEL mode, showLoading writes the presenter's list there before finishing
     * with RESULT_OK.
     */
    private void startDeleteContact() {
        GlobalCache.getInstance().putCached("intent_tag_mail_contact",
                presenter.getContacts());

        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_status", ContactStatus.DEL);
        Intent intent = new Intent(hostActivity, MailContactActivity.class);
        intent.putExtras(bundle);
        hostActivity.startActivityForResult(intent, 1);
    }

    /**
     * Request code 4 only produces the export-success toast when the result comes back.
     */
    private void startExportContact() {
        GlobalCache.getInstance().putCached("intent_tag_mail_contact",
                presenter.getContacts());

        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_status", ContactStatus.EXPORT);
        Intent intent = new Intent(hostActivity, MailContactActivity.class);
        intent.putExtras(bundle);
        hostActivity.startActivityForResult(intent, 4);
    }

    /**
     * Request code 3 comes back to onActivityResult, which shares the contacts found under the
     * cache key, if there are any.
     */
    private void startSendContact() {
        GlobalCache.getInstance().putCached("intent_tag_mail_contact",
                presenter.getContacts());

        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_status", ContactStatus.SEND);
        Intent intent = new Intent(hostActivity, MailContactActivity.class);
        intent.putExtras(bundle);
        hostActivity.startActivityForResult(intent, 3);
    }

    /**
     * 处理当点击“确定”按钮之后的逻辑
     */
    private void onConfirmClick() {
        // Does nothing when the selection is empty. In select mode the count is selectedPersons,
        // which also keeps non-mail entries. So two preselected non-mail people with no mail
        // contact ticked still give a size of 2 and pass this check.
        if (!((isFromSelect && selectedPersons.size() > 0)
                || (!isFromSelect && presenter.getSelectedContacts().size() > 0))) {
            return;
        }

        switch (contactStatus) {
            case EXPORT:
                // Export needs WRITE_CONTACTS. When the permission is missing it is requested with
                // code 53, and onRequestPermissionsResult calls presenter.finishView once it is
                // granted. Otherwise finishView runs immediately.
                if (!PermissionHelper.hasPermissions(hostActivity, Manifest.permission.WRITE_CONTACTS)) {
                    PermissionHelper.requestPermissions3(hostActivity, 53, Manifest.permission.WRITE_CONTACTS);
                } else {
                    presenter.finishView();
                }
                break;

            case DEL:
                // The delete mode's confirm step is handed to presenter.showEmpty.
                presenter.showEmpty();
                break;

            case SEND:
                // SEND returns the selection to the caller with sure set to true.
                sendSelected();
                break;
            default:
                break;
        }
    }

    /**
     * Loaded from the "PersonContactSelect" cache entry and never null after readIntentExtras.
     * Entries are added and removed in place. Only those with isMailContact set are ever matched
     * against the contact list.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Read from the intent in both readIntentExtras and initTitleBar. It switches selection
     * tracking to selectedPersons and makes back or cancel return a result.
     */
    private boolean isFromSelect = false;


    /**
     * Puts "person_detail" in the intent, so the new instance's readIntentExtras immediately opens
     * the edit page on top with is_new_create true.
     */
    public static void startWithPerson(Activity activity, ContactPerson person) {
        Intent intent = new Intent(activity, MailContactActivity.class);
        intent.putExtra("is_new_create", true);
        intent.putExtra("person_detail", person);
        activity.startActivity(intent);
    }

    /**
     * whiteList may come back null. The item-click handler checks for null before looking up IDs.
     */
    private void readIntentExtras() {
        selectedPersons = (List<PersonDetail>) GlobalCache.getInstance().getCached("PersonContactSelect");
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<>();
        }
        whiteList = (List<String>) GlobalCache.getInstance().getCached("whiteList");

        // 带有联系人时直接打开编辑页
        boolean isNewCreate = getIntent().getBooleanExtra("is_new_create", false);
        isFromSelect = getIntent().getBooleanExtra("is_from_select", false);
        ContactPerson detail = (ContactPerson) getIntent().getSerializableExtra("person_detail");
        // With a person supplied, the edit page is started with request code 2 on top of this
        // screen. Setup of this activity still continues beneath it.
        if (detail != null) {
            Intent intent = new Intent(this, NewMailContactActivity.class);
            intent.putExtra("is_new_create", isNewCreate);
            intent.putExtra("person_detail", detail);
            startActivityForResult(intent, 2);
        }
    }


    private void initViews() {
        // Must run first, because the listeners created below and getContext all use hostActivity.
        this.hostActivity = this;
        // Pads the title bar by the top system inset so it sits below the status bar. The insets
        // are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.titlebar_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
        nearestListView = findViewById(R.id.nearest_listview);
        nearestListView.setFastScrollEnabled(true);
        nullViewLayout = findViewById(R.id.rl_null_view);
        nullViewText = findViewById(R.id.tv_null_view);
        bottomBar = findViewById(R.id.rl_bottom);
        selectAllImage = findViewById(R.id.im_select_all);
        selectAllLayout = findViewById(R.id.ll_select_all);
        hintLeftLayout = findViewById(R.id.ll_hint_left);
        hintRightLayout = findViewById(R.id.ll_hint_right);
        countLeftText = findViewById(R.id.count_left);
        countRightText = findViewById(R.id.count_right);
        sureButton = findViewById(R.id.button_sure);

        // The bottom bar with select-all, counter and confirm button exists only in selection
        // modes.
        if (contactStatus == ContactStatus.NOMAL) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.VISIBLE);

            hintLeftLayout.setVisibility(View.GONE);
            hintRightLayout.setVisibility(View.VISIBLE);

            // DEL gets the delete label, EXPORT gets export, and SEND (or any other non-NOMAL
            // value) gets the plain confirm label.
            sureButton.setText(contactStatus == ContactStatus.DEL ? AppUtils.getString2(R.string.delete) :
                    contactStatus == ContactStatus.EXPORT ? AppUtils.getString2(R.string.export) : AppUtils.getString2(R.string.sure));

            sureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    onConfirmClick();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // The search views are looked up here, but their text watcher is only attached in close.
        // Calling close before initViews would therefore hit null fields.
        searchClearButton = findViewById(R.id.search_header_clear);
        searchEdit = findViewById(R.id.txtSearchedit);
        searchEdit.setHint(getString(R.string.search_btn));
        findViewById(R.id.searchBtn).setVisibility(View.GONE);
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                searchClearButton.setVisibility(View.GONE);
                // Setting empty text fires the watcher (once close has attached it), which
                // restores the full list and the select-all row.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Runs on the UI thread 200 ms after being posted, not during this method.
        nearestListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                nearestListView.setNotReSizeScroller(true);
            }
        }, 200);
    }

    /**
     * The PersonDetail id decides the match whenever it is non-empty. Only an empty id falls back
     * to comparing its email with EmailAddress1. Example: id "7" against a contact whose ID is "8"
     * is false even if the emails agree. An empty id with the same email as the contact is true
     * whatever the contact's ID is.
     */
    private boolean isSamePerson(PersonDetail personDetail, ContactPerson contactPerson) {
        if (!StringUtils2.isEmpty(personDetail.id) && personDetail.id.equals(contactPerson.ID)) {
            return true;
        }
        if (StringUtils2.isEmpty(personDetail.id) &&
                !StringUtils2.isEmpty(personDetail.getEmail())
                && personDetail.getEmail().equals(contactPerson.EmailAddress1)) {
            return true;
        }
        return false;
    }


    /**
     * In select mode, rebuilds the presenter's selected list from selectedPersons, but only when
     * selectedPersons is non-empty; otherwise the presenter's selection is left as it was. The
     * contains check keeps duplicates out when two entries match the same contact.
     */
    private void refreshList() {
        if (isFromSelect) {
            if (selectedPersons != null && selectedPersons.size() > 0) {
                presenter.getSelectedContacts().clear();
                for (PersonDetail personDetail : selectedPersons) {
                    if (!personDetail.isMailContact) {
                        continue;
                    }
                    for (ContactPerson contactPerson : presenter.getContacts()) {
                        if (isSamePerson(personDetail, contactPerson)) {
                            if (!presenter.getSelectedContacts().contains(contactPerson)) {
                                presenter.getSelectedContacts().add(contactPerson);
                            }
                        }
                    }
                }
                // 全部已选时勾上全选
                if (presenter.getSelectedContacts().size() == presenter.getContacts().size()) {
                    allSelected = true;
                    setEnabled(true);
                }
            }
        }
        // The confirm background is red in DEL and blue in the other modes while anything is
        // selected, and gray otherwise. selectAll and the item-click handler repeat the same rule.
        if ((isFromSelect && selectedPersons.size() > 0) ||
                (!isFromSelect && presenter.getSelectedContacts().size() > 0)) {
            sureButton.setBackgroundResource(contactStatus == ContactStatus.DEL ?
                    R.drawable.bg_radius15_red : R.drawable.bg_radius15_blue);
        } else {
            sureButton.setBackgroundResource(R.drawable.bg_radius15_gray);
        }


        // A new adapter is built on every call and bound to the presenter's current contact and
        // selected lists.
        adapter = new ContactListAdapter(this, presenter.getContacts(), presenter.getSelectedContacts());

        adapter.setDisabledIds(whiteList);
        // 普通状态
        if (contactStatus == ContactStatus.NOMAL) {
            adapter.setShowCheckIcon(true);
        } else {
            adapter.setShowCheckIcon(false);
        }

        nearestListView.setAdapter(adapter);
        nearestListView.setDivider(null);
        nearestListView.setDividerHeight(0);

        // Closes the loading dialog that showTitle opened.
        LoadingDialogManager.getInstance().dismiss();
    }

    // 发送邮件
    private void sendSelected() {
        // Always confirms; the back key and the left title button go through finishWithResult with
        // false instead.
        finishWithResult(true);
    }

    /**
     * Outside select mode, an empty selection only shows a toast and the screen stays open. In
     * select mode it always finishes, even with nothing chosen, so the caller gets the list back
     * unchanged or emptied.
     */
    private void finishWithResult(boolean sure) {
        if (!isFromSelect) {
            List<ContactPerson> personDetails = presenter.getSelectedContacts();
            if (personDetails == null || personDetails.size() == 0) {
                ToastUtils2.showShortToast(hostActivity, "请选择联系人！");
                return;
            }
        }

        // The caller receives PersonDetail objects in select mode and ContactPerson objects
        // otherwise. The intent always says is_from_select true, whichever list is returned.
        GlobalCache.getInstance().setValue(isFromSelect ?
                selectedPersons : presenter.getSelectedContacts());
        Intent intent = new Intent();
        intent.putExtra("is_from_select", true);
        intent.putExtra("is_from_mail_sure", sure);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Built on first use and then reused, so the menu items and listener are created once per
     * activity.
     */
    private PopMenuDialog popMenuDialog;

    private void showPopMenu() {
        if (popMenuDialog == null) {
            ArrayList<PopMenuItem> menuItemArray = new ArrayList<>();
            // Items are identified by their text resource. The switch in onItemClick must use the
            // same resource IDs as these items.
            menuItemArray.add(new PopMenuItem(R.string.new_contact_person, R.drawable.icon_new_contact));
            menuItemArray.add(new PopMenuItem(R.string.calendar_details_send_event, R.drawable.icon_send_mail));
            menuItemArray.add(new PopMenuItem(R.string.export_phone_address_book, R.drawable.icon_export_contact));
            menuItemArray.add(new PopMenuItem(R.string.del_contact_person, R.drawable.icon_del_contact));

            popMenuDialog = new PopMenuDialog(this, R.style.select_dialog,
                    menuItemArray);
            popMenuDialog.setListener(new ItemClickListener() {
                @Override
                public void onItemClick(PopMenuItem item) {
                    // For an unmatched item the map stays empty but the event is still tracked.
                    HashMap<String, String> eventMap = new HashMap<>();
                    switch (item.getTextRes()) {
                        case R.string.new_contact_person:
                            eventMap.put("导航名称", getString(R.string.new_contact_person));
                            startNewContact();
                            break;

                        case R.string.calendar_details_send_event:
                            eventMap.put("导航名称", getString(R.string.calendar_details_send_event));
                            startSendContact();
                            break;

                        case R.string.export_phone_address_book:
                            eventMap.put("导航名称", getString(R.string.export_phone_address_book));
                            startExportContact();
                            break;

                        case R.string.del_contact_person:
                            eventMap.put("导航名称", getString(R.string.del_contact_person));
                            startDeleteContact();
                            break;

                        default:

                            break;
                    }

                    // Tracked after the chosen screen has been started, with the item's title
                    // under one key.
                    SigninEventTracker.trackWithParams(MailContactActivity.this, "maillist_emailcontact_nagat", eventMap);
                }
            });
        }
        popMenuDialog.show();
    }

    @Override
    public void showLoading() {
        // Despite its name this closes the screen. In DEL and EXPORT it first stores the
        // presenter's current contacts under the shared cache key and sets RESULT_OK, which lets
        // the caller's onActivityResult handle request 1 or 4. Other modes finish without setting
        // a result here.
        if (contactStatus == ContactStatus.DEL ||
                contactStatus == ContactStatus.EXPORT) {
            GlobalCache.getInstance().putCached("intent_tag_mail_contact",
                    presenter.getContacts());
            setResult(Activity.RESULT_OK);
        }

        finish();
    }

    @Override
    public void hideLoading() {
        // Refreshes the rows and both counters. It may be called before refreshList, so the
        // adapter can still be null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        countRightText.setText((isFromSelect ? (selectedPersons.size() + "") : (presenter.getSelectedContacts().size() + "")));
        countLeftText.setText((isFromSelect ? (selectedPersons.size() + "") : (presenter.getSelectedContacts().size() + "")));
    }

    @Override
    public void onResult(ContactListPresenter presenter) {
        // This is the presenter's only way into the activity; onCreate relies on the presenter's
        // constructor calling it.
        this.presenter = presenter;
    }

    public void showToast(final String message) {
        // Uses PopSuccessManager's success popup rather than a platform toast, unlike showMessage.
        PopSuccessManager.getInstance().showSuccess(hostActivity, message);
    }

    @Override
    public void showMessage(final String message) {
        // Posts to the UI thread, so callers on any thread can use it.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showShortToast(hostActivity, message);
            }
        });

    }

    @Override
    public void showError(String errorMsg) {
        // The string is handed to the adapter as section letters. The fast scroller, when present,
        // is then given the adapter's new sections so its index matches the rows.
        if (adapter != null && errorMsg != null) {
            adapter.setSectionLetters(errorMsg);
            if (nearestListView.getmScroller() != null) {
                nearestListView.getmScroller().setSections((String[]) adapter.getSections());
            }
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Read here as well, because the SEND title-bar setup below depends on it.
        isFromSelect = getIntent().getBooleanExtra("is_from_select", false);

        // Visible by default. Only SEND opened from select mode hides it again.
        titleBar.setRightBtnStatus(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            contactStatus = (ContactStatus) bundle
                    .getSerializable("contact_status");
        }
        // A missing bundle or missing "contact_status" extra falls back to the browse mode.
        if (contactStatus == null) {
            contactStatus = ContactStatus.NOMAL;
        }
        String titleText = "";
        switch (contactStatus) {
            case NOMAL:
                titleText = AppUtils.getString2(R.string.mail_contact_person);
                titleBar.setRightBtnIcon(R.drawable.icon_more_blue);

                break;

            case SEND:
                titleText = AppUtils.getString2(R.string.select_contact_person);
                // In select mode the left button returns the current selection with sure set to
                // false, and the right button is hidden.
                if (isFromSelect) {
                    titleBar.setRightBtnStatus(View.GONE);
                    titleBar.setLeftBtnStatus(View.VISIBLE);
                    titleBar.setLeftBtnEnable(true);
                    titleBar.setTopLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            finishWithResult(false);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    titleBar.setRightBtnText(AppUtils.getString2(R.string.contact_close));
                    titleBar.setRightBtnTextColor(R.color.color33);
                    titleBar.setLeftBtnStatus(View.GONE);
                }

                break;

            case EXPORT:
                titleText = AppUtils.getString2(R.string.export_phone_address_book);
                titleBar.setRightBtnText(AppUtils.getString2(R.string.contact_close));
                titleBar.setRightBtnTextColor(R.color.color33);
                // 8 is the value of View.GONE, so this hides the left button just like the SEND
                // branch.
                titleBar.setLeftBtnStatus(8);
                break;

            case DEL:
                titleText = AppUtils.getString2(R.string.del_contact_person);
                titleBar.setRightBtnText(AppUtils.getString2(R.string.contact_close));
                titleBar.setRightBtnTextColor(R.color.color33);
                titleBar.setLeftBtnStatus(8);
                break;

            default:
                break;

        }
        titleBar.setTopTitle(titleText);

        // In NOMAL the right button opens the menu. In selection modes it simply finishes without
        // setting a result here.
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (contactStatus == ContactStatus.NOMAL) {
                    showPopMenu();
                } else {
                    finish();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public Context getContext() {
        // Returns null if called before initViews has assigned hostActivity.
        return hostActivity;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Despite the name, this updates allSelected and swaps the select-all icon; it changes no
        // view's enabled state.
        allSelected = enabled;
        if (enabled) {
            selectAllImage.setImageResource(R.drawable.common_select_check);
        } else {
            selectAllImage.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public void showResult(boolean isShow, String message) {
        // INVISIBLE rather than GONE keeps the hidden view's layout space.
        if (isShow) {
            nearestListView.setVisibility(View.INVISIBLE);
            nullViewLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(message)) {
                nullViewText.setText(message);
            }
        } else {
            nearestListView.setVisibility(View.VISIBLE);
            nullViewLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showTitle(String title) {
        // Shows the loading dialog with the given text; refreshList dismisses it.
        LoadingDialogManager.getInstance().showLoadingDialog(this, title);
    }

    /**
     * Select mode adds to or clears selectedPersons itself; other modes rely on presenter.refresh.
     * Whenever a limit is set (getCount() > 0), selecting all is refused with a dialog and the box
     * is unticked if the result would exceed it.
     */
    public void selectAll(boolean select) {
        allSelected = select;
        if (select) {
            if (isFromSelect && selectedPersons != null) {
                List<ContactPerson> samePersons = new ArrayList<>();
                for (PersonDetail personDetail : selectedPersons) {
                    if (!personDetail.isMailContact) {
                        continue;
                    }
                    for (ContactPerson contactPerson : presenter.getContacts()) {
                        if (isSamePerson(personDetail, contactPerson)) {
                            samePersons.add(contactPerson);
                        }
                    }
                }
                // Contacts already matched are excluded so they are not added twice. Example:
                // limit 10, selectedPersons 4 of which 2 match, 9 contacts, so others is 7. Then 4
                // + 7 = 11 > 10 and the action is refused.
                if (samePersons.size() > 0) {
                    List<ContactPerson> others = new ArrayList<>();
                    others.addAll(presenter.getContacts());
                    others.removeAll(samePersons);
                    // selectedPersons.size() also counts non-mail entries, so people picked
                    // elsewhere use up the limit.
                    if (presenter.getCount() > 0 && selectedPersons.size() + others.size() > presenter.getCount()) {
                        // 提示人数超限
                        DialogFactory.createSimpleDialogOptions(hostActivity,
                                MelvenixApplication.getAppContext().getString(R.string.tip),
                                MelvenixApplication.getAppContext().getString(R.string
                                        .limit_max_person) + presenter.getCount() + MelvenixApplication.getAppContext().getString(R.string.person),
                                MelvenixApplication.getAppContext().getString(R.string.sure),
                                null,
                                true,
                                true);
                        setEnabled(false);
                        // Returning here also skips the counter, button and adapter updates below.
                        // Only the icon changes, through setEnabled(false).
                        return;
                    }
                    for (ContactPerson contactPerson : others) {
                        PersonDetail personDetail = contactPerson.toPersonDetail();
                        selectedPersons.add(personDetail);
                    }
                } else {
                    // With no existing matches every contact is added. Example: limit 10, 3
                    // selected, 8 contacts gives 11, which is refused.
                    if (presenter.getCount() > 0 && selectedPersons.size() + presenter.getContacts().size() > presenter.getCount()) {
                        // 提示人数超限
                        DialogFactory.createSimpleDialogOptions(hostActivity,
                                MelvenixApplication.getAppContext().getString(R.string.tip),
                                MelvenixApplication.getAppContext().getString(R.string
                                        .limit_max_person) + presenter.getCount() + MelvenixApplication.getAppContext().getString(R.string.person),
                                MelvenixApplication.getAppContext().getString(R.string.sure),
                                null,
                                true,
                                true);
                        setEnabled(false);
                        return;
                    }
                    for (ContactPerson contactPerson : presenter.getContacts()) {
                        PersonDetail personDetail = contactPerson.toPersonDetail();
                        selectedPersons.add(personDetail);
                    }
                }
            }
            presenter.refresh();
            presenter.clearSearch();
        } else {
            // Only mail-contact entries are removed. Example: 3 mail and 2 other entries leave 2,
            // so the confirm button stays active.
            if (isFromSelect && selectedPersons != null) {
                List<PersonDetail> unSelectedList = new ArrayList<>();
                for (PersonDetail personDetail : selectedPersons) {
                    if (personDetail.isMailContact) {
                        unSelectedList.add(personDetail);
                    }
                }
                selectedPersons.removeAll(unSelectedList);
            }
            presenter.refresh();
        }

        if ((isFromSelect && selectedPersons.size() > 0) ||
                (!isFromSelect && presenter.getSelectedContacts().size() > 0)) {
            sureButton.setBackgroundResource(contactStatus == ContactStatus.DEL ?
                    R.drawable.bg_radius15_red : R.drawable.bg_radius15_blue);
        } else {
            sureButton.setBackgroundResource(R.drawable.bg_radius15_gray);
        }

        countRightText.setText((isFromSelect ? (selectedPersons.size() + "") : (presenter.getSelectedContacts().size() + "")));
        countLeftText.setText((isFromSelect ? (selectedPersons.size() + "") : (presenter.getSelectedContacts().size() + "")));
        // Brings the icon back in line with allSelected, which is the value passed in unless the
        // limit branch returned earlier.
        setEnabled(allSelected);
        // Depends on refreshList having built the adapter; the select-all listener is only
        // attached in close, just before refreshList runs.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored entirely, including the success toasts.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The braces give this case its own scope, so case 3 can declare another
            // contactPersons. The cached list is copied before it is handed to the presenter and
            // adapter. The cache is cleared afterwards, and the success toast shows even when the
            // list is empty.
            case 1: {
                List<ContactPerson> contactPersons = (List<ContactPerson>) GlobalCache.getInstance().getCached("intent_tag_mail_contact");
                if (contactPersons != null) {
                    List<ContactPerson> guestList = new ArrayList<>(contactPersons);
                    if (guestList.size() == 0) {
                        showResult(true, AppUtils.getString2(R.string.no_mail_contact_person));
                    } else {
                        showResult(false, "");
                        presenter.setContacts(guestList);
                        adapter.setPersons(guestList);
                        hideLoading();
                    }
                    showToast(AppUtils.getString2(R.string.delete_success));
                    GlobalCache.getInstance().clearCache();
                }
            }
            break;

            // Result from the edit page started with request code 2.
            case 2:
                if (data == null) {
                    return;
                }

                ContactPerson personDetail = (ContactPerson) data
                        .getSerializableExtra("person_detail");
                if (personDetail != null) {
                    PopSuccessManager.getInstance().showSuccess(hostActivity, AppUtils.getString2(R.string.save_success));
                    presenter.updateContact(personDetail);
                }
                break;

            // Result from a SEND instance. An absent or empty cached list shares nothing.
            case 3:
                List<ContactPerson> contactPersons = (List<ContactPerson>) GlobalCache.getInstance().getCached("intent_tag_mail_contact");
                if (contactPersons != null && contactPersons.size() > 0) {
                    UiUtils.shareContacts(hostActivity, contactPersons);
                }
                break;

            case 4:
                showToast(AppUtils.getString2(R.string.export_success));
                break;

            // Result from the detail page started by an item click in NOMAL mode.
            case 5:
                //删除到详情或修改到详情返回情况
                if (data == null) {
                    return;
                }
                boolean flag = data.getBooleanExtra("delete", false);

                ContactPerson detail = (ContactPerson) data.getSerializableExtra("person_detail");
                if (detail != null) {
                    // With the delete flag set, the returned person goes to presenter.addContact
                    // after the delete-success toast. Otherwise it goes to
                    // presenter.updateContact.
                    if (flag) {
                        showToast(AppUtils.getString2(R.string.delete_success));
                        presenter.addContact(detail);
                    } else {
                        presenter.updateContact(detail);
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press during a search only clears it and restores the full list; a second
        // one leaves the screen.
        if (isSearching) {
            searchEdit.setText("");
            searchClearButton.setVisibility(View.GONE);
            adapter.setPersons(presenter.getContacts());
            adapter.notifyDataSetChanged();
            presenter.dismissLoading();
            isSearching = false;
        } else {
            super.onBackPressed();
        }
    }

    private EditText searchEdit;
    private View searchClearButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MailContactActivity.class.getName());
        // setContentView must come before initViews, which looks up every view. readIntentExtras
        // runs first so selectedPersons and whiteList exist before any list is built.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_contact);
        initActionBar(this);

        readIntentExtras();

        initViews();
        // The presenter field is set only in onResult. The start call on the next line
        // therefore relies on this constructor having called onResult (the presenter hands itself over).
        new MailContactPresenter(this, getIntent(), this);
        // Safe only because the constructor above has already set the presenter field through
        // onResult.
        presenter.start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Clears the whitelist in the shared cache so the next instance reads null unless a caller
        // stores a new one.
        GlobalCache.getInstance().putCached("whiteList", null);
        super.onDestroy();
        // Runs after super.onDestroy, so the presenter is still used once the activity is torn
        // down.
        presenter.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, MailContactActivity.class.getName());
        // In select mode the back key is consumed here and returns the current selection with sure
        // set to false. In other modes it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFromSelect) {
                finishWithResult(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 53 matches the export permission request in onConfirmClick. A denial shows the
        // failure toast whatever the request code.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                if (53 == requestCode) {
                    presenter.finishView();
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                ToastUtils2.showShortToast(hostActivity, AppUtils.getString2(R.string.request_permissions_failed));
            }
        });
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MailContactActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Despite its name, this attaches the item, select-all and search listeners and then builds
     * the list. It needs initViews to have run and the presenter to be set.
     */
    @Override
    public void close() {
        // list item action
        nearestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(v, position, this);
                // section head index
                int headerViewsListSize = nearestListView.getHeaderViewsCount();
                ContactPerson detail = presenter.getContact(position,
                        headerViewsListSize);
                // Null results and contacts whose ID is on the whitelist are ignored, so disabled
                // rows cannot be opened or toggled.
                if (detail == null || (whiteList != null && whiteList.contains(detail.ID))) { // 被禁用掉
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }

                // Browsing opens the detail page with request code 5, which onActivityResult
                // handles.
                if (contactStatus == ContactStatus.NOMAL) {
                    Intent intent = new Intent(hostActivity, MailContactDetailActivity.class);
                    intent.putExtra("is_new_create", false);
                    intent.putExtra("person_detail", detail);
                    hostActivity.startActivityForResult(intent, 5);
                } else {
                    if (isFromSelect) {
                        // Finds the last matching mail-contact entry. Example: a match at index 3
                        // removes that entry (a deselect), while no match adds the contact.
                        int indexSelected = -1;
                        for (int i = 0; i < selectedPersons.size(); i++) {
                            PersonDetail personDetail = selectedPersons.get(i);
                            if (!personDetail.isMailContact) {
                                continue;
                            }
                            if (isSamePerson(personDetail, detail)) {
                                indexSelected = i;
                            }
                        }
                        if (indexSelected != -1) {
                            selectedPersons.remove(indexSelected);
                        } else {
                            // Adding is refused once selectedPersons reaches the limit. Example:
                            // limit 5 with 5 entries already selected shows the dialog and selects
                            // nothing.
                            if (presenter.getCount() > 0 && selectedPersons.size() >= presenter.getCount()) {
                                // 提示人数超限
                                DialogFactory.createSimpleDialogOptions(hostActivity,
                                        MelvenixApplication.getAppContext().getString(R.string.tip),
                                        MelvenixApplication.getAppContext().getString(R.string
                                                .limit_max_person) + presenter.getCount() + MelvenixApplication.getAppContext().getString(R.string.person),
                                        MelvenixApplication.getAppContext().getString(R.string.sure),
                                        null,
                                        true,
                                        true);
                                NBSActionInstrumentation.onItemClickExit();
                                return;
                            }
                            selectedPersons.add(detail.toPersonDetail());
                        }
                    }

                    // Must be set before presenter.removeContact so the one text change that
                    // follows is swallowed instead of re-filtering.
                    skipNextTextChange = true;
                    presenter.removeContact(detail);
                    if ((isFromSelect && selectedPersons.size() > 0) ||
                            (!isFromSelect && presenter.getSelectedContacts().size() > 0)) {
                        sureButton.setBackgroundResource(contactStatus == ContactStatus.DEL ?
                                R.drawable.bg_radius15_red : R.drawable.bg_radius15_blue);
                    } else {
                        sureButton.setBackgroundResource(R.drawable.bg_radius15_gray);
                    }
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Toggles based on the current state, which setEnabled keeps in step with the
                // icon.
                selectAll(!allSelected);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (skipNextTextChange) {
                    searchClearButton.setVisibility(View.GONE);
                    skipNextTextChange = false;
                    return;
                }
                // Any other text change re-runs the search.
                presenter.dismissLoading();
                if (s.length() > 0) {
                    isSearching = true;
                    searchClearButton.setVisibility(View.VISIBLE);
                    // Select-all is hidden while searching, so it can only act on the full list.
                    if (selectAllLayout.getVisibility() == View.VISIBLE) {
                        selectAllLayout.setVisibility(View.GONE);
                    }
                    // Hands the query to the presenter, then shows the filtered result it
                    // produces.
                    presenter.setTitle(s);
                    adapter.setPersons(presenter.getFilteredContacts());
                } else {
                    isSearching = false;
                    searchClearButton.setVisibility(View.GONE);
                    // Clearing the search brings select-all back, but only in selection modes,
                    // because NOMAL never shows it.
                    if (contactStatus != ContactStatus.NOMAL) {
                        if (selectAllLayout.getVisibility() != View.VISIBLE) {
                            selectAllLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    adapter.setPersons(presenter.getContacts());

                    // With an empty contact list the empty-state message replaces the list.
                    if (presenter.getContacts().size() == 0) {
                        showResult(true, AppUtils.getString2(R.string.no_mail_contact_person));
                    } else {
                        showResult(false, "");
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs last so the adapter exists before any listener above needs it.
        refreshList();
    }

    @Override
    protected void onResume() {
        // Performance hooks wrap the super call; begin and end must stay paired around it.
        NBSAppInstrumentation.activityResumeBeginIns(MailContactActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the monitoring library before the normal lifecycle work.
        NBSApplicationStateMonitor.getInstance().activityStarted(MailContactActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before the normal lifecycle work.
        NBSApplicationStateMonitor.getInstance().activityStopped(MailContactActivity.class.getName());
        super.onStop();
    }
}
