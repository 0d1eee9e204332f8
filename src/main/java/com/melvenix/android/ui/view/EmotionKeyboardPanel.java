package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.melvenix.android.util.EmojiSpanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The emoji keyboard under a text box: a grid of the app's emojis (EmojiSpanUtil's table, in its
 * order) that takes the soft keyboard's place. A tap on an emoji puts its label at the cursor, shown
 * as the emoji's image; the last cell is the delete key, handed to the delete listener. The panel
 * is added at the bottom of the given root view.
 */
public class EmotionKeyboardPanel {

    /** Told when the panel opens or closes and whether it shows the emojis (the chat input bar). */
    public interface PanelStateListener {
        void onPanelVisible(boolean visible);

        void onEmotionVisible(boolean visible);
    }

    /** Told which of the chat bar's panels is shown: the emojis or the functions. */
    public interface PanelVisibilityListener {
        void onEmotionPanelVisibility(boolean visible);

        void onFunctionPanelVisibility(boolean visible);
    }

    /** Told when this panel's emojis are shown or hidden and when the panel area opens or closes. */
    public interface OnPanelStateListener {
        void onEmotionVisibilityChanged(boolean show);

        void onPanelVisibilityChanged(boolean show);
    }

    private static final int COLUMNS = 7;

    private final Activity activity;
    private final EditText editText;
    private final GridView grid;
    private final List<String> labels = new ArrayList<>();
    private final List<Integer> icons = new ArrayList<>();
    private View.OnClickListener onDeleteClickListener;
    private OnPanelStateListener onPanelStateListener;

    public EmotionKeyboardPanel(Activity activity, EditText editText, View root) {
        this.activity = activity;
        this.editText = editText;
        for (Map.Entry<String, Integer> e : EmojiSpanUtil.emojiResMapOrdered.entrySet()) {
            if (!labels.contains(e.getKey())) {
                labels.add(e.getKey());
                icons.add(e.getValue());
            }
        }
        grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setVisibility(View.GONE);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == labels.size()) {
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.onClick(view);
                    }
                } else {
                    insertEmoji(position);
                }
            }
        });
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(grid, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text box brings the soft keyboard back in the panel's place.
                if (isShowing()) {
                    hide();
                }
            }
        });
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        this.onDeleteClickListener = listener;
    }

    public void setOnPanelStateListener(OnPanelStateListener listener) {
        this.onPanelStateListener = listener;
    }

    public boolean isShowing() {
        return grid.getVisibility() == View.VISIBLE;
    }

    public void show() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        grid.setVisibility(View.VISIBLE);
        if (onPanelStateListener != null) {
            onPanelStateListener.onPanelVisibilityChanged(true);
            onPanelStateListener.onEmotionVisibilityChanged(true);
        }
    }

    public void hide() {
        grid.setVisibility(View.GONE);
        if (onPanelStateListener != null) {
            onPanelStateListener.onEmotionVisibilityChanged(false);
            onPanelStateListener.onPanelVisibilityChanged(false);
        }
    }

    public void release() {
        onPanelStateListener = null;
        onDeleteClickListener = null;
        ViewGroup parent = (ViewGroup) grid.getParent();
        if (parent != null) {
            parent.removeView(grid);
        }
    }

    private void insertEmoji(int position) {
        String label = labels.get(position);
        SpannableString text = new SpannableString(label);
        Drawable d = activity.getResources().getDrawable(icons.get(position));
        int size = (int) editText.getTextSize();
        d.setBounds(0, 0, size, size);
        text.setSpan(new ImageSpan(d), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return labels.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < labels.size() ? labels.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
            int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            if (position < labels.size()) {
                view.setImageResource(icons.get(position));
                view.setContentDescription(labels.get(position));
            } else {
                view.setImageResource(android.R.drawable.ic_input_delete);
            }
            return view;
        }
    }
}
