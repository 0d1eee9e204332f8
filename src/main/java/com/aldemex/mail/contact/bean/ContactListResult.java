/*
 * Contact list response: success flag, message, cursor string and ContactPerson list.
 */
package com.aldemex.mail.contact.bean;

import java.util.List;

public class ContactListResult {

    public boolean success;
    public String message;
    public String cursor;
    public List<ContactPerson> contacts;
}
