/*
 * Check-in row variant whose content is the inner item layout. It looks up the sign time and
 * location text views after the base constructor has inserted that layout into the row.
 */
package com.galvonex.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldemex.melvenix.client.R;

public class CheckinItemInnerView extends CheckinItemBaseView {
    private TextView signTimeView;
    private TextView locationView;

    public CheckinItemInnerView(@NonNull Context context) {
        super(context);
        signTimeView = findViewById(R.id.tv_signtime);
        locationView = findViewById(R.id.tv_location);
    }

    @NonNull
    @Override
    protected View getContentView() {
        // attachToRoot is false because the base constructor adds the view into its own content
        // frame.
        return LayoutInflater.from(getContext()).inflate(R.layout.mobile_checkin_item_inner, this, false);
    }

    public void setInnerItemClickListener(InnerItemClickListener l) {
        setBaseListener(l);
    }

    public interface InnerItemClickListener extends CheckinItemListener {
    }

}
