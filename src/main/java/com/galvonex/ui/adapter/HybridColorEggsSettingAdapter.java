/*
 * Edits a list of hybrid app settings in place. Each row shows an app id, a load path, an enable
 * checkbox and a delete icon, and user edits write straight back into the bound SettingEntity. The
 * list is held by reference from setData, so the caller's own entity objects carry the edits
 * without a save step. Deletion is only reported through OnItemDeleteClickListener, and the caller
 * removes the item. Because rows are recycled, each bind first detaches the watchers and checkbox
 * listener left by the previous bind, finding each watcher through the view's tag.
 */
package com.galvonex.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.viewholder.HybridSettingViewHolder;

import java.util.List;

public class HybridColorEggsSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; while null, getItemCount reports zero. Entries must be
     * non-null, because binding calls their getters directly.
     */
    private List<SettingEntity> data;
    private OnItemDeleteClickListener onItemDeleteClick;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(MelvenixApplication.getAppContext())
                .inflate(R.layout.viewholder_hybrid_setting, parent, false);
        // Every holder is a HybridSettingViewHolder, so the instanceof check in onBindViewHolder
        // holds for holders made here.
        return new HybridSettingViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SettingEntity entity = data.get(position);
        if (holder instanceof HybridSettingViewHolder) {
            // The previous bind's listeners are removed before the setText and setChecked calls
            // below. Otherwise those calls would fire the old watchers and checkbox listener and
            // write this row's values into the previously bound entity.
            removeTextWatcher(((HybridSettingViewHolder) holder).appIdEdit);
            removeTextWatcher(((HybridSettingViewHolder) holder).appPathEdit);
            ((HybridSettingViewHolder) holder).selectBox.setOnCheckedChangeListener(null);
            ((HybridSettingViewHolder) holder).appIdEdit.setText(entity.getAppId());
            ((HybridSettingViewHolder) holder).appPathEdit.setText(entity.getLoadPath());
            ((HybridSettingViewHolder) holder).selectBox.setChecked(entity.isEnable());
            ((HybridSettingViewHolder) holder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                // Passes the position captured at bind time together with the entity itself.
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (onItemDeleteClick != null) {
                        onItemDeleteClick.onItemClick(position, entity);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            ((HybridSettingViewHolder) holder).selectBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // This listener is attached after setChecked, so setting the bound
                            // state does not count as a user change.
                            entity.setEnable(isChecked);
                        }
                    });

            // Each watcher is stored as its field's tag right after being added. That tag is how
            // removeTextWatcher finds it on the next bind, so these fields' tags must hold nothing
            // else.
            final TextWatcher pathWatcher =
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The path is stored as typed, with no trimming, and null text becomes
                            // an empty string.
                            entity.setLoadPath(s == null ? "" : s.toString());
                        }
                    };
            ((HybridSettingViewHolder) holder).appPathEdit.addTextChangedListener(pathWatcher);
            ((HybridSettingViewHolder) holder).appPathEdit.setTag(pathWatcher);

            final TextWatcher appIdWatcher =
                    new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Trims before storing: typing " abc " stores "abc" while the field
                            // still shows the spaces.
                            entity.setAppId(s == null ? "" : s.toString().trim());
                        }
                    };
            ((HybridSettingViewHolder) holder).appIdEdit.addTextChangedListener(appIdWatcher);
            ((HybridSettingViewHolder) holder).appIdEdit.setTag(appIdWatcher);

        }

    }

    /**
     * Removes only a watcher found in the view's tag; a field that was never bound has no
     * TextWatcher tag and is left alone. The tag is not cleared, but removing a watcher that is no
     * longer attached has no effect.
     */
    private static void removeTextWatcher(TextView view) {
        Object tag = view.getTag();
        if (tag instanceof TextWatcher) {
            view.removeTextChangedListener((TextWatcher) tag);
        }
    }

    @Override
    public int getItemCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public List<SettingEntity> getData() {
        return data;
    }

    public void setData(List<SettingEntity> data) {
        this.data = data;
    }

    public OnItemDeleteClickListener getOnItemDeleteClick() {
        return onItemDeleteClick;
    }

    public void setOnItemDeleteClick(OnItemDeleteClickListener onItemDeleteClick) {
        this.onItemDeleteClick = onItemDeleteClick;
    }

    /**
     * Lets a subclass refuse equality; equals checks it from the other object's side, so both
     * classes must agree.
     */
    protected boolean canEqual(Object other) {
        return other instanceof HybridColorEggsSettingAdapter;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HybridColorEggsSettingAdapter)) {
            return false;
        }
        HybridColorEggsSettingAdapter other = (HybridColorEggsSettingAdapter) o;
        if (!other.canEqual(this)) {
            return false;
        }
        List<SettingEntity> thisData = getData();
        List<SettingEntity> otherData = other.getData();
        if (thisData == null ? otherData != null : !thisData.equals(otherData)) {
            return false;
        }
        OnItemDeleteClickListener thisClick = getOnItemDeleteClick();
        OnItemDeleteClickListener otherClick = other.getOnItemDeleteClick();
        if (thisClick == null ? otherClick != null : !thisClick.equals(otherClick)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        List<SettingEntity> thisData = getData();
        // Uses 59 as the multiplier and 43 for a null field. With both fields null the result is
        // (43 + 59) * 59 + 43 = 6061.
        int result = (thisData == null ? 43 : thisData.hashCode()) + 59;
        OnItemDeleteClickListener thisClick = getOnItemDeleteClick();
        return result * 59 + (thisClick != null ? thisClick.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "HybridColorEggsSettingAdapter(mData=" + getData() + ", mOnItemDeleteClick=" + getOnItemDeleteClick() + ")";
    }

    /**
     * Receives the tapped row's bind-time position and its entity; the adapter does not remove the
     * item itself.
     */
    public interface OnItemDeleteClickListener {

        void onItemClick(int pos, SettingEntity entity);

    }
}
