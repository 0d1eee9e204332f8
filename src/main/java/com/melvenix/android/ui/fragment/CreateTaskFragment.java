/*
 * Runs a screen that either creates a task or, when the launching intent carries a serialized
 * task, edits that task. onCreate inflates the layout, then findViews, initData and setListeners
 * run in that order, because each step uses views or panels set up by the one before. The
 * executors list keeps a trailing null entry, which the grid shows as an add cell; tapping it
 * opens a contact picker whose result rebuilds the executors and the comma-joined executorIds
 * string. Submitting validates the text, and buildCreateRequest then reads the shared content,
 * finishDate and executorIds fields into a POST request. On success the screen sets a result and
 * finishes.
 */
package com.melvenix.android.ui.fragment;

import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.config.LoginSession;
import com.melvenix.android.dailog.SoftInputDatePickerDialog;
import com.melvenix.android.dao.TodoMessageDao;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Task;
import com.melvenix.android.domain.Task.Executor;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.request.OkHttpNormalPostRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.adapter.ExecutorAdapter;
import com.melvenix.android.ui.view.EmotionKeyboardPanel;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.DateUtils;
import com.melvenix.android.util.DebugLog;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.DateFormatUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is its own click listener only for the emoji toggle button; every other view gets
 * an anonymous listener in setListeners.
 */
