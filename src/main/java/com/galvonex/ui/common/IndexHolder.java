/*
 * Shows a section index label in one of two text views, a default one or an English one.
 * applyAttributes picks which view is visible, and the setters then write text into whichever view
 * is currently visible.
 */
package com.galvonex.ui.common;

import com.aldemex.melvenix.client.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.util.TextFormatUtil;

import app.global.resources.ResourceIds;

public class IndexHolder extends BaseHolder {

    private TextView indexText;
    private TextView englishIndexText;
    /**
     * This stays false unless the english_mode attribute sets it. showEnglishIndex does not update
     * it.
     */
    private boolean englishMode = false;

    public IndexHolder(Context context, View view) {
        super(context);
        indexText = (TextView) view.findViewById(ResourceIds.index_text);
        englishIndexText = (TextView) view.findViewById(ResourceIds.english_index_text);
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        if(null != attrs) {
            TypedArray array = context.obtainStyledAttributes(
                    attrs, R.styleable.CommonListItem);
            if(null != array) {
                englishMode = array.getBoolean(R.styleable.CommonListItem_english_mode, englishMode);
                array.recycle();
            }
        }
        // This still runs when attrs is null, so the default index view is always shown after this
        // call.
        if(englishMode) {
            showEnglishIndex();
        } else {
            englishIndexText.setVisibility(View.GONE);
            indexText.setVisibility(View.VISIBLE);
        }
    }

    public void showEnglishIndex() {
        englishIndexText.setVisibility(View.VISIBLE);
        indexText.setVisibility(View.GONE);
    }

    public void setIndexTextRes(int textRes) {
        // The current visibility decides the target view, so text written before applyAttributes
        // or showEnglishIndex may end up in the view that is later hidden.
        if(indexText.getVisibility() == View.VISIBLE) {
            indexText.setText(context.getResources().getText(textRes));
        } else {
            englishIndexText.setText(context.getResources().getText(textRes));
        }
    }

    public void setIndexText(String text) {
        if(!TextFormatUtil.isEmpty(text)) {
            if(indexText.getVisibility() == View.VISIBLE) {
                indexText.setText(text);
            } else {
                englishIndexText.setText(text);
            }
        }
    }

    /**
     * Only the default index view is coloured. The English view keeps its own background.
     */
    public void setIndexBackgroundColor(int color) {
        indexText.setBackgroundColor(color);
    }
}
