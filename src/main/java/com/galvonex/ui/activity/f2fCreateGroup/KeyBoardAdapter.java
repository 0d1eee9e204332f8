/*
 * Supplies the twelve keys of the numeric keypad grid as strings: "1" to "9", "empty", "0" and
 * "delete". Each bound key view carries its string as its tag along with the shared click
 * listener, so one listener can tell the keys apart through getTag.
 */
package com.galvonex.ui.activity.f2fCreateGroup;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class KeyBoardAdapter extends RecyclerView.Adapter<KeyBoardAdapter.KeyViewHolder> {
    private Context context;
    private List<String> keys;
    private View.OnClickListener clickListener;

    public KeyBoardAdapter(Context context) {
        this.context = context;
        initKeys();
    }

    private void initKeys(){
        keys = new ArrayList<>();
        // The order matters: with three columns, the fourth row is blank, 0, delete.
        for (int i = 1; i < 10; i++) {
            keys.add(i+"");
        }
        keys.add("empty");
        keys.add("0");
        keys.add("delete");
    }

    public void setOnKeyClickListener(View.OnClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        if (TextUtils.equals(keys.get(position), "empty")) {
            // The blank key shows no text and delete shows a localized label, but both keep their
            // raw string as the tag.
            holder.textView.setText("");
        } else if (TextUtils.equals(keys.get(position), "delete")) {
            holder.textView.setText(R.string.key_board_delete);
        }else {
            holder.textView.setText(keys.get(position));
        }
        // Rows bound before a listener is set get no tag or handler, and setting one later does
        // not rebind them.
        if (clickListener != null) {
            holder.textView.setTag(keys.get(position));
            holder.textView.setOnClickListener(clickListener);
        }
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyViewHolder(LayoutInflater.from(context).inflate(R.layout.keyboard_item, parent, false));
    }

    class KeyViewHolder extends RecyclerView.ViewHolder{
        TextView textView;

        public KeyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.num);
        }
    }
}
