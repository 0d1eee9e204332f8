/*
 * Bundles the flags that say what a contact-picking flow should return: the person list, the
 * tapped operation, a group, or the selected person's id. All four flags start false, and the int
 * constructor is the only place that sets one from a mode code.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;

/**
 * Implements Serializable, so the four boolean fields travel together through Java serialization.
 */
public class PersonContactResultBackType implements Serializable {
    /**
     * 返回模式：默认返回模式
     */
    public static final int DEFAULT_BackType = 1;

    /**
     * 默认返回模式；只需要返回 personList 即可
     */
    private boolean needPersonListBack = false;
    /**
     * 需要返回操作类型的标志；
     * 跳转通讯录后；需要根据所点击的操作栏，跳转响应的业务时置 true
     */
    private boolean needOperateBusinessBack = false;

    /**
     * 需要返回群组标志；
     * 默认是不需要返回群组的
     *
     */
    private boolean needGroupBack = false;

    /**
     * 需要返回选择当前人的 id 标志；
     * 默认设为 false
     */
    private boolean needSelectPersonId = false;


    public boolean isNeedGroupBack() {
        return needGroupBack;
    }

    public void setNeedGroupBack(boolean needGroupBack) {
        this.needGroupBack = needGroupBack;
    }

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }

    public PersonContactResultBackType() {
    }

    /**
     * Only DEFAULT_BackType (1) turns on needPersonListBack. Passing 2, for example, leaves every
     * flag false, the same as the no-argument constructor.
     */
    public PersonContactResultBackType(int backType) {
        if (backType == DEFAULT_BackType) {
            setNeedPersonListBack(true);
        }
    }
}
