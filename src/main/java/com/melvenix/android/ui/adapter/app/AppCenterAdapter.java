/*
 * Shows app center rows from a database cursor. Each row is turned into a PortalModel and checked
 * against PortalModelCache for whether the app is already added. It then goes, with its position,
 * a last-row flag, the mode and the CenterListener, to AppCenterNormalViewHolder.bindAppCenter.
 * The adapter starts with no cursor, so rows appear only after one is supplied through the
 * CursorAdapter API. getView discards recycled views of another layout, and getItem builds a model
 * for a position by moving the shared cursor.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

public class AppCenterAdapter extends CursorAdapter {
    private CenterListener listener;
    private LayoutInflater inflater;
    private Activity activity = null;
    private PortalModelCache dao = new PortalModelCache("");
    private int mode;

    public AppCenterAdapter(Activity activity, AppCenterDataHelper source, int mode) {
        // Starts with no cursor and with auto-requery off, so a cursor must be swapped in later.
        super(activity, null, false);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.mode = mode;
    }

    @Override
    public void bindView(View itemView, Context context, Cursor cursor) {
        AppCenterNormalViewHolder viewHolder;
        // The holder is created once per view and kept in its tag, so recycled views reuse it
        // instead of building a new one.
        if (itemView.getTag() == null) {
            viewHolder = new AppCenterNormalViewHolder(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (AppCenterNormalViewHolder) itemView.getTag();
        }
        int cursorPosition = cursor.getPosition();
        PortalModel model = PortalModel.fromCursorIndex(cursor);
        boolean added_flag = false;
        // added_flag becomes true when the cache holds a record with this app id.
        PortalModel equal_model = dao.queryById(model.getAppId());
        if (equal_model != null) {
            added_flag = true;
        }
        // last_item_flag is true for every row except the final one. With 4 rows, positions 0 to 2
        // get true and position 3 gets false; a single row gets false.
        boolean last_item_flag = true;
        if (cursorPosition == cursor.getCount() - 1) {
            last_item_flag = false;
        }
        viewHolder.bindAppCenter(mode, activity, model, cursorPosition, added_flag, last_item_flag, listener);
    }

    public void setListener(CenterListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        // Negative positions return null without touching the cursor.
        if (position < 0)
            return null;
        // Moving mCursor changes the position of the cursor shared with binding, and the model is
        // read from whatever row it lands on.
        mCursor.moveToPosition(position);
        return PortalModel.fromCursorIndex(mCursor);
    }

    public void setEditable(boolean editable) {
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view without the app_center_list_item id is passed on as null, which makes
        // CursorAdapter call newView for a fresh row.
        if (view == null || view.getId() != R.id.app_center_list_item)
            return super.getView(i, null, viewGroup);
        return super.getView(i, view, viewGroup);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.app_center_normal_list_item, null);
    }

    /**
     * The same listener is passed to every bound row through bindAppCenter; this adapter never
     * calls these methods itself.
     */
    public interface CenterListener {
        void onFirstAction(int position, PortalModel category);

        void onSecondAction(int position, PortalModel category);

        void onThirdAction(int position, PortalModel category);
        void onFourthAction(int position, PortalModel category);

        void onFifthAction(int position, PortalModel category);
    }
}
