/*
 * Backs a chat message list. Messages sit in an ordered list, mirrored by a set of message ids
 * that turns away duplicates, and this class's notifyDataSetChanged re-sorts them by send time
 * before each refresh. getView inflates one of two bubble layouts by message direction, resets
 * every sub-view of the recycled holder, then branches on msgType to draw system, text, voice,
 * image, link, share, file or news content. Voice playback runs through one shared listener that
 * finds a row through a msgId-to-holder map filled in getView. A proximity sensor listener,
 * registered and unregistered by the host, switches audio between speaker and earpiece.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.BaseShareDialog;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.ShareOtherDialog;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.MediaMessage;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.SearchConversationActivity;
import com.melvenix.android.ui.activity.SearchConversationInputActivity;
import com.melvenix.android.ui.baseview.impl.ChatingItemMsgTodo;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.android.util.LightStatisticsUtil;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TodoMsgStatusUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.VoicePlayer;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageUtils;
import com.dornemex.eas.eclite.message.openserver.MyFileRequest;
import com.dornemex.eas.eclite.message.openserver.MyFileResponse;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailRequest;
import com.dornemex.eas.eclite.message.openserver.SendFileDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.image.lib.BitmapManager;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DensityUtil;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.PrettyDateFormat;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.widget.TimerCircleProgressView;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class XTMessageAdapter extends BaseAdapter {

	/**
	 * Captures the message and the holder that showed it at bind time. Holders are recycled, so
	 * check() compares the holder's current messageId with the item's id, and a click on a row
	 * that now shows another message does nothing.
	 */
	static class ResendOnClickListener implements View.OnClickListener{

		private RecMessageItem item = null;
		private XTViewHolder viewHolder = null;
		private Activity context;
		
		public ResendOnClickListener(Activity context, RecMessageItem item, XTViewHolder viewHolder){
			this.context = context;
			this.item = item;
			this.viewHolder = viewHolder;
		}
		
		private boolean check(){
			return item.msgId.equals(viewHolder.messageId);
		}
		
		@Override
		public void onClick(View view) {
			
			if(check() && context instanceof ChatActivity){
				((ChatActivity)context).reSend(item);
			}
		}
	}

	/**
	 * Ids of the most recent image and file messages bound by getView. They change as rows scroll
	 * into view and are public so the host can read them.
	 */
	public String mScrolledImageId;
	public String mScrolledFileId;
	
	/**
	 * Values returned by getItemViewType. ListView requires them to stay within 0 to
	 * getViewTypeCount()-1 so that recycled rows match their layout.
	 */
	public static final int TYPE_ME = 0;
	public static final int TYPE_OTHER = 1;
	public static final int SORTTYPE_READ = 1;
	public static final int SORTTYPE_DONE = 2;
	
	/**
	 * Parses and formats every sendTime in this class with the pattern year-month-day
	 * hour:minute:second. A string that does not match throws ParseException, which each caller
	 * catches and answers with a fallback.
	 */
	private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	/**
	 * Turns a parsed send time into the label shown above a message. It is used only in getView.
	 */
	private static PrettyDateFormat prettyDateFormat = new PrettyDateFormat("# HH:mm","yyyy年MM月dd日 HH:mm");
	/**
	 * Compares the raw sendTime strings rather than parsed dates. This gives chronological order
	 * because the fixed-width pattern makes text order and time order agree, and it requires
	 * sendTime to be non-null on every item.
	 */
	private static Comparator<RecMessageItem> RecMessageItemComparator = new Comparator<RecMessageItem>() {
		@Override
		public int compare(RecMessageItem lhs, RecMessageItem rhs) {
			return lhs.sendTime.compareTo(rhs.sendTime);
		}
	};
	/**
	 * Inverts the sign of the ascending comparison, so -3 becomes 1, which puts the newest message
	 * first. Equal times stay 0, and because Collections.sort is stable their relative order is
	 * kept.
	 */
	private static Comparator<RecMessageItem> RecMessageItemRevComparator = new Comparator<RecMessageItem>() {
		@Override
		public int compare(RecMessageItem lhs, RecMessageItem rhs) {
			int flag = lhs.sendTime.compareTo(rhs.sendTime);
			if(flag<0) flag = 1;
			else if(flag>0) flag = -1;
			return flag;
		}
	};
	
	private LayoutInflater mInflater;
	private Activity context;
	private BitmapManager bmpManager;
	private PersonDetail personDetail;
	private EditText et_sendmessage;
	/**
	 * Receives the click-event messages built from the buttons of type-4 news cards. While it is
	 * null, those button clicks send nothing.
	 */
	private ChatActivity.MessageSender mMessageSender;
	/**
	 * Avatar URL used in getView for a sender who is not found in the person cache.
	 */
	private String publicUserAvatar;

	/**
	 * Running total of unread messages, added by appendAll only for network batches.
	 * checkNewUnReadLine draws the unread divider only once this total reaches 10.
	 */
	private int newUnReadCount = 0;
	
	// 左边的气泡，是收到的消息，右边的气泡，是发送出去的消息

	public static final String LONGCLICK_MENU_SHARETOCHAT = "转发";
	public static final String LONGCLICK_MENU_SHARETOOTHER ="分享到";
	public static final String LONGCLICK_MENU_SHARETOSTATUS = "分享到微博";
	public static final String LONGCLICK_MENU_CANCEL = "取消";

	public void setPublicUserAvatar(String publicAvatar) {
		this.publicUserAvatar = publicAvatar;
	}
	
	/**
	 * Called after each refresh made through this class's notifyDataSetChanged override.
	 * insertToFront, insertToBack and markAllAsRead call the superclass directly, so they skip
	 * both the sort and this callback.
	 */
	public interface NotifyListener {
		public void onNotifyDataSetChanged();
	}
	
	private NotifyListener mNotifyListener = null;
	
	public void setNotifyListener(NotifyListener listener){
		mNotifyListener = listener;
	}
	
	/**
	 * While true, the system message at position 0 shows the set-group-name row. Clicking that row
	 * hides it and clears the flag.
	 */
	private boolean isCreate = false;
	
	public void setIsCreate(boolean is) {
		isCreate = is;
	}

	public int getNewUnReadCount() {
		return newUnReadCount;
	}

	private int voiceMaxLenPX = 0;
	private int voiceMinLenPX = 0;

	/**
	 * Loads the profile of the user id passed in, then loads the group from the regular cache when
	 * publicId is blank and from the public cache otherwise. It keeps the screen width for the
	 * timed-message slide animation and sets isNormalListStatus false on the two search screens,
	 * which turns off long-press menus there.
	 */
	public XTMessageAdapter(Activity context, String publicId, String groupid, String userid) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.publicId = publicId;
		// Limits for the voice bubble width, converted from 150dp and 30dp so the bubble scales
		// with screen density.
		voiceMaxLenPX = DensityUtil.dip2px(context, 150.0f);
		voiceMinLenPX = DensityUtil.dip2px(context, 30.0f);
		group = null;
		groupId = groupid;
		userId = userid;
		initPerson();
		if(StringUtils.isBlank(publicId)){
			group = Cache.loadGroup(groupid);
		}else{
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		
		// Only one listener serves every voice row. Its group id follows setGroupid.
		voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;
		
		// Sets up the sensor and audio managers that registerSensorListener,
		// unRegisterSensorListener and the sensor callback use.
		initSensorManager();
		isNormalListStatus = (context instanceof SearchConversationActivity) || (context instanceof SearchConversationInputActivity) ? false : true;
	}
	
	/**
	 * Same setup as the other constructor, plus the content-click listener. getView relies on that
	 * listener on the search screens, where content clicks are routed to it instead of opening the
	 * message.
	 */
	public XTMessageAdapter(Activity context, String publicId, String groupid, String userid, OnContentClickListener listener) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.publicId = publicId;
		voiceMaxLenPX = DensityUtil.dip2px(context, 150.0f);
		voiceMinLenPX = DensityUtil.dip2px(context, 30.0f);
		group = null;
		groupId = groupid;
		userId = userid;
		initPerson();
		if(StringUtils.isBlank(publicId)){
			group = Cache.loadGroup(groupid);
		}else{
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		
		voiceOnClickListener = new VoiceOnClickListener(publicId, groupid);
		
		DisplayMetrics dm = new DisplayMetrics(); 
		context.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		width = dm.widthPixels;
		
		isNormalListStatus = (context instanceof SearchConversationActivity) || (context instanceof SearchConversationInputActivity) ? false : true;
		this.mContentClickListener  = listener;
	}

	/**
	 * Chooses the sort order in notifyDataSetChanged and the end of the list that getLastMessage
	 * reads. A change takes effect at the next refresh.
	 */
	private boolean timeAsc = true;

	public void setTimeAsc(boolean asc) {
		timeAsc = asc;
	}

	/**
	 * Every message in the list should have its id in messageIdSet. The set is what lets append,
	 * appendAll, changeDataList and the insert methods reject a repeated id without scanning the
	 * list.
	 */
	private List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();
	private Set<String> messageIdSet = new HashSet<String>();
	private String publicId;
	private Group group;
	private String groupId;
	private String userId;
	private int width;
	private boolean isNormalListStatus;
	
	public void setEt_sendmessage(EditText et_sendmessage) {
		this.et_sendmessage = et_sendmessage;
	}

	private void initPerson() {
		if (!TextUtils.isEmpty(userId)) {
			personDetail = PersonCacheItem.getPersonDetail(userId);
		}
	}

	/**
	 * Reloads the group and updates the voice listener's group id, but leaves the groupId field
	 * unchanged. Button messages, the file preview and sendFileDetail therefore keep using the id
	 * given at construction.
	 */
	public void setGroupid(String groupid){
		if(StringUtils.isBlank(publicId)){
			group = Cache.loadGroup(groupid);
		}else{
			group = PublicGroupCacheItem.loadGroup(groupid);
		}
		voiceOnClickListener.groupid = groupid;
	}
	
	public void setMessageSender(ChatActivity.MessageSender sender) {
		mMessageSender = sender;
	}
	
	
	/**
	 * When sendTime is missing, fills it with one second after the last list item or the current
	 * time, whichever is later, so the new item sorts last. Example: the last item is at 10:00:05
	 * and the clock reads 10:00:03, so the item gets 10:00:06.
	 */
	public void append(RecMessageItem item){
		if(StringUtils.isBlank(item.sendTime)){
			Date date = getLastMessageSendTimeDate();
			item.sendTime = simpleDateFormat.format(date);
		}
		
		// add returns false for an id already present, so a duplicate is dropped and no refresh
		// happens.
		if(messageIdSet.add(item.msgId)){
			messageList.add(item);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Same as append, but the caller must later call notifyDataSetChanged, or the item is neither
	 * sorted nor drawn.
	 */
	public void appendWithNoNotify(RecMessageItem item){
		if(StringUtils.isBlank(item.sendTime)){
			Date date = getLastMessageSendTimeDate();
			item.sendTime = simpleDateFormat.format(date);
		}
		
		if(messageIdSet.add(item.msgId)){
			messageList.add(item);
		}
	}
	
	/**
	 * The unread count grows for every network batch, even one made only of duplicates. Items keep
	 * their own send times, and the list is re-sorted and refreshed only if at least one new id
	 * arrived.
	 */
	public void appendAll(List<RecMessageItem> newMsgList, boolean fromNetwork, int unReadCount){
		if(newMsgList != null){
			boolean flag = false;
			if(fromNetwork)
			newUnReadCount += unReadCount;
			for(RecMessageItem item:newMsgList){
				if(messageIdSet.add(item.msgId)){
					messageList.add(item);
					flag=true;
				}
			}
			if(flag){
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Replaces the contents in place, so the list object stays the same. When the new list holds
	 * the same id twice, the first occurrence wins, and a null list throws.
	 */
	public void changeDataList(List<RecMessageItem> newMsgList){
		messageList.clear();
		messageIdSet.clear();
		for(RecMessageItem item:newMsgList){
			if(messageIdSet.add(item.msgId)){
				messageList.add(item);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Empties only the list and keeps the id set. Ids seen before are therefore still rejected by
	 * later appends until changeDataList or reload rebuilds the set.
	 */
	public void clearAllData(){
		messageList.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The id must be present in the set. The item is then removed from the list as the first
	 * element equal to it, so callers pass the instance that findItem returns.
	 */
	public void deleteItem(RecMessageItem item){
		if(item!=null && messageIdSet.contains(item.msgId) && messageIdSet.remove(item.msgId)){
			messageList.remove(item);
			notifyDataSetChanged();
		}
	}
	
	public void deleteImage(RecMessageItem item) {

		try{
			List<MessageAttach> attachs = item.param;
			for(MessageAttach attach:attachs){
			}
		}catch(Exception e){
			LogUtil.e("deleteImage: "+e.getMessage());
		}
	}
	
	/**
	 * The set lookup avoids a full scan for an unknown id. The scan runs from the end because, in
	 * ascending order, recent messages sit there.
	 */
	public RecMessageItem findItem(String id){
		RecMessageItem rtn = null;
		if(messageIdSet.contains(id)){
			for(int i=messageList.size()-1;i>=0;i--){
				RecMessageItem item = messageList.get(i);
				if(item.msgId.equals(id)){
					rtn = item;
					break;
				}
			}
		}
		return rtn;
	}
	
	public int getCount() {
		return messageList.size();
	}

	public Object getItem(int position) {
		return messageList.get(position);
	}

	/**
	 * Position doubles as the item id, so ids shift whenever messages are inserted or re-sorted.
	 */
	public long getItemId(int position) {
		return position;
	}

	public int getViewTypeCount() {
		return 2;
	}

	// 获取View的Type
	@Override
	public int getItemViewType(int position) {
		RecMessageItem item = messageList.get(position);
		// direction 1 selects the right-hand layout for the user's own messages, and every other
		// value selects the left-hand layout.
		return item.direction == 1 ? TYPE_ME : TYPE_OTHER;
	}

	/**
	 * With ascending order the newest message is at the end, and with descending order it is at
	 * index 0. The method returns null for an empty list.
	 */
	public RecMessageItem getLastMessage() {
		int len = messageList.size();
		if (len > 0) {
			return timeAsc ? messageList.get(len - 1) : messageList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Always reads the last index, whatever timeAsc says. It returns now plus nothing when the
	 * list is empty or the stored time fails to parse, and otherwise the later of now and that
	 * time plus one second.
	 */
	private Date getLastMessageSendTimeDate() {
		int len = getCount();
		Date date = new Date();
		if (len > 0) {
			try {
				Date d = simpleDateFormat.parse(messageList.get(len - 1).sendTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				cal.add(Calendar.SECOND, 1);
				
				d = cal.getTime();
				if (d.after(date))
					date = d;
			} catch (Exception e) {
	
			}
		}
		return date;
	}
	
	/**
	 * Hides the divider unless at least 10 new unread messages arrived. It then shows the divider
	 * only on the row at count minus unread minus 1 and asks ChatActivity to show its unread view.
	 * Example: with 50 rows and 12 unread, the divider appears on position 37.
	 */
	private void checkNewUnReadLine(XTViewHolder viewHolder, int position){
		if(position<=0){
			viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
		}else{
			RecMessageItem item = (RecMessageItem)getItem(position);
			RecMessageItem preItem = (RecMessageItem)getItem(position);
			if(preItem==null || item==null){
				viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
			}else{
				if(newUnReadCount<10){
					viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
				}else{
					int newPos = getCount() - newUnReadCount-1;
					if(position==newPos){
						viewHolder.layoutTipsUnRead.setVisibility(View.VISIBLE);
						if(context instanceof ChatActivity){
							((ChatActivity)context).showNewUnReadView(0);
						}
					}

				}
			}
		}

	}

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private AudioManager mAudioManager;
	private boolean isShowNewUnReadLine = false;
	/**
	 * Puts the audio mode back to normal when the adapter is created, so playback starts on the
	 * speaker.
	 */
	private void initSensorManager(){
		    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);  
		    mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);     
		    mAudioManager.setMode(AudioManager.MODE_NORMAL);
		    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY); // 获取距离感应
	}
	/**
	 * While nothing is playing, each reading forces normal mode with the speaker on. While a clip
	 * plays, a reading at or above the sensor's maximum range keeps the speaker. A nearer reading
	 * switches to in-call mode on the earpiece and restarts the clip from the beginning. In both
	 * playing cases a toast reports the new mode.
	 */
	SensorEventListener sensorEventListener = new SensorEventListener() {  
		        @Override  
		        public void onSensorChanged(SensorEvent event) {
		        	if(VoicePlayer.player == null || !VoicePlayer.player.isPlaying()){
		        		try{
		        			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		    	        	mAudioManager.setSpeakerphoneOn(true);
		    	        	VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
		        		}catch(Exception e){
		        			
		        		}
		        	}else{
				        	// For a proximity sensor, values[0] is the distance reported by the
				        	// hardware. Many sensors report only near or the maximum range, which
				        	// is why the comparison is against getMaximumRange.
				        	float locationFromSensor = event.values[0];
				            String tip = null;
				            if (locationFromSensor >= mSensor.getMaximumRange()){//手离开时  
				                mAudioManager.setMode(AudioManager.MODE_NORMAL);
				                mAudioManager.setSpeakerphoneOn(true);
				                VoicePlayer.setAudioManagerMode(AudioManager.MODE_NORMAL);
				                tip = "已切换到扬声器播放模式";
				            } else {  
				            	Log.e("onSensorChanged", "seek start");
				                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
				                mAudioManager.setSpeakerphoneOn(false);
				                VoicePlayer.player.seekTo(0);
				                VoicePlayer.setAudioManagerMode(AudioManager.MODE_IN_CALL);
				                tip = "已切换到听筒播放模式";
				            }  
				            ToastUtils.showMessage(context, tip, Toast.LENGTH_SHORT);  
				            
		        	}
		        }  
		          
		        @Override  
		        public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		              
		        }  
	}; 
	
	/**
	 * Pairs with registerSensorListener. The host registers while the screen is visible and
	 * unregisters when it leaves, so the sensor does not keep changing audio routing afterwards.
	 */
	public void unRegisterSensorListener(){
		mSensorManager.unregisterListener(sensorEventListener); 
	}
	
	public void registerSensorListener(){
		mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL); //注册距离感应 
	}
	
	/**
	 * Reads three tags set in getView on link attachments. The default tag holds the URL, the tag
	 * keyed by the view's own id holds the appid, and the key id+1 holds the message. A blank URL
	 * is ignored, and a missing target app raises an alert.
	 */
	View.OnClickListener attachOnclick = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			String uri = (String)view.getTag();
			if(!StringUtils.isBlank(uri)){
				try{
					
					String appid = (String)view.getTag(view.getId());
					Object obj = view.getTag(view.getId()+1);
					RecMessageItem recMsg = null;
					if(obj!=null && obj instanceof RecMessageItem){
						recMsg = (RecMessageItem)obj;
					}
					gotoNewsWebViewActivity(uri, "返回", group.groupName, appid, recMsg, group);
					
					// Statistics are reported only for public-account chats. The user id given at
					// construction is preferred, with the profile's own id used when that is
					// empty.
					if(personDetail != null && personDetail.isPublicAccount()){
						String pubid = userId;
						if(TextUtils.isEmpty(pubid)){
							pubid = personDetail.id;
						}
						LightStatisticsUtil.uploadstatisticsForPubacc(pubid, recMsg.msgId);
					}
					
				}catch(ActivityNotFoundException ex){
					DialogFactory.showAlert(context,
							"找不到对应的应用",
							null, null);
					ex.printStackTrace();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	};
	/**
	 * The logo's default tag holds the sender id. The user's own id opens the current profile, and
	 * any other id opens the cached profile.
	 */
	View.OnClickListener logoOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			String personid=(String) view.getTag();
			if(!StringUtils.isBlank(personid)){
				if(context instanceof ChatActivity){
					((ChatActivity)context).gotoPersonInfoActivity(personid,(Me.get().id.equals(personid)?Me.get():Cache.getPersonDetail(personid)));
				}
			}
		}
	};
	
	View.OnLongClickListener logoOnLongClickListener = new View.OnLongClickListener(){
        @Override
        public boolean onLongClick(View view) {
			String personName=(String) view.getTag(view.getId());
			if(!StringUtils.isBlank(personName)){
				if(context instanceof ChatActivity){
					((ChatActivity)context).changeTextMode();
				}
				String et_text = et_sendmessage.getText().toString();
				if(!et_text.contains("@"+personName)){
					et_sendmessage.append("@"+personName+" ");
				}
			}
			return true;
        }
    };
    /**
     * Caches each row's show-time decision by msgId, so a row keeps the same decision while it
     * scrolls.
     */
    private Map<String, Boolean> showMessageCache = new HashMap<String, Boolean>();

	/**
	 * Shows the time for the first row and for any row sent at least 60 seconds after the row
	 * above it. Example: 10:00:00 then 10:00:59 hides the label, while 10:01:00 shows it. The last
	 * two rows drop their cached value and are recomputed each time, and a parse failure shows the
	 * time.
	 */
	private boolean isShowTime(int position) {
		if (position < 0)
			return true;
		if(position == 0){
			RecMessageItem item2 = messageList.get(position);
			showMessageCache.put(item2.msgId, true);
			return true;
		}
		RecMessageItem item1 = messageList.get(position-1);
		RecMessageItem item2 = messageList.get(position);
		boolean rtn = true;
		if(position < messageList.size()-2){
			
		}else{
			showMessageCache.remove(item2.msgId);
		}
		if(showMessageCache.containsKey(item2.msgId)){
			rtn = showMessageCache.get(item2.msgId);
		}else{
			try {
				Date sendTime1 = simpleDateFormat.parse(item1.sendTime);
				Date sendTime2 = simpleDateFormat.parse(item2.sendTime);
				
				rtn = ((sendTime2.getTime()-sendTime1.getTime())/1000)<60
						 ? false : true;
				showMessageCache.put(item2.msgId, rtn);
			} catch (Exception e) {
				rtn = true;
			}
		}
		return rtn;
	} 

	/**
	 * Has two paths. With attachments, the first one supplies a source label, an important-message
	 * marker and an optional self-destruct timer. Without attachments, content matching the xl
	 * emoji pattern is drawn as a web image instead of text. Both paths turn bracketed expression
	 * tokens into images and highlight the keywords from the pipe-separated list, and a keyword
	 * tap opens the task menu.
	 */
	private void showMsgTypeText(final View itemView,final XTViewHolder viewHolder, final RecMessageItem item, int position){

		String content = item.content;

		List<MessageAttach> text_attach = item.param;
		if (text_attach != null && text_attach.size() > 0) {
			MessageAttach messageAttach = text_attach.get(0);
			if (!StringUtils.isBlank(messageAttach.name)) {
				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(
						"来自 : " + messageAttach.name);
			}
			
			// 重要消息加上提示
			if (item.direction == 1 && item.important && item.status == 1) {
				viewHolder.imgTip
						.setImageResource(com.melvenix.client.R.drawable.dm_img_important_small);
				viewHolder.imgTip.setVisibility(View.VISIBLE);

				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(com.melvenix.client.R.string.message_important_tail);
			}
			viewHolder.contentText.setVisibility(View.VISIBLE);
			// The pattern matches a bracketed token without whitespace, found lazily, so "[a][b]"
			// gives two tokens rather than one.
			SpannableString spannableString = ExpressionUtil.getExpressionString(
					context, content, "\\[\\S*?\\]");
			ActivityUtils.makeHigthLightTaskText(viewHolder.contentText, spannableString, 
					"今天|明天|后天|早上|上午|中午|下午|晚上|开会", new HightLightTaskClickSpan.HightLightTaskClickListener() {
				@Override
				public void onClick(String text) {
					showLongClickMenu(null, item, true, false);
				}
			}, com.melvenix.client.R.color.text_highlight_orange);

			if (context instanceof SearchConversationInputActivity) {
				Utils.textHighlight(context, viewHolder.share_text,
						spannableString,((SearchConversationInputActivity)context).getKeyWord());
			}
			if (isNormalListStatus) {
				viewHolder.share_text.setOnLongClickListener(onLongClickListener);
			} 
			viewHolder.share_text.setTag(item.msgId);

			// value holds the lifetime in seconds and dateTime the start time. Example: a value of
			// 300 with 120 seconds elapsed gives a 180-second countdown, while an already expired
			// message shows no timer.
			if (!StringUtils.isBlank(messageAttach.value)
					&& !StringUtils.isBlank(messageAttach.dateTime)) {
				try {
					long effectiveDuration = Integer.parseInt(messageAttach.value);
					Date sendtime = fmt.parse(messageAttach.dateTime);
					Date nowTime = new Date();
					long validTime = (nowTime.getTime() - sendtime.getTime()) / 1000;
					if (effectiveDuration > validTime) {
						viewHolder.timerlayout.setVisibility(View.VISIBLE);
						// The container is recycled, so any timer left from the previous message
						// must be removed before the new one is added.
						viewHolder.timerlayout.removeAllViews();
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT);

						TimerCircleProgressView timer = new TimerCircleProgressView(
								context, null);
						timer.setLayoutParams(lp);
						viewHolder.timerlayout.addView(timer);
						timer.setDuration((int) (effectiveDuration - validTime));
						timer.setCallback(new TimerCircleProgressView.TimerFinishCallBack() {

							@Override
							public void finish() {
								// When the countdown ends, the row slides left by the full screen
								// width over 500 ms, and removal waits for onAnimationEnd.
								TranslateAnimation tranAnimation = new TranslateAnimation(0,
										-width, 0, 0);
								tranAnimation.setDuration(500);
								tranAnimation.setFillAfter(false);
								itemView.startAnimation(tranAnimation);
								tranAnimation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {

									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										// Looks the message up again by id, because the adapter
										// may have been rebuilt while the timer ran. deleteItem
										// ignores null, but the host's deleteMsg receives whatever
										// was found.
										RecMessageItem recMsg = findItem(item.msgId);
										deleteItem(recMsg);
										if (context instanceof ChatActivity) {
											
											((ChatActivity) context).deleteMsg(recMsg);
										} else if (context instanceof ChatMsgTodoActivity) {
											((ChatMsgTodoActivity) context).deleteMsg(recMsg);
										}
									}
								});
							}
						});
					}
				} catch (ParseException e) {
				}

			}

		} else {
			
			
			// The emoji path returns early, so the long-press setup at the end of this method does
			// not run for it.
			if(!TextUtils.isEmpty(content)){
				String emojiInfo = GifExpressionUtil.findEmojiExpression(content, "\\[xl:(.*?)\\]");
				if(emojiInfo != null){
					String emojiUri = GifExpressionUtil.getPathWithInfo(emojiInfo);
					showEmojiFromWeb(position, viewHolder, emojiUri);
					return;
				}
			}
			
			viewHolder.contentText.setVisibility(View.VISIBLE);
			
			// 重要消息加上提示
			if (item.direction == 1 && item.important && item.status == 1) {
				viewHolder.imgTip
						.setVisibility(View.VISIBLE);

				viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
				viewHolder.from_what_software_text.setText(com.melvenix.client.R.string.message_important_tail);
			}
			SpannableString spannableString = ExpressionUtil.getExpressionString(
					context, content, "\\[\\S*?\\]");
			ActivityUtils.makeHigthLightTaskText(viewHolder.contentText, spannableString, 
					"今天|明天|后天|早上|上午|中午|下午|晚上|开会", new HightLightTaskClickSpan.HightLightTaskClickListener() {
				@Override
				public void onClick(String text) {
					showLongClickMenu(null, item, true, false);
				}
			}, com.melvenix.client.R.color.text_highlight_orange);
			if (context instanceof SearchConversationInputActivity) {
				Utils.textHighlight(context, viewHolder.contentText,
						spannableString,
						((SearchConversationInputActivity) context).getKeyWord());
			}
		}
		if (isNormalListStatus) {
			viewHolder.contentText.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.contentText.setTag(item.msgId);
	
	}
	
	private void showMsgTypeNews(final View itemView,final XTViewHolder viewHolder, final RecMessageItem item, int position){
		
		//隐藏图文所有布局部分
		viewHolder.statusImage.setVisibility(View.GONE);
		viewHolder.chatLayout.setVisibility(View.GONE);
		viewHolder.userHasOpen.setVisibility(View.GONE);
		viewHolder.contentVoiceSeconds.setVisibility(View.GONE);
		
		List<MessageAttach> attachs = item.param;
		if(attachs!=null && attachs.size()>0){
			
			String attachModel = attachs.get(0).type;
			if("3".equals(attachModel)){
				// The row container is recycled, so article rows from the previous binding must be
				// removed or they would pile up.
				viewHolder.news_item_add.removeAllViews();
				viewHolder.news_img_text2.setVisibility(View.VISIBLE);
				viewHolder.news_img_lay2.setVisibility(View.VISIBLE);
				
				int size = attachs.size();
				
				final MessageAttach attach0 = attachs.get(0);
				try{
					final View loadingView = viewHolder.news_img_lay2;
					final ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
					if(!StringUtils.isBlank(attach0.picUrl)){
						attach0.imageStatus = status;		
						// Loads imageUrl once picUrl is known to be non-blank. On completion, the
						// bitmap is resized for the NEWS status and the resized copy is put in the
						// memory cache under the same URI, so later binds reuse it.
						ImageLoaderUtils.displayImage(attach0.imageUrl, viewHolder.news_img2, R.drawable.small_image_icon, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								if(view !=null )
								view.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								loadingView.setVisibility(View.VISIBLE);
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								loadingView.setVisibility(View.GONE);
								view.setVisibility(View.VISIBLE);
								if(view!=null && loadedImage!=null){
									try {
										if(!loadedImage.isRecycled()){
											Bitmap thumbdataBitmap = ImageUitls.getNewBitmap(attach0.imageStatus, context,
													loadedImage);
											if (thumbdataBitmap != null) {
												((ImageView)view).setImageBitmap(thumbdataBitmap);
												ImageLoaderUtils.putBitmapInMemoryCache(imageUri, thumbdataBitmap);
											}else{
												((ImageView)view).setImageBitmap(loadedImage);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}else{
						loadingView.setVisibility(View.GONE);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				viewHolder.news_title2.setText(attach0.title);
				viewHolder.news_item.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(!StringUtils.isBlank(attach0.value) && ImageUitls.formatURL(attach0.value)){
							
								gotoNewsWebViewActivity(attach0.value, "返回", !StringUtils.isBlank(group.groupName)?group.groupName:"新闻内容", attach0.appid,item, group);
								if(personDetail != null && personDetail.isPublicAccount()){
									String pubid = userId;
									if(TextUtils.isEmpty(pubid)){
										pubid = personDetail.id;
									}
									LightStatisticsUtil.uploadstatisticsForPubacc(pubid, item.msgId);
								}
							
						}
					}
				});
				// Only cards with two or more articles get extra rows. i counts from 1 and skips
				// the header. i == size marks the last article, which gets the bottom-rounded
				// background. Example: 3 attachments build rows for i=2 with the middle background
				// and i=3 with the bottom background.
				if(size >= 2){
					viewHolder.news_line_interval.setVisibility(View.VISIBLE);
					LinearLayout layout = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(params);
					layout.setOrientation(LinearLayout.VERTICAL);
					int i = 1;
					for(final MessageAttach messageAttach : attachs){
						if(i != 1){
							View view = LayoutInflater.from(context).inflate(R.layout.chatting_msg_news_item,null);
							ImageView msg_news_item_img = (ImageView)view.findViewById(R.id.msg_news_item_img);
							final View loadingView = view.findViewById(R.id.msg_news_item_rel);
							loadingView.setVisibility(View.VISIBLE);
							TextView msg_news_item_con = (TextView)view.findViewById(R.id.msg_news_item_con);
							TextView msg_news_item_datetime = (TextView)view.findViewById(R.id.msg_news_item_datetime);
							try{
									final ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWSITEM;
									if(!StringUtils.isBlank(messageAttach.picUrl)){
										messageAttach.imageStatus = status;
										ImageLoaderUtils.displayImage(messageAttach.imageUrl, msg_news_item_img, com.melvenix.client.R.drawable.common_img_userpic_normal, new ImageLoadingListener() {
											
											@Override
											public void onLoadingStarted(String imageUri, View view) {
												view.setVisibility(View.GONE);
											}
											
											@Override
											public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
												loadingView.setVisibility(View.VISIBLE);
											}
											
											@Override
											public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
												loadingView.setVisibility(View.GONE);
												view.setVisibility(View.VISIBLE);
											}
											
											@Override
											public void onLoadingCancelled(String imageUri, View view) {
												
											}
										});
									}else{
										loadingView.setVisibility(View.GONE);
									}
							}catch(Exception e){
								e.printStackTrace();
							}
							msg_news_item_con.setText(messageAttach.name);
							if (!StringUtils.isBlank(messageAttach.dateTime)) {
								msg_news_item_datetime.setVisibility(View.VISIBLE);
								try {
									// Parsing and formatting again keeps the displayed text in one
									// form. Text that cannot be parsed is shown as received.
									Date dateTime = simpleDateFormat.parse(messageAttach.dateTime);
									String time = simpleDateFormat.format(dateTime);
									msg_news_item_datetime.setText(time);
								} catch (Exception e) {
									msg_news_item_datetime
											.setText(messageAttach.dateTime);
								}
							}
							view.setOnClickListener(new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									if(!StringUtils.isBlank(messageAttach.value) && ImageUitls.formatURL(messageAttach.value)){
										
											gotoNewsWebViewActivity(messageAttach.value, "返回", !StringUtils.isBlank(group.groupName)?group.groupName:"新闻内容",messageAttach.appid,item, group);
											if(personDetail != null && personDetail.isPublicAccount()){
												String pubid = userId;
												if(TextUtils.isEmpty(pubid)){
													pubid = personDetail.id;
												}
												LightStatisticsUtil.uploadstatisticsForPubacc(pubid, item.msgId);
											}
									}
								}
							});
							if (isNormalListStatus) {
								view.setOnLongClickListener(onLongClickListener);
							}
							
							view.setTag(item.msgId);
							view.setBackgroundDrawable(i==size?context.getResources().getDrawable(R.drawable.news_bottom_round):context.getResources().getDrawable(R.drawable.news_mid_round));
							layout.addView(view);
						}
						
						i++;
					}
					viewHolder.news_item_add.addView(layout);
				}
			}else{
				final MessageAttach attach1 = attachs.get(0);
				if(group != null && group.groupType == Group.TODO_MSG_GROUP_TYPE){
					viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
					viewHolder.tvSendTime.setVisibility(View.GONE);
					RecMessageItem preItem = null;
					if(position > 0){
						preItem = (RecMessageItem)getItem(position-1);
					}
					getChatingItemMsgTodo(viewHolder.xtchating_item_msg_todo).setMyTime(item, preItem);
				}
				boolean type4 = "4".equals(attach1.type);
				if(attach1.todoNotify){
					viewHolder.xtchating_item_msg_todo.setVisibility(View.VISIBLE);
					ChatingItemMsgTodo.getInstance(viewHolder.xtchating_item_msg_todo).bindView(item);
					viewHolder.xtchating_item_msg_todo.setTag(item.msgId);
					ChatingItemMsgTodo.getInstance(viewHolder.xtchating_item_msg_todo).setOnTodoLongClickListener(new ChatingItemMsgTodo.onTodoLongClickListener() {
						
						@Override
						public boolean onLongClick(final RecMessageItem data) {
							showLongClickMenu(null, data, false, true);
							return true;

						}
					});
					
				}else{
				boolean type2 = "2".equals(attach1.type);
				viewHolder.news_img_text.setVisibility(View.VISIBLE);
				// The image area shows only for types 2 and 4. A blank picUrl also hides the image
				// itself.
				viewHolder.news_img_lay.setVisibility((type2 || type4) ? View.VISIBLE : View.GONE);
				viewHolder.news_img_lay1.setVisibility(View.VISIBLE);
				
				// 图文消息从url地址加载图片
				if(type2 || type4){
					try{
						final View loadingView = viewHolder.news_img_lay1;
						final ImageUitls.ImageStatus status = ImageUitls.ImageStatus.NEWS;
						if(!StringUtils.isBlank(attach1.picUrl)){
							attach1.imageStatus = status;
							ImageLoaderUtils.displayImage(attach1.imageUrl, viewHolder.news_img1, com.melvenix.client.R.drawable.common_img_userpic_normal, new ImageLoadingListener() {
								
								@Override
								public void onLoadingStarted(String imageUri, View view) {
									view.setVisibility(View.GONE);
								}
								
								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									loadingView.setVisibility(View.VISIBLE);
								}
								
								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									loadingView.setVisibility(View.GONE);
									view.setVisibility(View.VISIBLE);
									if(view!=null && loadedImage!=null){
										try {
											if(!loadedImage.isRecycled()){
												Bitmap thumbdataBitmap = ImageUitls.getNewBitmap(attach1.imageStatus, context,
														loadedImage);
												if (thumbdataBitmap != null) {
													((ImageView)view).setImageBitmap(thumbdataBitmap);
													ImageLoaderUtils.putBitmapInMemoryCache(imageUri, thumbdataBitmap);
												}else{
													((ImageView)view).setImageBitmap(loadedImage);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								
								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									
								}
							});
						}else{
							loadingView.setVisibility(View.GONE);
							viewHolder.news_img1.setVisibility(View.GONE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if(type4){
						//生成按钮数据
						List<ModelButton> buttons = attach1.buttons;
						// The button row is recycled, so earlier buttons are removed before this
						// message's buttons are added.
						viewHolder.add_btns_ll.removeAllViews();
						if(buttons!=null&&!buttons.isEmpty()){
							boolean first = true;
							for(final ModelButton btn : buttons){
								if(!first){
									// A 1-pixel divider goes before every button except the first.
									View divider = new View(context);
									LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
									divider.setBackgroundResource(com.melvenix.client.R.drawable.dm_img_public_div_normal);
									viewHolder.add_btns_ll.addView(divider,pms);
								}
								TextView tv = new TextView(context);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.FILL_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// Each button has weight 1, so the buttons share the row's width
								// equally, for example three buttons each take a third.
								params.weight = 1.0f;
								tv.setLayoutParams(params);
								tv.setGravity(Gravity.CENTER);
								
								tv.setText(btn.getTitle());
								tv.setTextColor(context.getResources().getColor(R.color.list_item_dept));
								// A button with an event sends a type-9 message whose content is
								// the button title and whose param carries the event in a click
								// payload. Otherwise a button with a URL opens it in the web view
								// when formatURL accepts it, or as an app scheme when it does not.
								// A button with neither has no click action.
								if(!StringUtils.isBlank(btn.getEvent())){
									tv.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v) {

											// 构建即将发送的文本消息
											SendMessageItem messageItem = new SendMessageItem();
											messageItem.groupId = groupId;
											messageItem.toUserId = userId;
											messageItem.msgType = 9;
											messageItem.content = btn.getTitle();
											// 加入特殊属性param
											String paras = String.format("{'eventKey':'click','eventData':'%s'}", btn.getEvent());
											messageItem.param = paras;

											if (mMessageSender != null) {
												mMessageSender.send(messageItem);
											}
											
											if (attach1.todoNotify) {
												TodoMsgStatusUtil.setMsgReadAndDone(item, true, null);
											}
											
										}
									});
								}else if(!StringUtils.isBlank(btn.getUrl())){
									tv.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
											
										try {
											if (ImageUitls.formatURL(btn.getUrl())) {
												gotoNewsWebViewActivity(
														btn.getUrl(),
														"返回",
														!StringUtils.isBlank(attach1.title) ? attach1.title
																: btn.getTitle(),
														btn.getAppid(), item, group);
											} else {
												ActivityIntentTools.gotoTargetActivityByScheme(context, btn.getUrl());
											}
										} catch (Exception e) {
											LogUtil.e("MessageAdapter" + e.getMessage());
										}
										
										if (attach1.todoNotify) {
											TodoMsgStatusUtil.setMsgReadAndDone(item, true, null);
										}
										
									}

									
								});
							}
							viewHolder.add_btns_ll.addView(tv);
							first=false;
						}	
							viewHolder.btns_layout.setVisibility(View.VISIBLE);
						}
						
						if (attach1.todoNotify
								&& item.mTodoStatusItem.readStatus == 0) {
							viewHolder.unreadPointIv.setVisibility(View.VISIBLE);
						}
				
					}
					
				}
					viewHolder.news_title.setText(attach1.title);
					try {
						Date dateTime = simpleDateFormat.parse(attach1.dateTime);
						String time = simpleDateFormat.format(dateTime);
						viewHolder.news_datetime.setText(time);
					} catch (Exception e) {
						viewHolder.news_datetime.setText(attach1.dateTime);
					}
					viewHolder.news_content.setText(attach1.name);
					// A tap opens the attachment's value as a web page when formatURL accepts it,
					// or as an app scheme otherwise. Public accounts also report a view statistic.
					viewHolder.news_img_text.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
								if(!StringUtils.isBlank(attach1.value)){
									try {
										if (ImageUitls
												.formatURL(attach1.value)) {
											gotoNewsWebViewActivity(
													attach1.value,
													"返回",
													!StringUtils.isBlank(group.groupName) ? group.groupName
															: "新闻内容",
													attach1.appid,  item, group);
										} else {
											
											ActivityIntentTools.gotoTargetActivityByScheme(context, attach1.value);
										}
									} catch (Exception e) {
										LogUtil.e("MessageAdapter"
												+ e.getMessage());
									}
									if (personDetail != null
											&& personDetail.isPublicAccount()) {
										String pubid = userId;
										if (TextUtils.isEmpty(pubid)) {
											pubid = personDetail.id;
										}
										LightStatisticsUtil
												.uploadstatisticsForPubacc(
														pubid, item.msgId);
									}
								}
						
						}

					});
				}
			}
		}
	}
	
	private ChatingItemMsgTodo getChatingItemMsgTodo(View convertView) {
		ChatingItemMsgTodo todoView = (ChatingItemMsgTodo)convertView.getTag(com.melvenix.client.R.id.tag_base_view_template_id);
		if(todoView == null){
			todoView = new ChatingItemMsgTodo();
			todoView.initViewHolder(convertView);
			convertView.setTag(com.melvenix.client.R.id.tag_base_view_template_id, todoView);
		}
		return todoView;
	}
	
	
	/**
	 * Steps run in a fixed order: inflate or reuse the holder, stamp the message id, reset every
	 * sub-view, fill the content by msgType, then set the status, voice and avatar. A change that
	 * skips the reset step would leave a recycled row showing parts of the previous message.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final RecMessageItem item = messageList.get(position);
		// Marks the notification as seen in the stored cache when a message with notification text
		// and notifyStatus 0 is bound.
		if(!StringUtils.isBlank(item.notifyDesc) && item.notifyStatus==0){
			MsgCacheItem.updateNotifyStatusInThread(groupId, item.msgId, 1);
		}
		XTViewHolder viewHolder = null;

		// Because getItemViewType is honoured, a recycled convertView always comes from the same
		// left or right layout as this item.
		if (convertView == null) {
			if (getItemViewType(position) == TYPE_ME) {
				convertView = mInflater.inflate(
						com.melvenix.client.R.layout.fag_xt_chatting_item_msg_text_right, null);
			} else {
				convertView = mInflater.inflate(
						com.melvenix.client.R.layout.fag_xt_chatting_item_msg_text_left, null);
			}

			viewHolder = new XTViewHolder();
			viewHolder.timerlayout = (LinearLayout) convertView
					.findViewById(com.melvenix.client.R.id.timerlayout);
			viewHolder.tvSendTime = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.tv_sendtime);
			viewHolder.tvSystemMsg = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.tv_systemmsg);
			viewHolder.layoutSetName = convertView
					.findViewById(com.melvenix.client.R.id.layout_setname);
			viewHolder.layoutTipsUnRead = convertView.findViewById(com.melvenix.client.R.id.layout_tips_unread);
			viewHolder.chatLayout = convertView
					.findViewById(com.melvenix.client.R.id.chatlayout);
			viewHolder.content = convertView
					.findViewById(com.melvenix.client.R.id.layout_chatcontent);
			
			viewHolder.chatcontent_share_app = convertView
					.findViewById(R.id.chatcontent_share_app);
			viewHolder.chatcontent_share_image = convertView
					.findViewById(com.melvenix.client.R.id.chatcontent_share_image);
			
			viewHolder.chatcontent_share_text = convertView.findViewById(R.id.chatcontent_share_text);
			viewHolder.share_text = (TextView)convertView.findViewById(R.id.share_text);
			
			viewHolder.contentText = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.chatcontent_text);
			viewHolder.from_what_software_text = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.from_what_software_text);
			viewHolder.contentVoice = convertView
					.findViewById(com.melvenix.client.R.id.chatcontent_voice);
			viewHolder.contentVoiceSeconds = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.chatcontent_voice_seconds);
			viewHolder.contentVoicePic = (ImageView) convertView
					.findViewById(com.melvenix.client.R.id.chatcontent_voice_pic);
			viewHolder.tvUserName = (TextView) convertView
					.findViewById(com.melvenix.client.R.id.tv_username);
			viewHolder.tvUserName.setVisibility(View.GONE);
			viewHolder.logo = (ImageView) convertView.findViewById(R.id.photo);
			viewHolder.statusImage = (ImageView) convertView
					.findViewById(com.melvenix.client.R.id.voice_unread);
			
			viewHolder.loadingImage = (ImageView) convertView.findViewById(R.id.loading);
			viewHolder.resendBtn = (Button) convertView.findViewById(com.melvenix.client.R.id.resendBtn);
			viewHolder.contentImage = (ImageView) convertView.findViewById(com.melvenix.client.R.id.chatcontent_image);
			viewHolder.userHasOpen = (ImageView) convertView.findViewById(R.id.person_available);
			viewHolder.userDelete = convertView.findViewById(R.id.person_deleted);
			viewHolder.contentTextLink = convertView.findViewById(R.id.textlinklayout);
			viewHolder.contentTextLink_Title = (TextView)convertView.findViewById(R.id.chatcontent_textlink_title);
			viewHolder.contentTextLink_Text = (TextView)convertView.findViewById(R.id.chatcontent_textlink_text);
			viewHolder.contentTextLink_Link1 = (TextView)convertView.findViewById(R.id.chatcontent_textlink_link1);
			viewHolder.contentTextLink_Link2 = (TextView)convertView.findViewById(R.id.chatcontent_textlink_link2);
				
			viewHolder.news_img_text = convertView.findViewById(R.id.news_img_text);
			viewHolder.news_img_lay = convertView.findViewById(R.id.news_img_lay);
			viewHolder.news_img_lay1 = convertView.findViewById(R.id.news_img_lay1);
			
			viewHolder.news_img_text2 = convertView.findViewById(R.id.news_img_text2);
			viewHolder.news_item_add = (LinearLayout)convertView.findViewById(R.id.news_item_add);
			viewHolder.news_img_lay2 = convertView.findViewById(R.id.news_img_lay2);
			viewHolder.news_item = convertView.findViewById(R.id.news_item);
			viewHolder.news_title = (TextView)convertView.findViewById(R.id.news_title);
			viewHolder.news_datetime = (TextView)convertView.findViewById(R.id.news_datetime);
			
			viewHolder.news_content = (TextView)convertView.findViewById(R.id.news_content);
			viewHolder.news_img1 = (ImageView)convertView.findViewById(R.id.news_img1);
			viewHolder.news_img2 = (ImageView)convertView.findViewById(R.id.news_img2);
			viewHolder.news_title2 = (TextView)convertView.findViewById(R.id.news_title2);
			viewHolder.news_line_interval = convertView.findViewById(R.id.news_line_interval);
			viewHolder.xtchating_item_msg_todo = convertView.findViewById(com.melvenix.client.R.id.xtchating_item_msg_todo);
			
			viewHolder.share_title = (TextView)convertView.findViewById(R.id.share_title);
			viewHolder.share_content = (TextView)convertView.findViewById(R.id.share_content);
			viewHolder.share_app_img = (ImageView)convertView.findViewById(R.id.share_app_img);
			viewHolder.share_img_lay = convertView.findViewById(R.id.share_img_lay);
			
			viewHolder.layout_sharefile = (LinearLayout) convertView
					.findViewById(com.melvenix.client.R.id.layout_sharefile);
			viewHolder.fileName = (TextView) convertView.findViewById(R.id.fileName);
			viewHolder.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
			viewHolder.fileIcon = (ImageView) convertView.findViewById(R.id.fileIcon);
			
			viewHolder.btns_layout = convertView.findViewById(R.id.newsBtnLayout);
			viewHolder.add_btns_ll = (LinearLayout)convertView.findViewById(R.id.newsAllBtnLayout);
			viewHolder.imgTip = (ImageView) convertView.findViewById(com.melvenix.client.R.id.img_important);
			
			viewHolder.unreadPointIv = (ImageView) convertView.findViewById(com.melvenix.client.R.id.iv_unread_news);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (XTViewHolder) convertView.getTag();
		}
		
		// Holders are reused for other messages, so messageId tells the voice listener and
		// ResendOnClickListener whether a holder still shows their message. mapping keeps the last
		// holder bound for each msgId seen and is never pruned.
		viewHolder.messageId = item.msgId;
		mapping.put(item.msgId, viewHolder);
		
		// 显示时间
		try {
			Date sendTime = simpleDateFormat.parse(item.sendTime);
			String sendTimeStr = prettyDateFormat.format(sendTime);
			viewHolder.tvSendTime.setText(sendTimeStr.trim());

		} catch (Exception e) {
			viewHolder.tvSendTime.setText(item.sendTime);
		}

		if (isShowTime(position)) {
			viewHolder.tvSendTime.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvSendTime.setVisibility(View.GONE);
		}

		// Clears any click action left by the previous message. Only image, share and voice
		// messages set a new one below.
		viewHolder.content.setOnClickListener(null);
		if (isNormalListStatus) {
			viewHolder.content.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.content.setTag(item.msgId);
		// 界面初始化
		viewHolder.statusImage.setVisibility(View.INVISIBLE);
		viewHolder.loadingImage.setVisibility(View.GONE);
		viewHolder.resendBtn.setVisibility(View.GONE);
		viewHolder.tvSystemMsg.setVisibility(View.GONE);
		viewHolder.layoutSetName.setVisibility(View.GONE);
		viewHolder.layoutTipsUnRead.setVisibility(View.GONE);
		viewHolder.chatLayout.setVisibility(View.VISIBLE);
		viewHolder.tvUserName.setVisibility(View.GONE);
		viewHolder.userDelete.setVisibility(View.GONE);
		viewHolder.from_what_software_text.setVisibility(View.GONE);
		viewHolder.chatcontent_share_app.setVisibility(View.GONE);
		viewHolder.chatcontent_share_image.setVisibility(View.GONE);
		viewHolder.chatcontent_share_text.setVisibility(View.GONE);
		viewHolder.news_img_text.setVisibility(View.GONE);
		viewHolder.news_img_text2.setVisibility(View.GONE);
		if (isNormalListStatus) {
			viewHolder.news_img_text.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.news_img_text.setTag(item.msgId);
		if (isNormalListStatus) {
			viewHolder.news_img_text2.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.news_img_text2.setTag(item.msgId);

		if (isNormalListStatus) {
			viewHolder.news_item.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.news_item.setTag(item.msgId);
		viewHolder.news_line_interval.setVisibility(View.GONE);
		viewHolder.xtchating_item_msg_todo.setVisibility(View.GONE);
		viewHolder.timerlayout.setVisibility(View.GONE);
		viewHolder.contentText.setVisibility(View.GONE);
		viewHolder.contentVoice.setVisibility(View.GONE);
		viewHolder.contentVoiceSeconds.setText("");
		viewHolder.contentVoiceSeconds.setVisibility(View.INVISIBLE);
		viewHolder.contentImage.setVisibility(View.GONE);
		viewHolder.layout_sharefile.setVisibility(View.GONE);
		if(null != viewHolder.contentTextLink)
		{
			viewHolder.contentTextLink.setVisibility(View.GONE);
		}
		if (isNormalListStatus) {
			viewHolder.contentTextLink.setOnLongClickListener(onLongClickListener);
		}
		viewHolder.contentTextLink.setTag(item.msgId);
		viewHolder.btns_layout.setVisibility(View.GONE);
		viewHolder.imgTip.setVisibility(View.GONE);
		viewHolder.unreadPointIv.setVisibility(View.GONE);
		// direction 1 uses the user's own bubble background and any other value uses the
		// received-message background. Emoji and image paths may later replace it with a
		// transparent color.
		if(item.direction == 1){
			viewHolder.content.setBackgroundResource(com.melvenix.client.R.drawable.selector_dm_img_bubble2);
		}else{
			viewHolder.content.setBackgroundResource(com.melvenix.client.R.drawable.selector_dm_img_bubble1);
		}
		checkNewUnReadLine(viewHolder, position);
		String content;
		switch(item.msgType){
			// Types 0 and 1 are system messages. They show only centered text with no bubble, and
			// at position 0 of a new group they also show the set-name row.
			case 0:
			case 1:{
				content = item.content;

				// 显示消息
				viewHolder.contentText.setVisibility(View.VISIBLE);
				viewHolder.contentText.setText(content);
	
				// 显示系统消息标识
				viewHolder.tvSystemMsg.setVisibility(View.VISIBLE);
	
				// 新建群组展示
				if (isCreate && position == 0) {
					viewHolder.layoutSetName.setVisibility(View.VISIBLE);
					viewHolder.layoutSetName.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// 点击设置群组名称需要进入群组设置界面
							v.setVisibility(View.GONE);
							isCreate = false;
	
							if (context instanceof ChatActivity) {
								((ChatActivity) context)
										.gotoChatSettingActivity(StringUtils
												.isBlank(groupId) ? ""
												: groupId, userId, true);
							}
						}
					});
				} else {
					viewHolder.layoutSetName.setVisibility(View.GONE);
				}
	
				// 系统消息不显示聊天气泡
				viewHolder.chatLayout.setVisibility(View.GONE);
				break;
			}
			case 2://文字
				showMsgTypeText(convertView,viewHolder, item, position);
				break;

			case 3:
				// 内容
				content = item.msgLen + "\"";
	
				// 显示语音标记和秒数
				viewHolder.contentVoice.setVisibility(View.VISIBLE);
				viewHolder.contentVoiceSeconds.setVisibility(View.VISIBLE);
				viewHolder.contentVoiceSeconds.setText(content);
	
				// 显示语音气泡
				int len = voiceMaxLenPX * (122 - item.msgLen) * item.msgLen / 3660;
				if(len<voiceMinLenPX)len=voiceMinLenPX;
				viewHolder.contentVoiceSeconds.setWidth(len);
				
				if(item.direction == 1){
					viewHolder.contentVoicePic
							.setBackgroundResource(com.melvenix.client.R.drawable.dm_img_voice2_normal);
				}else{
					viewHolder.contentVoicePic
							.setBackgroundResource(com.melvenix.client.R.drawable.dm_img_lvoice3_normal);
				}
				break;
			case 4:
				mScrolledImageId = item.msgId;
				
				// 显示图片
				viewHolder.contentImage.setVisibility(View.VISIBLE);
				viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
				viewHolder.chatcontent_share_image.setBackgroundDrawable(null);
				
				List<MessageAttach> image_attach = item.param;
				if (image_attach != null && image_attach.size() > 0) {
					MessageAttach messageAttach = image_attach.get(0);
				if (!StringUtils.isBlank(messageAttach.name)) {
						viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
						viewHolder.from_what_software_text.setText(
								"来自 : " + messageAttach.name);
					}
			}else{
				viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.share_lay_bg_padding));
			}
				ImageController.Image img = new ImageController.Image();
				img.msgId = item.msgId;
				// 可点击看大图时，需要设置是否是gif
				img.isGif = item.isGif;

				// bgType "1" marks an expression image, drawn on a transparent background at its
				// own size. Any other value requests the small thumbnail size.
				if("1".equalsIgnoreCase(item.bgType)){
					//表情以透明背景处理
					viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
					
					
				}else{
					img.width = ImageController.SmallSize.x;
					img.height = ImageController.SmallSize.y;
				}
				// Status 3 and status 5 are kept, and every other status becomes 1. This is what
				// makes the loading icon below show unless the message is status 5.
				if(item.status!= 3 && item.status!= 5)item.status = 1;
				String url = ImageUtils.makeImageUrl(img);
				// The image URL is the view's tag and the key under which the host stores the
				// holder. The load callback looks the holder up through that key to hide the
				// spinner on whichever row now shows the image.
				if(url!=null){
					viewHolder.contentImage.setTag(url);
					if(context instanceof ChatActivity){
						((ChatActivity)context).putViewHolderIntoMapper(viewHolder, url);
					}else if(context instanceof SearchConversationActivity){
						((SearchConversationActivity)context).putViewHolderIntoMapper(viewHolder, url);
					}
				}
				int dRid;
				if(getItemViewType(position) == TYPE_ME){
					dRid = R.drawable.small_image_icon_r;
				}else{
					dRid = R.drawable.small_image_icon;
				}
				if(item.status == 5){
					viewHolder.loadingImage.setVisibility(View.GONE);
				}else{
					viewHolder.loadingImage.setVisibility(View.VISIBLE);
				}
				ImageLoaderUtils.displayImage(url, viewHolder.contentImage, dRid,	new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								
								// The result is applied only while the activity is still alive. It
								// rounds the corners with radius 5, re-caches the message under
								// the group, and hides the spinner on the holder now mapped to the
								// URL.
								if(context != null && !context.isFinishing()){
									Bitmap bitmap = ImageUtils.toRoundCorner(loadedImage, 5);
									((ImageView)view).setImageBitmap(bitmap);
									if(group!=null){
										Cache.cacheMessage(group.groupId, item);
									}

									
									XTViewHolder holder = null;
									if(imageUri != null){
										if(context instanceof ChatActivity){
											holder = ((ChatActivity)context).getHolderFromMapper(imageUri);
										}else if(context instanceof SearchConversationActivity){
											holder = ((SearchConversationActivity)context).getHolderFromMapper(imageUri);
										}
										if(holder != null){
											holder.loadingImage.setVisibility(View.GONE);
										}
									}
								}
							
							}
							
							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
				// 监听点击打开大图显示
				viewHolder.content.setOnClickListener(viewPicOnclick);
				break;
			// Keeps only the attachments of type "attach". When there are none, or the layout
			// lacks the link card, the message is drawn as plain text.
			case 5:{
				List<MessageAttach> attachs = new LinkedList<MessageAttach>();
				if (item.param != null)
					for (MessageAttach ma : item.param) {
						if ("attach".equals(ma.type))
							attachs.add(ma);
					}
				if (viewHolder.contentTextLink == null || attachs.size() == 0) {
					content = item.content;
					viewHolder.contentText.setVisibility(View.VISIBLE);
					SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
					viewHolder.contentText.setText(spannableString);
					break;
				}

				content = item.content;
				String title = "";
				// Splits the title at the first newline when it is not the first character.
				// Example: "Title\nBody" gives the title "Title" and the body "Body". When the
				// newline is the last character, the body keeps the full text including the title.
				if (content.indexOf("\n") > 0) {
					int enterLen = "\n".length();
					title = content.substring(0, content.indexOf("\n"));
					if (content.indexOf("\n") + enterLen < content.length())
						content = content.substring(content.indexOf("\n") + enterLen, content.length());
				}
				
				viewHolder.chatLayout.setVisibility(View.GONE);
				viewHolder.contentTextLink.setVisibility(View.VISIBLE);
				
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, content, "\\[\\S*?\\]");
				if (TextUtils.isEmpty(title)) {
					viewHolder.contentTextLink_Title.setVisibility(View.GONE);
				} else {
					viewHolder.contentTextLink_Title.setVisibility(View.VISIBLE);
					viewHolder.contentTextLink_Title.setText(title);
				}
				viewHolder.contentTextLink_Text.setText(spannableString);
				// A single link uses the second slot and hides the first. Two or more links fill
				// both slots with the first two, and any further links are not shown.
				if (attachs.size() == 1) {
					viewHolder.contentTextLink_Link1.setVisibility(View.GONE);
					viewHolder.contentTextLink_Link2.setVisibility(View.VISIBLE);
					viewHolder.contentTextLink_Link2.setText(attachs.get(0).name);
					viewHolder.contentTextLink_Link2.setTag(attachs.get(0).value);
					viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId(),attachs.get(0).appid);
					viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId()+1,item);
				} else {
					viewHolder.contentTextLink_Link1.setVisibility(View.VISIBLE);
					viewHolder.contentTextLink_Link1.setText(attachs.get(0).name);
					viewHolder.contentTextLink_Link1.setTag(attachs.get(0).value);
					viewHolder.contentTextLink_Link1.setTag(viewHolder.contentTextLink_Link1.getId(),attachs.get(0).appid);
					viewHolder.contentTextLink_Link1.setTag(viewHolder.contentTextLink_Link1.getId()+1,item);

					viewHolder.contentTextLink_Link2.setVisibility(View.VISIBLE);
					viewHolder.contentTextLink_Link2.setText(attachs.get(1).name);
					viewHolder.contentTextLink_Link2.setTag(attachs.get(1).value);
					viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId(),attachs.get(1).appid);
					viewHolder.contentTextLink_Link2.setTag(viewHolder.contentTextLink_Link2.getId()+1,item);
				}

				// Link clicks and long presses are wired only outside the search screens.
				if (isNormalListStatus) {
					
					viewHolder.contentTextLink_Link1.setOnClickListener(attachOnclick);
					viewHolder.contentTextLink_Link2.setOnClickListener(attachOnclick);

					viewHolder.contentTextLink_Link1.setOnLongClickListener(onLongClickListener);
					viewHolder.contentTextLink_Link2.setOnLongClickListener(onLongClickListener);
				}
				break;
			}
	
			// A share card shows the title, the text and an image. A tap opens the webpage URL in
			// the web view when formatURL accepts it, or hands it to the scheme handler when it
			// starts with the custom prefix checked here.
			case 7:
				List<MessageAttach> attach = item.param;
				if(attach!=null && attach.size()>0){
					MessageAttach messageAttach = attach.get(0);
					
					viewHolder.chatcontent_share_app.setVisibility(View.VISIBLE);
					viewHolder.share_title.setText(messageAttach.title);
					viewHolder.share_content.setText(messageAttach.value);
					
					if (!StringUtils.isBlank(messageAttach.name)) {
						viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
						viewHolder.from_what_software_text.setText(
								"来自 : " + messageAttach.name);
					}
					
					viewHolder.content.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if(!StringUtils.isBlank(messageAttach.webpageUrl) && ImageUitls.formatURL(messageAttach.webpageUrl) ){
								gotoNewsWebViewActivity(messageAttach.webpageUrl, "返回", "", messageAttach.appid, item, group);
							}else if (!StringUtils.isBlank(messageAttach.webpageUrl) && messageAttach.webpageUrl.startsWith("cloudhub://")) {
								SchemeOutUtil.gotoSchemeWithUri(context, messageAttach.webpageUrl);
							}
						}
					});
					viewHolder.share_img_lay.setVisibility(View.GONE);
					viewHolder.share_app_img.setVisibility(View.VISIBLE);
					ImageLoaderUtils.displayImage(messageAttach.picUrl, viewHolder.share_app_img, R.drawable.small_image_icon_r);
				}
				break;
			// A file whose type has an image extension is drawn as an image. Any other file gets a
			// name, size and icon card, and a message with no attachments falls back to its text.
			case 8:
				List<MessageAttach> file_attach = item.param;
				if(file_attach!=null && file_attach.size()!=0 && ImageUitls.
						isImageByExt(file_attach.get(0).type)){
					showImageType(item, position,viewHolder, file_attach);
				}else if(file_attach!=null&&file_attach.size()!=0){
					if (isNormalListStatus) {
						viewHolder.layout_sharefile.setOnLongClickListener(onLongClickListener);
					}
					viewHolder.fileName.setText(file_attach.get(0).name);
					if (context instanceof SearchConversationInputActivity) {
						Utils.textHighlight(context, viewHolder.fileName, null,
								((SearchConversationInputActivity)context).getKeyWord());
					}
					viewHolder.fileSize.setText(StringUtils.getFileSize(file_attach.get(0).value));
					viewHolder.fileIcon.setBackgroundResource(ImageUitls.getFileIconRes(file_attach.get(0).type,false));
					mScrolledFileId = item.msgId;
					viewHolder.layout_sharefile.setTag(item.msgId);
					viewHolder.layout_sharefile
							.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Outside search, opens the file preview with the file's
									// details and the sender's profile. On search screens the
									// content-click listener is called instead, so it must have
									// been passed through the second constructor.
									if (isNormalListStatus) {
										Intent viewFileIntent = new Intent(context,
												FilePreviewActivity.class);
										// the preview screen reads the file as a KdFileInfo; the stored size
										// string is parsed as a long when the preview opens.
										KdFileInfo fileInfos = new KdFileInfo(file_attach.get(0).picUrl,
												file_attach.get(0).name, file_attach.get(0).type,
												Long.parseLong(file_attach.get(0).value), file_attach.get(0).dateTime);
										fileInfos.setGroupId(groupId);
										fileInfos.setMsgId(item.msgId);
										viewFileIntent.putExtra("previewfile", fileInfos);
										viewFileIntent.putExtra("filefromdetail",Cache.getPersonDetail(item.fromUserId));
										context.startActivity(viewFileIntent);
									} else {
										mContentClickListener.onContentClick(item);
									}
								}
							});
					// Encrypted files show a lock marker and an explanatory line in the
					// source-label slot.
					if(file_attach.get(0).isEncrypted){
						viewHolder.imgTip
						.setImageResource(com.melvenix.client.R.drawable.dm_img_file_encrypted);
						viewHolder.imgTip.setVisibility(View.VISIBLE);

						viewHolder.from_what_software_text.setVisibility(View.VISIBLE);
						viewHolder.from_what_software_text.setText(com.melvenix.client.R.string.message_attach_encrypted);
					}
					viewHolder.layout_sharefile.setVisibility(View.VISIBLE);
				}
				else if(file_attach==null||file_attach.size()==0){
					viewHolder.contentText.setVisibility(View.VISIBLE);
					SpannableString spannableString = ExpressionUtil
							.getExpressionString(context, item.content,
									"\\[\\S*?\\]");
					viewHolder.contentText.setText(spannableString);
				}
				break;
			case 6://图文
				showMsgTypeNews(convertView, viewHolder, item, position);
				break;
			case 10:
				showImageType(item, position, viewHolder, item.param);
				break;
			default:
				showMsgTypeText(convertView,viewHolder, item, position);
				break;
		}
		
		// 显示消息发送状态
		if (item.msgType == 1 || item.msgType == 0) {
			viewHolder.tvSystemMsg.setText(item.content);
		}else{
		
			// 消息正在发送
			if (item.status == 2
					|| item.status == 3) {
				viewHolder.loadingImage.setVisibility(View.VISIBLE);
			}else if(item.status == 5){
				viewHolder.resendBtn.setVisibility(View.VISIBLE);
				if(Me.get().id.equals(item.fromUserId)){
					viewHolder.resendBtn.setOnClickListener(new ResendOnClickListener(context, item, viewHolder));
				}else{
					viewHolder.resendBtn.setOnClickListener(null);
				}
			}
	
			// Unread voice clips from other people (status 0) show a dot. A clip with status 4 is
			// playing, so the animation restarts after the row is rebound.
			if(item.msgType == 3){
				if(!Me.get().id.equals(item.fromUserId)){
					viewHolder.statusImage.setVisibility(item.status == 0 ? View.VISIBLE : View.INVISIBLE);
				}
				viewHolder.content.setOnClickListener(voiceOnClickListener);
				if(item.status == 4){
					if(item.direction == 1)viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.animation_dm_img_rvoice);
					else viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.animation_dm_img_lvoice);
					((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).start();
				}
	
			}
			// 显示头像
			if(item.msgType != 6){
				if (Me.get().id.equals(item.fromUserId)) {
					String photoUrl = Me.get().photoUrl;
					photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl,180);
					ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo,
							com.melvenix.client.R.drawable.common_img_userpic_normal);
				} else if("XT-10000".equals(item.fromUserId)){
					PersonDetail person = Cache.getPersonDetail(item.fromUserId);
					String photoUrl = null;
					if(null != person)
					{
						photoUrl = person.photoUrl;
						photoUrl = ImageLoaderUtils.getResizeUrl(photoUrl,180);
					}
					ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo,com.melvenix.client.R.drawable.common_img_userpic_normal);
					viewHolder.userHasOpen.setVisibility(View.GONE);
				}else{
					String photoUrl = null;
					// 如果不是本人的话，根据userID，去查找对应的头像
					PersonDetail person = Cache.getPersonDetail(item.fromUserId);
					boolean isPhotoUrl = false;
					if(person!=null){
						// Bit 2 of a non-negative hasOpened selects the stored photo URL, and
						// otherwise a URL resized to 180 is used. Example: hasOpened 5, binary
						// 101, has bit 2 set. A sender not in the cache gets the public avatar.
						if(person.hasOpened >= 0 && ((person.hasOpened >> 2)&1) == 1){
							isPhotoUrl = true;
						}else{
							isPhotoUrl = false;
						}
						String portaitUrl = person.photoUrl;
						portaitUrl = ImageLoaderUtils.getResizeUrl(portaitUrl,180);
						if(isPhotoUrl){
							photoUrl = person.photoUrl;
						}else{
							photoUrl = portaitUrl;
						}
					}else{
						photoUrl = publicUserAvatar;
					}
					
					ImageLoaderUtils.displayImage(photoUrl, viewHolder.logo,com.melvenix.client.R.drawable.common_img_userpic_normal);
					// A name is shown only when the group is known and either a profile or a
					// nickname exists. Multi-person groups also enable the long-press @mention.
					// Public groups show the name only on direction-1 messages whose sender id
					// lacks both checked prefixes.
					if (!(group == null || (person == null && StringUtils.isBlank(item.nickname)))) {
						if(group.groupType == Group.MULTI_GROUP){
							viewHolder.tvUserName.setVisibility(View.VISIBLE);
							if (isNormalListStatus) {
								viewHolder.logo.setOnLongClickListener(logoOnLongClickListener);
							}
						}else if(group.groupType == Group.PUBLIC_GROUP){
							String senderId = person != null ? person.id : item.fromUserId;
							if(item.direction == 1 && senderId != null && !senderId.startsWith("XT-") && !senderId.startsWith("EXT_")){
								viewHolder.tvUserName.setVisibility(View.VISIBLE);
							}
						}else if(group.groupType == Group.PUBLIC_MULTI_GROUP){
							viewHolder.tvUserName.setVisibility(View.VISIBLE);
						}else if(group.groupType == Group.MESSAGE_NOTICE_GROUP){
							viewHolder.tvUserName.setVisibility(View.VISIBLE);
						}
						// The message nickname takes priority over the profile name. The chosen
						// name is also stored under the logo's id key for the @mention listener.
						if (StringUtils.isBlank(item.nickname)) {
							viewHolder.tvUserName.setText(person.name);
							viewHolder.logo.setTag(viewHolder.logo.getId(),person.name);
						} else {
							viewHolder.tvUserName.setText(item.nickname);
							viewHolder.logo.setTag(viewHolder.logo.getId(),item.nickname);
						}
					}
	
					// hasOpened of -1 swaps the availability icon for the deleted-user marker.
					if(person == null || (person.hasOpened >= 0 && ((person.hasOpened >> 2)&1) == 1)){
						viewHolder.userHasOpen.setVisibility(View.GONE);
					}
					if(person != null && person.hasOpened ==-1){
						viewHolder.userHasOpen.setVisibility(View.GONE);
						viewHolder.userDelete.setVisibility(View.VISIBLE);
					}
	
				}
				viewHolder.logo.setTag(item.fromUserId);
				viewHolder.logo.setOnClickListener(logoOnClickListener);
			}
			// The availability icon ends hidden on every non-system row, whatever the branches
			// above set.
			if(viewHolder.userHasOpen != null)viewHolder.userHasOpen.setVisibility(View.GONE);
		}
		
		// On both search screens, taps on the bubble and on the text go to the content-click
		// listener and override the listeners set above.
		if(context instanceof SearchConversationActivity || context instanceof SearchConversationInputActivity){
			viewHolder.content.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mContentClickListener.onContentClick(item);
				}
				
			});
			viewHolder.contentText.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mContentClickListener.onContentClick(item);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds the sub-views of one inflated row so they are looked up only once. messageId names the
	 * message the row currently shows.
	 */
	public class XTViewHolder {
		public TextView tvSendTime;
		public TextView tvSystemMsg;

		public TextView contentText;
		public TextView from_what_software_text;

		public View layoutSetName;
		public View layoutTipsUnRead;
		public View chatLayout;
		public View content;
		
		public View chatcontent_share_app;
		public View chatcontent_share_image;
		
		public View chatcontent_share_text;
		public TextView share_text;
		
		public View contentVoice;

		public TextView contentVoiceSeconds;
		public ImageView contentVoicePic;

		public TextView tvUserName;
		public ImageView logo;
		public ImageView statusImage;
		public ImageView loadingImage;
		public Button resendBtn;
		
		public ImageView contentImage;
		public LinearLayout layout_sharefile;
		public TextView fileName;
		public TextView fileSize;
		public ImageView fileIcon;
		
		public ImageView userHasOpen;
		public View userDelete;
		
		public View contentTextLink;
		public TextView contentTextLink_Title;
		public TextView contentTextLink_Text;
		public TextView contentTextLink_Link1;
		public TextView contentTextLink_Link2;
		
		public View news_img_text;
		public View news_img_lay;
		public View news_img_lay1;
		
		public View news_img_text2;
		public LinearLayout news_item_add;
		public View news_img_lay2;
		public View news_item;
		public TextView news_title;
		public TextView news_datetime;
		public TextView news_content;
		public ImageView news_img1;
		public TextView news_title2;
		public TextView news_datetime2;
		public ImageView news_img2;
		public View news_line_interval;
		public View xtchating_item_msg_todo;
		
		public TextView share_title;
		public TextView share_content;
		public ImageView share_app_img;
		public View share_img_lay;
		
		public LinearLayout add_btns_ll;
		public View btns_layout;
		public String messageId;
		
		public LinearLayout timerlayout;
		public ImageView imgTip;
		public ImageView unreadPointIv;
		 
	}
	
	/**
	 * One instance is shared by every voice row. setRecMessageItem binds the clip being played and
	 * fetches its holder from mapping, and the playback callbacks then update that item's status
	 * and that holder.
	 */
	class VoiceOnClickListener implements View.OnClickListener, VoicePlayer.OnPlayListener{

		private RecMessageItem item = null;
		private XTViewHolder viewHolder = null;
		/**
		 * Records whether the clicked clip had already been listened to. When it had, finishing
		 * playback does not move on to the next unread clip.
		 */
		private boolean isRead = false;

		private String groupid; // 当前群
		private String publicId;
		public VoiceOnClickListener(String publicId, String groupid){
			this.groupid = groupid;
			this.publicId = publicId;
		}
		
		@Override
		public void setRecMessageItem(RecMessageItem item){
			this.item = item;
			viewHolder = mapping.get(item.msgId);
		}
		
		private boolean check(){
			return item.msgId.equals(viewHolder.messageId);
		}
	
		@Override
		public void onCancel() {
			setSpeakerphoneon();
			VoicePlayer.clear();
			completionState();
		}
		
		/**
		 * A status of 4 (playing) goes back to 1. The animation is stopped and the static icon
		 * restored only if the holder still shows this message.
		 */
		private void completionState(){
			if(item.status == 4)item.status = 1;
			if(check()){
				if(viewHolder.contentVoicePic.getBackground() instanceof AnimationDrawable){
					((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).stop(); 
				}
				if(item.direction == 1){
					viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.dm_img_voice2_normal);
				}else{
					viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.dm_img_lvoice3_normal);
				}
			}
		}
		
		/**
		 * When the headphone preference is on and no Bluetooth or wired headset is connected, this
		 * toggles the route: a speaker that was on switches to the earpiece in in-call mode, and
		 * one that was off switches on. In every other case it uses the speaker with the music
		 * volume stream.
		 */
		private void initSpeakerphone(){
			AudioManager audioManager = (AudioManager)AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE); 
			if(Cache.isUseHeadPhone()){
				if(!audioManager.isBluetoothA2dpOn()&&!audioManager.isWiredHeadsetOn()){
					if(audioManager.isSpeakerphoneOn()){
						audioManager.setSpeakerphoneOn(false);
						audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
						context.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
						audioManager.setMode(AudioManager.MODE_IN_CALL);
					}else{
						audioManager.setSpeakerphoneOn(true);
						context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					}
					return;
				}
			}
			audioManager.setSpeakerphoneOn(true);
			context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		
		/**
		 * Turns the speaker back on after playback only when the headphone preference is on, no
		 * headset is connected and the speaker is off.
		 */
		private void setSpeakerphoneon(){
			AudioManager audioManager = (AudioManager)AndroidUtils.appCtx().getSystemService(Context.AUDIO_SERVICE); 
			if(Cache.isUseHeadPhone()){
				if(!audioManager.isBluetoothA2dpOn()&&!audioManager.isWiredHeadsetOn()){
					if(!audioManager.isSpeakerphoneOn()){
						audioManager.setSpeakerphoneOn(true);
						context.setVolumeControlStream(AudioManager.STREAM_MUSIC);
						return;
					}
				}
			}
		}
	
		/**
		 * The view's tag is the message id set in getView. Only voice messages (type 3) are
		 * played.
		 */
		@Override
		public void onClick(View view) {
			String msgId = (String)view.getTag();
			RecMessageItem item = findItem(msgId);
			if(item !=null && item.msgType == 3){
				isRead = item.status == 1;
				play(item);
			}
		}
		
		/**
		 * Plays only when the mapped holder still shows this message. Status 3 is ignored, and so
		 * is status 5 on the user's own message, while a failed clip from someone else hides its
		 * resend button. An unread clip's file is cleared first, then the message is marked read,
		 * cached and counted before other players pause.
		 */
		private void play(RecMessageItem item){
			XTViewHolder vh = mapping.get(item.msgId);
			if(vh != null && vh.messageId.equals(item.msgId)){
				if(item.status==3){
					return;
				}
				if(item.status==5){
					if(Me.get().id.equals(item.fromUserId)){
						return;
					}
					vh.resendBtn.setVisibility(View.GONE);
				}
				vh.statusImage.setVisibility(View.GONE);
				if(item.status == 0)MessageUtils.clearFile(item.msgId);
				item.status = 1;
				Cache.cacheMessage(groupid, item);
				Cache.updateVdCount(groupid);
				//清理其他平台播放的声音
				VoicePlayer.OtherPlayerManagerImpl.getInstance(context).pauseOtherPlayer();
				VoicePlayer.play(item,this,context);
			}
		}
	
		// 播放完成,释放播放资源
		@Override
		public void onCompletion(MediaPlayer player) {
			doAfterVoicePlayComplete();
		}
	
		/**
		 * Status 2 means downloading, and the spinner is shown only if the holder still shows this
		 * clip.
		 */
		@Override
		public void onDownloadBegin() {
			item.status = 2;
			if(check()){
				viewHolder.loadingImage.setVisibility(View.VISIBLE);
			}
		}
	
		@Override
		public void onDownloadEnd() {
			item.status = 1;
			if(check()){
				viewHolder.loadingImage.setVisibility(View.GONE);
			}
	
		}
	
		/**
		 * A failure marks the clip with status 5, persists it and shows a resend button with no
		 * click action. Tapping the bubble then retries through play.
		 */
		@Override
		public void onError() {
			setSpeakerphoneon();
			item.status = 5;
			Cache.cacheMessage(groupid, item);
			Cache.updateVdCount(groupid);
			viewHolder.resendBtn.setVisibility(View.VISIBLE);
			viewHolder.resendBtn.setOnClickListener(null);
			VoicePlayer.clear();
		}
	
		/**
		 * Routes audio first, then marks the clip as playing (status 4), which getView uses to
		 * keep the animation running after the row is rebound.
		 */
		@Override
		public void onPlayBegin(MediaPlayer player) {
			initSpeakerphone();
			item.status = 4;
			if(check()){
				if(item.direction == 1)viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.animation_dm_img_rvoice);
				else viewHolder.contentVoicePic.setBackgroundResource(com.melvenix.client.R.drawable.animation_dm_img_lvoice);
				((AnimationDrawable) viewHolder.contentVoicePic.getBackground()).start();
			}
		}
		
		/**
		 * After releasing the player, scans from the end back to the clip that finished. The last
		 * match kept is the nearest unread voice clip after it. Example: with current A followed
		 * by B (unread voice), C (text) and D (unread voice), the scan sees D, C, B and plays B.
		 * With no next clip, other players resume.
		 */
		private void doAfterVoicePlayComplete(){
			setSpeakerphoneon();
			VoicePlayer.clear();
			completionState();
			RecMessageItem nextItem = null;
			for(int i=messageList.size()-1;i>=0;i--){
				RecMessageItem item = messageList.get(i);
				if(item.msgId.equals(this.item.msgId)){
					break;
				}
				if(!isRead && item!=null && item.msgType == 3 && item.status == 0){
					nextItem = item;
				}
			}
			if(nextItem!=null && nextItem.msgType == 3 && nextItem.status == 0){
				play(nextItem);
			}else{
				System.out.println("pp noresource");
				VoicePlayer.OtherPlayerManagerImpl.getInstance(context).replyOtherPlayer();
			}
			
		}
	
		@Override
		public void onReplay() {
		
		}

		@Override
		public String getPublicId() {
			return publicId;
		}
	}

	VoiceOnClickListener voiceOnClickListener = null;

	/**
	 * The bubble's tag is the message id, which is passed to the picture viewer. Only ChatActivity
	 * handles it.
	 */
	View.OnClickListener viewPicOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String msgid = (String) view.getTag();
			if(!StringUtils.isBlank(msgid) && context instanceof ChatActivity){
				((ChatActivity) context).gotoPicViewerActivity(msgid);
			}
		}
	};

	/**
	 * Draws an emoji referenced in text as an image on a transparent bubble. A tap opens the
	 * picture viewer.
	 */
	private void showEmojiFromWeb(int position, XTViewHolder viewHolder, String emojiUri) {
		viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
		viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.share_lay_bg_padding));
		viewHolder.contentImage.setVisibility(View.VISIBLE);
		int defaultRid;
		if(getItemViewType(position) == TYPE_ME){
			defaultRid = R.drawable.small_image_icon_r;
		}else{
			defaultRid = R.drawable.small_image_icon;
		}
		//表情以透明背景处理
		viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
		ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false);
		viewHolder.content.setOnClickListener(viewPicOnclick);
	}
	
	/**
	 * Emojis are looked up in order: no local path gives the server URL, an assets path is used
	 * directly, and a local file is used when it exists or else the server URL. Other images load
	 * from the server URL of the first attachment, or null when there is none, and open the viewer
	 * on tap.
	 */
	private void showImageType(RecMessageItem message, int position, XTViewHolder viewHolder,List<MessageAttach> imageAttach){
		viewHolder.chatcontent_share_image.setVisibility(View.VISIBLE);
		viewHolder.chatcontent_share_image.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.share_lay_bg_padding));
		viewHolder.contentImage.setVisibility(View.VISIBLE);
		int defaultRid;
		if(getItemViewType(position) == TYPE_ME){
			defaultRid = R.drawable.small_image_icon_r;
		}else{
			defaultRid = R.drawable.small_image_icon;
		}
		if(imageAttach != null && imageAttach.size() != 0 && imageAttach.get(0).isOriginalEmoji()){
			String fileId = imageAttach.get(0).picUrl;
			String emojiUri = GifExpressionUtil.getPathWithFileId(fileId);
			//表情以透明背景处理
			viewHolder.content.setBackgroundColor(Color.TRANSPARENT);
			if(emojiUri == null){
				String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, null);
				ImageLoaderUtils.displayImage(emojiUrl, viewHolder.contentImage, defaultRid, false, 5);
			}else{
				if(emojiUri.startsWith("assets://")){
					ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false, 5);
				}else{
					File file = new File(emojiUri);
					if(file.exists()){
						ImageLoaderUtils.displayImage(emojiUri, viewHolder.contentImage, defaultRid, false, 5);
					}else{
						String emojiUrl = ImageLoaderUtils.getDocumentPicUrl(fileId, null);
						ImageLoaderUtils.displayImage(emojiUrl, viewHolder.contentImage, defaultRid, false, 5);
					}
				}
			}
		}else{
			String url = null;
			if(imageAttach != null && imageAttach.size() != 0){
				url = ImageLoaderUtils.getDocumentPicUrl(imageAttach.get(0).picUrl, null);
			}
			ImageLoaderUtils.displayImage(url, viewHolder.contentImage, defaultRid, false, 5);

			// 监听点击打开大图显示
			viewHolder.content.setOnClickListener(viewPicOnclick);
			mScrolledImageId = message.msgId;
		}
	}
	
    private BaseShareDialog shareDialog = null;
	private void shareToStatus(RecMessageItem recMsg) {
			if (recMsg != null) {
				ActivityIntentTools
						.gotoShareStatus(context, recMsg, recMsg.content, group);
			}
	}
	private DialogBottom mShareMenuDialog = null;
	private ShareOtherDialog mShareOtherDialog =null ;
	/**
	 * Share and status entries are added only when the mobile-share limit setting is not "1", so
	 * the menu may hold only cancel. The dialog is built once and reused.
	 */
	private void showShareMenuDialog(final RecMessageItem recMsg){
		if(mShareMenuDialog == null){
			mShareMenuDialog = new DialogBottom(context);
		}
		final ArrayList<String> items = new ArrayList<String>();
		
		if (!"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
			items.add(LONGCLICK_MENU_SHARETOSTATUS);
			items.add(LONGCLICK_MENU_SHARETOOTHER);
		}
		
		items.add(LONGCLICK_MENU_CANCEL);
		mShareMenuDialog.showWithTexts(items, new DialogBottom.IndexSelectListener() {
			@Override
			public void onIndexSelected(final int position) {
				String clickStr = items.get(position);
				if(LONGCLICK_MENU_SHARETOSTATUS.equals(clickStr)){
					shareToStatus(recMsg);
				}else if(LONGCLICK_MENU_SHARETOOTHER.equals(clickStr)){
					showShareOtherDialog(recMsg, group);
				}
			}
		});
	}
	
	/**
	 * The dialog is created once and reused, so the single option flag set here stays as last set
	 * for message types other than 2 and 6.
	 */
	private void showShareOtherDialog(RecMessageItem recMsg, Group group) {
		if(recMsg != null){
			if(mShareOtherDialog == null){
				mShareOtherDialog = new ShareOtherDialog(context);
				mShareOtherDialog.setHideSMS(true);
			}
			MediaMessage media = MediaMessage.getMediaMsgFromRecMsg(recMsg, group);
			if(recMsg.msgType == 2){
				mShareOtherDialog.setHideQQ(true);
			}else if(recMsg.msgType == 6){
				mShareOtherDialog.setHideQQ(false);
			}
			if(media != null){
				mShareOtherDialog.initShareDetails(media);
			}
		}
	}

	
	private void showLongClickMenu(final TextView tv_chat, final RecMessageItem recMsg) {
		showLongClickMenu(tv_chat, recMsg, false, false);
	}
	
	public static final String LONGCLICK_MENU_OUTBROSWER = "在浏览器中打开";
	public static final String LONGCLICK_MENU_RELAY = "转发";
	private final String LONGCLICK_MENU_COPY = "复制";
	private final String LONGCLICK_MENU_RESEND = "重发";
	private final String LONGCLICK_MENU_RELAYTOTASK = "转为任务";
	private final String LONGCLICK_MENU_DELETE = "删除";
	private final String LONGCLICK_MENU_COLLECTION = "收藏";
	private final String LONGCLICK_MENU_SHARETO = "分享到";
	
	private void showLongClickMenu(final TextView tv_chat, final RecMessageItem recMsg, boolean isTask, boolean isTodoNotify) {
		final List<String> str = new ArrayList<String>();
		if(recMsg!=null) {
			if (isTask) {
				str.add(LONGCLICK_MENU_RELAYTOTASK);
			} else if (isTodoNotify) {
				str.add(LONGCLICK_MENU_DELETE);
			} else {
				// 发送失败的消息只能删除或重发
				if (recMsg.direction == 1 && recMsg.status == 5) {
					str.add(LONGCLICK_MENU_DELETE);
					str.add(LONGCLICK_MENU_RESEND);
				} else {
					if (recMsg.msgType == 2 && !"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
						str.add(LONGCLICK_MENU_COPY);
						// Turning off link handling keeps the long press from also opening a link.
						// Both cancel and selection restore it.
						if (tv_chat != null) {
							tv_chat.setMovementMethod(null);
						}
					}
					if (context instanceof ChatActivity) {
						if (((ChatActivity) context).ifCanRelayOrShare() && recMsg.ifCanRelay()) {
							str.add(LONGCLICK_MENU_RELAY);
						}
					} else if (context instanceof ChatMsgTodoActivity) {
						if (((ChatMsgTodoActivity) context).ifCanRelayOrShare() && recMsg.ifCanRelay()) {
							str.add(LONGCLICK_MENU_RELAY);
						}
					}
					if (recMsg.msgType == 2) {//转为任务
						str.add(LONGCLICK_MENU_RELAYTOTASK);
					}
					if (context instanceof ChatActivity) {
						if (((ChatActivity) context).ifCanRelayOrShare() && recMsg.ifCanShare() && !"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
							str.add(LONGCLICK_MENU_SHARETO);
						}
					} else if (context instanceof ChatMsgTodoActivity) {
						if (((ChatMsgTodoActivity) context).ifCanRelayOrShare()) {
							if (recMsg.ifOnlyShareToStatus()) {
								if (!"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
									str.add(LONGCLICK_MENU_SHARETOSTATUS);
								}
							} else {
								if (recMsg.ifCanShare() && !"1".equals(ShellSPConfigModule.getInstance().getLimitMobileShare())) {
									str.add(LONGCLICK_MENU_SHARETO);
								}
							}
						}
					}
					str.add(LONGCLICK_MENU_DELETE);
				}
				if (recMsg.ifFileCollection()) {
					str.add(LONGCLICK_MENU_COLLECTION);
				}
			}
			// Nothing is shown when no entry applies, for example when recMsg is null.
			if (str.size() != 0) {
				AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(context);
				DialogInterface.OnCancelListener ol = new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (tv_chat != null) {
							tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
						}
					}
				};
				adb.setOnCancelListener(ol);
				adb.setItems(str.toArray(new String[str.size()]),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (tv_chat != null) {
									tv_chat.setMovementMethod(LinkMovementMethod.getInstance());
								}
								String s = str.get(which);
								if (s.equals(LONGCLICK_MENU_DELETE)) {
									if (context instanceof ChatActivity) {
										((ChatActivity) context).deleteMsg(recMsg);
									} else if (context instanceof ChatMsgTodoActivity) {
										((ChatMsgTodoActivity) context).deleteMsg(recMsg);
									}
								} else if (s.equals(LONGCLICK_MENU_COPY)) {
									if (context instanceof ChatActivity) {
										((ChatActivity) context).saveToClipboard(recMsg.content);
									}
								} else if (s.equals(LONGCLICK_MENU_RESEND)) {
									if (context instanceof ChatActivity) {
										((ChatActivity) context).reSend(recMsg);
									}
								} else if (s.equals(LONGCLICK_MENU_RELAY)) {
									ActivityIntentTools.gotoPersonContactsSelectAndShare(context, recMsg, group);
									TrackUtil.traceEvent(context, "msg_forward");
									
									// Relaying a file message (type 8) also reports the forward to
									// the server.
									if(recMsg.msgType==8){
										sendFileDetail(recMsg);
									}
								} else if (s.equals(LONGCLICK_MENU_SHARETOSTATUS)) {
									shareToStatus(recMsg);
								} else if (s.equals(LONGCLICK_MENU_RELAYTOTASK)) {
									ActivityIntentTools.gotoTaskActivity(context, recMsg);
									TrackUtil.traceEvent(context, "msg_totask");
								} else if (s.equals(LONGCLICK_MENU_SHARETO)) {
									showShareOtherDialog(recMsg, group);
								} else if (s.equals(LONGCLICK_MENU_COLLECTION)) {
									try {
										collectionFile(recMsg.param.get(0).picUrl);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}

				).show();

			}
		}

	}

	/**
	 * 设置文件转发时发送消息
	 * @param recMsg
	 */
	private void sendFileDetail(RecMessageItem recMsg) {
		// Fire-and-forget report that the file in the first attachment was forwarded from this
		// thread. The callback ignores the response, and the message must have at least one
		// attachment.
		final SendFileDetailRequest req = new SendFileDetailRequest();
		req.networkId = UserPrefs.getNetworkId();
		req.messageId = recMsg.msgId;
		req.threadId = groupId ; 
		req.fileId = recMsg.param.get(0).picUrl;
		req.userId = UserPrefs.getWbUserId();
		final SendFileDetailResponse response = new SendFileDetailResponse();
		NetInterface.doSimpleHttpRemoter(req, response, new AsynCallback<Response>(){
			@Override
			public void callback(Response r) {
				
			}

		});
	}
	
	private void gotoNewsWebViewActivity(String url, String backName,
			String titleName, String appid, RecMessageItem recMsg, Group group) {
		XtMenu menu = new XtMenu();
		menu.setUrl(url);
		menu.setName(titleName);
		menu.setAppid(appid);
		if (context instanceof ChatActivity) {
			((ChatActivity) context).gotoNewsWebViewActivity(menu, backName, recMsg, group);
		} else if (context instanceof ChatMsgTodoActivity) {
			((ChatMsgTodoActivity) context).gotoNewsWebViewActivity(menu,backName, recMsg, group);
		}
	}

	/**
	 * Walks the batch backwards and inserts each new item at index 0, so the batch keeps its order
	 * ahead of the existing items. Example: [a, b, c] inserts c, then b, then a. It skips the sort
	 * and the notify listener and returns the number actually added.
	 */
	public int insertToFront(List<RecMessageItem> items){
		int size = 0;
		for(int i=items.size()-1;i>=0;i--){
			RecMessageItem item = items.get(i);
			if(messageIdSet.add(item.msgId)){
				++size;
				messageList.add(0, item);
			}
		}
		if(size>0){
			super.notifyDataSetChanged();
		}
		return size;
	}
	
	/**
	 * Appends the new items in batch order. Like insertToFront, it skips the sort and the listener
	 * and returns the count added.
	 */
	public int insertToBack(List<RecMessageItem> items){
		int size = 0;
		for(int i=0;i<items.size();i++){
			RecMessageItem item = items.get(i);
			if(messageIdSet.add(item.msgId)){
				++size;
				messageList.add(item);
			}
		}
		if(size>0){
			super.notifyDataSetChanged();
		}
		return size;
	}

	/**
	 * Scans the list itself rather than the id set, so it reflects what is actually displayed.
	 */
	public boolean isContain(String msgid){
		int len = messageList.size();
		boolean rtn = false;
		for(int i=len-1;i>=0;i--){
			RecMessageItem item = messageList.get(i);
			if(item.msgId.equals(msgid)){
				rtn = true;
				break;
			}
		}
		return rtn;
	}
	
	
	/**
	 * Runs the collect request on the concurrent task manager, keyed by the file id. success only
	 * toasts the outcome read from the response returned by run, and fail toasts a failure.
	 */
	private void collectionFile(String fileId) throws JSONException {
		TrackUtil.traceEvent(context, "\tdialog_filelpfavor");
		final MyFileRequest request = new MyFileRequest(MelvenixConfiguration.ip, "/docrest/doc/user/stowfile");
		request.setFileID(fileId);
		
		TaskManager.TaskRunnable<String> runnable = new TaskManager.TaskRunnable<String>() {
			private MyFileResponse resp = new MyFileResponse();

			@Override
			public void success(String fileId) {
				if (resp.isOk()) {
					Toast.makeText(context, "收藏成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "收藏失败", Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void run(String fileId) throws AbsException {
				resp = ActivityIntentTools.operationFile(context, request);
			}

			@Override
			public void fail(String fileId, AbsException exception) {
				Toast.makeText(context, "收藏失败", Toast.LENGTH_LONG).show();
			}

		};
		TaskManager.runInConcurrentTaskManager(fileId, runnable);
	
	
	}

	/**
	 * Moves every unread message (status 0) to read (status 1) and refreshes without sorting.
	 */
	public void markAllAsRead(){
		for(RecMessageItem item:messageList){
			if(item.status == 0)item.status = 1;
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		if(timeAsc){
			Collections.sort(messageList, RecMessageItemComparator);
		}else{
			Collections.sort(messageList, RecMessageItemRevComparator);
			sortMessageList(messageList, SORTTYPE_READ);
		}
		super.notifyDataSetChanged();
		if(mNotifyListener != null){
			mNotifyListener.onNotifyDataSetChanged();
		}
	}

	/**
	 * Replaces the list reference outright. messageIdSet is rebuilt from the new list, so
	 * duplicate checks and lookups reflect the new contents.
	 */
	public void reload(List<RecMessageItem> messageList) {
		// The caller's list is adopted as it is, so later sorts and edits reorder and change it in
		// place.
		this.messageList = messageList;
		messageIdSet.clear();
		for(RecMessageItem item:messageList){
			messageIdSet.add(item.msgId);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does nothing when the old id is not present. When the new id is new, the fields are copied
	 * into the old instance, which keeps its place. When the new id already exists, the old item
	 * is dropped so the id stays unique.
	 */
	public void updateItem(RecMessageItem oldItem, RecMessageItem newItem){
		if(messageIdSet.remove(oldItem.msgId)){
			if(messageIdSet.add(newItem.msgId)){
				oldItem.copy(newItem);
			}else{
				messageList.remove(oldItem);
			}
			notifyDataSetChanged();
		}
	}
	
	public void updateItemWithNoNotify(RecMessageItem oldItem, RecMessageItem newItem){
		if(messageIdSet.remove(oldItem.msgId)){
			if(messageIdSet.add(newItem.msgId)){
				oldItem.copy(newItem);
			}else{
				messageList.remove(oldItem);
			}
		}
	}

	public List<RecMessageItem> getMessageList() {
		return messageList;
	}
	
	/**
	 * A stable partition: each group keeps its existing order. sortType must be one of the two
	 * constants, because the list is cleared and refilled only from the two partitions.
	 */
	public void sortMessageList(List<RecMessageItem> datas, int sortType) {
		List<RecMessageItem> firstList = new LinkedList<RecMessageItem>();
		List<RecMessageItem> otherList = new LinkedList<RecMessageItem>();
		if (sortType == SORTTYPE_DONE) {
			for (RecMessageItem item : datas) {
				if (item.mTodoStatusItem.todoStatus == 0) {
					firstList.add(item);
				} else {
					otherList.add(item);
				}
			}
		} else if (sortType == SORTTYPE_READ) {
			for (RecMessageItem item : datas) {
				if (item.mTodoStatusItem.readStatus == 0) {
					firstList.add(item);
				} else {
					otherList.add(item);
				}
			}
		}
		datas.clear();
		datas.addAll(firstList);
		datas.addAll(otherList);
	}
	/**
	 * The tag is the message id. The text view is searched inside the long-pressed view so the
	 * copy entry can pause its link handling, and it is null when that view has no text child.
	 */
	View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			String msgid = (String) v.getTag();
			RecMessageItem recMsg = findItem(msgid);
			final TextView tv_chat = (TextView) v.findViewById(com.melvenix.client.R.id.chatcontent_text);
			showLongClickMenu(tv_chat, recMsg);
			return true;
		}
	};
	/**
	 * Parses the start time of self-destructing text messages in the default locale, separate from
	 * the static US-locale formatter.
	 */
	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private OnContentClickListener mContentClickListener;

	/**
	 * Maps each msgId to the holder last bound to it. Entries are overwritten on rebinding and
	 * never removed, so callers confirm holder.messageId before using a holder.
	 */
	private Map<String, XTViewHolder> mapping = new HashMap<String, XTViewHolder>();
	public interface OnContentClickListener {
		void onContentClick(RecMessageItem recMsg);
	}
}
