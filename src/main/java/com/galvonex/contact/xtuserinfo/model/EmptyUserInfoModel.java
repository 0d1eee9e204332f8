/*
 * Declares an empty class with no fields, methods or constructor of its own.
 */
package com.galvonex.contact.xtuserinfo.model;

public class EmptyUserInfoModel {
}
