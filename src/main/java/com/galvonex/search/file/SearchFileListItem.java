/*
 * Custom RelativeLayout list row that reads a mode from its XML attributes, inflates the matching
 * layout into itself and wraps it in a holder. Callers get the holder through getHolder or
 * getContactInfoHolder. readAttrs maps every attribute value to CONTACT, so the row uses the
 * contact layout with a CommonListItemHolder.
 */
package com.galvonex.search.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.aldemex.melvenix.client.R;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.ui.common.CommonListItemHolder;

public class SearchFileListItem extends RelativeLayout {
	private Context context;
	private AttributeSet attrs;
	private BaseHolder holder;

	private MODE mode = MODE.CONTACT;

	public static enum MODE {
		CONTACT, // 单人
		GROUP, // 多人
		SINGLE, // 外部人员
		APP_CENTER, // 应用中心
		TITLE // 标题
	}

	public SearchFileListItem(Context context) {
		this(context, null);
	}

	public SearchFileListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs);
	}

	/**
	 * Reads index 12 of the styleable, and any value yields CONTACT. attrs is stored only after a
	 * successful read, so initHolder applies null when no attributes were given.
	 */
	private void readAttrs(final AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs, com.melvenix.client.R.styleable.CommonListItem);
		if (ta == null) {
			return;
		}
		int index = ta.getInt(12, 0);
		switch (index) {
		case 0:
			mode = MODE.CONTACT;
			break;
		default:
			mode = MODE.CONTACT;
			break;
		}
		ta.recycle();
		this.attrs = attrs;
	}

	/**
	 * The layout is inflated into this view, and the holder then receives the stored attributes;
	 * only CONTACT creates a holder.
	 */
	private void initHolder() {
		View child;
		switch (mode) {
		case CONTACT:
			child = LayoutInflater.from(context).inflate(R.layout.v8_contact_list_item, this);
			holder = new CommonListItemHolder(context, child);
			break;
		default:
			break;
		}
		holder.applyAttributes(attrs);
	}

	private void init(final AttributeSet attrs) {
		readAttrs(attrs);
		initHolder();
	}
	
	/**
	 * Returns null when the holder is not a CommonListItemHolder.
	 */
	public CommonListItemHolder getContactInfoHolder() {
		if(holder instanceof CommonListItemHolder){
			return  (CommonListItemHolder)holder;
		}
		return null;
	}
	
	public BaseHolder getHolder() {
		return holder;
	}

}
