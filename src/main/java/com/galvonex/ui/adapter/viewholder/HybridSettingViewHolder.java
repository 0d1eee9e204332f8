/*
 * A RecyclerView holder for an editable row with a delete icon, a selection checkbox and two text
 * fields. They are public fields that the adapter wires up directly.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.vvsdk.R;

public class HybridSettingViewHolder extends RecyclerView.ViewHolder {

    public ImageView deleteIcon;
    public CheckBox selectBox;
    public EditText appIdEdit;
    public EditText appPathEdit;

    public HybridSettingViewHolder(View itemView) {
        super(itemView);

        // The delete icon's id comes from the vvsdk resource class and the other three ids from
        // the client app's. All four are searched in the same item view.
        deleteIcon = itemView.findViewById(R.id.iv_delete);
        appIdEdit = itemView.findViewById(com.aldemex.melvenix.client.R.id.et_app_id);
        appPathEdit = itemView.findViewById(com.aldemex.melvenix.client.R.id.et_app_path);
        selectBox = itemView.findViewById(com.aldemex.melvenix.client.R.id.cb_select);
    }
}
