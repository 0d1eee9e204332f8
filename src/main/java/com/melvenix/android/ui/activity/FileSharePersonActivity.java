/*
 * Shows, in a grid, the people who read a shared file, fetching them page by page using the file's
 * group, file and message ids. onCreate reads a KdFileInfo from the launching intent, builds the
 * views, then asks for page 0. Each reply appends its people to the adapter and sets the loading
 * footer to Idle or TheEnd. The footer state also gates paging: a bottom reach in the scroll view
 * sends a request only when the footer is neither Loading nor TheEnd. Tapping a cell opens that
 * person's profile unless openUserInfo filters the person out.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.baseview.impl.MyScrollView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.ShowAllReadUsersRequest;
import com.dornemex.eas.eclite.message.openserver.PersonDetailListResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.utils.StatusUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

/**
 * 功能：文件分享详情
 */
@NBSInstrumented
public class FileSharePersonActivity extends SwipeBackActivity {

    private List<PersonDetail> persons;
    /**
     * Holds the loaded people; its count is used to work out the next page number.
     */
    private PersonAdapter adapter;
    private KdFileInfo fileInfo;
    private GridView personsGrid;
    private MyScrollView scrollView;
    private LoadingFooter loadingFooter;
    private LinearLayout container;
    /**
     * Number of people asked for per page; a reply with fewer than this is treated as the last
     * page.
     */
    private static int PAGE_SIZE = 80;

