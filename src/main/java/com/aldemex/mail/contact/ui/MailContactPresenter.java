/*
 * Drives a mail contact list screen: it loads contacts from a local DAO, an intent cache or a
 * remote service, sorts them into letter sections on a background task, and reports to the view
 * through ContactListView callbacks. The constructor reads the launch intent and cache. Then
 * start() shows any contacts it already has and fetches remotely, unless the list is non-empty and
 * came from GlobalCache. Fetched and edited lists both pass through loadContacts, which assigns
 * sortLetter, sorts, saves to the DAO and refills the shared contacts list. The selection list
 * feeds remote delete and background export, and reload() cancels pending work.
 */
package com.aldemex.mail.contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPersons;
import com.aldemex.melvenix.client.R;
import com.aldemex.mail.contact.bean.ContactListResult;
import com.aldemex.mail.contact.bean.ContactPerson;
import e.k.a.task.TaskManager;
import app.dialog.factory.DialogFactory;
import app.util2.ContactSaver;
import mail.contact.api.ContactApi;
import app.database.dao.ContactPersonDao;
import e.q.h.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MailContactPresenter implements ContactListPresenter {

    private final ContactListView view;
    /**
     * Local store of contacts: read once in parseIntent, overwritten with the sorted list by
     * loadContacts, and trimmed by addContact and by successful deletes.
     */
    private ContactPersonDao contactCache;
    private ContactApi contactService;
    private Context context;
    /**
     * Main list. After parseIntent it is changed in place (clear/addAll/remove), never reassigned,
     * so the list handed out by getContacts keeps showing later changes.
     */
    private List<ContactPerson> contacts;
    /**
     * Current selection, newest first (removeContact inserts at index 0); delete and export both
     * act on it.
     */
    private List<ContactPerson> selectedContacts = new ArrayList<>();
    /**
     * Search hits. While it is non-empty, getContact reads from it instead of contacts.
     */
    private List<ContactPerson> filteredContacts = new ArrayList<>();
    /**
     * Maximum selection size; values of 0 or below mean no limit, because removeContact only
     * checks when it is above 0. It stays 0 when the intent has no extras.
     */
    private int limitCount = 0;
    private MailContactActivity.ContactStatus contactStatus = MailContactActivity.ContactStatus.NOMAL;
    /**
     * Set by start before the remote call and cleared by reload, so a getAllContacts success
     * arriving after reload is dropped.
     */
    private boolean fetching;
    /**
     * True only when the DAO returned rows; it makes start refresh from the server even though
     * cached rows are already shown.
     */
    private boolean hasCachedContacts;
    /**
     * Task ids kept so reload can cancel the sort task and the export task.
     */
    private int loadRequestId;
    private int exportRequestId;

    /**
     * Created on first search and reused; each search overwrites the single keyword entry before
     * tracking.
     */
    private HashMap<String, String> searchParams;
    /**
     * 导出通讯录操作
     */
    private void exportContacts() {
        // The selection list is the task parameter and is written to the device in the background.
        // Both outcomes dismiss the loading dialog.
        exportRequestId = TaskManager.execute(selectedContacts, new TaskManager.TaskCallback<List<ContactPerson>>() {
            @Override
            public void onError(List<ContactPerson> data, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
                view.showMessage(AppUtils.getString2(R.string.export_contact_fail));
            }

            @Override
            public void doInBackground(List<ContactPerson> param) throws AbsException {
                ContactSaver.saveContacts(view.getContext(), param);
            }

            @Override
            public void onSuccess(List<ContactPerson> result) {
                LoadingDialogManager.getInstance().dismiss();
                view.showLoading();
            }
        });
    }


    /**
     * contactCache must exist before parseIntent, which reads it. The view receives the presenter
     * only after the intent and cache are loaded.
     */
    public MailContactPresenter(ContactListView view, Intent intent, Context context) {
        this.view = view;
        this.context = context;
        contactService = new ContactApi();
        contactCache = new ContactPersonDao("");
        parseIntent(intent);
        this.view.onResult(this);
    }

    /**
     * Without extras, status stays NOMAL and limitCount stays 0. The GlobalCache list is used only
     * for a non-NOMAL status. For NOMAL, DAO rows replace it even when a cached list exists, and
     * an empty DAO leaves an empty list.
     */
    private void parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            MailContactActivity.ContactStatus status = (MailContactActivity.ContactStatus) bundle.getSerializable("contact_status");
            limitCount = bundle.getInt("limitCount", SelectPersons.DEFAULT_MAX_SELECT);
            if (status != null) {
                contactStatus = status;
            }
        }
        contacts = (List) GlobalCache.getInstance().getCached("intent_tag_mail_contact");
        if (contacts == null || contactStatus == MailContactActivity.ContactStatus.NOMAL) {
            contacts = new ArrayList<>();
            List<ContactPerson> contactList = contactCache.findAll();
            // hasCachedContacts is set only here, so an empty DAO result leaves it false.
            if (contactList != null && contactList.size() > 0) {
                contacts.clear();
                contacts.addAll(contactList);
                hasCachedContacts = true;
            }
        }
    }

    /**
     * 加载通讯录
     */
    private void loadContacts(List<ContactPerson> listTemp) {
        // Every caller passes a new list, never the contacts field itself, so doInBackground never
        // reads the list that the screen changes; onSuccess refills contacts on the main thread.
        loadRequestId = TaskManager.execute(listTemp, new TaskManager.TaskCallback<List<ContactPerson>>() {
            @Override
            public void onError(List<ContactPerson> data, AbsException exception) {
                LoadingDialogManager.getInstance().dismiss();
                view.showMessage(AppUtils.getString2(R.string.get_contact_fail));
            }

            // Per-task buffer that carries the sorted list from doInBackground to onSuccess;
            // onSuccess ignores its own result argument.
            private final List<ContactPerson> sorted = new ArrayList<>();

            @Override
            public void doInBackground(List<ContactPerson> param) throws AbsException {
                sorted.clear();
                for (ContactPerson contact : param) {
                    // Pinyin wins over DisplayName: its first character, uppercased, becomes the
                    // section when it is A–Z. For example, "zhang san" gives "Z" and "3m" gives
                    // "#".
                    if (contact.pinyin != null && contact.pinyin.length() > 0) {
                        String str = contact.pinyin.substring(0, 1).toUpperCase();
                        if (str.matches("[A-Z]")) {
                            // 正则表达式，判断首字母是否是英文字母
                            contact.sortLetter = str;
                        } else {
                            contact.sortLetter = "#";
                        }
                    } else if (!StringUtils2.isEmpty(contact.DisplayName)) {
                        String str;
                        // The first character must be a CJK ideograph in U+4E00–U+9FA5, an
                        // underscore or an ASCII letter before PinyinUtils is called. A name like
                        // "9Lee" goes straight to "#".
                        boolean result = contact.DisplayName.substring(0, 1).matches("^[\\u4e00-\\u9fa5_a-zA-Z]");
                        if (result) {
                            str = PinyinUtils.toPinyin(contact.DisplayName).substring(0, 1).toUpperCase();
                            if (str.matches("[A-Z]")) {
                                contact.sortLetter = str;
                            } else {
                                contact.sortLetter = "#";
                            }
                        } else {
                            contact.sortLetter = "#";
                        }

                    } else {
                        contact.sortLetter = "#";
                    }
                    sorted.add(contact);
                }
                // "#" entries are pushed after lettered ones. Within each group, entries are
                // ordered by case-insensitive pinyin. Missing pinyin is computed from DisplayName
                // here and written back to the contact.
                Collections.sort(sorted, new Comparator<ContactPerson>() {
                    @Override
                    public int compare(ContactPerson s1, ContactPerson s2) {

                        // Lettered entries always come before "#" entries. Only when both are in
                        // the same group does the pinyin order below apply.
                        if (s1.sortLetter.equals("#") != s2.sortLetter.equals("#")) {
                            return s1.sortLetter.equals("#") ? 1 : -1;
                        } else {
                            boolean n1 = s1 == null || s1.DisplayName == null;
                            boolean n2 = s2 == null || s2.DisplayName == null;
                            // A null DisplayName sorts after a non-null one; two nulls are equal.
                            if (n1 || n2) {
                                return n1 == n2 ? 0 : (n1 ? 1 : -1);
                            }
                            if (StringUtils2.isEmpty(s1.pinyin)) {
                                s1.pinyin = PinyinUtils.toPinyin(s1.DisplayName);
                            }
                            if (StringUtils2.isEmpty(s2.pinyin)) {
                                s2.pinyin = PinyinUtils.toPinyin(s2.DisplayName);
                            }
                            // Whole pinyin strings are compared in lower case, so "li" sorts
                            // before "Wang".
                            return s1.pinyin.toLowerCase().compareTo(s2.pinyin.toLowerCase());
                        }
                    }
                });
                // Runs on the background thread, so the DAO holds the new order before onSuccess
                // updates the screen.
                contactCache.saveAll(sorted);
            }

            @Override
            public void onSuccess(List<ContactPerson> result) {
                // Replaces the main list's contents with the sorted result, then passes the
                // section string (for example "ABZ#") to the view.
                if (contacts != null && contacts.size() > 0) {
                    contacts.clear();
                }
                contacts.addAll(sorted);
                view.showResult(false, "");
                view.hideLoading();
                view.close();
                view.showError(buildSortLetters(contacts));
            }
        });
    }

    @Override
    public void addContact(ContactPerson contact) {
        // Removes the contact from the DAO and, matching by ID, from the list. The loop does not
        // break, so the last match is the one removed. The remaining contacts are then re-sorted
        // and saved.
        contactCache.deleteOne(contact);
        ContactPerson selectOne = null;
        for (ContactPerson item : contacts) {
            if (item.ID.equals(contact.ID)) {
                selectOne = item;
            }
        }
        if (selectOne != null) {
            contacts.remove(selectOne);
        }
        loadContacts(new ArrayList<>(contacts));
    }

    @Override
    public List<ContactPerson> getContacts() {
        return contacts;
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        // Only the keyword is lowercased; DisplayName, pinyin, phone and email are matched as
        // stored, so case in those fields matters.
        String keyword = charSequence.toString().toLowerCase();
        if (searchParams == null) {
            searchParams = new HashMap<>();
        }
        searchParams.put("关键词", keyword);
        SigninEventTracker.trackWithParams(context,"maillist_emailcontact_sech",searchParams);
        for (ContactPerson item : contacts) {
            // allpy is the pinyin without spaces and pyShort is its syllable initials. For "zhang
            // san" they are "zhangsan" and "zs", so the keywords "zhangs" and "zs" both match.
            String allpy = "";
            String pyShort = "";
            if (!TextUtils.isEmpty(item.pinyin)) {
                allpy = item.pinyin.replaceAll(" ", "");
                String pys[] = item.pinyin.split(" ");
                for (String py : pys) {
                    if (!TextUtils.isEmpty(py) && py.length() > 0) {
                        pyShort += py.substring(0, 1);
                    }
                }
            }
            if (!TextUtils.isEmpty(item.DisplayName) && item.DisplayName.indexOf(keyword) >= 0) {
                // The else-if chain adds each contact at most once per search. Hits are appended,
                // and earlier ones stay until dismissLoading clears the list.
                filteredContacts.add(item);
            } else if ((!TextUtils.isEmpty(item.pinyin) && item.pinyin.indexOf(keyword) >= 0) || (allpy.indexOf(keyword) >= 0) || (pyShort.contains(keyword))) {
                filteredContacts.add(item);
            } else if (keyword.length() >= 2 && !TextUtils.isEmpty(item.MobilePhone) && item.MobilePhone.contains(keyword)) {
                filteredContacts.add(item);
            } else if (!TextUtils.isEmpty(item.EmailAddress1) && item.EmailAddress1.contains(keyword)) {
                filteredContacts.add(item);
            }
        }
        // Shows the empty-result message when the filtered list is empty, which includes hits left
        // over from earlier searches.
        if (filteredContacts.size() == 0) {
            view.showResult(true, AppUtils.getString2(R.string.no_mail_contact_person));
        } else {
            view.showResult(false, "");
        }
    }

    @Override
    public void dismissLoading() {
        // Empties the search hits, so getContact falls back to the full list.
        filteredContacts.clear();
    }

    @Override
    public int getCount() {
        return limitCount;
    }

    @Override
    public void refresh() {
        // Drops the whole selection.
        selectedContacts.clear();
    }

    @Override
    public void setContacts(List<ContactPerson> list) {
        // Changes contents in place, keeping the same list object.
        contacts.clear();
        contacts.addAll(list);
    }

    @Override
    public void clearSearch() {
        // Selects every contact not yet selected; contains relies on ContactPerson equality.
        for (ContactPerson item : contacts) {
            if (!selectedContacts.contains(item)) {
                selectedContacts.add(item);
            }
        }
    }

    @Override
    public List<ContactPerson> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    public List<ContactPerson> getFilteredContacts() {
        return filteredContacts;
    }

    /**
     * Collects distinct non-empty sortLetter values in list order and keeps only single-character,
     * non-blank ones. Sorted letters A, A, C, # give "AC#"; a null or empty list gives "".
     */
    public String buildSortLetters(List<ContactPerson> contacts) {
        if (contacts == null || contacts.size() <= 0) {
            return "";
        }
        List<String> mSortList = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contacts.size(); i++) {
            String firstLetter = contacts.get(i).sortLetter;
            if (!StringUtils2.isEmpty(firstLetter)) {
                if (!mSortList.contains(firstLetter)) {
                    mSortList.add(firstLetter);
                }
            }
        }
        if (!mSortList.isEmpty()) {
            for (int i = 0; i < mSortList.size(); i++) {
                if (!StringUtils2.isBlank(mSortList.get(i)) && mSortList.get(i).length() == 1) {
                    sb.append(mSortList.get(i));
                }
            }
        }
        return sb.toString();
    }


    @Override
    public ContactPerson getContact(int section, int position) {
        // The index is section minus position; section 5 with position 2 reads index 3 of the
        // filtered list, or of contacts when there are no hits.
        return filteredContacts.size() > 0 ? filteredContacts.get(section - position) : contacts.get(section - position);
    }

    @Override
    public void reload() {
        // Clearing fetching makes a pending getAllContacts success return early; the two tasks are
        // cancelled by their stored ids.
        fetching = false;
        TaskManager.getInstance().getThreadPool().cancel(loadRequestId, true);
        TaskManager.getInstance().getThreadPool().cancel(exportRequestId, true);
    }

    @Override
    public void removeContact(ContactPerson contact) {

        // Toggles selection. A selected contact is removed and setEnabled(false) is sent;
        // otherwise it is added at the front, subject to the limit.
        boolean isRepeat = selectedContacts.contains(contact);
        if (isRepeat) {
            selectedContacts.remove(contact);
            view.setEnabled(false);
        } else {
            if (contact != null) {
                // With limitCount 3 and 3 already selected, a dialog is shown and the method
                // returns before hideLoading.
                if (limitCount > 0 && selectedContacts.size() >= limitCount) {
                    DialogFactory.createSimpleDialogOptions(((Activity) view), MelvenixApplication.
                                    getAppContext().getString(R.string.tip),
                            MelvenixApplication.getAppContext().getString(R.string.limit_max_person) + limitCount
                                    + MelvenixApplication.getAppContext().getString(R.string.person),
                            MelvenixApplication.getAppContext().getString(R.string.sure), null, true,
                            true);
                    return;
                }
                selectedContacts.add(0, contact);
                // Enabled exactly when every contact is selected, judged by equal counts.
                view.setEnabled(selectedContacts.size() == contacts.size());
            }
        }
        view.hideLoading();
    }

    @Override
    public void showEmpty() {
        // Asks for confirmation, then sends the selected IDs to the service. Local data changes
        // only when the response reports success.
        if (selectedContacts == null || selectedContacts.size() == 0) {
            view.showMessage(AppUtils.getString2(R.string.please_select_delete_person));
            return;
        }
        DialogFactory.createTwoButtonDialog((Activity) context,
                "",
                "确定删除联系人？",
                AppUtils.getString2(R.string.cancel), null
                , AppUtils.getString2(R.string.sure), new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View button) {
                        view.showTitle(AppUtils.getString2(R.string.is_delete_person));
                        List<String> idList = new ArrayList<>();
                        for (ContactPerson contactPerson : selectedContacts) {
                            idList.add(contactPerson.ID);
                        }
                        contactService.getContactsByIds(idList, new ResultCallback() {
                            @Override
                            public <H> void onError(H error) {
                                LoadingDialogManager.getInstance().dismiss();
                                view.showMessage(AppUtils.getString2(R.string.del_contact_fail));
                            }

                            @Override
                            public <T> void onSuccess(T obj) {
                                LoadingDialogManager.getInstance().dismiss();
                                ContactListResult result = (ContactListResult) obj;
                                if (result.success) {
                                    // Removes the selection from both the DAO and the list; the
                                    // selection itself is kept.
                                    contactCache.deleteAll(selectedContacts);
                                    contacts.removeAll(selectedContacts);
                                    if (contacts.size() == 0) {
                                        view.showResult(true, AppUtils.getString2(R.string.no_mail_contact_person));
                                    }
                                    view.showLoading();
                                } else {
                                    view.showMessage(result.message);
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void finishView() {
        // Export runs only with a non-empty selection; otherwise a prompt is shown.
        if ((selectedContacts != null && selectedContacts.size() != 0)) {
            view.showTitle(AppUtils.getString2(R.string.is_export_person));
            exportContacts();
        } else {
            view.showMessage(AppUtils.getString2(R.string.please_select_export_person));
        }
    }

    @Override
    public void updateContact(ContactPerson contact) {
        // Copies five fields onto every contact with the same ID, or appends the contact when none
        // matches. The list is then re-sorted and saved through loadContacts.
        boolean isNewContact = true;
        for (ContactPerson item : contacts) {
            if (item.ID.equals(contact.ID)) {
                isNewContact = false;
                item.DisplayName = contact.DisplayName;
                item.MobilePhone = contact.MobilePhone;
                item.EmailAddress1 = contact.EmailAddress1;
                item.Department = contact.Department;
                item.JobTitle = contact.JobTitle;
            }
        }
        if (isNewContact) {
            contacts.add(contact);
        }
        loadContacts(new ArrayList<>(contacts));
    }

    @Override
    public void start() {
        // Shows what the constructor already loaded. When those rows did not come from the DAO,
        // the method returns without a remote fetch.
        if (contacts != null && contacts.size() > 0) {
            view.showResult(false, "");
            view.hideLoading();
            view.close();
            view.showError(buildSortLetters(contacts));
            if (!hasCachedContacts) {
                return;
            }
        }
        fetching = true;
        view.showTitle(MelvenixApplication.getAppContext().getString(R.string.get_group_member));
        contactService.getAllContacts(new ResultCallback() {
            @Override
            public <H> void onError(H error) {
                LoadingDialogManager.getInstance().dismiss();
                view.showMessage(AppUtils.getString2(R.string.get_contact_fail));
            }

            @Override
            public <T> void onSuccess(T obj) {
                // Results that arrive after reload are ignored.
                if (!fetching) {
                    return;
                }
                ContactListResult result = (ContactListResult) obj;
                if (result.success) {
                    List<ContactPerson> listTemp = result.contacts;
                    // An empty server list shows the empty state and leaves the current contacts
                    // unchanged; a non-empty one is sorted and replaces them in loadContacts.
                    if (listTemp == null || listTemp.size() == 0) {
                        LoadingDialogManager.getInstance().dismiss();
                        view.showResult(true, AppUtils.getString2(R.string.no_mail_contact_person));
                    } else {
                        loadContacts(listTemp);
                    }
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    view.showMessage(result.message);
                }
            }
        });
    }

}
