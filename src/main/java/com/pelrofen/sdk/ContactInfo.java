package com.pelrofen.sdk;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recognized business card: the list of items read from it. Each item has a type (1 name,
 * 2 phone... as the card engine numbers them), a sub type and its text value; a company item
 * (type 4) holds company, department and title, a name item (type 1) the name parts.
 */
public class ContactInfo implements Serializable {

    private final ArrayList<ContactItem> items = new ArrayList<>();

    public ArrayList<ContactItem> getItems() {
        return items;
    }

    public void addItem(ContactItem item) {
        items.add(item);
    }

    public static class ContactItem implements Serializable {
        private final int type;
        private final int subType;
        private final String value;

        public ContactItem(int type, int subType, String value) {
            this.type = type;
            this.subType = subType;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public String getValue() {
            return value;
        }
    }

    public static class CompanyItem extends ContactItem {
        public static final int TYPE = 4;
        private final String company;
        private final String department;
        private final String title;

        public CompanyItem(String company, String department, String title) {
            super(TYPE, 0, company);
            this.company = company;
            this.department = department;
            this.title = title;
        }

        public String getCompany() {
            return company;
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class NameItem extends ContactItem {
        public static final int TYPE = 1;
        private final String firstName;
        private final String middleName;
        private final String lastName;

        public NameItem(String firstName, String middleName, String lastName) {
            super(TYPE, 0, (lastName == null ? "" : lastName) + (middleName == null ? "" : middleName)
                    + (firstName == null ? "" : firstName));
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }
}
