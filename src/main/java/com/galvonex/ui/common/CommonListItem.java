/*
 * Builds a list row whose layout and view holder are chosen by an XML mode attribute, inflating
 * one of five layouts into itself. Construction runs parseAttributes before createHolder, because
 * the mode must be settled before anything is inflated. The holder is built once in the
 * constructor and never replaced. Callers reach the views through typed getters or through
 * getHolder.
 */
package com.galvonex.ui.common;

import com.aldemex.melvenix.client.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;


public class CommonListItem extends RelativeLayout {
    /**
     * Kept for obtainStyledAttributes and for inflation, both of which run from the constructor.
     */
    private Context context;

    /**
     * Set only when attrs is non-null, then handed to holder.applyAttributes; it stays null for
     * items built in code.
     */
    private AttributeSet attributes;
    private BaseHolder holder;

    /**
     * 默认为MODE.CONTACT
     */
    private MODE mode = MODE.CONTACT;

    /**
     * The XML integers do not follow this declaration order: 1 maps to SINGLE and 2 to GROUP.
     * Ordinals therefore cannot stand in for the switch in parseAttributes.
     */
    public enum MODE {
        CONTACT, GROUP, SINGLE, APP_CENTER, TITLE
    }

    public CommonListItem(Context context) {
        // Passing null attrs leaves mode at CONTACT, so a code-built item always gets the contact
        // layout.
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init needs the context field assigned just above.
        init(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
            if (a != null) {
                // For example, mode="3" selects APP_CENTER. A missing attribute yields the default
                // 0 and gives CONTACT, and any unlisted value also falls back to CONTACT.
                switch (a.getInt(R.styleable.CommonListItem_mode, 0)) {
                    case 0:
                        mode = MODE.CONTACT;
                        break;
                    case 1:
                        mode = MODE.SINGLE;
                        break;
                    case 2:
                        mode = MODE.GROUP;
                        break;
                    case 3:
                        mode = MODE.APP_CENTER;
                        break;
                    case 4:
                        mode = MODE.TITLE;
                        break;
                    default:
                        mode = MODE.CONTACT;
                        break;
                }
                // Recycled only after the mode has been read, since a recycled TypedArray must not
                // be used again.
                a.recycle();
            }
            attributes = attrs;
        }
    }

    private void createHolder() {
        if (mode == MODE.CONTACT) {
            // Inflating with this as root attaches the row as a child and returns this item
            // itself. The holder therefore searches the whole item for its views.
            View view = LayoutInflater.from(context).inflate(R.layout.v8_contact_list_item, this);
            holder = new CommonListItemHolder(context, view);
        } else if (mode == MODE.SINGLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.v8_single_list_item, this);
            holder = new CommonListItemHolder2(context, view);
        } else if (mode == MODE.GROUP) {
            View view = LayoutInflater.from(context).inflate(R.layout.v8_group_list_item, this);
            holder = new GroupListHolder(context, view);
        } else if (mode == MODE.APP_CENTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.v8_app_center_list_item, this);
            holder = new AppCenterHolder(context, view);
        } else if (mode == MODE.TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.v8_small_title_item, this);
            holder = new IndexHolder(context, view);
        }
        // Every MODE value has a branch above, so holder is non-null here. attributes may be null
        // for a code-built item.
        holder.applyAttributes(attributes);
    }

    private void init(AttributeSet attrs) {
        parseAttributes(attrs);
        createHolder();
    }

    /**
     * Each typed getter returns null when the item was built in another mode. For example, a
     * CONTACT item returns null here.
     */
    public AppCenterHolder getAppCenterHolder() {
        if (holder instanceof AppCenterHolder) {
            return (AppCenterHolder) holder;
        } else {
            return null;
        }
    }

    public CommonListItemHolder getContactInfoHolder() {
        if (holder instanceof CommonListItemHolder) {
            return (CommonListItemHolder) holder;
        } else {
            return null;
        }
    }

    public GroupListHolder getGroupHolder() {
        if (holder instanceof GroupListHolder) {
            return (GroupListHolder) holder;
        } else {
            return null;
        }
    }

    /**
     * Returns the holder untyped, whatever the mode; it is set in the constructor, so it is
     * non-null after construction.
     */
    public BaseHolder getHolder() {
        return holder;
    }

    public CommonListItemHolder2 getSingleHolder() {
        if (holder instanceof CommonListItemHolder2) {
            return (CommonListItemHolder2) holder;
        } else {
            return null;
        }
    }

    public IndexHolder getSmallTitleHolder() {
        if (holder instanceof IndexHolder) {
            return (IndexHolder) holder;
        } else {
            return null;
        }
    }
}
