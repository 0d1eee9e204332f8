/*
 * Shows the members being added to a new company. Each row has a two-character badge on a randomly
 * chosen background, a name and a delete button. The caller owns the PersonDetail list and the
 * delete callback, and a tap on delete passes the row position to OnDeleteListener. The delete
 * button is hidden for the signed-in user.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class CreateCompanyAddMembersAdapter extends RecyclerView.Adapter<CreateCompanyAddMembersAdapter.ViewHolder> {

    private List<PersonDetail> persons;
    /**
     * Five badge backgrounds; bindIconText picks one of them at random on each bind.
     */
    int[] memberBackgrounds = new int[]{R.drawable.bg_shape_createcompany_member,
            R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2,
            R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4};

    private Context context;
    OnDeleteListener listener;

    /**
     * This constructor leaves context and persons null, while onCreateViewHolder reads context and
     * getItemCount reads persons.
     */
    public CreateCompanyAddMembersAdapter() {
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    /**
     * The badge text is the last two characters of the phone: "13800138000" gives "00", and an
     * empty phone or one of two or fewer characters gives "".
     */
    private void bindIconText(TextView iconView, String phone) {
        String text = "";
        if (!TextFormatUtil.isEmpty(phone)) {
            if (phone.length() > 2) {
                text = phone.substring(phone.length() - 2, phone.length());
            }
        }
        // Math.random() returns a value in [0,1), so multiplying by 5 and truncating gives an
        // index from 0 to 4. The colour can change each time a row is rebound.
        int random = (int) (Math.random() * memberBackgrounds.length);
        iconView.setText(text);
        iconView.setBackgroundResource(memberBackgrounds[random]);
    }

    public CreateCompanyAddMembersAdapter(Context context, List<PersonDetail> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (persons == null) {
            return;
        }
        final PersonDetail person = persons.get(position);
        if (person == null) {
            return;
        }
        // The delete button is hidden for the signed-in user, matched first by ID and then by a
        // phone equal to the current input user name.
        if (!TextFormatUtil.isEmpty(person.id) && person.id.equals(Me.get().id)) {
            holder.deleteButton.setVisibility(View.GONE);
        } else if (!TextFormatUtil.isEmpty(person.defaultPhone) && UserPrefs.getCurrentInputUserName().equals(person.defaultPhone)) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
        bindIconText(holder.iconView, person.defaultPhone);
        // Concatenating "" prints a null name as "null", which the empty check below then replaces
        // with "".
        holder.nameView.setText(person.name + "");
        if (TextFormatUtil.isEmpty(person.name)) {
            holder.nameView.setText("");
        }

        // The position used here is the one captured at bind time. A listener must be set through
        // setOnDeleteListener before any delete tap.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onDelete(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public CreateCompanyAddMembersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.createcompany_recycle_item, parent, false));
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (TextView) itemView.findViewById(R.id.tv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_mid_1st_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_member_del_btn);
        }

        public TextView iconView;
        public TextView nameView;
        public ImageView deleteButton;
    }

}
