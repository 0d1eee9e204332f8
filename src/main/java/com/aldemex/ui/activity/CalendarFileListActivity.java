/*
 * Shows the attachments of a calendar entry as a list of file names and opens a download screen
 * for the tapped one. onCreate reads the list once from the shared GlobalCache entry
 * "CalendarFileList". FileAdapter and the click listener both index that same list by row
 * position. A click builds the file suffix and a header map from the user's job number and oId
 * token, then hands everything to DownloadAttachmentActivity. The caller must cache the list
 * before launching, because getCount calls size on it.
 */
package com.aldemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.net.EncryptionUtil;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.GlobalCache;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class CalendarFileListActivity extends SwipeBackActivity {

    /**
     * Holds the list read from the cache in onCreate; row positions from the ListView index it
     * directly in both the adapter and the click handler.
     */
    private List<Attachment> attachments;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.attachment);
    }

    private ListView listView;

    @Override
    protected void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(CalendarFileListActivity.class.getName());
        super.onCreate(bundle);
        setContentView(R.layout.act_calendar_file_list);
        initActionBar(this);
        listView = (ListView) findViewById(R.id.lv_calendar_file_list);
        // Unchecked cast of whatever the caller stored under this key; a null entry makes the
        // first getCount call throw.
        attachments = (List<Attachment>) GlobalCache.getInstance().getCached("CalendarFileList");
        FileAdapter adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each enter call is paired with exactly one onItemClickExit on every return path,
                // including the early return for a null entry below.
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                Attachment attachment = attachments.get(position);
                if (attachment == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
			// The suffix keeps its dot and is taken after the last dot, so "plan.v2.pdf" gives
			// lastIndexOf 7 and ".pdf"; an empty name or a name without a dot leaves it "".
			String mPostfix = "";
			String name = attachment.getFileName();
			if (!TextUtils.isEmpty(name) && name.contains(".")) {
				int index = name.lastIndexOf(".");
				mPostfix = name.substring(index);
			}
			String account = UserPrefs.getJobNo();
			String appToken = Me.get().oId;
			// The download request carries the account and app token both as plain headers and
			// combined through encryptCredentials; location and domain are sent as empty strings.
			HashMap<String, String> heads = new HashMap<>();
			heads.put("encryption", EncryptionUtil.encryptCredentials(account,appToken));
			heads.put("account",account);
			heads.put("location","");
			heads.put("domain","");
			heads.put("apptoken",appToken);
			DownloadAttachmentActivity.launchWithHeaders(CalendarFileListActivity.this, attachment.getFileName(), attachment.getUrl(), attachment.getLocalPath(), mPostfix, attachment.getFileSize(),heads);
                NBSActionInstrumentation.onItemClickExit();
            }
		});
        NBSAppInstrumentation.activityCreateEndIns();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared cache entry once the list is left, so a later launch cannot show this
		// list again; a screen made again (e.g. turned) still reads it.
		if (isFinishing()) {
			GlobalCache.getInstance().putCached("CalendarFileList", null);
		}
	}

	/**
	 * Reads the activity's attachments field directly rather than a copy, so it always shows
	 * whatever list onCreate loaded.
	 */
	public class FileAdapter extends BaseAdapter {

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
            // Every row reports id 0; the click handler uses position, not id, to find the
            // attachment.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            // A row view is inflated only when the ListView has none to recycle; recycled rows get
            // their holder back from the tag set here.
            if (convertView == null) {
                // Inflated with no parent and attach false, so the row is not added to the list by
                // inflation itself.
                convertView = LayoutInflater.from(CalendarFileListActivity.this).inflate(R.layout.item_calendar_file, null, false);
                holder2 = new ViewHolder2();
                holder2.bindView(convertView);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            Attachment attachment = attachments.get(position);
            holder2.fileNameView.setText(attachment.getFileName());
            return convertView;
        }

        /**
         * Caches the name TextView so rebinding a recycled row skips findViewById.
         */
        public class ViewHolder2 {
            private TextView fileNameView;

            public void bindView(View itemView) {
                fileNameView = itemView.findViewById(R.id.tv_calendar_file_name);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarFileListActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarFileListActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarFileListActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarFileListActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarFileListActivity.class.getName());
        super.onStop();
    }
}
