/*
 * Holds one contact's data as separate lists of name/value pairs for names, phones, emails and
 * addresses, plus a list of work entries. Each work entry groups three of those pairs: company,
 * department and job title. Every list field stays null until its setter is called. Getters return
 * the stored list itself, so changes a caller makes to that list show up in the card.
 */
package com.galvonex.domain;

import java.util.List;

public class ContactCard {
    private List<ContactField> names;
    private List<ContactField> phones;
    private List<ContactField> emails;
    private List<ContactField> addresses;
    private List<WorkInfo> companys;

    public List<ContactField> getAddresses() {
        return addresses;
    }

    public List<WorkInfo> getCompanys() {
        return companys;
    }

    public List<ContactField> getEmails() {
        return emails;
    }

    public List<ContactField> getNames() {
        return names;
    }

    public List<ContactField> getPhones() {
        return phones;
    }

    public void setAddresses(List<ContactField> addresses) {
        this.addresses = addresses;
    }

    public void setCompanys(List<WorkInfo> companys) {
        this.companys = companys;
    }

    public void setEmails(List<ContactField> emails) {
        this.emails = emails;
    }

    public void setNames(List<ContactField> names) {
        this.names = names;
    }

    public void setPhones(List<ContactField> phones) {
        this.phones = phones;
    }

    /**
     * A label paired with a value, e.g. name "mobile" with a number as value; both are mutable
     * after construction.
     */
    public static class ContactField {
        private String name;
        private String value;

        public ContactField(String name, String value) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Groups three optional pairs for one workplace; any of them is null until its setter runs.
     */
    public static class WorkInfo {
        private ContactField company;
        private ContactField department;
        private ContactField jobtitle;

        public ContactField getCompany() {
            return company;
        }

        public ContactField getDepartment() {
            return department;
        }

        public ContactField getJobtitle() {
            return jobtitle;
        }

        public void setCompany(ContactField company) {
            this.company = company;
        }

        public void setDepartment(ContactField department) {
            this.department = department;
        }

        public void setJobtitle(ContactField jobtitle) {
            this.jobtitle = jobtitle;
        }
    }
}