    /**
     * Extras key under which the caller stores the serializable KdFileInfo that onCreate reads.
     */
    public static String FILE_INFO_KEY = "fileinfokey";

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position, this);
            // The grid position indexes the adapter's list directly, and the PersonDetail is
            // passed both as the person and as the header. This compiles because PersonDetail is a
            // HeaderController.Header.
            PersonDetail person = (PersonDetail) adapter.getItem(position);
            if (person != null) {
                openUserInfo(person.id, person);
            }
            NBSActionInstrumentation.onItemClickExit();
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
        titleBar.setTopTitle(R.string.ext_104);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(FileSharePersonActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fileshare_person);
        initActionBar(this);
        persons = new ArrayList<PersonDetail>();

        // The launching intent must carry extras. If FILE_INFO_KEY is absent, fileInfo is null and
        // loadPersons sends nothing.
        fileInfo = (KdFileInfo) getIntent().getExtras().getSerializable(FILE_INFO_KEY);

        // Views must exist before the first load, because loadPersons sets the footer state and
        // its callback appends to the adapter.
        initViews();
        // Any exception from building or sending the first request is only logged.
        try {
            loadPersons(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadPersons(int pageNum) throws JSONException {

        // With no file info, no request is made and the footer state is left unchanged.
        if (fileInfo == null) {
            return;
        }

        // Setting Loading before sending is what makes the scroll listener ignore further bottom
        // reaches until the callback replaces this state.
        loadingFooter.setState(LoadingFooter.State.Loading);

        ShowAllReadUsersRequest request = new ShowAllReadUsersRequest();
        request.networkId = UserPrefs.getNetworkId();

        request.threadId = fileInfo.getGroupId();
        request.fileId = fileInfo.getFileId();
        request.messageId = fileInfo.getMsgId();
        request.desc = true;
        request.pageIndex = pageNum;
        request.pageSize = PAGE_SIZE;

        // The response is built with a flag from StatusUtils.isSpecialId on the group id. It is
        // final so the callback can read its parsed personDetails after the request completes.
        final PersonDetailListResponse response = new PersonDetailListResponse(StatusUtils.isSpecialId(fileInfo.getGroupId()));
        RequestExecutor.executeDeprecated(request, response, new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 result) {
                if (result.isOk()) {
                    // With a page size of 80, a reply of 80 people leaves the footer Idle so
                    // another page can be requested, while a reply of 37 sets TheEnd. If the last
                    // page holds exactly 80, one more request is needed, and its shorter reply
                    // ends paging.
                    if (response.personDetails.size() < PAGE_SIZE) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                    // New people are appended after those already shown, not swapped in.
                    adapter.addPersons(response.personDetails);
                } else {
                    // A failed page ends paging, so later bottom reaches send nothing; the user
                    // sees a short toast.
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                    ToastUtils2.showShortToast(FileSharePersonActivity.this, getString(R.string.ext_103));
                }
            }
        });
    }

    // 打开用户详情
    private void openUserInfo(final String userId, HeaderController.Header header) {
        // Without an id or a header, no profile is opened.
        if (StringUtils2.isEmpty(userId) || header == null) {
            return;
        }

        // Ids starting with either of these prefixes never open a profile.
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            return;
        }

        if (header instanceof PersonDetail) {
            PersonDetail person = (PersonDetail) header;
            // A PersonDetail whose hasOpened is negative is not opened.
            if (person.hasOpened < 0) {
                return;
            }
        }

        // The profile screen receives both the id and the header object as extras, then slides in
        // from the right.
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoFragmentNewActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        // Each profile actually opened is counted under two tracking events.
        SigninEventTracker.trackEvent("contact_personinfo");
        SigninEventTracker.trackEvent("contact_total");
    }

    private void initViews() {
        personsGrid = (GridView) findViewById(R.id.fileshare_persons_grid);
        scrollView = (MyScrollView) findViewById(R.id.fileshare_persons_sc);
        container = (LinearLayout) findViewById(R.id.fileshare_persons_ll);

        // The footer view goes into the container holding the grid, so its state is visible below
        // the people.
        loadingFooter = new LoadingFooter(this);
        container.addView(loadingFooter.getView());

        scrollView.setMyScrollListener(new MyScrollView.ScrollToBottomListener() {
            @Override
            public void onReachBottom(View view) {
                // 滚动到底部时加载更多
                // Skips when a page is already in flight or the list is complete, so a bottom
                // reach never sends overlapping or useless requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                try {
                    // The next page index comes from the count of loaded persons in the grid: with
                    // 160 persons and a page size of 80, this asks for page 3.
                    loadPersons(adapter.getCount() / PAGE_SIZE + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The adapter is created before onCreate calls loadPersons, whose callback appends to it.
        adapter = new PersonAdapter(persons);
        personsGrid.setAdapter(adapter);
        personsGrid.setOnItemClickListener(onItemClickListener);
    }

    class PersonAdapter extends BaseAdapter {

        /**
         * Holds every person added through addPersons, in arrival order; getCount, getItem and
         * getView all read from this list.
         */
        List<PersonDetail> items = new LinkedList<PersonDetail>();

        PersonAdapter(List<PersonDetail> apps) {

        }

        /**
         * Appends a page and asks the grid to redraw.
         */
        public void addPersons(List<PersonDetail> _items) {
            items.addAll(_items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order.
            return position;
        }

        /**
         * Caches a cell's photo and name views, so findViewById runs only when a cell is first
         * inflated.
         */
        class ViewHolder2 {
            ImageView photo;
            TextView name;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            // A new cell is inflated only when the grid has no recycled view to reuse; a reused
            // cell gets its holder back from the tag.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.fag_fileshareperson_item, null);
                holder.photo = (ImageView) convertView.findViewById(R.id.photo);
                holder.name = (TextView) convertView.findViewById(R.id.personName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            PersonDetail item = items.get(position);
            // A null entry is drawn with an empty name and no photo URL, so the cell renders
            // without throwing.
            if (item == null) {
                item = new PersonDetail();
                item.name = "";
            }
            holder.name.setText(item.name);

            String imgurl = item.photoUrl;

            // ImageLoaderUtils adds its size parameter, here 180, to the avatar URL before loading
            // it into the cell.
            imgurl = ImageLoaderUtils.appendSpecParam(imgurl, 180);

            ImageLoaderUtils.loadPeopleAvatar(FileSharePersonActivity.this, imgurl, holder.photo);
            return convertView;
        }
    }

    /**
     * Each lifecycle and key override wraps its super call with the NBS instrumentation hooks, so
     * tracing records every step.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FileSharePersonActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FileSharePersonActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FileSharePersonActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FileSharePersonActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FileSharePersonActivity.class.getName());
        super.onStop();
    }
}
