/*
 * Builds and drives the bottom bar of a person-selection screen, which has a confirm button and a
 * selected-count area whose clicks are forwarded to a BottomBarListener. createView must run
 * first: it inflates the layout and fills the view holder that updateSelection writes to, and
 * until then updateSelection returns without doing anything. updateSelection copies the given
 * people into an internal list. startPersonList passes that list on when it opens the
 * common-person list screen for a result. clearSelected and updateSelection both do nothing unless
 * TeamPrefs reports the new selected style.
 */
package com.galvonex.contact.personselected.bar;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectBottomBar {

    /**
     * Callbacks for the two tappable areas of the bar; each is invoked only when a non-null
     * listener was passed to createView.
     */
    public interface BottomBarListener {
        void onConfirmClick();

        void onCountClick();
    }

    private ViewHolder2 viewHolder;
    /**
     * Label for the confirm button, replaced by updateSelection's buttonText or reset to this
     * string resource when that text is empty.
     */
    private String defaultBtnText = AppUtils.t(R.string.personcontactselect_default_btnText);
    /**
     * Current selection, rebuilt on each effective updateSelection call and read by
     * startPersonList.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();

    public PersonSelectBottomBar() {

    }

    public View createView(BottomBarListener listener) {
        // Inflated with no parent, so the caller must attach the returned view to its own layout.
        View view = LayoutInflater.from(AppUtils.b()).inflate(R.layout.contact_select_bottom_view, null);
        viewHolder = new ViewHolder2(view);
        viewHolder.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the listener call, so the click is recorded
                // even when the listener is null.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onConfirmClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewHolder.countRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onCountClick();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        return view;
    }

    public void startPersonList(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, CommonPersonListActivity.class);
        // List type 2 with dividers shown and select mode off, so the opened list only displays
        // people.
        intent.putExtra("intent_commonperson_list_type", 2);
        intent.putExtra("intetn_is_show_divider_listview", true);
        intent.putExtra("intent_is_select_model", false);
        // The current selection is passed to GlobalCache.e().f before the screen starts.
        GlobalCache.e().f(selectedPersons);
        intent.putExtra("intent_from_data", new PersonInitData());
        // The result returns to the given activity's onActivityResult with request code 0x123,
        // which the caller must match.
        activity.startActivityForResult(intent, 0x123);

    }

    /**
     * Holds the three child views of the inflated bar; an id missing from the layout leaves its
     * field null.
     */
    class ViewHolder2 {
        public TextView confirmBtn;
        public TextView countText;
        public RelativeLayout countRoot;

        public ViewHolder2(View view) {
            confirmBtn = (TextView) view.findViewById(R.id.confirm_btn);
            countText = (TextView) view.findViewById(R.id.contact_bottom_selected_tv_count);
            countRoot = (RelativeLayout) view.findViewById(R.id.contact_bottom_selected_count_root);
        }
    }

    public void clearSelected() {
        if (!TeamPrefs.isNewContactSelectedStyle()) return;
        selectedPersons.clear();
    }

    /**
     * Refreshes the bar from a new selection. Example: a list of 3 people enables confirm and
     * shows "3", while a null or empty list disables confirm and the count area and shows "0";
     * forceEnable then re-enables confirm in either case, so an empty selection can still be
     * confirmed.
     */
    public void updateSelection(List<PersonDetail> personDetailList,
                                boolean forceEnable,
                                String buttonText) {
        if (!TeamPrefs.isNewContactSelectedStyle()) return;
        // Without createView there are no views to update, and the stored selection is left as it
        // was.
        if (viewHolder == null) return;
        if (TextUtils.isEmpty(buttonText)) {
            this.defaultBtnText = AppUtils.t(R.string.personcontactselect_default_btnText);
        } else {
            this.defaultBtnText = buttonText;
        }
        // Cleared before the emptiness check so that a null or empty list leaves no stale people
        // for startPersonList.
        selectedPersons.clear();
        if (personDetailList == null || personDetailList.size() <= 0) {
            viewHolder.confirmBtn.setEnabled(false);
            viewHolder.confirmBtn.setClickable(false);
            viewHolder.confirmBtn.setText(defaultBtnText);
            viewHolder.countText.setText("0");
            viewHolder.countRoot.setEnabled(false);
        } else {
            selectedPersons.addAll(personDetailList);
            viewHolder.confirmBtn.setEnabled(true);
            viewHolder.confirmBtn.setClickable(true);
            viewHolder.confirmBtn.setText(defaultBtnText);
            String antText = String.valueOf(personDetailList.size());
            viewHolder.countText.setText(antText);
            viewHolder.countRoot.setEnabled(true);
        }
        // Applied last so it overrides the disabled state from the empty branch; the count area
        // keeps whatever state was set above.
        if (forceEnable) {
            viewHolder.confirmBtn.setEnabled(true);
            viewHolder.confirmBtn.setClickable(true);
        }
    }
}
