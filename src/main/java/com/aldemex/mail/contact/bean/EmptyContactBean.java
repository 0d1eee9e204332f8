/*
 * Empty bean with no fields and only a no-argument constructor.
 */
package com.aldemex.mail.contact.bean;

public class EmptyContactBean {

    public EmptyContactBean() {

    }
}
