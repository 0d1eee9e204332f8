/*
 * Binds a cursor of company memberships into list rows showing logo, name, verified mark, default
 * hint, member count and managers, and puts a header above a row whenever its membership status
 * differs from the row above. newView builds a CompanyViewHolder, bindView refills it on every
 * bind, and getItem turns a cursor row into a CompanyContact. Each row's more button opens a
 * dialog whose choices go to CompanyActionListener as set-common, dismiss for the creator, or quit
 * with a manager flag. The current network id is read once from user prefs and cached, and
 * selectionMode changes how the current company's row is marked.
 */
package com.melvenix.android.ui.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.data.AppDataStore;
import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.domain.CompanyContactUser;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.LinkedHashMap;

public class MyCompanyAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    private Context context;
    private CompanyActionListener listener;
    /**
     * Filled lazily by getCurrentNetworkId and then kept for the adapter's lifetime, so a later
     * change in user prefs is not picked up here.
     */
    private String currentNetworkId = null;
    // 是否选择企业
    public boolean selectionMode = false;

    public MyCompanyAdapter(Context context) {
        // Starts with no cursor and without auto-requery; rows appear once a cursor is supplied.
        super(context, null, false);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Each row layout carries at most one header, kept at child index 0. The first time a header
     * is shown it is inflated and inserted there; later binds of the recycled row only set its
     * text and toggle its visibility. When hidden is true and no header was ever added, nothing
     * changes.
     */
    private void bindHeader(CompanyViewHolder viewHolder, boolean hidden, int resId) {
        if (!hidden) {
            View headerView = viewHolder.itemLayout.getChildAt(0);
            if (headerView.getId() == R.id.my_company_item_header) {
                ((TextView) headerView.findViewById(R.id.my_company_item_header_tips)).setText(resId);
                headerView.setVisibility(View.VISIBLE);
            } else {
                View view = inflater.inflate(R.layout.act_my_company_item_header, null);
                TextView tv = ((TextView) view.findViewById(R.id.my_company_item_header_tips));
                tv.setText(resId);
                viewHolder.itemLayout.addView(view, 0);
                // Swallows clicks on the header
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        } else {
            View headerView = viewHolder.itemLayout.getChildAt(0);
            if (headerView.getId() == R.id.my_company_item_header) {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    private String getCurrentNetworkId() {
        if (currentNetworkId == null) {
            currentNetworkId = AppDataStore.UserPrefs.getNetworkId();
        }
        return currentNetworkId;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CompanyViewHolder viewHolder = (CompanyViewHolder) view.getTag();
        // Reads from the adapter's own cursor, which CursorAdapter has already moved to this row.
        // This must happen before getItem is called further down, because getItem moves the same
        // cursor.
        CompanyContact contact = MyCompanyDataHelper.fromCursor(mCursor);
        ImageLoaderUtils.loadAppIconDefault(this.context, contact.networkPhotoUrl, viewHolder.logoView, R.drawable.changeteam_tip_placeholder);
        viewHolder.bind(mCursor.getPosition(), contact, listener);

        viewHolder.nameView.setText(contact.networkName);
        if (contact.verified == 1) {
            viewHolder.authView.setVisibility(View.VISIBLE);
            viewHolder.authView.setBackgroundResource(R.drawable.authentication_tip_mark);
        } else {
            viewHolder.authView.setVisibility(View.GONE);
        }
        if (contact.defNetwork == 1) {
            viewHolder.hintView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.hintView.setVisibility(View.GONE);
        }
        String usercount = contact.usercount;
        viewHolder.memberCountView.setText(usercount);
        if (StringUtils2.isEmpty(usercount)) {
            viewHolder.memberIcon.setVisibility(View.GONE);
            viewHolder.memberCountView.setVisibility(View.GONE);
        } else {
            viewHolder.memberIcon.setVisibility(View.VISIBLE);
            viewHolder.memberCountView.setVisibility(View.VISIBLE);
        }
        // Builds the label followed by manager names joined with 、, then drops the trailing
        // separator; with managers A and B the text is the label plus "A、B".
        StringBuilder managerSB = new StringBuilder();
        managerSB.append(this.context.getResources().getString(R.string.switch_company_manager));
        if (contact.managers != null) {
            for (int i = 0; i < contact.managers.size(); i++) {
                managerSB.append(contact.managers.get(i).name + "、");
            }
            if (managerSB.lastIndexOf("、") != -1) {
                managerSB.setLength(managerSB.length() - 1);
            }
        }
        viewHolder.managersView.setText(managerSB.toString());

        // Rows still awaiting approval (APPLYED) get the normal name color and no check mark,
        // whatever the current network.
        if ("APPLYED".equals(contact.unstatus)) {
            viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(R
                    .color.fc1));
            viewHolder.checkView.setVisibility(View.GONE);
        } else {
            String networkId = getCurrentNetworkId();
            // The row for the company the user is currently in gets the highlighted color and,
            // outside selection mode, the check mark; in selection mode neither marker is shown.
            // rightBtn is hidden in every branch of this block.
            if (contact.networkId != null && contact.networkId.equals(networkId)) {
                viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(R
                        .color.fc5));
                if (selectionMode) {
                    viewHolder.rightBtn.setVisibility(View.GONE);
                    viewHolder.checkView.setVisibility(View.GONE);
                } else {

                    viewHolder.rightBtn.setVisibility(View.GONE);

                    viewHolder.checkView.setVisibility(View.VISIBLE);
                    ImageLoaderUtils.loadCenterCroppedRounded(this.context,
                        viewHolder.checkView, R.drawable.changeteam_tip_select);
                }

            } else {
                viewHolder.nameView.setTextColor(viewHolder.nameView.getResources().getColor(R
                        .color.fc1));
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.rightBtn.setVisibility(View.GONE);

            }
        }

        // A header is shown on the first row and on any row whose status differs from the previous
        // row's, with its text chosen by whether this row is APPLYED. For example, statuses
        // APPLYED, APPLYED, X put headers on rows 0 and 2 only, so rows are grouped only when the
        // cursor keeps equal statuses adjacent.
        int position = cursor.getPosition();
        if (position == 0) {
            if ("APPLYED".equals(contact.unstatus)) {
                bindHeader(viewHolder, false, R.string.my_company_tips_validating);
            } else {
                bindHeader(viewHolder, false, R.string.my_company_tips_joined);
            }
        } else {
            // getItem moves the cursor to position - 1 and leaves it there; the current contact
            // was read earlier, so this bind is unaffected.
            CompanyContact preContact = (CompanyContact) getItem(position - 1);
            // A previous row with a null status never matches, so this row gets a header.
            if (preContact != null && preContact.unstatus != null && preContact.unstatus
                    .equals(contact.unstatus)) {
                if ("APPLYED".equals(contact.unstatus)) {
                    bindHeader(viewHolder, true, R.string.my_company_tips_validating);
                } else {
                    bindHeader(viewHolder, true, R.string.my_company_tips_joined);
                }
            } else {
                if ("APPLYED".equals(contact.unstatus)) {
                    bindHeader(viewHolder, false, R.string.my_company_tips_validating);
                } else {
                    bindHeader(viewHolder, false, R.string.my_company_tips_joined);
                }
            }
        }
    }

    public void setListener(CompanyActionListener listener) {
        this.listener = listener;
    }


    /**
     * Repositions the shared cursor as a side effect and builds a new CompanyContact on each call.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public Object getItem(int position) {
        mCursor.moveToPosition(position);
        return MyCompanyDataHelper.fromCursor(mCursor);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view whose id isn't my_company_item is not reused: it is set to null so
        // CursorAdapter inflates a new row through newView. Both branches then defer to
        // CursorAdapter.getView.
        if (convertView != null && convertView.getId() != R.id.my_company_item) {
            convertView = null;
            return super.getView(position, convertView, parent);
        } else {
            return super.getView(position, convertView, parent);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.act_my_company_item, parent, false);
        CompanyViewHolder viewHolder = new CompanyViewHolder(view);
        // The holder is bound here as well as in bindView, so its contact and listener are set
        // even before the first bindView.
        viewHolder.bind(cursor.getPosition(), MyCompanyDataHelper.fromCursor(cursor), listener);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Caches the row's child views along with the contact and listener last bound, which the
     * more-button dialog reads when clicked.
     */
    private class CompanyViewHolder {
        ImageView logoView;
        TextView nameView;
        ImageView checkView;
        TextView hintView;
        LinearLayout itemLayout;
        ImageView authView;
        ImageView rightBtn;
        ImageView moreView;
        TextView memberCountView;
        ImageView memberIcon;
        TextView managersView;
        private CompanyActionListener listener;
        private CompanyContact contact;

        public CompanyViewHolder(View root) {
            logoView = (ImageView) root.findViewById(R.id.my_company_item_iv_logo);
            nameView = (TextView) root.findViewById(R.id.my_company_item_tv_result);
            checkView = (ImageView) root.findViewById(R.id.my_company_item_iv_right);
            hintView = (TextView) root.findViewById(R.id.im_common_company_hint);
            itemLayout = (LinearLayout) root.findViewById(R.id.my_company_item);
            authView = (ImageView) root.findViewById(R.id.iv_mycompany_authentication);
            rightBtn = (ImageView) root.findViewById(R.id.iv_show_rightBtn);
            memberCountView = (TextView) root.findViewById(R.id.tv_member_count);
            managersView = (TextView) root.findViewById(R.id.tv_managers);
            moreView = (ImageView) root.findViewById(R.id.iv_more_action);
            memberIcon = (ImageView) root.findViewById(R.id.iv_member_icon);
            // The listener is attached once per row and reads contact at click time, so it acts on
            // whichever company the recycled row currently shows.
            bindMoreAction();
        }

        private void bindMoreAction() {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Builds a three-choice dialog: set as common, then dismiss for the creator or
                    // quit for anyone else, then cancel.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    String[] items = null;
                    if (isCreator(contact)) {
                        items = new String[]{moreView.getResources().getString(R.string
                                .my_company_pop_item_common), moreView.getResources().getString
                                (R.string.my_company_pop_item_dismiss),
                                moreView.getResources().getString(R.string.cancel)};
                    } else {
                        items = new String[]{moreView.getResources().getString(R.string
                                .my_company_pop_item_common), moreView.getResources().getString
                                (R.string.my_company_pop_item_quit),
                                moreView.getResources().getString(R.string.cancel)};
                    }
                    builder.setTitle(null).setItems(items, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into items: 0 uses the adapter's current listener
                            // and records a tracking event, 1 uses the listener stored by bind,
                            // and 2 (cancel) does nothing.
                            switch (which) {
                                case 0:
                                    if (MyCompanyAdapter.this.listener != null) {
                                        MyCompanyAdapter.this.listener.onCommonClick(contact);
                                        SigninEventTracker.trackEvent("common_team_click");
                                    }
                                    break;
                                case 1:
                                    if (listener != null) {
                                        // The creator check comes first, so a creator who is also
                                        // listed among the managers gets onDismiss, not onQuit.
                                        if (isCreator(contact)) {
                                            listener.onDismiss(contact);
                                        } else if (isManager(contact)) {
                                            listener.onQuit(contact, true);
                                        } else {
                                            listener.onQuit(contact, false);
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }

        /**
         * True only when the company has a non-empty creatorId equal to the signed-in user's id.
         */
        private boolean isCreator(CompanyContact company) {
            return company != null && !StringUtils2.isEmpty(company.creatorId) && company
                    .creatorId.equals(Me.get().getUserId());
        }

        /**
         * Scans managers for the signed-in user's id, ignoring case; a null or empty manager list
         * gives false.
         */
        private boolean isManager(CompanyContact company) {
            if (company == null || company.managers == null || company.managers.size() == 0) {
                return false;
            } else {
                for (CompanyContactUser user : company.managers) {
                    if (user.userId.equalsIgnoreCase(Me.get().getUserId())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Stores the contact and listener the dialog uses, and hides the more button for APPLYED
         * rows so that pending memberships offer no actions.
         */
        public void bind(int position, CompanyContact contact, CompanyActionListener listener) {
            this.contact = contact;
            this.listener = listener;

            LinkedHashMap<Integer, Integer> titleMap = new LinkedHashMap<Integer, Integer>();
            if (isCreator(this.contact)) {
                titleMap.put(R.string.my_company_pop_item_dismiss, null);
            } else {
                titleMap.put(R.string.my_company_pop_item_quit, null);
            }

            if ("APPLYED".equals(this.contact.unstatus)) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Callbacks for the more-button choices; onQuit's flag is true when the user is among the
     * company's managers.
     */
    public interface CompanyActionListener {
        void onDismiss(CompanyContact company);

        void onQuit(CompanyContact company, boolean isManager);

        void onCommonClick(CompanyContact company);
    }
}
