/*
 * A bottom-anchored dialog that shows every emoji in EmojiSpanUtil.emojiResMapOrdered as a grid
 * and reports the one tapped. onCreate inflates the layout, then initViews looks up the grid, then
 * loadEmojis builds the item list and wires the adapter and click handler. A tap passes the
 * emoji's name and drawable id to the optional EmojiSelectListener and closes the dialog. Each
 * show() places the window at the bottom at 70% of the screen height and full width.
 */
package com.galvonex.contact.status;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.melvenix.android.util.EmojiSpanUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.status.domain.EmojiItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmojiPicker extends Dialog {
    private Context context;
    /**
     * Set in show(); it stays null until the dialog has been shown once.
     */
    protected Window window;

    private GridView emojiGrid;
    private StatusEmojiAdapter adapter;
    /**
     * Shared by the adapter and the click handler, so a grid position indexes straight into this
     * list.
     */
    private List<EmojiItem> emojiItems;
    /**
     * May stay null; a tap then only dismisses the dialog.
     */
    private EmojiSelectListener listener;

    public EmojiPicker(@NonNull Context context) {
        super(context, R.style.address_picker_style);
        this.context = context;
    }

    /**
     * The adapter is given the list while it is still empty, but the list is filled before
     * setAdapter, so no change notification is needed. Items follow the map's iteration order.
     */
    private void loadEmojis() {
        HashMap<String, Integer> emojiResMapOrdered = EmojiSpanUtil.emojiResMapOrdered;
        emojiItems = new ArrayList<>();
        adapter = new StatusEmojiAdapter(context, emojiItems);
        for (Map.Entry<String, Integer> entry : emojiResMapOrdered.entrySet()) {
            String name = entry.getKey();
            Integer resId = entry.getValue();
            EmojiItem item = new EmojiItem();
            item.setName(name);
            item.setResId(resId);
            emojiItems.add(item);
        }
        emojiGrid.setAdapter(adapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                if (listener != null) {
                    // A second get(position) reads the same item; position comes from the grid,
                    // which is backed by this list.
                    listener.onEmojiSelected(emojiItems.get(position).getName(), emojiItems.get(position).getResId());
                }
                // Runs whether or not a listener is set, so each tap closes the picker.
                EmojiPicker.this.dismiss();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    private void initViews() {
        emojiGrid = findViewById(R.id.contact_status_emoji_gv);
    }

    public void setListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_status_emoji_picker);
        // Must come before loadEmojis, which calls methods on emojiGrid and would throw
        // NullPointerException if the grid had not been looked up yet.
        initViews();
        loadEmojis();
    }

    @Override
    public void show() {
        super.show();
        window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Truncated to int; on a display 1920 px tall the height becomes 1344 px.
        lp.height = (int) (wm.getDefaultDisplay().getHeight() * 0.7);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public interface EmojiSelectListener {
        void onEmojiSelected(String name, int resId);
    }
}
