/*
 * Shows the details of one calendar event and lets the user edit or delete it. onCreate binds the
 * views, then readIntent reads the event id and display options from the launching Intent, creates
 * the CalendarPresenter and starts loading. The presenter reports back through showError, which
 * receives either a CalendarDetailsBean to render or a JSON string with a delete result. showData
 * only closes the loading dialog. Editing hands the bean to NewEventActivity as a sticky EventBus
 * event. Deleting goes from the title bar button through a confirm dialog to the presenter, and
 * each path returns a result code to CalendarFragment before finishing.
 */
package com.aldemex.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.CalendarModel;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.bean.CalendarDetailsBean;
import com.aldemex.bean.CalendarDetailsBean.DataBean.RequiredAttendeesBean;
import com.aldemex.bean.PersonGroup;
import com.aldemex.calendar.bean.CalendarAttachment;
import com.aldemex.calendar.weiget.LinearBreakLayout;
import com.aldemex.calendar.weiget.TextViewWhiteBorder;
import com.aldemex.dialog.CalendarViewSetDailog.CalendarViewEnum;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarFragment;
import com.aldemex.ui.presenter.CalendarPresenter;

import app.calendar.api.CalendarView2;
import app.database.dao.CalendarDao;
import app.dialog.factory.DialogFactory;
import app.util2.DateUtils;
import app.util2.DebouncedClickListener;
import app.util2.Logger;
import app.util2.WeekDateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CalendarDetailsActivity extends SwipeBackActivity implements View.OnClickListener ,CalendarView2 {

	/**
	 * Despite its name, a click on this view opens the editor (see onClick). Deletion starts from
	 * the title bar's right button. Its visibility follows isIsFromMe of the loaded event.
	 */
	private TextView deleteView;// 删除
	private TextView subjectView;// 主题
	private TextView timeView;// 时间
	private TextView personDateView;
	private TextView remindTimeView;// 提醒时间
	private TextView repeatView;// 是否重复
	private TextView placeView;// 地点
	private TextView noteView;// 备注
	private TextView remarkView;
	/**
	 * personOneView and personTwoView show the first two attendee names. personsCountView shows
	 * the total attendee count.
	 */
	private TextView personOneView;// 参与人员
	private TextView personTwoView;// 参与人员
	private TextView personsCountView;// 参会人数
	private TextView creatorView;// 创建者
	private TextView attachmentView;// 附件
	private RelativeLayout personsLayout;// 参会人员列表
	private RelativeLayout creatorLayout;// 创建者layout
	private RelativeLayout attachmentLayout;// 附件 
	private TextView attachmentCountView;// 附件数
	private TextViewWhiteBorder meetingView;//会议标记

	CalendarPresenter presenter;
	/**
	 * Read from GlobalCache under the key "calendarModel" and used only for analytics in
	 * trackAction. It may be null, and trackAction then sends empty strings.
	 */
	private CalendarModel calendarModel;
	/**
	 * Event id from the "mid" extra. It is the key for loading and deleting, and the source of the
	 * local id in finishWithDelete.
	 */
	String eventId;
	private String recurrenceType;// 重复类型
	private String recurrenceStartDate;// 重复开始时间
	private String recurrenceEndDate;// 重复结束时间
	/**
	 * Number of time slots passed by the caller, defaulting to 1. It only matters for multi-day
	 * all-day events, where it chooses between a date range and the "all day" label.
	 */
	private int listSize;
 
	CalendarDetailsBean detailsBean = null;
    
	/**
	 * Created empty in readIntent and appended to when attendees are rendered. It is handed to
	 * CalendarPersonnelActivity through a sticky PersonGroup event.
	 */
	private List<PersonDetail> persons = null;
	/**
	 * onActivityResult matches this result code from NewEventActivity and then asks
	 * CalendarFragment to refresh.
	 */
	public static int editResultCode = 111;//编辑日程成功后的resultCode
	private List<Attachment> attachments;
	private String dateText; //时间
	/**
	 * Calendar view the user came from. It is forwarded to the editor and mapped to a label in
	 * trackAction.
	 */
	private CalendarViewEnum viewType ;
	private String selectedTime;
	private LinearLayout abarLayout;
	private LinearLayout rootLayout;
	private LinearBreakLayout labelLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tracing calls around super.onCreate feed the NBS instrumentation agent and mark the
		// start and end of activity creation.
		NBSTraceEngine.startTracing(CalendarDetailsActivity.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_details);
		bindTitleBar(this);
		// Views must be bound before readIntent starts loading, because the presenter's callback
		// writes straight into these fields.
		initViews();
		readIntent();
		bindListeners();
		NBSAppInstrumentation.activityCreateEndIns();
	}
    /**
     * 删除日程成功------跳转到日程展示界面
     */
	private void finishWithDelete() {
		    try{
		    	// Takes the 9 characters that end one before the last character of eventId. For a
		    	// 30-character id these are indices 20 to 28, which CalendarDao then deletes. An
		    	// id shorter than 10 characters throws, and the catch only prints the error.
		    	String calId= eventId.substring(eventId.length()-10, eventId.length()-1);
				new CalendarDao("").deleteById(calId);
			}catch (Exception e){
				e.printStackTrace();
			}
			// The Handler is created on the calling thread. After 1000 ms it sets
			// RESULT_EVENT_CHANGED with del=delcal and finishes, the same result the successful
			// server delete returns.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					 Intent data=new Intent();
					 data.putExtra("del", "delcal");
					 setResult(CalendarFragment.RESULT_EVENT_CHANGED, data);
					 finish();
				}
			},1000);
    }
	
	private void showDeleteDialog() {
		// Without an event id there is nothing to delete, so no dialog is shown.
		if(StringUtils2.isBlank(eventId))return;
		// The cancel button has no listener and just closes the dialog. Confirming logs two
		// analytics events, then asks the presenter to delete. The server reply later reaches
		// showError as a JSON string.
		DialogFactory.createTwoButtonDialog(this, "", AppUtils.getString2(R.string.sure_delete_the_calendar),
				AppUtils.getString2(R.string.cancel), null,
				AppUtils.getString2(R.string.sure),
				new MyDialogBase.ButtonClickListener() {
					@Override
					public void onButtonClick(View v) {
						trackAction("删除");
						HashMap<String, String> params = new HashMap<>();
						params.put("日程主题", subjectView.getText().toString());
						SigninEventTracker.trackWithParams(CalendarDetailsActivity.this,
								"mailb_calendar_deleschel", params);
						presenter.deleteCalendar(eventId);
					}
				});
	}
	
	private void openEdit() {
		trackAction("编辑");
		SigninEventTracker.logWithContext(this, "事件详情_编辑");
		// The sticky post lets NewEventActivity pick up the loaded bean after it starts. If
		// details never loaded, the editor still opens, with no bean posted.
		if(detailsBean != null) //点击编辑的时候，发出的EventBus
		    EventBus.getDefault().postSticky(detailsBean);
		Intent intent = new Intent(CalendarDetailsActivity.this,
				NewEventActivity.class);
		intent.putExtra("viewType", viewType);
		intent.putExtra("currentSelectedTime", selectedTime);
		// Request code 110 is never checked. onActivityResult looks only at the result code.
		startActivityForResult(intent, 110);
	}

	private void readIntent() {
		// The model comes from a process-wide cache rather than the Intent. It can be absent.
		calendarModel = (CalendarModel) GlobalCache.getInstance().getCached("calendarModel");
		Intent intent = getIntent();
		eventId = intent.getStringExtra("mid");
		// 重复类型
		recurrenceType = intent.getStringExtra("RecurrenceType");
		recurrenceStartDate = intent.getStringExtra("RecurrenceType_StartDate");
		recurrenceEndDate = intent.getStringExtra("RecurrenceType_EndDate");
		// Defaults to 1 when the caller sends no slot count. With 1, a multi-day all-day event
		// shows the "all day" label instead of a date range.
		listSize = intent.getIntExtra("time_listsize", 1);
		viewType = (CalendarViewEnum) intent.getSerializableExtra("viewType");
		selectedTime = getIntent().getStringExtra("currentSelectedTime");
		presenter = new CalendarPresenter(this);
		// The listener must be set before loadCalendar so that the loaded bean reaches showError.
		presenter.setListener(this);
		persons = new ArrayList<>();
		// A loading dialog is shown only when a load actually starts. showData or showError
		// dismisses it.
		if (!StringUtils2.isBlank(eventId)) {
			LoadingDialogManager.getInstance().showLoadingById(this, R.string.ext_89);
			presenter.loadCalendar(eventId);
		}
	}

	/**
	 * Only the edit view and attendee row use this onClick. The title bar button and the
	 * attachment row get their own debounced listeners.
	 */
	private void bindListeners() {
		deleteView.setOnClickListener(this);
		personsLayout.setOnClickListener(this);
	}

	private void initViews() {
		deleteView = (TextView) findViewById(R.id.tv_event_delete);
		subjectView = (TextView) findViewById(R.id.tv_subject);
		// This id comes from the R class of another module, not this app's R.
		timeView = (TextView) findViewById(com.aldemex.vvsdk.R.id.tv_time);
		personsLayout = (RelativeLayout) findViewById(R.id.rl_pson);
		personDateView = (TextView) findViewById(R.id.tv_pson_date);
		remindTimeView = (TextView) findViewById(R.id.tv_event_remind_time);
		repeatView = (TextView) findViewById(R.id.tv_time_repeat);
		placeView = (TextView) findViewById(R.id.tv_place);
		noteView = (TextView) findViewById(R.id.tv_note);
		remarkView = (TextView) findViewById(R.id.tv_remark);
		personOneView = (TextView) findViewById(R.id.tv_person_one);
		personTwoView = (TextView) findViewById(R.id.tv_person_two);
		personsCountView = (TextView) findViewById(R.id.tv_event_persons_new);

		creatorLayout = (RelativeLayout) findViewById(R.id.rl_person_creator);
		creatorView = (TextView) findViewById(R.id.tv_person_creator);

		attachmentLayout = (RelativeLayout) findViewById(R.id.rl_attachment);
		attachmentCountView = (TextView) findViewById(R.id.tv_event_attachment_count);
		attachmentView = (TextView) findViewById(R.id.tv_event_attachment);

		meetingView = (TextViewWhiteBorder) findViewById(R.id.tvb_calendar_details); 
		rootLayout = (LinearLayout)findViewById(R.id.ll_root_calendar_details);
		abarLayout = (LinearLayout)findViewById(R.id.ll_calendar_details_title);
		labelLayout = (LinearBreakLayout)findViewById(R.id.lbl_calendar_details);
	}
	
	/**
	 * Maps LIST to 列表 and DAY to 日. Any other value, including null, reports 月.
	 */
	private void trackAction(String action) {
		HashMap<String, String> params = new HashMap<>();
		if (viewType == CalendarViewEnum.LIST) {
			params.put("视图样式", "列表");
		} else if (viewType == CalendarViewEnum.DAY) {
			params.put("视图样式", "日");
		} else {
			params.put("视图样式", "月");
		}
		// The time range is start and end formatted with the minute pattern and joined by "/". It
		// is empty when no cached model exists.
		params.put("时间范围", calendarModel == null ? ""
				: DateUtils.formatTimestamp(calendarModel.startTime,
						DateUtils.dateMinutePattern)
						+ "/"
						+ DateUtils.formatTimestamp(calendarModel.endTime,
								DateUtils.dateMinutePattern));
		params.put("日程主题", calendarModel == null ? "" : calendarModel.title);
		params.put("操作", action);
		SigninEventTracker.trackWithParams(CalendarDetailsActivity.this,
				"calendar_see", params);
	}

	@Override
	public void showData(Object result) {
		LoadingDialogManager.getInstance().dismiss();
	}

	@Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitleBgColorAndStyle(R.color.mail_title_right_bg, false,
                true);

        // 中间文字
        titleBar.setTopTitle(this.getResources().getString(
                R.string.details_page));
        titleBar.setTopTextColor(R.color.white);
        titleBar.setRightBtnText(this.getResources().getString(
                R.string.delete));
        titleBar.setRightBtnTextColor(R.color.white);
        // 左边icon设置
        titleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_back_light);
        titleBar.setTitleBackgroundResource(R.drawable.bg_calendar_blue_linear);
        titleBar.setFitsSystemWindows(true);
        // The debounced listener ignores rapid repeat taps, so only one delete dialog opens.
        titleBar.setTopRightClickListener( new DebouncedClickListener() {
             @Override
             protected void onSingleClick(View view) {
                       showDeleteDialog();

             }
        });
    }
	
	/**
	 * 更新事件成功返回 Calendar界面 刷新
	 */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // 编辑保存的时候的result Code
		 if(resultCode == editResultCode){
			 Log.d("Calendar","更新事件成功返回--详情界面");
			 getIntent().getStringExtra("Event");
			 getIntent().getStringExtra("id");
			 // 声明界面数据变化 刷新Calendar 
			 Intent result = new Intent();
			 result.putExtra("Event", "state");
			 setResult(CalendarFragment.RESULT_REFRESH,result);
			 finish();
		 }
	 }

	@Override
	public void onClick(View v) {
	    NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_event_delete:// 跳转到编辑界面
			openEdit();
			break;

		case R.id.rl_pson:// 人员列表
			SigninEventTracker.logWithContext(this, "事件详情_查看人员列表");
			// The attendee list opens only after details have loaded. The sticky PersonGroup
			// carries the collected persons and the event id, and showOrUpdate=show opens the
			// screen read-only.
			if(detailsBean != null){
				EventBus.getDefault().postSticky(new PersonGroup(persons, detailsBean.getData().getId()));
				Intent intent = new Intent(CalendarDetailsActivity.this,
						CalendarPersonnelActivity.class);
				intent.putExtra("showOrUpdate", "show");
				startActivity(intent);
			}
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * Two kinds of result arrive here. A CalendarDetailsBean is the loaded event to render.
	 * Anything else is taken to be the JSON string of a delete response.
	 */
	@Override
	public void showError(Object result) {
		LoadingDialogManager.getInstance().dismiss();
		if (result instanceof CalendarDetailsBean) {
			detailsBean = (CalendarDetailsBean) result;
			// A bean without data but with isIsSuccess set is treated as an event that no longer
			// exists. A toast is shown and the local copy is removed through finishWithDelete.
			if (detailsBean == null || detailsBean.getData() == null) {
				if(detailsBean.isIsSuccess()){
					ToastUtils2.showShortToast(this, this.getResources().getString(R.string.calendar_toast_text8));
					finishWithDelete();
				}
				return;
			} 
			if (StringUtils2.isBlank(detailsBean.getData().getSubject())) {
				subjectView.setHint(AppUtils
						.getString2(R.string.calendar_none_title));
			} else {
				subjectView.setText(detailsBean.getData().getSubject());
			}
			// The time text depends on the recurrence type from the Intent. Non-recurring events
			// build it from the bean's start and end. Recurring ones use the date strings passed
			// by the caller.
			if (StringUtils2.isBlank(recurrenceType)) {// 无重复 开始和结束时间
				
				String  formatDashDateStart = DateUtils2.formatDashDate(detailsBean.getData().getStart());
				String  formatDashDateend = DateUtils2.formatDashDate(detailsBean.getData().getEnd());
				// Each dash-separated date must have at least three parts. Parts 1 and 2 are
				// joined with the month and day labels, so "Y-M-D" becomes M + month label + D +
				// day label.
				String[] formatDashDateStartSplit = formatDashDateStart.split("-");
				String[] formatDashDateendSplit = formatDashDateend.split("-");
				 String monthStart = formatDashDateStartSplit[1]+this.getResources().getString(R.string.calendar_month)+formatDashDateStartSplit[2]+this.getResources().getString(R.string.calendar_day);
				 String monthend = formatDashDateendSplit[1]+this.getResources().getString(R.string.calendar_month)+formatDashDateendSplit[2]+this.getResources().getString(R.string.calendar_day);
				// Same day: show one date with either the all-day label or "HH-range". Different
				// days: show a range, or for timed events, date and time on both ends.
				if (DateUtils2.formatChineseDate(detailsBean.getData()
						.getStart()).equals(
						DateUtils2.formatChineseDate(detailsBean.getData()
								.getEnd()))) {// 判断是否同一天如果是就不显示 结束时间
					if (detailsBean.getData().isIsAllDayEvent()) {
						dateText = monthStart + " - "+ this.getResources().getString(R.string.all_day);
					}else {
						dateText = monthStart + " " +DateUtils2.formatTime(detailsBean.getData().getStart()) + "-"
								+DateUtils2.formatTime(detailsBean.getData().getEnd()) ;
					}
				  
				} else {
					// 全天日程要判断结束时间前一天才是真实的结束时间
					if (detailsBean.getData().isIsAllDayEvent()) {
						// An all-day event's end falls on the day after its last day, so
						// previousDay is shown as the end date. For example, an event spanning two
						// days shows the start date and the day before the stored end.
						if (listSize != 1) {
							String  formatDashDateend1 = DateUtils2.formatDashDate(WeekDateUtil.previousDay(detailsBean.getData().getEnd()));
							String[] formatDashDateend1Split = formatDashDateend1.split("-");
							 String monthend1 = formatDashDateend1Split[1]+this.getResources().getString(R.string.calendar_month)+formatDashDateend1Split[2]+this.getResources().getString(R.string.calendar_day);
							dateText = monthStart + " - " + monthend1;
						} else {
							dateText = monthStart + " - "+ this.getResources().getString(R.string.all_day);
						}

					} else {
						dateText = monthStart + " "+ DateUtils2.formatTime(detailsBean.getData().getStart()) + " - "+ monthend
								+ " "+ DateUtils2.formatTime(detailsBean.getData().getEnd());
					}

				}
			} else {
				// The first 10 characters of each recurrence date are shown, so the strings must
				// be at least that long. Without an end date, only the start is shown.
				if (StringUtils2.isBlank(recurrenceEndDate)) {// 判断是否有结束时间
					dateText = recurrenceStartDate.substring(0, 10);
				}else {
					dateText = recurrenceStartDate.substring(0, 10) + " - "+ recurrenceEndDate.substring(0, 10);
				}
			}
			timeView.setText(dateText);
			//   如果有标签，设置标签
			if(detailsBean.getData().getCategories() != null && detailsBean.getData().getCategories().size()>0){
				labelLayout.setVisibility(View.VISIBLE);
				labelLayout.setLables(detailsBean.getData().getCategories(),false);
			}else{
				labelLayout.setVisibility(View.GONE);
			}
			// 如果有附件
			List<CalendarAttachment> attachmentList = detailsBean.getData().getAttachments();
			// Each CalendarAttachment is copied into an Attachment with name, URL and size. The
			// list reaches CalendarFileListActivity through GlobalCache under "CalendarFileList",
			// not through the Intent.
			if( attachmentList != null && attachmentList.size()>0){	 
				attachments = new ArrayList<Attachment>();
				for(CalendarAttachment item : attachmentList){
					Attachment attachment = new Attachment();
					attachment.setFileName(item.getFn());
					attachment.setUrl(item.getFileUrl());
					attachment.setFileSize(item.getFsize());
					attachments.add(attachment);
				}
				attachmentLayout.setVisibility(View.VISIBLE);
				attachmentCountView.setText(attachments.size()+"");//个数
				attachmentLayout.setOnClickListener(new DebouncedClickListener() {
					@Override
					protected void onSingleClick(View v) {
						GlobalCache.getInstance().putCached("CalendarFileList",attachments);
						ActivityIntentTools.startActivity2(CalendarDetailsActivity.this, CalendarFileListActivity.class);
					}
				});
			}else{
				attachmentLayout.setVisibility(View.GONE);
		}
			
			//是否为会议
			if(detailsBean.getData().isIsMeeting()){
				meetingView.setVisibility(View.VISIBLE);
				meetingView.setBorderColor(Color.parseColor("#005DF9"));
				meetingView.setTextColor(getResources().getColor(R.color.text_blue00));
				meetingView.setText(R.string.meeting);
			}else{
				meetingView.setVisibility(View.GONE);
			}
			if(detailsBean.getData().isIsMeeting()){
				personsLayout.setVisibility(View.VISIBLE);
			}
			// 设置提醒时间
			if (detailsBean.getData().isIsReminderSet()) {// 是否提醒,如果提醒计算提醒时间
				// The reminder offset is start minus reminderDueBy, in the units both fields use.
				// For example, 10,000,000 − 9,100,000 gives 900,000, which getReminderText turns
				// into display text.
				long remindTime = detailsBean.getData().getStart()
						- detailsBean.getData().getReminderDueBy();
				remindTimeView.setText(presenter.getReminderText(remindTime));
			}else {
				remindTimeView.setHint(this.getResources().getString(R.string.no_remind));
			}

			if (detailsBean.getData().isIsRecurring()) {
				repeatView.setText(this.getResources().getString(R.string.repetition));
			}else {
				repeatView.setHint(this.getResources().getString(R.string.calendar_neverrepeat));
			}

			if (!StringUtils2.isBlank(detailsBean.getData().getLocation())) {
				placeView.setText(detailsBean.getData().getLocation());
			}else {
				placeView.setHint(this.getResources().getString(R.string.calendar_none_place));
			}
			// The note shows only when the preview text is non-blank and not the literal
			// "undefined". The non-short-circuit & evaluates both tests. In the other case only a
			// hint is set, and the note's visibility is left unchanged.
			if(!StringUtils2.isBlank(detailsBean.getData().getPreviewText()) & !"undefined".equals(detailsBean.getData().getPreviewText())){
				//设置备注内容
				noteView.setVisibility(View.VISIBLE);
				remarkView.setVisibility(View.GONE);
                noteView.setText(detailsBean.getData().getPreviewText());
			}else {
				noteView.setHint(this.getResources().getString(R.string.calendar_no_remark));
			}
			Logger.error("isIsFromeMe", detailsBean.getData().isIsFromMe()+"");
			if(detailsBean.getData().isIsFromMe()){//是否是我创建的
				deleteView.setVisibility(View.VISIBLE);
			}else {
				deleteView.setVisibility(View.GONE);
			}
            // The organizer email defaults to "" so that the equals test below works without a
            // null check.
            String hostMail ="";
			if(detailsBean.getData().getOrganizer()!= null){
				if(detailsBean.getData().getOrganizer().getEmail() != null) hostMail = detailsBean.getData().getOrganizer().getEmail();
			}
			creatorLayout.setVisibility(View.GONE);
			//设置创建人
			if(detailsBean.getData().getOrganizer()!= null){
				String name = detailsBean.getData().getOrganizer().getName();
				if(!StringUtils2.isBlank(name)){
					creatorLayout.setVisibility(View.VISIBLE);
					creatorView.setText(name);
				}else{
					creatorLayout.setVisibility(View.GONE);
				}
			}else{
				creatorLayout.setVisibility(View.GONE);
			}
		 
			//设置参与人员
			if(detailsBean.getData().getRequiredAttendees() == null){
				 
			}else if(detailsBean.getData().getRequiredAttendees().size() == 0){
				personsLayout.setVisibility(View.GONE);
			}else{
				//先获取到参与人员，判断需不需要显示，如果需要显示再显示出来
				boolean one = detailsBean.getData().getRequiredAttendees().size() == 1;  //判断参与人员是不是只有一个;
				//----------如果列表只有一个，并且和创建者邮箱相同，则不显示参会人列表项
				if(hostMail.equals(detailsBean.getData().getRequiredAttendees().get(0).getEmail())&one){
					personsLayout.setVisibility(View.GONE);
				}else{
					if(persons == null){
						persons = new ArrayList<>();
					}
					// Attendees are appended to persons without clearing it first. The list feeds
					// both the summary here and CalendarPersonnelActivity.
					for(RequiredAttendeesBean item : detailsBean.getData().getRequiredAttendees()){
						PersonDetail person = new PersonDetail();
						person.name = item.getName();
						person.setEmail(item.getEmail());
						persons.add(person);
					}
					if(persons.size()>0){
						personsLayout.setVisibility(View.VISIBLE);
						//设置第一个人,显示
						personOneView.setVisibility(View.VISIBLE);
						personOneView.setText(persons.get(0).name);
						//设置总人数显示
						personsCountView.setVisibility(View.VISIBLE);
						personsCountView.setText((persons.size())+AppUtils.getString2(R.string.person_party));

						if(persons.size() > 1){
							personTwoView.setVisibility(View.VISIBLE);
							personTwoView.setText(persons.get(1).name);
						}else{
							personTwoView.setVisibility(View.GONE);
						}
					}else{
						personsLayout.setVisibility(View.GONE);
						personOneView.setVisibility(View.GONE);
						personTwoView.setVisibility(View.GONE);
						personsCountView.setVisibility(View.GONE);
					}
				}
			}
			
			// These analytics values are read back from the TextViews after rendering, so this
			// block must stay last. Fields showing only a hint report an empty string, because
			// getText does not return the hint.
			String time = DateUtils.formatDuration(detailsBean.getData().getStart(), detailsBean.getData().getEnd());
			HashMap<String, String> params = new HashMap<>();
			params.put("日程主题", subjectView.getText().toString());
			params.put("日程时间", timeView.getText().toString());
			params.put("提醒时间", remindTimeView.getText().toString());
			params.put("地点", placeView.getText().toString());
			params.put("日程时长", time);
			params.put("参会人数", detailsBean.getData().getRequiredAttendees() == null ? "0" : detailsBean.getData().getRequiredAttendees().size()+"");
			SigninEventTracker.trackWithParams(CalendarDetailsActivity.this,
					"mailb_calendar_scheldetails", params);
		} else {// 删除
			try{
                 // A response whose IsSuccess is true closes the screen at once with
                 // RESULT_EVENT_CHANGED and del=delcal. Otherwise the server Message is appended
                 // to the failure toast.
                 JSONObject json = NBSJSONObjectInstrumentation.init((String)result);
       		if(json.optBoolean("IsSuccess")){
       		    ToastUtils2.showShortToastById(this,R.string.calendar_toast_text10);
       		    //将删除成功的标识返回给日程列表界面
       		    Intent data=new Intent();
       		    data.putExtra("del", "delcal");
   		        setResult(CalendarFragment.RESULT_EVENT_CHANGED, data);
       		   CalendarDetailsActivity.this.finish();
       		}else{
       			ToastUtils2.showShortToast(this,this.getResources().getString(
       					R.string.calendar_toast_text9)+"---"+json.optString("Message"));
       			// When the server reports that the object cannot be found in storage, the event is
       			// treated as already gone. The local copy is removed and the screen closes after a
       			// delay. A response that cannot be parsed is ignored, and the screen stays open.
       			if(json.optString("Message").contains("存储中找不到指定的对象")){
       				finishWithDelete();
       			}
       		}
			 }catch(JSONException e){}
		}

	}

	public void onRequestComplete() {
	}

	/**
	 * This key handler and the lifecycle overrides below only add NBS agent calls around the
	 * superclass behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarDetailsActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(CalendarDetailsActivity.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(CalendarDetailsActivity.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(CalendarDetailsActivity.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(CalendarDetailsActivity.class.getName());
		super.onStop();
	}

}
