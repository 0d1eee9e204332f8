package com.melvenix.android.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.melvenix.android.dao.PhonePeopleDataHelper;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.config.AppConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's address book: reads its people and numbers, keeps a copy in the PhonePeople table,
 * and adds the company's numbers to it.
 */
public class ContactRepository {

    private static ContactRepository instance;

    private final Context context;

    private ContactRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ContactRepository getInstance(Context context) {
        if (instance == null) {
            instance = new ContactRepository(context);
        }
        return instance;
    }

    private static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            "sort_key"
    };

    /**
     * One entry per number of the address book. A non-empty name filter keeps the people whose
     * name contains it; sorted orders them by the address book's sort key.
     */
    /**
     * Same as {@link #queryPeople}; with includeAll the numbers of every account type are listed
     * (the address book provider already returns them all, so the flag only documents intent).
     */
    public List<PhonePeople> queryPhonePeople(Context context, String nameFilter, boolean sorted, boolean includeAll) {
        return queryPeople(context, nameFilter, sorted);
    }

    public List<PhonePeople> queryPeople(Context context, String nameFilter, boolean sorted) {
        List<PhonePeople> result = new ArrayList<PhonePeople>();
        ContentResolver resolver = context.getContentResolver();
        String selection = null;
        String[] args = null;
        if (!TextUtils.isEmpty(nameFilter)) {
            selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
            args = new String[]{"%" + nameFilter + "%"};
        }
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
                    selection, args, sorted ? "sort_key COLLATE LOCALIZED ASC" : null);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                PhonePeople people = new PhonePeople();
                people.setId(cursor.getString(0));
                people.setName(cursor.getString(1) == null ? "" : cursor.getString(1));
                people.setNumber(number);
                String sortKey = cursor.getString(3);
                people.setSort_key(sortKey == null ? PinyinUtils.toPinyin(people.getName()) : sortKey);
                result.add(people);
            }
        } catch (SecurityException e) {
            // no permission to read the address book
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public List<PhonePeople> getAllPhonePeople(Context context) {
        return queryPeople(context, null, true);
    }

    public boolean hasContacts(Context context) {
        return getCount(context) > 0;
    }

    public int getPhoneNumberCount() {
        return getCount(context);
    }

    private int getCount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Stores the people read from the address book in the PhonePeople table. */
    public static void saveContacts(List<PhonePeople> people) {
        if (people == null || people.isEmpty()) {
            return;
        }
        new PhonePeopleDataHelper(AppUtils.getAppContext()).upsertAll(people);
    }

    /** The people whose name, pinyin or number contains the keyword (case ignored). */
    public static List<PhonePeople> filterByKeyword(List<PhonePeople> people, String keyword) {
        return filter(people, keyword, true);
    }

    /** The people whose name or number contains the keyword; with pinyin, their pinyin too. */
    public List<PhonePeople> filterByNameOrNumber(List<PhonePeople> people, String keyword, boolean pinyin) {
        return filter(people, keyword, pinyin);
    }

    private static List<PhonePeople> filter(List<PhonePeople> people, String keyword, boolean pinyin) {
        List<PhonePeople> result = new ArrayList<PhonePeople>();
        if (people == null) {
            return result;
        }
        if (TextUtils.isEmpty(keyword)) {
            result.addAll(people);
            return result;
        }
        String key = keyword.toLowerCase(Locale.getDefault());
        for (PhonePeople p : people) {
            String name = p.getName() == null ? "" : p.getName().toLowerCase(Locale.getDefault());
            String number = p.getNumber() == null ? "" : p.getNumber().replace(" ", "").replace("-", "");
            boolean match = name.contains(key) || number.contains(key);
            if (!match && pinyin) {
                match = PinyinUtils.toFullPinyin(p.getName()).contains(key);
            }
            if (match) {
                result.add(p);
            }
        }
        return result;
    }

    /** All the phone's contacts as the server takes them (see toContactPersons). */
    public List<ContactPerson> getContactPersons(Context context) {
        return toContactPersons(context, getAllPhonePeople(context));
    }

    /** The people grouped by name, each with all their numbers, as the server takes them. */
    public List<ContactPerson> toContactPersons(Context context, List<PhonePeople> people) {
        Map<String, List<String>> byName = new LinkedHashMap<String, List<String>>();
        if (people != null) {
            for (PhonePeople p : people) {
                String number = p.getNumberFixed();
                if (TextUtils.isEmpty(number)) {
                    number = p.getNumber();
                }
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                List<String> numbers = byName.get(p.getName());
                if (numbers == null) {
                    numbers = new ArrayList<String>();
                    byName.put(p.getName(), numbers);
                }
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
        }
        List<ContactPerson> result = new ArrayList<ContactPerson>();
        for (Map.Entry<String, List<String>> e : byName.entrySet()) {
            ContactPerson person = new ContactPerson();
            person.name = e.getKey();
            person.phones = e.getValue().toArray(new String[0]);
            result.add(person);
        }
        return result;
    }

    /** Marks the people as sent to the server in the PhonePeople table. */
    public void saveContactsToDb(Context context, List<ContactPerson> persons) {
        new PhonePeopleDataHelper(context).markUploaded(persons);
    }

    /** Adds a contact with the name and the number to the address book, unless it has the number. */
    public boolean addCompanyContact(Context context, String name, String number) {
        if (TextUtils.isEmpty(number) || hasNumber(context, number)) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Adds the service hotline under the free-call label, so incoming free calls show who calls. */
    public boolean addFreePhoneContacts(Context context) {
        return addCompanyContact(context, AppConfig.freeCallNumber, AppConfig.hotline);
    }

    private boolean hasNumber(Context context, String number) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone._ID},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[]{number}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (SecurityException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uploads the address book (off the caller's thread) so the server can recommend companies
     * and colleagues; on success the contacts are kept and the upload time noted.
     */
    public void uploadContacts() {
        final long startTime = System.currentTimeMillis();
        final List<ContactPerson> persons = toContactPersons(context, getAllPhonePeople(context));
        if (persons == null || persons.isEmpty()) {
            return;
        }
        com.galvonex.request.UploadContactAndRecommendRequest request = new com.galvonex.request.UploadContactAndRecommendRequest(
                new com.galvonex.networksdk.network.Response.Callback2<List<com.melvenix.android.domain.CompanyContact>>() {
                    @Override
                    protected void onSuccess(List<com.melvenix.android.domain.CompanyContact> result) {
                        saveContactsToDb(context, persons);
                        com.melvenix.android.data.prefs.UserPrefs.setLastUploadContactTime(startTime);
                    }
                });
        request.setParams(com.dornemex.eas.eclite.model.Me.get().getUserId(), persons, "false");
        com.galvonex.networksdk.network.NetworkManager.getInstance().submitRequest(request);
    }
}
