/*
 * Paged list of tags that acts as the view for a TagMarkPresenter. readArguments creates the
 * presenter, fetchData asks it for data, and it drives the screen back through the MarkView
 * callbacks. Rows come from a TagAdapter whose notice and delete buttons carry their MarkInfo as
 * the view tag and report clicks to the presenter. An empty list shows either a guide view, until
 * a non-empty result clears its stored flag, or a plain no-data message.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.dao.MarkInfoDao;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.adapter.TagAdapter;
import com.melvenix.android.ui.appsort.MarkView;
import com.melvenix.android.ui.viewmodel.TagMarkPresenter;
import com.melvenix.android.util.ToastUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.List;

@NBSInstrumented
public class TagListFragment extends CommonListFragment implements MarkView {

    /**
     * Guide panel from the stub layout, toggled instead of the plain empty message while the guide
     * flag is set.
     */
    private View noDataMarkView;

    @Override
    public String getMarkKeyword() {
        // Reads the last data item of the adapter, which holds no header rows. The tagId it returns
        // is the paging keyword for the next page. Returns null if there is no item.
        int count = cursorAdapter.getCount();
        MarkInfo infoCursor = count > 0 ? (MarkInfo) cursorAdapter.getItem(count - 1) : null;
        if (infoCursor != null) {
            return infoCursor.tagId;
        }
        return null;
    }

    /**
     * While mark_list_show_guide is set, only the guide view is toggled; the first non-empty
     * result hides it and clears the flag, so later empty states use the plain message with
     * getEmptyTips().
     */
    @Override
    public void updateEmptyState(boolean show) {
        if (AppPrefs.isEnabledByKey("mark_list_show_guide")) {
            noDataMarkView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show) {
                AppPrefs.clearFlag("mark_list_show_guide");
            }
        } else {
            // rootView here is the no-data container assigned in initViews, not the fragment's
            // whole view.
            rootView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                emptyTextView.setText(getEmptyTips());
            }
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils2.showShortToast(context, error);
    }

    @Override
    public void setMarkEnabled(boolean enable) {
        // The presenter's enable flag maps directly onto the base list's loading state.
        showLoadingState(enable);
    }

    @Override
    public void initViews(View rootView) {
        // The parameter shadows the field; the field is pointed at the no-data view inside it,
        // which updateEmptyState later toggles.
        noDataMarkView = rootView.findViewById(R.id.common_nodata_view_mark);
        this.rootView = rootView.findViewById(R.id.common_nodata_view);
        emptyTextView = (TextView) rootView.findViewById(R.id.common_nodata_view_tips);
    }

    @Override
    public void showTip(String tip) {

    }

    @Override
    public void setMarkButtons(boolean showLef, boolean showRight, boolean showProgress) {
        // Forwards the presenter's three flags unchanged, in the same order, to the base list's
        // finishLoading.
        finishLoading(showLef, showRight, showProgress);
    }

    /**
     * 请求接口获取标签列表
     */
    @Override
    public void fetchData(boolean scrollBottom) {
        super.fetchData(scrollBottom);
        // The base fetch always runs first; before readArguments has created the presenter,
        // nothing more happens.
        if (viewModel == null) {
            return;
        }
        // scrollBottom true calls resetTags, false calls refreshMarks; results come back through
        // the MarkView callbacks.
        if (scrollBottom) {
            ((TagMarkPresenter) viewModel).resetTags();
        } else {
            ((TagMarkPresenter) viewModel).refreshMarks();
        }
    }

    @Override
    public void readArguments(Bundle bundle) {

        // The bundle is not read. The presenter gets its view and context before its onCreate is
        // called, and from then on fetchData and tag clicks reach it.
        viewModel = new TagMarkPresenter();
        ((TagMarkPresenter) viewModel).setView(this);
        ((TagMarkPresenter) viewModel).setContext(context);
        ((TagMarkPresenter) viewModel).onCreate();
    }

    @Override
    public void initAdapter() {
        // tagClickListener is a field initialiser, so it is already set when the adapter receives
        // it here.
        dataHelper = new MarkInfoDao(context, "");
        cursorAdapter = new TagAdapter(context, tagClickListener);
    }


    @Override
    public int getViewStubLayoutId() {
        return R.layout.fag_nodata_view_mark;
    }

    /**
     * Shown only on the plain empty path, not while the guide view is active.
     */
    public String getEmptyTips() {
        return context.getString(R.string.nodata_tag);
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Each row's MarkInfo arrives as the clicked view's tag; a missing tag or presenter
            // drops the click, and ids other than notice and delete do nothing.
            MarkInfo tagInfo = (MarkInfo) v.getTag();
            if (viewModel != null && tagInfo != null) {
                if (v.getId() == R.id.tag_notice) {
                    ((TagMarkPresenter) viewModel).onSwipeAlarm(tagInfo);
                } else if (v.getId() == R.id.tag_delete) {
                    ((TagMarkPresenter) viewModel).onSwipeDelete(tagInfo);
                }
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These lifecycle overrides only add fragment instrumentation around the superclass calls.
        NBSTraceEngine.startTracingInFragment(TagListFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(TagListFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment", container);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment");
        return view;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(TagListFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(TagListFragment.class.getName(), "com.melvenix.android.ui.fragment.TagListFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void showMarkList(List<MarkInfo> markInfoList, boolean clearList) {

    }

    @Override
    public void appendMarkList(List<MarkInfo> markInfoList, boolean appendFoot) {

    }
}
