/*
 * Singleton drop-down listing the user's companies. show inflates a new content view, builds a new
 * CompanySwitchAdapter over the long-lived companies list, adds a loading header and places the
 * window below the anchor. setCompanies later swaps the list contents in place, hides the header
 * and caps the height. Row taps and the set-network button are passed to the
 * OnCompanySelectListener given to show, and setCompanies needs show to have run once because it
 * uses the adapter created there.
 */
package com.galvonex.contact.network.switcher;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.MediaUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanySwitchPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<CompanyContact> companies = new ArrayList<>();
    private static CompanySwitchPopup instance = null;

    private CompanySwitchAdapter adapter;
    private RelativeLayout rootLayout;
    private TextView setNetworkButton;
    private ListView listView;
    private Context context;
    private LinearLayout loadingLayout;
    private OnCompanySelectListener listener;

    private CompanySwitchPopup() {
    }

    public static CompanySwitchPopup getInstance() {
        if (instance == null) {
            synchronized (CompanySwitchPopup.class) {
                instance = new CompanySwitchPopup();
            }
        }
        return instance;
    }

    private void addLoadingHeader() {
        final View loading = LayoutInflater.from(context)
                .inflate(R.layout.popwindow_mynetwork_loading, null);
        loadingLayout = loading.findViewById(R.id.loading_root);
        // A list kept from an earlier show hides the loading row at once. Otherwise the row stays
        // visible until setCompanies runs.
        if (companies != null && !companies.isEmpty()) {
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(loading);
    }

    /**
     * Up to 6 entries keep the layout's own height. With more, the list is fixed at six 60dp rows
     * and scrolls, and since show inflates a new list, every show starts again from the layout
     * height.
     */
    private void updateHeight(int count) {
        // 默认显示6支团队
        if (count <= 6) {
            return;
        }

        ViewGroup.LayoutParams lp = listView.getLayoutParams();
        lp.height = MediaUtils.dpToPx(context, 60f) * 6;
        listView.setLayoutParams(lp);
    }

    public void show(Context context, final View parent, OnCompanySelectListener l) {
        this.context = context;
        this.listener = l;

        View view = LayoutInflater.from(context).inflate(R.layout
                .popwindow_mynetwork, null);
        rootLayout = view.findViewById(R.id.rl_popup_root);
        listView = view.findViewById(R.id.mListView);
        setNetworkButton = view.findViewById(R.id.btn_set_network);
        adapter = new CompanySwitchAdapter(this.context, companies);
        addLoadingHeader();
        listView.setAdapter(adapter);
        updateHeight(companies.size());

        instance.setContentView(view);
        // The window covers the full screen width and height. On API 24+ showAsDropDown replaces
        // the height with the space below the anchor.
        instance.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        instance.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        instance.setTouchable(true);
        // Being focusable and outside-touchable, with a background set, lets touches outside the
        // window and the back key close it.
        instance.setFocusable(true);
        instance.setOutsideTouchable(true);
        instance.setContentView(view);
        instance.setBackgroundDrawable(context.getResources().getDrawable(R.color.popup_bg_v9));

        this.setAnimationStyle(R.style.adminlocation_popupwindow_anim);
        instance.showAsDropDown(parent);

        listView.setOnItemClickListener(this);
        setNetworkButton.setOnClickListener(this);

        // Once the popup is shown, the content has a container. A click on that container that the
        // content does not consume closes the popup.
        if(view.getParent() instanceof View){
            ((View) view.getParent()).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setCompanies(List<CompanyContact> comopanies) {
        if (comopanies == null) {
            return;
        }

        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        // The height is set from the incoming size before the entries are copied. A null list is
        // ignored and leaves the loading row showing.
        updateHeight(comopanies.size());
        this.companies.clear();
        this.companies.addAll(comopanies);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_popup_root:
                if (instance != null && instance.isShowing()) {
                    instance.dismiss();
                }
                break;
            case R.id.btn_set_network:
                if (listener != null) {
                    listener.onSetNetworkClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (companies == null | companies.isEmpty() || listener == null) {
            return;
        }

        // The loading header occupies position 0, so position 1 maps to companies index 0. A tap
        // on the header gives -1 and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        CompanyContact item = companies.get(position);
        if (item != null) {
            listener.onSelected(item);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24+ place the popup manually below the anchor, filling the rest of the screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The popup starts at the anchor's bottom edge and takes the rest of the screen. An
            // anchor with top 100 px and height 150 px gives y 250, and a 2000 px screen leaves a
            // height of 1750 px.
            int y = location[1] + anchor.getHeight();
            int height = ScreenUtils.getScreenHeight(context) - y;
            setHeight(height);
            showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        } else {
            super.showAsDropDown(anchor);
        }
    }

    public interface OnCompanySelectListener {
        void onSetNetworkClick();

        void onSelected(CompanyContact company);
    }
}
