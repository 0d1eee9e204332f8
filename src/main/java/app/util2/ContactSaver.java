package app.util2;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.aldemex.mail.contact.bean.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/** Writes mail contacts into the device address book, one raw contact per person. */
public final class ContactSaver {
    private ContactSaver() {
    }

    /** Returns false when the address book refused the batch (e.g. no contacts permission). */
    public static boolean saveContacts(Context context, List<ContactPerson> persons) {
        if (context == null || persons == null || persons.isEmpty()) {
            return false;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (ContactPerson person : persons) {
            if (person == null) {
                continue;
            }
            int back = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                    .withYieldAllowed(true)
                    .build());
            String name = TextUtils.isEmpty(person.DisplayName) ? person.Surname : person.DisplayName;
            addData(ops, back, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name, null, 0);
            addPhone(ops, back, person.MobilePhone, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            addPhone(ops, back, person.BusinessPhone, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            addPhone(ops, back, person.HomePhone, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            addPhone(ops, back, person.BusinessFax, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            for (String email : new String[]{person.EmailAddress1, person.EmailAddress2, person.EmailAddress3}) {
                addData(ops, back, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                        ContactsContract.CommonDataKinds.Email.ADDRESS, email,
                        ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            }
            if (!TextUtils.isEmpty(person.CompanyName) || !TextUtils.isEmpty(person.JobTitle)
                    || !TextUtils.isEmpty(person.Department) || !TextUtils.isEmpty(person.OfficeLocation)) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, person.CompanyName)
                        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, person.JobTitle)
                        .withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, person.Department)
                        .withValue(ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION, person.OfficeLocation)
                        .build());
            }
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void addPhone(List<ContentProviderOperation> ops, int back, String number, int type) {
        addData(ops, back, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.NUMBER, number, ContactsContract.CommonDataKinds.Phone.TYPE, type);
    }

    private static void addData(List<ContentProviderOperation> ops, int back, String mimeType, String column,
            String value, String typeColumn, int type) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(column, value);
        if (typeColumn != null) {
            builder.withValue(typeColumn, type);
        }
        ops.add(builder.build());
    }
}