@NBSInstrumented
public class CreateTaskFragment extends SwipeBackActivity implements
		OnClickListener {

	private LinearLayout forwardLayout;
	private HighLightTextView forwardContentText;
	private TextView expandText;
	/**
	 * Lets the pre-draw listener measure the forward text's line count once instead of on every
	 * frame.
	 */
	private boolean lineCountChecked = false;
	private EditText contentEdit;
	private EmotionKeyboardPanel emojiPanel;

	private TextView visibilityText;
	private TextView finishDateText;
	private TextView numText;
	private Button submitButton;

	/**
	 * Sent only for new tasks; a visibility result (request 13) can replace it, and the value
	 * "private" also picks the label shown.
	 */
	private String visibility = "private";
	private String groupId;
	private String groupName;

	private String forwardContent, taskOwner;
	/**
	 * Empty until a time is picked; sendCreateRequest overwrites it from the finish-date label
	 * before building the request.
	 */
	private String content, finishDate = "";
	/**
	 * Budget for the weighted length from getContentLength, not a plain character count.
	 */
	private int maxLength = 1000;

	/**
	 * Id of the source microblog, comment or message
	 */
	private String sourceId;

	/**
	 * 0 microblog, 1 comment, 2 message
	 */
	private Integer sourceType;

	private V9LoadingDialog loadingDialog;

	private RelativeLayout attachsDetailLayout;
	private LinearLayout attachsLayout;

	private RelativeLayout taskScopeLayout;

	private RelativeLayout finishDateLayout;
	private RelativeLayout executorsGridLayout;
	private GridView executorGrid;
	/**
	 * Comma-joined executor user ids sent as the "executors" parameter; empty means the request
	 * falls back to the current user's id.
	 */
	private String executorIds;
	/**
	 * Backs the grid adapter; initData and updateExecutors both append a null entry at the end,
	 * which is drawn as the add-executor cell.
	 */
	private List<Executor> executors = new ArrayList<Executor>();
	/**
	 * 选中的参与节点人
	 */
	private List<User> selectedUsers = new ArrayList<User>();
	private ExecutorAdapter executorAdapter;

	/**
	 * Chooses between the create endpoints, which get visibility, group and source parameters, and
	 * the update endpoint for an existing task.
	 */
	private boolean isNewTask = true;

	private Task task;
	private String todoId;
	private Category category;

	private View taskLayout;

	/**
	 * Date and time shown in the pickers; pickedMonth stays zero-based as Calendar and
	 * DatePickerDialog use it, and gets plus one only when formatted.
	 */
	private int pickedYear, pickedMonth, pickedDay, pickedHour, pickedMinute;

	private ImageButton mentionButton, topicButton, smileButton;

	/**
	 * Start index of the most recent text change, recorded by textWatcher and used as the
	 * insertion point for mentions on request 25.
	 */
	private int cursorPositionValue = 0;

	/**
	 * Handed to the contact picker through GlobalCache as the starting selection.
	 */
	private ArrayList<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();

	private SpannableString richText;

	/**
	 * Joins user ids with commas and drops the final comma. A null entry or one without a user
	 * still adds a separator, so [u1, u2, null] gives "u1,u2," while [u1, u2] gives "u1,u2". A
	 * null or empty list gives "".
	 */
	private void updateExecutorIds(List<Executor> executors) {
		StringBuffer sb = new StringBuffer();
		if (executors == null || executors.size() == 0) {
			executorIds = "";
			return;
		}
		for (Executor excutor : executors) {
			if (excutor == null || excutor.user == null)
				sb.append(",");
			else
				sb.append(excutor.user.id).append(",");
		}
		executorIds = sb.substring(0, sb.length() - 1);
	}

	/**
	 * Maps users back to cached contact records by id, for seeding the picker; users missing from
	 * the cache or without wbUserId are skipped.
	 */
	private ArrayList<PersonDetail> toPersonDetails(List<User> users) {
		ArrayList<PersonDetail> persons = new ArrayList<PersonDetail>();
		if (users != null) {
			for (User u : users) {
				if (u != null) {
					PersonDetail p = Cache.getPersonByIdentifier(u.id);

					if (p != null && p.wbUserId != null)
						persons.add(p);
				}
			}
		}
		return persons;
	}

	/**
	 * Builds lightweight User objects from picker results, copying id, photo URL and name; entries
	 * without wbUserId are dropped, so the output can be shorter than the input.
	 */
	private List<User> toUsers(List<PersonDetail> persons) {
		List<User> users = new ArrayList<User>();
		if (persons != null) {
			for (PersonDetail p : persons) {
				if (p != null && p.wbUserId != null) {
					User u = new User();
					u.id = p.wbUserId;
					u.profileImageUrl = p.photoUrl;
					u.screenName = p.name;

					users.add(u);
				}
			}
		}
		return users;
	}

	/**
	 * Checks run in order: connectivity, then non-empty text, then length. getRemainingCount runs
	 * first anyway, so the counter colour is refreshed even when the screen is offline.
	 */
	private void validateAndSubmit() {
		content = contentEdit.getText().toString();
		String count = getRemainingCount();
		if (!NetworkUtils2.isConnected(this)) {
			ToastUtils2.showToastWithDuration(this,
					getString(R.string.no_connection), Toast.LENGTH_SHORT);
		} else if (!StringUtils2.isNotEmpty(content)) {
			ToastUtils2.showToastWithDuration(this, getString(R.string.status_notnull),
					Toast.LENGTH_SHORT);
		} else if (Integer.parseInt(count) < 0) {
			ToastUtils2.showToast(this,
					getString(R.string.status_fulltext_hint));
		} else {
			sendCreateRequest();
		}
	}

	/**
	 * The finish date falls back to the current time and the executors to the current user when
	 * unset. For a new task, sourceType picks the endpoint and the id key: 0 sends microblogId, 1
	 * commentId, 2 messageId, and anything else, including the -1 default from initData, uses the
	 * plain create path. An edit only changes the path, which embeds task.id.
	 */
	private OkHttpNormalPostRequest buildCreateRequest(
            Response.Callback2<JSONObject> callback) {
		String paths = "";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("needFinishDate", StringUtils2.isNotEmpty(finishDate) ? (finishDate + "")
				: DateUtils.getNowDateTime());
		params.put("attachmentIds", "");
		String ids = StringUtils2.isNotEmpty(executorIds) ? executorIds : LoginSession
				.getCurrentUser().getId();
		params.put("executors", ids);
		if (isNewTask) {
			params.put("visibility", visibility);
			params.put("groupId", StringUtils2.isNotEmpty(groupId) ? groupId : "");
			params.put("taskNewId", "");
			params.put("isNew", "no");

			switch (sourceType) {
			case 0:
				params.put("microblogId", sourceId);
				paths = "/task/create/microblog.json";
				break;
			case 1:
				params.put("commentId", sourceId);
				paths = "/task/create/comment.json";
				break;
			case 2:
				params.put("messageId", sourceId);
				paths = "/task/create/dm.json";
				break;
			default:
				paths = "/task/create.json";
			}
		} else {
			paths = String.format("/task/update/%s.json", task.id);
		}
		OkHttpNormalPostRequest request = new OkHttpNormalPostRequest(paths,callback);
		request.setParams(params);
		return request;
	}

	/**
	 * Produces "year-MM-dd HH:mm" with zero padding, so month 3 and minute 5 become "03" and "05".
	 * The hour and minute text comes from the pickedHour and pickedMinute fields, which onTimeSet
	 * assigns just before calling.
	 */
	private String formatDateTime(int year, int month, int dayOfMonth,
			int hourOfDay, int minute) {
		StringBuilder sb = new StringBuilder();
		sb.append(year).append("-");
		if (month < 10)
			sb.append("0");
		sb.append(month).append("-");

		if (dayOfMonth < 10)
			sb.append("0");
		sb.append(dayOfMonth).append(" ");

		if (pickedHour < 10) {
			sb.append("0" + pickedHour);
		} else {
			sb.append(String.valueOf(pickedHour));
		}
		sb.append(":");
		if (pickedMinute < 10) {
			sb.append("0" + pickedMinute);
		} else {
			sb.append(String.valueOf(pickedMinute));
		}
		return sb.toString();
	}

	/**
	 * Weighted length. The GBK byte count minus the char count gives the number of two-byte chars,
	 * each worth 1, and the remaining one-byte chars count half, rounded up. For "ab中": 4 bytes -
	 * 3 chars = 1 wide char; 2 narrow chars add 1; total 2. On an encoding exception it returns 0.
	 */
	private int countChars(String str) {
		int count = 0;
		try {
			count = String.valueOf(str).getBytes("GBK").length - str.length();
			int len = str.length() - count;
			if (len > 0) {
				count += (len / 2 + len % 2);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Shares the horizontal space left after four 55dp cells across ten padding slots. With a
	 * 1080px width and 55dp equal to 165px: (1080 - 660) / 10 = 42px. A width of 480px is assumed
	 * if the screen size is unavailable.
	 */
	private int getGridPadding() {
		int[] size = AppUtils.DisplayUtils.getScreenSize();
		int screenWidth = 480;
		if (size != null && size.length > 0) {
			screenWidth = size[0];
		}
		int usedWidth = AppUtils.DisplayUtils.dipToPx(55) * 4;
		return (screenWidth - usedWidth) / 10;

	}

	/**
	 * Seeds the picker fields from the task's due date, or from now for a new task, and returns
	 * the label text. sendCreateRequest later reads that label back, so this format is what gets
	 * sent when nothing is picked.
	 */
	private String initFinishDate() {
		Calendar c = Calendar.getInstance();
		Date needFinishDate = null;
		if (task != null && task.needFinishDate != null) {
			needFinishDate = task.needFinishDate;
		} else {
			needFinishDate = new Date();
		}
		c.setTime(needFinishDate);
		pickedYear = c.get(Calendar.YEAR);
		pickedMonth = c.get(Calendar.MONTH);
		pickedDay = c.get(Calendar.DAY_OF_MONTH);
		pickedHour = c.get(Calendar.HOUR_OF_DAY);
		pickedMinute = c.get(Calendar.MINUTE);

		return DateFormatUtils.getDateTimeFormat().format(needFinishDate);
	}

	/**
	 * Also sets the counter colour as a side effect: grey while the count is zero or above, red
	 * once negative. Blank text returns maxLength without touching the colour.
	 */
	private String getRemainingCount() {
		if (MediaUtils.isBlank(contentEdit.getText().toString().trim())) {
			return String.valueOf(maxLength);
		} else {
			int count = getContentLength();
			int c = maxLength - count;
			// text color
			boolean isReamining = c > -1 ? true : false;
			if (isReamining) {
				numText.setTextColor(Color.rgb(190, 190, 190));
			} else {
				numText.setTextColor(Color.rgb(255, 0, 0));
			}
			return String.valueOf(c);
		}
	}

	/**
	 * Mentions are only offered inside a group; the picker's result comes back as request 25 and
	 * is inserted at cursorPositionValue.
	 */
	private void selectReplyContact() {
		if (TextUtils.isEmpty(groupId)) {
			return;
		}

		MessageTextUtils.hideSoftInput(this);

		Intent intent = new Intent();
		intent.setClass(CreateTaskFragment.this,
				SelectReplyContactActivity.class);
		intent.putExtra("groupId", groupId);
		startActivityForResult(intent, 25);
		overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
	}

	/**
	 * Must run before initData and setListeners, which use every view found here; the emoji panel
	 * is bound to contentEdit and the root layout.
	 */
	private void findViews() {
		attachsLayout = (LinearLayout) findViewById(R.id.attachs_layout);
		attachsDetailLayout = (RelativeLayout) findViewById(R.id.attachs_detail_layout);
		submitButton = (Button) findViewById(R.id.btn_task_create);
		executorsGridLayout = (RelativeLayout) findViewById(R.id.task_executors_grid);
		finishDateLayout = (RelativeLayout) findViewById(R.id.task_finish_date);
		taskScopeLayout = (RelativeLayout) findViewById(R.id.task_scope);
		visibilityText = (TextView) findViewById(R.id.tv_task_private);

		forwardLayout = (LinearLayout) findViewById(R.id.task_executors_ll_forward);
		expandText = (TextView) findViewById(R.id.task_executors__tv_expand);
		forwardContentText = (HighLightTextView) findViewById(R.id.tv_forward_content);
		finishDateText = (TextView) findViewById(R.id.tv_task_finish_date);
		contentEdit = (EditText) findViewById(com.aldemex.vvsdk.R.id.content);

		taskLayout = findViewById(R.id.layout_task);
		numText = (TextView) findViewById(R.id.tv_num);

		mentionButton = (ImageButton) findViewById(R.id.task_new_act_mention);
		topicButton = (ImageButton) findViewById(R.id.task_new_act_topic);
		smileButton = (ImageButton) findViewById(R.id.task_new_act_smile);
		contentEdit = (EditText) findViewById(com.aldemex.vvsdk.R.id.content);
		emojiPanel = new EmotionKeyboardPanel(this, contentEdit,
				findViewById(R.id.task_new_root));
	}

	/**
	 * Rows are the ceiling of size / 4 and each row is 104dp, plus 30dp extra. When the last row
	 * holds only the add cell (size % 4 == 1, size > 1), that row uses 81dp instead. For size 5:
	 * 104 + 81 + 30 dp; for size 3: 104 + 30 dp.
	 */
	private void resizeExecutorGrid() {
		int count = 0;
		if (executors != null) {
			count = (executors.size() % 4 == 0) ? (executors.size() / 4)
					: (executors.size() / 4 + 1);
		}

		int height = 0;
		if (executors.size() > 1 && executors.size() % 4 == 1) {
			height = (count - 1) * AppUtils.DisplayUtils.dipToPx(104)
					+ AppUtils.DisplayUtils.dipToPx(81);
			height += AppUtils.DisplayUtils.dipToPx(30);
		} else {
			height = count * AppUtils.DisplayUtils.dipToPx(104)
					+ AppUtils.DisplayUtils.dipToPx(30);
		}

		LinearLayout.LayoutParams layoutparams = new LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		executorsGridLayout.setLayoutParams(layoutparams);
		executorsGridLayout.setPadding(getGridPadding(),
				executorsGridLayout.getPaddingTop(), getGridPadding(),
				executorsGridLayout.getPaddingBottom());
	}

	/**
	 * Needs executorAdapter to be created already, since initData builds it in both branches
	 * before calling this.
	 */
	private void setupExecutorGrid() {
		View gridView = LayoutInflater.from(this).inflate(
				R.layout.private_header_grid, null);
		executorGrid = (GridView) gridView.findViewById(R.id.gridview);
		updateExecutorIds(executors);
		executorGrid.setAdapter(executorAdapter);
		executorGrid.setNumColumns(4);

		executorsGridLayout.addView(gridView);
		resizeExecutorGrid();

		executorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				// Only the null add cell reacts; tapping a real executor does nothing here.
				Executor item = executors.get(position);
				// the trailing empty cell opens the contact picker
				if (item == null) {
					MessageTextUtils.hideSoftInput(CreateTaskFragment.this);

					selectedPersons = toPersonDetails(selectedUsers);
					Intent intent = new Intent(CreateTaskFragment.this,
							PersonContactsSelectActivity.class);
					// The current selection is passed through the shared cache rather than the
					// intent, and case 14 of onActivityResult reads the picker's answer from the
					// same place.
					GlobalCache.getInstance().setValue(selectedPersons);

					intent.putExtra("is_initselectpersononcreate_choice", true);
					Bundle bundle = new Bundle();
					PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
					personContactResultBackType.setNeedPersonListBack(true);
					bundle.putSerializable("personcontactselect_needresult_type",
							personContactResultBackType);
					intent.putExtras(bundle);
					startActivityForResult(intent, 14);
				}
				NBSActionInstrumentation.onItemClickExit();
			}
		});

		// Copies the starting executors into selectedUsers so that the picker opens with them
		// preselected.
		for (Executor executor : executors) {
			if (selectedUsers == null) {
				selectedUsers = new ArrayList<User>();
			}
			if (executor != null && executor.user != null)
				selectedUsers.add(executor.user);
		}
	}

	/**
	 * Reads all extras first, because initTitleBar and the branches below depend on task.
	 */
	private void initData() {
		task = (Task) getIntent().getSerializableExtra("task");
		todoId = getIntent().getStringExtra("todo_id");
		category = (Category) getIntent().getSerializableExtra("category");
		sourceId = getIntent().getStringExtra("sourceId");
		sourceType = getIntent().getIntExtra("sourceType", -1);

		initTitleBar();
		if (task != null) {
			isNewTask = false;
			// Appends the add-cell placeholder to the task's own executor list, which then becomes
			// the shared list.
			task.executors.add(null);
			executors = task.executors;
			contentEdit.setText(task.content);
			numText.setText(getRemainingCount());

			// In edit mode only the title-bar button submits; the in-page create button is hidden.
			submitButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
			findViewById(R.id.task_scope).setVisibility(View.GONE);

			finishDateText.setText(initFinishDate());
			executorAdapter = new ExecutorAdapter(this, executors);
			executorAdapter.setItemPadding(getGridPadding());

			if (MediaUtils.isBlank(task.origUserName)
					|| MediaUtils.isBlank(task.origContent)) {
				forwardLayout.setVisibility(View.GONE);
				forwardContentText.setVisibility(View.GONE);
			} else {
				forwardLayout.setVisibility(View.VISIBLE);
				forwardContentText.setVisibility(View.VISIBLE);
				setForwardContent("@" + task.origUserName + ":"
						+ task.origContent);
			}
			refreshTaskView();
		} else {

			isNewTask = true;
			submitButton.setVisibility(View.VISIBLE);
			findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
			findViewById(R.id.task_scope).setVisibility(View.GONE);

			forwardContent = getIntent().getStringExtra("forwardContent");
			taskOwner = getIntent().getStringExtra("task_owner");
			if (StringUtils2.isNotEmpty(forwardContent)) {
				// Only a log line for the weighted length of the forwarded text.
				DebugLog.debug("lenght",
						"getCount(forwardContent) == "
								+ countChars(forwardContent));
				// The test uses the weighted length, but the cut is by characters. For 300 ASCII
				// chars the weight is 150 > 140, so the first 140 chars are kept.
				String sub = countChars(forwardContent) > 140 ? forwardContent
						.substring(0, 140) : forwardContent;
				setContentText(sub);
				numText.setText(getRemainingCount());
				forwardLayout.setVisibility(View.VISIBLE);
				forwardContentText.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(taskOwner)) {
					setForwardContent(forwardContent);
				} else {
					setForwardContent("@" + taskOwner + ":" + forwardContent);
				}
			} else {
				forwardLayout.setVisibility(View.GONE);
				forwardContentText.setVisibility(View.GONE);
			}
			finishDateText.setText(initFinishDate());
			if (executors == null) {
				executors = new ArrayList<Task.Executor>();
			}
			// A new task starts with the current user as the only executor, neither director nor
			// finished.
			Executor e = new Executor();

			e.user = LoginSession.getCurrentUser();
			e.isDirector = false;
			e.isFinish = false;
			executors.add(e);
			executors.add(null);
			executorAdapter = new ExecutorAdapter(this, executors);
			executorAdapter.setItemPadding(getGridPadding());
		}

		// Runs for both branches; it creates the grid, computes executorIds and seeds
		// selectedUsers.
		setupExecutorGrid();
	}

	/**
	 * Picking a date chains into the time picker. The timeDialogReady flag stops a second time
	 * dialog while one is pending, and it is reset once the time dialog closes.
	 */
	private void showDatePicker() {
		SoftInputDatePickerDialog dialog = new SoftInputDatePickerDialog(this,
				new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The month stays zero-based here and is only shifted by one when
						// onTimeSet formats the result.
						pickedYear = year;
						pickedMonth = monthOfYear;
						pickedDay = dayOfMonth;
						if (timeDialogReady) {
							timeDialogReady = false;
							showTimePicker();
						}
					}
				}, pickedYear, pickedMonth, pickedDay);

		dialog.show();
	}

	private boolean timeDialogReady = true;

	/**
	 * Uses a 24-hour picker. Both a confirmed time and a dismissal reset timeDialogReady, so
	 * cancelling still allows the next date pick to open a time dialog.
	 */
	private void showTimePicker() {
		TimePickerDialog dialog = new TimePickerDialog(this,
				new OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						pickedHour = hourOfDay;
						pickedMinute = minute;
						// pickedMonth + 1 turns Calendar's zero-based month into the calendar
						// month for the text.
						finishDate = formatDateTime(pickedYear,
								pickedMonth + 1, pickedDay, pickedHour, minute);
						finishDateText.setText(finishDate);
						timeDialogReady = true;
					}
				}, pickedHour, pickedMinute, true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				timeDialogReady = true;
			}
		});
		dialog.show();
	}

	private void sendCreateRequest() {
		String initString = "";

		this.loadingDialog = new V9LoadingDialog(this,
				R.style.v9DialogStyle);
		initString = getString(R.string.ext_286);

		loadingDialog.setLoadingText(initString);
		loadingDialog.show();

		// The label holds either the initFinishDate text or the last picked value, and this is
		// what buildCreateRequest sends.
		finishDate = finishDateText.getText().toString();

		// Both callbacks dismiss the loading dialog first. A network error only shows a timeout
		// toast and keeps the screen open for a retry.
		OkHttpNormalPostRequest request = buildCreateRequest(new Response.Callback2<JSONObject>() {
            @Override
            protected void onError(NetworkException error) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils2.showToastWithDuration(
                        CreateTaskFragment.this,
                        getString(R.string.conn_timeout),
                        Toast.LENGTH_LONG);
            }

            @Override
            protected void onSuccess(final JSONObject data) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    // If parsing the response throws, the catch shows an edit- or create-specific
                    // failure toast and the screen stays open.
                    Task t = new Task(data);
                    MessageTextUtils.hideSoftInput(CreateTaskFragment.this);

                    if (!isNewTask) {
                        ToastUtils2.showToastWithDuration(getApplicationContext(), getString(R.string.toast_15), Toast.LENGTH_SHORT);
                        Intent i = new Intent();
                        i.putExtra("task", t);
                        setResult(RESULT_OK, i);
                        /*
                         * 编辑任务成功后修改todo状态
                         */
                        if (todoId != null && category != null) {
                            TodoMessageDao dao = new TodoMessageDao(
                                    getApplicationContext(), category);
                            TodoMessage tm = dao.queryById(todoId);
                            if (tm != null) {
                                tm.setContent(content);
                                dao.updateMessage(tm);
                            }
                        }
                    } else {
                        setResult(RESULT_OK);
                        ToastUtils2.showToastWithDuration(getApplicationContext(), getString(R.string.toast_16), Toast.LENGTH_SHORT);
                    }
                    finish();
                } catch (Exception e) {
                    if (!isNewTask) {
                        ToastUtils2.showToastWithDuration(getApplicationContext(), getString(R.string.toast_17), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils2.showToastWithDuration(getApplicationContext(), getString(R.string.toast_18), Toast.LENGTH_SHORT);
                    }
                    MessageTextUtils.hideSoftInput(CreateTaskFragment.this);
                }
            }
        });
		NetworkManager.getInstance().submitRequest(request);
	}

	private void setForwardContent(String content) {
		// Bracketed tokens with no whitespace inside, such as "[smile]", are turned into emoji
		// spans.
		richText = EmojiSpanUtil.getEmojiSpannable(this, content, "\\[\\S*?\\]");
		this.forwardContentText.setText(richText,"","");
	}

	private void setContentText(String content) {
		richText = EmojiSpanUtil.getEmojiSpannable(this, content, "\\[\\S*?\\]");
		this.contentEdit.setText(richText);
		// Moves the cursor to the end, so typing continues after prefilled forward text.
		contentEdit.setSelection(contentEdit.getText().length());
	}

	private int getContentLength() {
		int result = 0;
		String countText = contentEdit.getText().toString().trim();
		String regex = "(http[s]?://[a-zA-Z0-9!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]*)(\\s)*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(countText);
		while (matcher.find()) {
			countText = countText.replace(matcher.group(1), "");
			result++;
		}
		/** 10 * urlcount */
		return countChars(countText) + result * 10;

	}

	private void setListeners() {
		lineCountChecked = false;
		// Line count is only known after layout, so it is read at the first pre-draw. More than
		// six lines shows the expand label. Returning true lets the draw proceed.
		forwardContentText.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						if (!lineCountChecked) {
							int count = forwardContentText.getLineCount();
							lineCountChecked = true;

							if (count <= 6) {
								expandText.setVisibility(View.GONE);
							} else {
								expandText.setVisibility(View.VISIBLE);
							}
						}
						return true;
					}
				});

		emojiPanel.setOnDeleteClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				// The emoji panel's delete key acts like a hardware backspace, so it removes a
				// whole emoji span the same way the keyboard would.
				MessageTextUtils.simulateKeyEvent(KeyEvent.KEYCODE_DEL);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		// Keeps the smile button icon in step with the panel: a keyboard icon while emojis show,
		// and the bottom button row only while the panel is open.
		emojiPanel
				.setOnPanelStateListener(new EmotionKeyboardPanel.OnPanelStateListener() {
					@Override
					public void onEmotionVisibilityChanged(boolean show) {
						smileButton.setImageResource(show ? R.drawable.status_btn_keyboard_normal
								: R.drawable.status_btn_face_normal);
					}

					@Override
					public void onPanelVisibilityChanged(boolean show) {
						findViewById(R.id.task_new_act_bottom_btnlayout)
								.setVisibility(show ? View.VISIBLE : View.GONE);
						if (!show)
							smileButton
									.setImageResource(R.drawable.status_btn_face_normal);
					}
				});

		smileButton.setOnClickListener(this);

		contentEdit.addTextChangedListener(textWatcher);

		// Touching the scroll area hides the keyboard, then hands the event to the view's own
		// handling so scrolling still works.
		findViewById(R.id.task_new_scrollview).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						MessageTextUtils.hideSoftInput(CreateTaskFragment.this);
						return v.onTouchEvent(event);
					}
				});

		finishDateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				showDatePicker();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		taskScopeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				validateAndSubmit();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		taskLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				MessageTextUtils.hideSoftInput(CreateTaskFragment.this);
				NBSActionInstrumentation.onClickEventExit();
			}
		});

		mentionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				selectReplyContact();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		topicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Title and right-button text differ between create and edit. In both modes the right button
	 * submits, which is the only submit path while editing.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
		titleBar.setSystemStatusBg(CreateTaskFragment.this);
		if (task == null) {
			titleBar.setTopTitle(R.string.ext_282);
			titleBar.setRightBtnText(getString(R.string.ext_283));
			titleBar.setRightBtnStatus(View.VISIBLE);
		} else {
			titleBar.setTopTitle(R.string.ext_284);
			titleBar.setRightBtnText(getString(R.string.ext_285));
			titleBar.setRightBtnStatus(View.VISIBLE);
		}

		titleBar.setTopRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				validateAndSubmit();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Rebuilds the list from the picker selection, keeping isDirector and isFinish for users
	 * already present (matched by id). Ids are computed before the null add cell is appended, so
	 * they carry no trailing comma. A null selection leaves everything unchanged.
	 */
	public void updateExecutors(List<User> selectedUsers) {
		List<Executor> newExecutors = new ArrayList<Executor>();
		if (selectedUsers != null) {
			for (User user : selectedUsers) {
				Executor exec = new Executor();
				exec.user = user;
				exec.isDirector = false;
				exec.isFinish = false;
				// keep the state of executors that were already chosen
				for (Executor e : executors) {
					if (e == null)
						continue;
					String uid = e.user.id;
					if (uid != null && uid.equals(user.id)) {
						exec.isDirector = e.isDirector;
						exec.isFinish = e.isFinish;
						break;
					}
				}
				newExecutors.add(exec);
			}
			updateExecutorIds(newExecutors);
			newExecutors.add(null);
			executors = newExecutors;
			if (executorAdapter != null) {
				resizeExecutorGrid();
				executorAdapter.setExecutors(newExecutors);
				executorAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 14:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker hands back its selection through GlobalCache, and the cache is
                    // cleared afterwards so stale people are not reused.
                    ArrayList<PersonDetail> persons = (ArrayList<PersonDetail>) GlobalCache.getInstance().getValue();
                    selectedUsers.clear();

                    selectedUsers = toUsers(persons);
                    updateExecutors(selectedUsers);
                    GlobalCache.getInstance().setValue(null);
                }
                break;
            case 13:
                if (resultCode == RESULT_OK && data != null) {
                    visibility = data.getStringExtra("visibility");
                    groupId = data.getStringExtra("groupId");
                    groupName = data.getStringExtra("groupName");
                    // Private visibility always shows the private label; any other visibility
                    // without a group name shows a generic label.
                    if ("private".equals(visibility)) {
                        groupName = AppUtils
                                .getString2(R.string.create_task_1);
                    } else if (!StringUtils2.isNotEmpty(groupName)) {
                        groupName = AppUtils.getString2(R.string.create_task_2);
                    }
                    visibilityText.setText(groupName);
                }
                break;
            case 25:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isAtAll = data.getBooleanExtra("at_all", false);
                    String sourceString = contentEdit.getText().toString();
                    StringBuffer sb = new StringBuffer();
                    // Splits the text at the last change position and drops the one character
                    // right after it, if there is one. For "ab" with position 1 and a pick of
                    // "Li", the text becomes "a@Li ". The cursor then lands after the inserted
                    // mentions.
                    String beforeStr = sourceString.substring(0, cursorPositionValue);
                    int afterAt = ((cursorPositionValue + 1) > sourceString.length()) ? 0 : 1;
                    String afterStr = sourceString.substring(cursorPositionValue + afterAt, sourceString.length());
                    if (isAtAll) {
                        sb.append("@ALL ");
                    } else {
                        List<PersonDetail> atList = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
                        if (atList != null && atList.size() > 0) {
                            for (int i = 0; i < atList.size(); i++) {
                                PersonDetail p = atList.get(i);
                                sb.append("@").append(p.name).append(" ");
                            }
                        }
                    }
                    contentEdit.setText(beforeStr + sb.toString() + afterStr);
                    contentEdit.setSelection((beforeStr + sb.toString()).length());
                    numText.setText(getRemainingCount());
                }
                break;
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back closes an open emoji panel first, and only closes the screen when the panel is already
	 * hidden.
	 */
	@Override
	public void onBackPressed() {
		if (emojiPanel.isShowing()) {
			emojiPanel.hide();
		} else {
			finish();
		}
	}

	/**
	 * Records where each edit starts, for mention insertion, and refreshes the remaining-count
	 * label after every change.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			cursorPositionValue = start;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			numText.setText(getRemainingCount());
		}
	};

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		switch (v.getId()) {
            // Swaps input modes: closing the panel brings the soft keyboard back, and opening it
            // hides the keyboard first.
            case R.id.task_new_act_smile:
                if (emojiPanel.isShowing()) {
                    emojiPanel.hide();
                    MessageTextUtils.showSoftInput(this, contentEdit);
                } else {
                    MessageTextUtils.hideSoftInput(this);
                    emojiPanel.show();
                }
                break;
            default:
                break;
        }
		NBSActionInstrumentation.onClickEventExit();
	}

	/**
	 * The layout must be set before findViews, and listeners attach last because setListeners uses
	 * views and the emoji panel built in findViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(CreateTaskFragment.class.getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_new);
        initActionBar(this);
        findViews();
		initData();
		setListeners();
		NBSAppInstrumentation.activityCreateEndIns();
	}

	private void refreshTaskView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, CreateTaskFragment.class.getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The panel is released and cleared before the superclass teardown.
		emojiPanel.release();
		emojiPanel = null;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Each of these lifecycle overrides only surrounds the superclass call with
		// instrumentation hooks.
		NBSAppInstrumentation.activityRestartBeginIns(CreateTaskFragment.class.getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(CreateTaskFragment.class.getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(CreateTaskFragment.class.getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(CreateTaskFragment.class.getName());
		super.onStop();
	}
}
