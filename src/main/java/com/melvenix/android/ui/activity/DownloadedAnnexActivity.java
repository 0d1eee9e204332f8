/*
 * Shows the downloaded attachments whose local files still exist and lets the user open or delete
 * each one. onCreate finds the list view, creates both DAOs and loads the list; onResume reloads
 * it and sets the item click listener again, so the screen is rebuilt each time it returns to the
 * foreground. loadAnnexList refills one shared list that the adapter holds by reference, skipping
 * .mp4 and .amr records and records whose file is missing. A row tap toggles selectedPosition,
 * which getView uses to expand that row's open/delete bar; a delete removes the file, queues two
 * background record changes and drops the row.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.AttachmentDao;
import com.melvenix.android.dao.AttachmentDao2;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.FileOpener;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.utils.DateFormatUtils;
import com.melvenix.android.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已下载附件列表 添加附件记录类
 */

@NBSInstrumented
public class DownloadedAnnexActivity extends SwipeBackActivity {
    // 有Item选择删除或打开
    private AnnexAdapter adapter;
    // 附件数据操作类
    private AttachmentDao annexDao;
    // 附件数据操作类
    private AttachmentDao2 attachmentDao;
    // 附件列表
    private List<Attachment> attachments;
    /**
     * resetListHeight sets its height to MATCH_PARENT on every load, and setupItemClickListener
     * replaces its click listener on every create and resume.
     */
    private ListView listView;
    // 其中item选择的位置，只保存一个选择的位置
    private int selectedPosition = -1;

