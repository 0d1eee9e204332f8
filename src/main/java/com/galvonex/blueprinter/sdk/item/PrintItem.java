/*
 * Base of a tree of print items: each holds optional text, a closed flag and an ordered child list
 * that subclasses print recursively.
 */
package com.galvonex.blueprinter.sdk.item;

import com.galvonex.blueprinter.sdk.PrinterPort;

import java.util.LinkedList;
import java.util.List;

/**
 * 抽象的基本元素
 */
public abstract class PrintItem {

    String content = null;
    boolean closed = false;//未关闭将继续寻求子构件加入
    /**
     * LinkedList keeps insertion order, which is the order children print in.
     */
    List<PrintItem> subs = new LinkedList<>();

    public boolean addSub(PrintItem item) {
        return subs.add(item);
    }

    public abstract boolean print(PrinterPort printer);

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Children appear through each child's own toString.
        return this.getClass().getSimpleName() + "{" +
                "content='" + content + '\'' +
                ", closed=" + closed +
                ", subs=" + subs +
                '}';
    }
}
