/*
 * Public-field person entry: id, name, photo url, type and source type.
 */
package com.melvenix.android.domain;

public class PersonItem {

    public String   personId;
    public String   personName;
    // 头像
    public String   photoUrl;
    // 类型
    public int      type;

    public int      fromType;

}
