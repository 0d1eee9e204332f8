/*
 * Builds the lab page inside CloudLabActivity. init sets up the title bar, builds the list of lab
 * entries, puts them in a non-scrolling RecyclerView under a banner header, and makes the
 * underlined instructions text open a web page. All state lives in fields set during init, and the
 * steps must run in that order because the adapter is created from the entries list. Tapping a row
 * goes through itemListener, which opens TemplateActivity for that entry.
 */
package com.galvonex.ui.activity.lab.ui.lab;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.ui.activity.lab.ui.adapter.LabAdapter;
import com.galvonex.ui.activity.lab.ui.adapter.LabClickListener;
import com.galvonex.ui.activity.lab.ui.adapter.LabEntry;
import com.galvonex.ui.activity.lab.ui.template.TemplateActivity;
import com.galvonex.ui.view.TranslucentBar;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 试验田页面
 *
 */
public class LabPageController
{
	private CloudLabActivity activity;
	
	private TranslucentBar titleBar;

	private TextView instructionsView;
	
	private RecyclerView recyclerView;
	
	private HeaderAndFooterWrapper wrapper;
	
	private List<LabEntry> entries;
	
	/**
	 * Ignores null entries and any click that arrives while the activity is finishing. Id 0 logs
	 * an analytics event and, having no break, falls through to the shared case, so it also opens
	 * the template screen; ids 1 and 2 open it directly, and any other id does nothing.
	 */
	private LabClickListener itemListener = new LabClickListener()
	{

		@Override
		public void onLabClick(LabEntry entry)
		{
			if(entry == null) return ;
			if(activity == null || activity.isFinishing()) return ;
			switch(entry.getId())
			{
				case 0 :
					SigninEventTracker.trackEvent("lab_msgclassify");
				case 1 :
				case 2 :
					TemplateActivity.start(activity, entry);
					break;
			}
		}
	};

	public LabPageController(CloudLabActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Fills entries with the voice item (id 1) and the assistant item (id 2). These ids are what
	 * itemListener and TemplateViewHelper switch on, so they must stay in step with those
	 * switches.
	 */
	private void initTitleBar()
	{
		entries = new ArrayList<>();
		
		LabEntry voice = new LabEntry(
				1,
				activity.getString(R.string.voice_auto_to_text),
				activity.getString(R.string.voice_auto_to_text_tip),
				R.drawable.lab_voice_small,
				R.drawable.lab_voice_big,
				activity.getString(R.string.voice_auto_switch_tip),
				activity.getString(R.string.voice_auto_switch_info)
		);
		
		LabEntry assistant = new LabEntry(
				2,
				activity.getString(R.string.assistant_auto_to_text),
				activity.getString(R.string.assistant_auto_to_text_tip),
				R.drawable.lab_assistant_small,
				R.drawable.lab_assistant_big,
				activity.getString(R.string.assistant_auto_switch_tip),
				activity.getString(R.string.assistant_auto_switch_info)
		);

		entries.add(voice);
		entries.add(assistant);
		
	}

	/**
	 * Wraps the LabAdapter in HeaderAndFooterWrapper so the inflated banner header sits above the
	 * entries. The RecyclerView gets the wrapper, not the raw adapter. The entries list must
	 * already be built when this runs.
	 */
	private void initRecycler()
	{
		LabAdapter adapter = new LabAdapter(activity, entries, itemListener);
		wrapper = new HeaderAndFooterWrapper(adapter);
		View header = LayoutInflater.from(activity).inflate(R.layout.lab_header_item, null);
		wrapper.addHeaderView(header);
		ImageView banner = header.findViewById(R.id.banner);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(activity);
		// Keeps the banner at an 844:360 width-to-height ratio using integer math, so the result
		// is rounded down. A 1080-pixel-wide screen gives 1080*360/844 = 460.
		lp.height = width * 360 / 844;
		recyclerView = activity.findViewById(com.aldemex.vvsdk.R.id.recyclerView);
		// The layout manager reports that it cannot scroll vertically, so the list itself never
		// scrolls.
		LinearLayoutManager lm = new LinearLayoutManager(activity){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recyclerView.setLayoutManager(lm);
		recyclerView.setAdapter(wrapper);
	}
	
	/**
	 * Sets up the title bar: the lab title, the status-bar background, and a back button that
	 * finishes the activity.
	 */
	private void initEntries()
	{
		titleBar = activity.findViewById(com.aldemex.vvsdk.R.id.titleBar);
		titleBar.setTopTitle(R.string.lab);
		titleBar.setSystemStatusBg(activity);
		titleBar.setLeftClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				activity.finish();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * The order matters: initTitleBar must run before initRecycler, because the adapter is built
	 * from entries, which is still null until then.
	 */
	public void init() {
		initEntries();
		initTitleBar();
		initRecycler();
		instructionsView = activity.findViewById(R.id.lab_instructions);
		// setFlags replaces the paint's flags with the underline flag alone rather than adding it
		// to them.
		instructionsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		instructionsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// Opens an in-app web view on a fixed agreement page, titled with the account_25
				// string.
				MessageTextUtils.openWebView(activity,"https://www.collab-portal.example/public/agreement/client-agreement-plugin.html",activity.getString(R.string.account_25));
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

}
