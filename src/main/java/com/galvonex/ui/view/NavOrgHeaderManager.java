/*
 * Builds the header view for the organisation navigation screen and fills it with company details
 * fetched over the network. One shared instance holds a context and the ViewHolder2 of the most
 * recently inflated header. getView inflates a new header and replaces that holder. refresh then
 * requests company info for the current user's open_eid and writes the result into the holder's
 * views, so it does nothing until getView has run once. release drops the shared instance, so the
 * next getInstance builds a new one with the context it is given.
 */
package com.galvonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindNetworkInfoByEidRequestNew;

public class NavOrgHeaderManager {

    public Context context;
    /**
     * Shared instance; it keeps the context of the call that created it until release clears it.
     */
    private static NavOrgHeaderManager instance;

    private NavOrgHeaderManager(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only when no instance exists yet; later calls return the stored
     * object with its original context.
     */
    public static NavOrgHeaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new NavOrgHeaderManager(context);
        }
        return instance;
    }

    /**
     * Holder of the header last built by createHeaderView; loadCompanyInfo writes only here, so a
     * header inflated earlier stops receiving updates once a newer one replaces it.
     */
    private ViewHolder2 viewHolder;

    private View createHeaderView() {
        // Inflated with a null parent, so the caller must attach the returned view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.navorg_header_body, null);
        viewHolder = new ViewHolder2(v);

        if (Me.get().isAdmin() && ActivityIntentTools.isFlagEnabled()) {
            viewHolder.manageButton.setVisibility(View.GONE);
        } else {
            viewHolder.manageButton.setVisibility(View.GONE);
        }

        viewHolder.manageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_is_editModel", true);
                // The click casts context to Activity, so the instance must have been created from
                // an Activity context or the click throws ClassCastException.
                intent.setClass(context, OrganStructureActivity.class);
                ((Activity) context).startActivity(intent);
            }

        });

        return v;
    }

    /**
     * Only clears the static reference; the next getInstance creates a fresh object with a new
     * context and no holder.
     */
    public void release() {
        instance = null;
    }

    /**
     * Caches the four child lookups of one inflated header; each id must exist in
     * navorg_header_body or the field is null.
     */
    class ViewHolder2 {

        public ImageView pictureView;
        public TextView nameView;
        public TextView countView;
        public Button manageButton;

        public ViewHolder2(View view) {
            pictureView = (ImageView) view
                    .findViewById(R.id.iv_department_picture);
            nameView = (TextView) view
                    .findViewById(R.id.tv_department_name);
            countView = (TextView) view
                    .findViewById(R.id.tv_department_count);
            manageButton = (Button) view.findViewById(R.id.btn_to_navog_management);
        }
    }

    /**
     * Every call inflates a new view and replaces viewHolder, so it should be called once per
     * header that is shown.
     */
    public View getView() {
        return createHeaderView();
    }

    public void refresh() {
        loadCompanyInfo();
    }

    private void loadCompanyInfo() {
        // Without a built header there is nowhere to show data, so no request is sent.
        if (viewHolder == null) return;
        FindNetworkInfoByEidRequestNew fnibern = new FindNetworkInfoByEidRequestNew(new Response.Callback2<CompanyContact>() {

            @Override
            protected void onSuccess(CompanyContact result) {
                // A null result leaves the header as it was.
                if (result != null) {
                    viewHolder.nameView.setText(result.networkName);
                    ImageLoaderUtils.loadAppIconStyle(context, result.networkPhotoUrl, viewHolder.pictureView,
                            R.drawable.changeteam_tip_placeholder, true);
                    TeamPrefs.setCurrentCompanyLogo(result.networkPhotoUrl);

                    // usercount arrives as a string: "12" parses to 12 and shows the formatted
                    // count, "0" hides it, and "abc" throws NumberFormatException, which is caught
                    // and also hides it.
                    if (!TextFormatUtil.isEmpty(result.usercount)) {
                        try {
                            Integer count = Integer.parseInt(result.usercount);
                            if (count >= 1) {
                                viewHolder.countView.setVisibility(View.VISIBLE);
                                viewHolder.countView.setText(context.getString(R.string.navorg_person_count, count));
                            } else {
                                viewHolder.countView.setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception ex) {
                            viewHolder.countView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        viewHolder.countView.setVisibility(View.INVISIBLE);
                    }

                    // The count is hidden when the company disallows member counts and the user is
                    // not an admin, otherwise shown.
                    if (!result.allowMemberCount && !Me.get().isAdmin()) {
                        viewHolder.countView.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.countView.setVisibility(View.VISIBLE);
                    }

                    viewHolder.countView.setVisibility(View.GONE);

                }
            }

            @Override
            protected void onError(NetworkException exception) {

                // A non-empty server message replaces the default error text in the toast.
                String errorMsg = context.getResources().getString(R.string.navorg_error_load_companyInfo);
                String eMsg = exception.getErrorMessage();
                if (!TextFormatUtil.isEmpty(eMsg)) {
                    errorMsg = exception.getErrorMessage();
                }

                ToastUtils2.showShortToast(context, errorMsg);
            }
        });
        // eid must be set before submission; the company is looked up by the current user's
        // open_eid.
        fnibern.eid = Me.get().open_eid;
        NetworkManager.getInstance().submitRequest(fnibern);
    }

}
