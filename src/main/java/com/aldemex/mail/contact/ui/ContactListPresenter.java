/*
 * Declares the presenter side of a contact list screen, which is also Startable: it reads,
 * replaces, filters and selects a list of ContactPerson entries, adds, updates or removes single
 * entries, and drives title, empty, loading, refresh and close states.
 */
package com.aldemex.mail.contact.ui;

import com.melvenix.android.base.Startable;
import com.aldemex.mail.contact.bean.ContactPerson;

import java.util.List;

/**
 * 联系人列表Presenter
 */
interface ContactListPresenter extends Startable {

    /**
     * 展示数据为空
     */
    void showEmpty();

    /**
     * 设置标题
     */
    void setTitle(CharSequence title);

    void dismissLoading();

    void refresh();

    /**
     * 取得所有联系人
     */
    List<ContactPerson> getContacts();

    void setContacts(List<ContactPerson> contacts);

    void reload();

    void clearSearch();

    List<ContactPerson> getSelectedContacts();

    List<ContactPerson> getFilteredContacts();

    /**
     * An entry is addressed by a group index and a child index within that group.
     */
    ContactPerson getContact(int groupPosition, int childPosition);

    int getCount();

    void finishView();

    void addContact(ContactPerson newPerson);

    void updateContact(ContactPerson newPerson);

    void removeContact(ContactPerson oldPerson);
}
