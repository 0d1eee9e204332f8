package com.melvenix.android.ui.view;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.d.Item;
import com.melvenix.android.data.e.ItemRegistry;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EmojiSpanUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel under a chat's input box, added at the end of the root view it is given. Page 0 holds
 * the function items (label and icon; a click reports the item's position), page 1 the
 * expressions of ItemRegistry: an emoji goes into the input, its delete cell (type -2) goes to the
 * delete listener, a custom emotion or pack emotion goes to the gif listener, and the custom
 * section's add cell (type -1) opens the emotion editor. The panel starts hidden.
 */
public class MultExpressionView {

    private static final int MAX_INPUT_LENGTH = 140;

    private final Activity activity;
    private final EditText input;
    private final boolean limitLength;
    private final LinearLayout panel;
    private final GridView functionGrid;
    private final GridView expressionGrid;
    private final List<Object[]> functionItems = new ArrayList<Object[]>();
    /** Each cell as {item, its section}. */
    private final List<Object[]> expressionItems = new ArrayList<Object[]>();
    private View.OnClickListener deleteListener;
    private SendGifExpressionOnClickListener gifListener;
    private AdapterView.OnItemClickListener functionItemListener;

    /** Told when a custom or pack emotion, or a picture, is picked to be sent. */
    public interface SendGifExpressionOnClickListener {
        void onClick(String name, String fileId, String info);

        void onClick(Uri fromFile, String bgType);
    }

    /**
     * @param items       the function items in order: label to icon drawable
     * @param limitLength cut the input at 140 characters when an emoji is put in, as the
     *                    session panel does
     */
    public MultExpressionView(Activity activity, EditText input, View root, LinkedHashMap<String, Integer> items,
                              boolean limitLength) {
        this.activity = activity;
        this.input = input;
        this.limitLength = limitLength;
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            functionItems.add(new Object[]{e.getKey(), e.getValue()});
        }
        for (Section section : ItemRegistry.getInstance().getAllItems()) {
            for (Item item : section.getItems()) {
                expressionItems.add(new Object[]{item, section});
            }
        }
        panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.GONE);
        int height = dp(220);
        functionGrid = new GridView(activity);
        functionGrid.setNumColumns(4);
        functionGrid.setAdapter(new FunctionAdapter());
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (functionItemListener != null) {
                    functionItemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        expressionGrid = new GridView(activity);
        expressionGrid.setNumColumns(7);
        expressionGrid.setAdapter(new ExpressionAdapter());
        expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onExpressionClick(view, (Item) expressionItems.get(position)[0],
                        (Section) expressionItems.get(position)[1]);
            }
        });
        panel.addView(functionGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        panel.addView(expressionGrid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ((ViewGroup) root).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onExpressionClick(View view, Item item, Section section) {
        if (item.getType() == -2) {
            if (deleteListener != null) {
                deleteListener.onClick(view);
            }
        } else if (item.getType() == -1) {
            ActivityIntentTools.startActivity2(activity, EmotionEditActivity.class);
        } else if (section.getType() == 0) {
            insertEmoji(item.getDisplayText());
        } else if (gifListener != null) {
            if (section.getType() == 2) {
                gifListener.onClick(item.getName() + ":" + item.getDisplayText(), item.getFileId(), item.getDisplayText());
            } else {
                gifListener.onClick(item.getDisplayText(), item.getFileId(), item.getName());
            }
        }
    }

    private void insertEmoji(String text) {
        StringBuilder sb = new StringBuilder(input.getText().toString());
        int start = input.getSelectionEnd();
        sb.insert(start, text);
        if (limitLength && sb.length() > MAX_INPUT_LENGTH) {
            sb.delete(start, start + text.length());
            text = "";
        }
        SpannableString ss = EmojiSpanUtil.createEmojiText(activity, sb.toString(), "\\[\\S*?\\]");
        input.setText(ss);
        input.setSelection(Math.min(start + text.length(), input.getText().length()));
    }

    private int dp(int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    public void setDeleteOnClickListener(View.OnClickListener listener) {
        this.deleteListener = listener;
    }

    public void setSendGifExpressionOnClickListener(SendGifExpressionOnClickListener listener) {
        this.gifListener = listener;
    }

    public void setOnFunctionItemClickListener(AdapterView.OnItemClickListener listener) {
        this.functionItemListener = listener;
    }

    /** Shows the function items. */
    public void show() {
        show(0);
    }

    /** Shows page 0 (the function items) or page 1 (the expressions). */
    public void show(int page) {
        functionGrid.setVisibility(page == 1 ? View.GONE : View.VISIBLE);
        expressionGrid.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public boolean isExpressionShowing() {
        return isShow() && expressionGrid.getVisibility() == View.VISIBLE;
    }

    /** Leaves the expression page; the panel itself stays as it is. */
    public void hideExpression() {
        expressionGrid.setVisibility(View.GONE);
        functionGrid.setVisibility(View.VISIBLE);
    }

    /** Takes the panel out of the screen's views. */
    public void recycle() {
        ViewGroup parent = (ViewGroup) panel.getParent();
        if (parent != null) {
            parent.removeView(panel);
        }
    }

    private class FunctionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return functionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return functionItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, dp(12), 0, dp(12));
            ImageView icon = new ImageView(activity);
            icon.setImageResource((Integer) functionItems.get(position)[1]);
            cell.addView(icon);
            TextView label = new TextView(activity);
            label.setText((String) functionItems.get(position)[0]);
            label.setGravity(Gravity.CENTER);
            cell.addView(label);
            return cell;
        }
    }

    private class ExpressionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return expressionItems.size();
        }

        @Override
        public Object getItem(int position) {
            return expressionItems.get(position)[0];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            cell.setPadding(dp(6), dp(6), dp(6), dp(6));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
            Item item = (Item) expressionItems.get(position)[0];
            Section section = (Section) expressionItems.get(position)[1];
            if (item.getIconResId() != 0) {
                cell.setImageResource(item.getIconResId());
            } else {
                ImageLoaderUtils.displayImage(section.getSectionUrl() + item.getThumbnailId(), cell, 0);
            }
            return cell;
        }
    }
}
