/*
 * Shows one page of at most four app shortcuts taken from a list shared by every page. newInstance
 * stores the page number and the full list in the arguments. onViewCreated reads them back, looks
 * up the four slot views, then calls loadPageItems, which copies this page's slice into
 * visibleApps and hands off to bindVisibleApps to fill or hide each slot. A tap on a filled icon
 * opens ColleaguesActivity when the item's label equals a fixed literal, otherwise a web view when
 * it has no app id, otherwise the portal app by id. The NBS calls in the lifecycle methods bracket
 * each superclass call for that library's session tracking.
 */
package com.aldemex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.bean.TopAppBean;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.activity.ColleaguesActivity;

import app.util2.Logger;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AppFragment extends KDBaseFragment {
    private View rootView;
    /**
     * Slot n of the page uses containerN, iconN and nameN together, and slots are filled strictly
     * in order, so slot n always shows visibleApps index n-1.
     */
    private TextView name1,name2,name3,name4;
    private LinearLayout container1,container2,container3,container4;
    private ImageView icon1,icon2,icon3,icon4;
    /**
     * Full list spanning all pages, read from the arguments; this fragment uses only its own
     * four-item slice of it.
     */
    private ArrayList<TopAppBean> topAppList;
    /**
     * One-based page number: page p covers list indexes 4*(p-1) through 4*p-1, and only pages 1 to
     * 6 are handled.
     */
    private int pageIndex;
    /**
     * This page's slice, at most four items. It is created in onViewCreated, so loadPageItems and
     * bindVisibleApps must not run before that. The click handlers read it when tapped, not when
     * bound.
     */
    private List<TopAppBean> visibleApps;

    /**
     * Both values travel in the argument Bundle under the keys "page" and "data", which
     * onViewCreated reads back, so they are still present when the system recreates the fragment;
     * the list must be Serializable, which ArrayList is.
     */
    public static AppFragment newInstance(int page, ArrayList<TopAppBean> topAppBeen) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putSerializable("data",topAppBeen);
        AppFragment pageFragment = new AppFragment();
        pageFragment.setArguments(args);
        return pageFragment;
    }

    /**
     * 打开应用
     */
    private void openPortalApp(String appId, String appName) {
        PortalModel model = new PortalModel();
        model.setAppType(4);
        model.setAppName(appName);
        model.setAppId(appId);
        AppOperationUtil.openApp(mActivity, model);
    }

    /**
     * Slot n is shown and wired when the slice holds at least n items; otherwise it is hidden with
     * INVISIBLE, which keeps its space so filled slots stay in fixed grid positions. For example,
     * three items show slots 1 to 3 and hide slot 4. The outer check skips all binding for more
     * than four items, which loadPageItems never produces. Each call sets a new listener,
     * replacing the previous one.
     */
    private void bindVisibleApps() {
        Logger.error("melvenix", "页数的数据----" + visibleApps.size());
        if (visibleApps.size()<= 4) {
            //第一个位置
            if (visibleApps.size() >= 1) {
                container1.setVisibility(View.VISIBLE);
                name1.setText(visibleApps.get(0).getContent());
                ImageLoaderUtils.loadImageWithFade(getContext(), visibleApps.get(0).getImageUrl(), icon1, R.drawable.dm_img_forpic_normal);
                // The handler indexes visibleApps when tapped, so it acts on whatever is in slot 1
                // at that moment, not on a value captured here.
                icon1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Rapid repeat taps are dropped; onClickEventExit is still called before
                        // returning so every onClickEventEnter has a matching exit.
                        if (MediaUtils.isFastDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        // Routing order: the fixed label check wins first. Next, a null or empty
                        // app id opens the item's url as a web page titled with its label.
                        // Otherwise the item is opened as a portal app by id. Slots 2 to 4 repeat
                        // this routing with their own index.
                        if (visibleApps.get(0).getContent().equals("同事圈")) {
                            Intent kIntent = new Intent(getActivity(), ColleaguesActivity.class);
                            startActivity(kIntent);
                        } else {
                            if (TextUtils.isEmpty(visibleApps.get(0).getAppId())) {
                                MessageTextUtils.openWebView(getActivity(), visibleApps.get(0).getUrl(), visibleApps.get(0).getContent());
                            } else {
                                openPortalApp(visibleApps.get(0).getAppId(), visibleApps.get(0).getContent());
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                container1.setVisibility(View.INVISIBLE);
            }

            //第二个的位置
            if (visibleApps.size() >= 2) {
                container2.setVisibility(View.VISIBLE);
                name2.setText(visibleApps.get(1).getContent());
                ImageLoaderUtils.loadImageWithFade(getContext(), visibleApps.get(1).getImageUrl(), icon2, R.drawable.dm_img_forpic_normal);
                icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (MediaUtils.isFastDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (visibleApps.get(1).getContent().equals("同事圈")) {
                            Intent kIntent = new Intent(getActivity(), ColleaguesActivity.class);
                            startActivity(kIntent);
                        } else {
                            if (TextUtils.isEmpty(visibleApps.get(1).getAppId())) {
                                MessageTextUtils.openWebView(getActivity(), visibleApps.get(1).getUrl(), visibleApps.get(1).getContent());
                            } else {
                                openPortalApp(visibleApps.get(1).getAppId(), visibleApps.get(1).getContent());
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                container2.setVisibility(View.INVISIBLE);
            }
            //第三个的位置
            if (visibleApps.size() >= 3) {
                container3.setVisibility(View.VISIBLE);
                name3.setText(visibleApps.get(2).getContent());
                ImageLoaderUtils.loadImageWithFade(getContext(), visibleApps.get(2).getImageUrl(), icon3, R.drawable.dm_img_forpic_normal);
                icon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (MediaUtils.isFastDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (visibleApps.get(2).getContent().equals("同事圈")) {
                            Intent kIntent = new Intent(getActivity(), ColleaguesActivity.class);
                            startActivity(kIntent);
                        } else {
                            if (TextUtils.isEmpty(visibleApps.get(2).getAppId())) {
                                MessageTextUtils.openWebView(getActivity(), visibleApps.get(2).getUrl(), visibleApps.get(2).getContent());
                            } else {
                                openPortalApp(visibleApps.get(2).getAppId(), visibleApps.get(2).getContent());
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                container3.setVisibility(View.INVISIBLE);
            }

            //第四个的位置
            if (visibleApps.size() >= 4) {
                container4.setVisibility(View.VISIBLE);
                name4.setText(visibleApps.get(3).getContent());
                ImageLoaderUtils.loadImageWithFade(getContext(), visibleApps.get(3).getImageUrl(), icon4, R.drawable.dm_img_forpic_normal);
                icon4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (MediaUtils.isFastDoubleClick()) {
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (visibleApps.get(3).getContent().equals("同事圈")) {
                            Intent kIntent = new Intent(getActivity(), ColleaguesActivity.class);
                            startActivity(kIntent);
                        } else {
                            if (TextUtils.isEmpty(visibleApps.get(3).getAppId())) {
                                MessageTextUtils.openWebView(getActivity(), visibleApps.get(3).getUrl(), visibleApps.get(3).getContent());
                            } else {
                                openPortalApp(visibleApps.get(3).getAppId(), visibleApps.get(3).getContent());
                            }
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                container4.setVisibility(View.INVISIBLE);
            }

        }
    }

    // 取出当前页面的数据
    private void loadPageItems() {
        // Cleared first so that a repeat call replaces the slice instead of appending to it.
        visibleApps.clear();

        // With no list nothing is bound, and the slot views stay as inflated from the layout.
        if (topAppList != null) {
            int startPosition;

            // Each case copies indexes 4*(p-1) up to 4*p-1 and skips any past the end of the list.
            // For example, page 2 with a six-item list copies indexes 4 and 5, so two slots show.
            // A page number outside 1 to 6 matches no case and leaves the slice empty, so
            // bindVisibleApps hides all four slots.
            switch (pageIndex) {
                case 1: // 首页
                    for (int index = 0; index<4; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;
                case 2:// 第二页
                    startPosition = 4;
                    for (int index = startPosition; index < 8; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;

                case 3: // 第三页
                    startPosition = 8;
                    for (int index = startPosition; index < 12; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;
                case 4:
                    startPosition = 12;
                    for (int index = startPosition; index<16; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;
                case 5:
                    startPosition = 16;
                    for (int index = startPosition; index < 20; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;
                case 6:
                    startPosition = 20;
                    for (int index = startPosition; index < 24; index++) {
                        if (index < topAppList.size()) {
                            visibleApps.add(topAppList.get(index));
                        }
                    }
                    break;
            }

            // Binding runs only once the slice is complete, because it decides which slots to show
            // from the slice's size.
            bindVisibleApps();
        }
    }

    /**
     * Only inflates the layout, between the NBS begin and end calls; reading the arguments and
     * finding the slot views happen later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment", container);
        rootView = inflater.inflate(R.layout.fag_community_app_layout, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments, the empty slice and the view lookups must all be in place before
        // loadPageItems runs at the end of this method.
        pageIndex = getArguments().getInt("page");
        topAppList = (ArrayList<TopAppBean>) getArguments().getSerializable("data");
        Logger.error("melvenix", "当前的页数-----" + pageIndex + "----topAppBeen---" + topAppList.size());
        // A fresh list on each view creation, so a recreated view starts from an empty slice.
        visibleApps = new ArrayList<>();
        container1 = (LinearLayout) view.findViewById(R.id.ll_app_name1);
        container2 = (LinearLayout) view.findViewById(R.id.ll_app_name2);
        container3 = (LinearLayout) view.findViewById(R.id.ll_app_name3);
        container4 = (LinearLayout) view.findViewById(R.id.ll_app_name4);
        icon1 = (ImageView) view.findViewById(R.id.img_icon1);
        icon2 = (ImageView) view.findViewById(R.id.img_icon2);
        icon3 = (ImageView) view.findViewById(R.id.img_icon3);
        icon4 = (ImageView) view.findViewById(R.id.img_icon4);
        name1 = (TextView) view.findViewById(R.id.tv_name1);
        name2 = (TextView) view.findViewById(R.id.tv_name2);
        name3 = (TextView) view.findViewById(R.id.tv_name3);
        name4 = (TextView) view.findViewById(R.id.tv_name4);
        // Must stay last, because it binds into the views found above.
        loadPageItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Trace start comes before super and the create end after it, so the reported span covers
        // the superclass work.
        NBSTraceEngine.startTracingInFragment(AppFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(AppFragment.class.getName());
    }

    @Override
    public void onPause() {
        // The pause is reported before super, passing whether the fragment is currently visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(AppFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Begin and end calls bracket the superclass resume.
        NBSFragmentSession.fragmentSessionResumeBegin(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment");
    }

    @Override
    public void onStart() {
        // Start is reported before super and its end after it, as in the other lifecycle methods.
        NBSFragmentSession.getInstance().fragmentSessionStarted(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AppFragment.class.getName(), "com.aldemex.ui.fragment.AppFragment");
    }
}
