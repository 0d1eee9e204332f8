/*
 * Fills the lab settings template for one LabEntry. show sets up the title bar, the texts, the
 * image, a feedback link, and an on/off switch whose state is read from and written to TeamPrefs.
 * The entry id decides which preference the switch controls, using the same ids that the lab list
 * assigns. show must be called after the activity's layout is set, because every view is looked up
 * through the activity.
 */
package com.galvonex.ui.activity.lab.ui.template;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.vvsdk.R;
import com.galvonex.contact.extperson.PersonDetailLoader;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.request.NewFeaturesRequest;
import com.galvonex.ui.activity.lab.ui.adapter.LabEntry;
import com.galvonex.ui.view.TranslucentBar;

/**
 * 	模版方式
 *
 */
public class TemplateViewHelper {
	private Activity activity;
	
	private LabEntry entry;
	
	private TranslucentBar titleBar;
	
	private ImageView picView;
	
	private TextView switchTip;
	
	private SwitchCompat switchButton;
	
	private TextView tipsView;

	private View feedBackView;

	public TemplateViewHelper(Activity activity, LabEntry entry){
		this.activity = activity;
		this.entry = entry;
	}

	/**
	 * Uses the entry's title, a dark back icon that finishes the activity, the fc1 title colour
	 * and a transparent status bar.
	 */
	private void initTitleBar()
	{
		titleBar = activity.findViewById(R.id.titleBar);
		titleBar.setTopTitle(entry.getLabTitle());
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
		titleBar.setLeftSrc(com.aldemex.melvenix.client.R.drawable.selector_nav_btn_back_dark);
		titleBar.setTopTitleColor(ContextCompat.getColor(activity,com.aldemex.melvenix.client.R.color.fc1));
		ActivityHelper.setStatusBarColorResWithMode(activity,
				android.R.color.transparent, true);
	}

	public void show() {
		initTitleBar();
		feedBackView = activity.findViewById(com.aldemex.melvenix.client.R.id.feed_back);
		feedBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if(entry.getId() == 0){
					SigninEventTracker.trackEvent("lab_msgclassify_consult");
				}
				// The feedback contact is loaded asynchronously by a fixed id. The callback
				// returns early if the activity has started finishing by the time the result
				// arrives.
				PersonDetailLoader loader = new PersonDetailLoader();
				loader.loadPersonDetail("XT-10000", new PersonDetailLoader.PersonDetailCallback() {
					@Override
					public void onLoaded(PersonDetail person, int from) {
						if (MessageTextUtils.isActivityFinishing(activity))
							return;
						// If a person is loaded and their manager field is not 1, a one-to-one
						// ChatActivity opens with CLEAR_TOP. If manager is 1, a group chat opens
						// by the person's name and id. If the result is null, a group chat opens
						// with an empty name and the same fixed id.
						if (person != null) {
							if (person.manager != 1) {
								Intent intent = new Intent();
								intent.setClass(activity, ChatActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("header", person);
								intent.putExtra("title", person.name);
								intent.putExtra("extra_show_input", true);
								intent.putExtra("userId", person.id);
								activity.startActivity(intent);
							} else {
								ActivityIntentTools.openGroupChatByName(activity, person.name, person.id);

							}
						} else {
							ActivityIntentTools.openGroupChatByName(activity, "", "XT-10000");
						}

					}
				});
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		switchButton = activity.findViewById(com.aldemex.melvenix.client.R.id.switch_btn);
		switchTip = activity.findViewById(com.aldemex.melvenix.client.R.id.switch_tip);
		tipsView = activity.findViewById(com.aldemex.melvenix.client.R.id.tips);

		switchTip.setText(entry.getSwitchTips());

		tipsView.setText(entry.getInfo());

		// Any id other than 0, 1 and 2 leaves the switch off.
		boolean isOn = false;
		
		switch(entry.getId())
		{
			case 0:
				isOn = TeamPrefs.getFlag("group_filter");
				break;
			case 1 :
				isOn = TeamPrefs.isVoiceTransfer();
				break;
			case 2 :
				isOn = TeamPrefs.isVoiceAssistantWakeUp();
				break;
		}
		
		switchButton.setChecked(isOn);
		
		switchButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// A click flips the stored preference rather than reading the switch, then writes
				// the new value back. For example, if voice transfer is stored as true, id 1
				// stores false and sends voiceTransfer=false.
				String parName = null;
				boolean newValue = false;
				
				switch(entry.getId())
				{
					case 0:
						parName = "msgClassify";
						newValue = !TeamPrefs.getFlag("group_filter");
						if(newValue){
							SigninEventTracker.trackEvent("lab_msgclassify_open");
						}
						TeamPrefs.setFlag("group_filter",newValue);
						break;
					case 1 :
						newValue = !TeamPrefs.isVoiceTransfer();
						TeamPrefs.setVoiceTransfer(newValue);
						parName = "voiceTransfer";
						break;
					case 2 :
						newValue = !TeamPrefs.isVoiceAssistantWakeUp();
						TeamPrefs.setVoiceAssistantWakeUp(newValue);
						break;
				}
				
				// Id 2 and any unknown id leave parName null, so only the local preference
				// changes. The exit call before returning keeps the onClickEventEnter call paired.
				if(TextUtils.isEmpty(parName)) {
					NBSActionInstrumentation.onClickEventExit();
					return;
				}
				
				// For ids 0 and 1, the new value is also sent to the server. subscribe is called
				// with no handlers, so the response is not read here.
				NewFeaturesRequest request = new NewFeaturesRequest(null);
				request.setParam(parName, newValue);
				NetworkManager.getInstance().performRx(request).subscribe();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		
		picView = activity.findViewById(com.aldemex.melvenix.client.R.id.pic);
		// The template shows the entry's big image resource.
		picView.setImageResource(entry.getBigResId());
	}
	
}