    /**
     * fileId 记录的id realPath 记录中原始的位置信息
     */
    private void updateAnnexRecord(final String fileId, final String realPath) {
        // Runs updateRealName through AsyncTaskUtils off the UI thread and returns at once, so the
        // record may not be updated yet when the caller continues; deleteFile passes an empty path
        // after removing the file.
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                annexDao.updateRealName(fileId, realPath);
                return null;
            }
        }, new Void[0]);
    }

    /**
     * Removes the record through AttachmentDao2, the same DAO whose queryAll feeds loadAnnexList,
     * so the row stays out of later reloads.
     */
    private void deleteAttachmentRecord(final String fileId) {
        AsyncTaskUtils.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                attachmentDao.deleteById(fileId);
                return null;
            }
        }, new Void[0]);
    }

    /**
     * The view fields below are reassigned on every getView call, so they only ever point at the
     * most recently bound row. setData must run before the ListView asks for getCount;
     * showAnnexList always calls it before setAdapter.
     */
    private class AnnexAdapter extends BaseAdapter {
        private List<Attachment> attachments;
        private LayoutInflater inflater;

        private TextView sizeView = null;
        private TextView timeView = null;
        private TextView nameView = null;
        private ImageView iconView = null;
        private LinearLayout operationLayout = null;
        private ImageView operateIcon = null;
        private RelativeLayout openOperationLayout;
        private RelativeLayout deleteOperationLayout;

        public AnnexAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The path is the download directory plus fileId plus the name's extension from its last
         * dot: fileId "a1" with name "report.v2.pdf" gives downloadPath + "a1.pdf", and a name
         * without a dot gives just fileId. Records and the list change only when delete() returns
         * true, so a file already gone counts as a failure and the row is kept.
         */
        public void deleteFile(int position) {
            StringBuffer tempStr = new StringBuffer(LocalFileUtils.getDownloadPath());
            tempStr.append(attachments.get(position).getFileId());
            if (attachments.get(position).getFileName().lastIndexOf('.') != -1) {
                tempStr.append(attachments
                        .get(position)
                        .getFileName()
                        .substring(
                                attachments.get(position).getFileName()
                                        .lastIndexOf('.')));
            }
            File deleteFile = new File(tempStr.toString());
            boolean deleteBool = false;
            if (deleteFile.exists()) {
                deleteBool = deleteFile.delete();
            }
            if (deleteBool) {
                updateAnnexRecord(attachments.get(position).getFileId(), "");
                deleteAttachmentRecord(attachments.get(position).getFileId());
                // Removing shifts later rows up by one, so the open menu is closed rather than
                // left on the row that now sits at that index.
                attachments.remove(position);
                selectedPosition = -1;
                notifyDataSetChanged();
                ToastUtils2.showToastWithDuration(getBaseContext(),
                        getString(R.string.ext_82), Toast.LENGTH_SHORT);
            } else {
                ToastUtils2.showToastWithDuration(getBaseContext(),
                        getString(R.string.ext_83), Toast.LENGTH_SHORT);
            }
        }

        /**
         * Builds the same path as deleteFile and hands FileOpener the original file name together
         * with the stored file.
         */
        public void openFile(int position) {
            StringBuffer tempStr = new StringBuffer(LocalFileUtils.getDownloadPath());
            tempStr.append(attachments.get(position).getFileId());
            if (attachments.get(position).getFileName().lastIndexOf('.') != -1) {
                tempStr.append(attachments
                        .get(position)
                        .getFileName()
                        .substring(
                                attachments.get(position).getFileName()
                                        .lastIndexOf('.')));
            }
            File deleteFile = new File(tempStr.toString());
            new FileOpener().open(attachments.get(position).getFileName(),
                    deleteFile, DownloadedAnnexActivity.this);
        }

        /**
         * Keeps the caller's list reference; loadAnnexList clears and refills that same list, so
         * the adapter sees new contents once it is notified.
         */
        public void setData(List<Attachment> attachments) {
            this.attachments = attachments;
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Object getItem(int position) {
            return attachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, not the fileId, so ids of later rows change after a
            // deletion.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // Recycled rows are reused as they are; new rows are inflated without a parent.
            if (convertView == null) {
                view = inflater.inflate(R.layout.downloaded_annex_item, null);
            } else {
                view = convertView;
            }
            // Every lookup is repeated on each bind, since no holder is cached on the row view.
            operationLayout = (LinearLayout) view
                    .findViewById(R.id.document_operation_layout);
            operateIcon = (ImageView) view
                    .findViewById(R.id.annex_item_operate_iv);
            iconView = (ImageView) view.findViewById(R.id.annex_style_icon);
            openOperationLayout = (RelativeLayout) view
                    .findViewById(R.id.open_operation_layout);
            deleteOperationLayout = (RelativeLayout) view
                    .findViewById(R.id.delete_operation_layout);
            timeView = (TextView) view.findViewById(R.id.time);
            nameView = (TextView) view.findViewById(R.id.name);
            sizeView = (TextView) view.findViewById(R.id.size);
            sizeView.setText(TextFormatUtil.formatFileSize(attachments.get(position).getFileSize()));
            String time = attachments.get(position).getDownloadTime();
            // An empty or missing download time falls back to 0, so the epoch start is shown;
            // non-numeric text makes Long.parseLong throw NumberFormatException.
            long timeLong = 0;
            if (TextFormatUtil.isNotEmpty(time)) {
                timeLong = Long.parseLong(time);
            }
            Date date = new Date(timeLong);
            timeView.setText(DateFormatUtils.formatDate(date, DateUtils.DATE_TIME_PATTERN));
            String name = attachments.get(position).getFileName();
            nameView.setText(name);
            // Only the row equal to selectedPosition shows its action bar and the droplist icon,
            // so at most one row is expanded at a time.
            if (position == selectedPosition) {
                operationLayout.setVisibility(View.VISIBLE);
                operateIcon
                        .setImageResource(R.drawable.login_btn_droplist_normal);
            } else {
                operateIcon.setImageResource(R.drawable.common_tip_arrow);
                operationLayout.setVisibility(View.GONE);
            }
            // Listeners are replaced on each bind and capture this call's position, so a recycled
            // row always acts on the item it currently shows.
            openOperationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    openFile(position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            deleteOperationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    deleteFile(position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // The extension keeps its dot and is lower-cased, e.g. "Photo.JPG" gives ".jpg"; a
            // name with no dot passes an empty extension to getFileIconResId.
            String extension = "";
            if (name.lastIndexOf('.') != -1) {
                extension = name.substring(name.lastIndexOf('.')).toLowerCase();
            }
            iconView.setImageResource(ImageUitls.getFileIconResId(extension, false));
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading here drops rows whose files were removed while the screen was away.
        NBSAppInstrumentation.activityResumeBeginIns(DownloadedAnnexActivity.class.getName());
        loadAnnexList();
        setupItemClickListener();
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void setupItemClickListener() {
        listView.setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Tapping the expanded row collapses it, while tapping another row moves the
                // expansion: with 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
                if (selectedPosition != position) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }
                adapter.notifyDataSetChanged();
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }

    @Override
    protected void onRestart() {
        // The agent calls bracket the super call so the restart step is timed.
        NBSAppInstrumentation.activityRestartBeginIns(DownloadedAnnexActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the agent's state monitor before the framework runs its own
        // onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(DownloadedAnnexActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(DownloadedAnnexActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured.
        NBSTraceEngine.startTracing(DownloadedAnnexActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_downloaded_annex);
        initActionBar(this);
        // Both DAOs must exist before loadAnnexList, which queries attachmentDao.
        attachmentDao = new AttachmentDao2("");
        annexDao = new AttachmentDao("");
        // Must come before loadAnnexList, because resetListHeight and showAnnexList both use
        // listView.
        findListView();
        loadAnnexList();
        setupItemClickListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void findListView() {
        listView = (ListView) findViewById(R.id.list_annex);
    }

    private void loadAnnexList() {
        // Clearing in place, rather than replacing the list, keeps the adapter's reference valid.
        if (attachments != null && attachments.size() > 0) {
            attachments.clear();
        }
        List<Attachment> list = attachmentDao.queryAll();
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }
        String suffix;
        // A null file name leaves the suffix empty, so its local file is looked up by fileId
        // alone.
        for (Attachment attachment : list) {
            suffix = "";
            if (attachment.getFileName() != null
                    && attachment.getFileName().lastIndexOf(".") != -1) {
                suffix = attachment.getFileName().substring(
                        attachment.getFileName().lastIndexOf("."));
            }
            // 视频和语音不在附件列表中显示
            if (suffix.toLowerCase().equals(".mp4")
                    || suffix.toLowerCase().equals(".amr")) {
                continue;
            }
            // Uses the same fileId + suffix naming that deleteFile and openFile build their paths
            // from.
            boolean isExists = LocalFileUtils.fileExists(attachment.getFileId()
                    + suffix);
            if (isExists) {
                attachments.add(attachment);
            }
        }
        resetListHeight();
        // When the reloaded list is empty the background picture is shown and an existing adapter
        // is notified, so rows from the last load are cleared.
        if (attachments != null && attachments.size() > 0) {
            // When the reloaded list is not empty, the adapter is created or refreshed by
            // showAnnexList.
            showAnnexList();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            findViewById(R.id.containerBody_backPic)
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first call hides the background picture and creates and attaches the adapter; later
     * calls hand it the same list again and notify it.
     */
    private void showAnnexList() {
        if (adapter == null) {
            findViewById(R.id.containerBody_backPic).setVisibility(View.GONE);
            adapter = new AnnexAdapter(this);
            adapter.setData(attachments);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(attachments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to the agent, then leaves handling to the default behaviour.
        NBSActionInstrumentation.onKeyDownAction(keyCode, DownloadedAnnexActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新设置listView的高度
     */
    private void resetListHeight() {
        // Relies on layout params set when the content view was inflated in onCreate.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(params);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // INVISIBLE hides the right button but keeps its space in the title bar.
        getTitleBar().setTopTitle(R.string.ext_84);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }
}
