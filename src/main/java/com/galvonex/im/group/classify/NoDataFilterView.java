/*
 * Shows or hides the empty-state panel of a NewMsgFragment when a group filter has no
 * conversations, choosing its text and button by the stored filter mode. The panel is inflated
 * from a ViewStub on first show, and its views are kept in fields. The button's tag decides
 * whether a click resets the classify or opens group selection. The static setClassify sends
 * chosen people's ids to the server under the current filter mode and reports the outcome through
 * ResultCallback.
 */
package com.galvonex.im.group.classify;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetGroupClassifyRequest;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NoDataFilterView {

    private View noDataView;
    private TextView addGroupButton;
    private ImageView filterImage;
    private TextView tipsView;
    private NewMsgFragment fragment;
    private boolean visible;

    private View rootView;

    /**
     * Construct this only once the fragment's view exists: rootView is captured here, and
     * showNoData calls findViewById on it.
     */
    public NoDataFilterView(@NonNull NewMsgFragment fragment) {
        this.fragment = fragment;
        this.rootView = fragment.getView();
    }

    /**
     * If the panel was never inflated, this only clears the flag.
     */
    private void hideNoData() {
        if (noDataView != null) noDataView.setVisibility(View.GONE);
        visible = false;
    }

    /**
     * Because the activity starts it, the result with request code 998 arrives in the activity's
     * onActivityResult.
     */
    private void openGroupSelect() {
        Intent intent = new Intent(fragment.getActivity(), GroupSelectListActivity.class);
        intent.putExtra("filter_group_choose", true);
        intent.putExtra("intent_extra_extfriend", true);
        fragment.getActivity().startActivityForResult(intent, 998);
    }

    /**
     * A null or empty list reports success with no request. Entries that are null or have an empty
     * id are skipped, and if all are skipped the request is still sent with an empty list.
     */
    public static void setClassify(List<PersonDetail> personDetails, final ResultCallback callback) {

        if (personDetails == null || personDetails.size() == 0) {
            if (callback != null) {
                callback.onResult(true, null);
            }
            return;
        }

        final List<String> ids = new ArrayList<>();

        for (PersonDetail personDetail : personDetails) {
            if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                ids.add(personDetail.id);
            }
        }

        SetGroupClassifyRequest request = new SetGroupClassifyRequest(null);
        // The stored filter mode is the classify that the people are assigned to.
        request.setParam(ids, TeamPrefs.getGroupFilterMode());

        NetworkManager.getInstance().performRx(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GroupClassifyEntity>>() {
                    @Override
                    public void accept(Response<GroupClassifyEntity> response) throws Exception {
                        if (callback != null) {
                            // errorMsg is null when the response carries no error.
                            String errorMsg = response.getError() != null ? response.getError().getErrorMessage() : null;
                            callback.onResult(response.isSuccess(), errorMsg);
                        }
                    }
                });
    }

    private void showNoData() {

        // Inflating replaces the stub in its parent, so on later calls findViewById returns null
        // and inflation happens once.
        ViewStub stub = rootView.findViewById(R.id.filter_no_data_stub);
        if (stub != null) {
            stub.inflate();
        }

        // The views are looked up and the listener is attached only on the first show; later calls
        // reuse the fields.
        if (noDataView == null) {
            noDataView = rootView.findViewById(R.id.filter_no_data_parent);

            addGroupButton = rootView.findViewById(R.id.add_group_btn);
            tipsView = rootView.findViewById(R.id.filter_tips);
            filterImage = rootView.findViewById(R.id.filter_img);

            addGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag set per mode below picks the action by comparing it with localized
                    // strings; a button with no tag does nothing.
                    String flag = "";
                    if (v.getTag() != null) {
                        flag = (String) v.getTag();
                    }
                    if (TextUtils.equals(flag, AppHelper.getString(R.string.retrun_all_group_filter))) {

                        if (fragment == null) return;

                        if (fragment.groupClassifyManager != null)
                            fragment.groupClassifyManager.resetClassify();
                    } else  if (TextUtils.equals(flag, AppHelper.getString(R.string.add_group))) {
                        openGroupSelect();
                    }
                }
            });

        }

        filterImage.setBackgroundResource(R.drawable.app_img_noapp);

        // Mode "1" offers a way back to all groups; "2", "4" and "5" hide the button; every other
        // mode, including "0", "3" and custom ids, offers adding groups.
        if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "1")) {

            addGroupButton.setVisibility(View.VISIBLE);
            addGroupButton.setTag(AppHelper.getString(R.string.retrun_all_group_filter));
            addGroupButton.setText(R.string.retrun_all_group_filter);

            tipsView.setText(R.string.has_deal_with_all_msg);
        } else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "2")){

            addGroupButton.setVisibility(View.GONE);
            tipsView.setText(R.string.no_important_group);
        }else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "4")){

            addGroupButton.setVisibility(View.GONE);
            tipsView.setText(R.string.no_single_group);
        }else if (TextUtils.equals(TeamPrefs.getGroupFilterMode(), "5")){

            addGroupButton.setVisibility(View.GONE);
            tipsView.setText(R.string.no_multi_group);
        } else {
            addGroupButton.setVisibility(View.VISIBLE);
            addGroupButton.setTag(AppHelper.getString(R.string.add_group));

            addGroupButton.setText(R.string.add_group);
            tipsView.setText(R.string.no_data_filter_tips);
        }

        noDataView.setVisibility(View.VISIBLE);

        visible = true;
    }

    public boolean isShowing() {
        return visible;
    }

    /**
     * The parameter shadows the field of the same name; the field is set inside showNoData and
     * hideNoData.
     */
    public void setEmptyVisible(boolean visible) {
        if (visible) {
            showNoData();
        } else {
            hideNoData();
        }
    }

    public interface ResultCallback {
        void onResult(boolean result, String errorMsg);
    }

}
