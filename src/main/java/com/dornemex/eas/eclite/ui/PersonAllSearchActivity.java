/*
 * Runs a contact search screen in which the user types either through the system keyboard or
 * through an on-screen digit pad (t9Keyboard), and the results fill a list rendered by
 * T9PersonAdapter. In local mode each text change is handed to the Searcher thread, which waits
 * for typing to pause, runs doT9Search and posts the filtered results back to the UI thread. When
 * AppPrefs.getIsNetworkOrgTreeInfo() is true, no Searcher is started; the search is instead a
 * remote request sent from the editor action. Keyboard state lives in isShowSysKeyboard and
 * isShowHindeKeyboard; it is saved in finish() and read back in initKeyBoard.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.t9.T9Utils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.emp.shell.trace.TraceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonAllSearchActivity extends  TraceActivity{
	private EditText searchET;
	private T9PersonAdapter searchAdapter;
	private ListView searchListView;
    static final int OPERATION_NOTIF_REF = 0x11;
	private Searcher searcher;
	public static int count=0;
	private LinearLayout back_hint_layout;
	private Drawable hint_drawable;
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and handleMessage runs there; what 16 only refreshes the list, while OPERATION_NOTIF_REF
	 * (17) also scrolls to pstion.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				searchAdapter.notifyDataSetChanged();
				break;
			case OPERATION_NOTIF_REF:
				searchAdapter.notifyDataSetChanged();

				searchListView.setSelection(pstion);
				break;
			}
		

		};
	};
	/**
	 * Last keyword passed to doT9Search; the Searcher skips a keyword equal to it, the text
	 * watcher clears it on reset, and sendUmengInfo reports it when the screen closes.
	 */
	private String curSearchKeyword = "";
	private int pstion=0;
	/**
	 * doT9Search declares a local named begin for timing, which hides this field inside that
	 * method.
	 */
	public int begin = 0;
	/**
	 * 将根据拼音搜索
	 * @param keyword
	 */
	private void doT9Search(String keyword){
		if(keyword != null){
			curSearchKeyword = keyword;
			try{
				long begin = System.currentTimeMillis();
				List<T9SearchResult> rtn = T9.get().search(keyword);
				
				LogUtil.i("T9", "search " + keyword + " use: " + (System.currentTimeMillis() - begin));
				if(rtn != null){
					
					// Becomes true only if at least one result survives the id filter; an empty
					// filtered list still reloads the adapter but does not switch the view to
					// searcher mode.
					boolean isListSize = false;
					
					// A new list per search, captured by the posted Runnable, so each reload gets
					// its own snapshot rather than a list the next search is still filling.
					final List<Object> lst = new LinkedList<Object>();
					for(T9SearchResult sr : rtn){
						
						// Drops the entry whose id equals Me.get().id.
						if(!Me.get().id.equals(sr.getId())){
							isListSize = true;
							lst.add(sr);
						}
					}
					// The adapter is changed through post so that the reload runs on the UI
					// thread, which Android requires for views and their adapters.
					searchListView.post(new Runnable() {
						
						@Override
						public void run() {
							searchAdapter.reload(lst);
							
						}
					});
					LogUtil.e("T9", "Search Error=="+searcher_mode);
					// The mode switch is posted only on the first non-empty result; later searches
					// just reload while searcher_mode stays true.
					if(!searcher_mode && isListSize == true){
						switchToSearcherMode();
					}
				}
				
			}catch(Exception e){
				LogUtil.e("T9", "Search Error!", e);
			}
		}
		
	}
	
	
	/**
	 * True after switchToSearcherMode and false after switchToGroupMode; doT9Search reads it so
	 * the view switch is not posted again on every search.
	 */
	private boolean searcher_mode;
 

	/**
	 * Passes the item itself under "header" together with its id, name, hasOpened() and
	 * defaultPhone; the slide animation is set right after startActivity so that it applies to
	 * this transition.
	 */
	private void gotoChatActivity( PersonDetail item) {
      Intent intent=new Intent();
      intent.putExtra("userId", item.id);
      intent.putExtra("header",item);
      intent.putExtra("title", item.name);
      intent.putExtra("hasOpened", item.hasOpened());
      intent.putExtra("defaultPhone", item.defaultPhone);
      intent.setClass(this, ChatActivity.class);
      startActivity(intent);
    
      overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/*********************************收藏*************************************/
	private void remoteFavorite(final PersonDetail item) {


		FavoriteRequest req = new FavoriteRequest();
		req.setUserId(item.id);

		// Bit 1 of hasOpened holds the favorite state, because >> binds tighter than &. For
		// example, hasOpened 3 gives (3>>1)&1 = 1, so the request flag is 0; hasOpened 1 gives 0,
		// so the flag is 1.
		boolean flag = (item.hasOpened >> 1 & 1) == 1;
		if (flag) {
			req.setFlag(0);
		} else {
			req.setFlag(1);

		}

		// Captured before the request so that the callback chooses its toast from the state at
		// send time, not from the state it has just flipped.
		final boolean wasFavorite = flag;
		NetInterface.doHttpRemote(this, req, new FavoriteResponse(),
				new AsynCallback<Response>() {

					@Override
					public void callback(Response r) {
						if (r.isSuccess()) {
							// XOR with 2 flips only the favorite bit, e.g. 3 becomes 1 and 1
							// becomes 3; the cache and list are then updated to match.
							item.hasOpened ^= 2;
							PersonCacheItem.changeFavorite(item);

							searchAdapter.notifyDataSetChanged();

							if (!wasFavorite) {
								AndroidUtils.toastShort("收藏成功");
							} else {
								AndroidUtils.toastShort("取消收藏成功");
							}
						} else {
							AndroidUtils.toastShort("收藏失败");
						}
					}

				});
	}

	/**
	 * 隐藏系统键盘
	 */
	public void hideSysKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view supplies the window token; if nothing has focus, nothing is hidden.
		View view = getCurrentFocus();
		if (view != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void showSysKeyboard() {
		InputMethodManager imManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		imManager.showSoftInput(searchET, 0);
	}
	private LinearLayout t9Keyboard ;
	private void hideT9Keyboard(){
		t9Keyboard.setVisibility(View.GONE);
	}
	
	private void showT9Keyboard(){
		t9Keyboard.setVisibility(View.VISIBLE);
	}
	
	/**
	 * True while the system keyboard is the active input; finish() saves it as the next launch's
	 * choice.
	 */
	private boolean isShowSysKeyboard = true;
	/**
	 * The keyboard the next switchNumKeyboard run will open (true means the system keyboard); that
	 * method flips it after every run.
	 */
	private boolean isShowHindeKeyboard = true;
	/**
	 * Set on the result list: any touch there hides both keyboards. isShowHindeKeyboard is then
	 * set to the keyboard that was active, so the next toggle brings the same one back. Returning
	 * false leaves scrolling and row clicks working.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				hideSysKeyboard();
				hideT9Keyboard();
			if(isShowSysKeyboard) {
				hideKeyBoard.setImageResource(R.drawable.search_system);
			}else {
				hideKeyBoard.setImageResource(R.drawable.search_design);
			}
			isShowHindeKeyboard = isShowSysKeyboard;
			return false;
		}
	};
	/**
	 * Builds the new text from the trimmed current text plus the pressed key, e.g. "12" plus btn_3
	 * gives "123", then sets it. Setting the text fires afterTextChanged, which starts the search;
	 * btn_10 appends "*".
	 */
	private OnClickListener keyBoardClickListener = new OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			String keyword = searchET.getText().toString().trim();
			switch (id) {
			case R.id.btn_0:
				keyword+="0";
				break;
			case R.id.btn_1:
				keyword+="1";
				break;
			case R.id.btn_2:
				keyword+="2";
				break;
			case R.id.btn_3:
				keyword+="3";
				break;
			case R.id.btn_4:
				keyword+="4";
				break;
			case R.id.btn_5:
				keyword+="5";
				break;
			case R.id.btn_6:
				keyword+="6";
				break;
			case R.id.btn_7:
				keyword+="7";
				break;
			case R.id.btn_8:
				keyword+="8";
				break;
			case R.id.btn_9:
				keyword+="9";
				break;
			case R.id.btn_10:
				keyword+="*";
				break;
			case R.id.idDelBtn:
				// With the system keyboard active, a DEL key event deletes at the cursor;
				// otherwise the last character of the trimmed text is removed.
				if(isShowSysKeyboard) {
					searchET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}else {
					int len = keyword.length();
					// "123" becomes "12", while a one-character or empty text becomes "".
					if(len>1) {
						keyword = keyword.substring(0, len-1);
						searchET.setText(keyword);
					}else {
						searchET.setText("");
					}
				}
				return ;
			case R.id.HideKeyBoard:
				switchNumKeyboard();
				TrackUtil.traceEvent(PersonAllSearchActivity.this, "contact_search_switch");
				// Writing the trimmed text back runs the text watcher again, and the Searcher
				// skips it when it equals curSearchKeyword.
				searchET.setText(keyword);
				return;
			}
			searchET.setText(keyword);
		}
	};
 
	private void initKeyBoard(){
		
		// Thirteen ids share one listener, which tells the keys apart by view id.
		int[] idArray = {R.id.btn_0
				,R.id.btn_1,R
				.id.btn_2,R.id.btn_3,R.id.btn_4
				,R.id.btn_5,R.id.btn_6,R.id.btn_7,R.id.btn_8,R.id.btn_9
				,R.id.btn_10
				,R.id.idDelBtn
				,R.id.HideKeyBoard
				};
		for(int id:idArray){
			findViewById(id).setOnClickListener(keyBoardClickListener);
		}
		findViewById(R.id.idDelBtn).setOnLongClickListener(new OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				searchET.setText("");
				// Returning true consumes the long press, so the delete click does not also fire
				// after the field is cleared.
				return true;
			}
		});
		t9Keyboard = (LinearLayout) findViewById(R.id.KeyBoard);
		// The saved choice is keyed by getCurCust3gNo() and defaults to true; when it is false,
		// both flags are cleared so that the switchNumKeyboard call below opens the digit pad
		// instead of the system keyboard.
		boolean isKeyBoard=ShellSPConfigModule.getInstance().fetchBoolean(ShellContextParamsModule.getInstance().getCurCust3gNo(),
				"sreach_all_keyboard", true);
		if (!isKeyBoard) {
			isShowSysKeyboard = false;
			isShowHindeKeyboard = false;
		}
		// Must come after t9Keyboard is found, because switchNumKeyboard posts its work on that
		// view.
		switchNumKeyboard();
	}
	private void initSearchBanner(){
		searchET = (EditText) findViewById(R.id.idSearchInput);
		((EditText) findViewById(R.id.idHideInput)).setInputType(InputType.TYPE_NULL);		
		// Touching the field puts the screen in system-keyboard state and makes the next toggle
		// open the digit pad. Returning false lets the EditText still place the cursor and show
		// its keyboard.
		searchET.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
					if(t9Keyboard.getVisibility() != View.GONE){
						hideT9Keyboard();
					}
					searchET.setCursorVisible(true);
					
					isShowSysKeyboard = true;
					isShowHindeKeyboard = false;
				hideKeyBoard.setImageResource(R.drawable.search_design);
				return false;
			}
		});
		searchET.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Moves the cursor to the end whenever the field gains focus.
					searchET.setSelection(searchET.getText().length());
				}
				
			}
		});
		searchET.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only network mode acts on the editor action: it sends the whole untrimmed text
				// with begin 0. A null person list leaves the screen as it was. Returning false
				// keeps the default handling of the action.
				if (AppPrefs.getIsNetworkOrgTreeInfo()) {//网络组织架构本地搜索是通过接口搜索的  点击搜索 拿到接口返回的人员 将结果展现出来
					String serchText = searchET.getText().toString();
					OrgSerchPersonRequest orgSerchPersonRequest =  new OrgSerchPersonRequest();
					orgSerchPersonRequest.setWord(serchText);
					orgSerchPersonRequest.setBegin(0);
					NetInterface.doHttpRemote(PersonAllSearchActivity.this, orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {
						@Override
						public void callback(Response r) {
							OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) r;
							List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
							if (personDe != null) {
								switchToSearcherMode();
								searchAdapter.reload(personDe);
							}
						}
					});
				}
				return false;
			}
		});

		searchET.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			public void afterTextChanged(Editable s) {
				// In network mode, typing does not search; the search runs only from the editor
				// action above.
				if (!AppPrefs.getIsNetworkOrgTreeInfo() ) {

					String keyword = s.toString();
					keyword = keyword.trim();
					if (keyword.length() > 0) {
						// A single one-byte character, such as "5" or "a", resets the view without
						// searching. A single Chinese character encodes to more than one byte,
						// e.g. three in UTF-8, which is Android's default charset, so it is
						// searched.
						if (keyword.length() == 1 && keyword.getBytes().length == 1) {
							T9.get().stop();
							curSearchKeyword = "";
							switchToGroupMode();
							searchAdapter.reset();
							return;
						}
						// Hands the keyword to the Searcher, which searches only after typing
						// pauses.
						searcher.waitingToSearch(keyword);
					} else {
						T9.get().stop();
						curSearchKeyword = "";
						switchToGroupMode();
					}

					// Keeps the cursor at the end after each edit; the one-character branch
					// returns before this line.
					searchET.setSelection(searchET.getText().length());
				}
			}
		});
	}
	 

  

	
	/**
	 * Holds T9SearchResult entries in local mode and PersonDetail entries in network mode. getItem
	 * turns either into a PersonDetail, so render can always cast to it.
	 */
	class T9PersonAdapter extends HeaderController.HeaderAdapter<Object> {
		int checkStatus = -1;

		public T9PersonAdapter(Context context) {
			super(context, com.melvenix.client.R.layout.fag_xt_contact_search_item);
		}
		
		class ViewHolder {
			TextView TextName;
			TextView TextOrgName1;
			TextView TextPositionName;
			TextView TextNumber;
			ImageView photo;
			LinearLayout person_detail;
			RelativeLayout widget41;
			View personAvailable;
			View personDelete;//删除
			LinearLayout list_dividing_line;
		}
		

		@Override
		public Object getItem(int position) {
			Object o = null;
			if (AppPrefs.getIsNetworkOrgTreeInfo()) {
				o = dataList.get(position);
			} else {
				T9SearchResult  searchResult = (T9SearchResult) super.getItem(position);
				// Local mode keeps only result ids in the list and looks up the person in Cache on
				// each call.
				o = Cache.getPerson(searchResult.getId());
			}
			return o;
		}
		@Override
		protected void render(Object obj, View view, final int position) {
		
			final PersonDetail item = (PersonDetail) obj;
			ViewHolder viewHolder = (ViewHolder) view.getTag();
		    if (viewHolder == null) {
		    	viewHolder = new ViewHolder();
		        viewHolder.photo = (ImageView) view.findViewById(R.id.photo);
				viewHolder.TextNumber = (TextView) view.findViewById(R.id.TextNumber);
		        viewHolder.TextName = (TextView) view.findViewById(R.id.TextName);
		        viewHolder.TextOrgName1 = (TextView) view.findViewById(com.melvenix.client.R.id.TextOrgName1);
		        viewHolder.TextPositionName = (TextView) view.findViewById(R.id.TextPositionName);
			    viewHolder.personAvailable = view.findViewById(R.id.person_available);
				viewHolder.personDelete = view.findViewById(R.id.person_deleted);
				viewHolder.widget41 = (RelativeLayout) view.findViewById(R.id.widget41);
				viewHolder.widget41.setTag(position);
				viewHolder.list_dividing_line=(LinearLayout) view.findViewById(R.id.list_dividing_line);
				view.setTag(viewHolder);
	        }
			T9SearchResult  searchResult = null;
			if (!AppPrefs.getIsNetworkOrgTreeInfo()) {
				// Local mode re-reads the raw search result, because getItem above already maps it
				// to a PersonDetail and the highlighting needs the search word and match.
				searchResult = (T9SearchResult) super.getItem(position);
			}
			viewHolder.widget41.setTag(position);
	        // The photo URL is resized to 180 before loading, and the default user picture is
	        // shown until it loads or if it fails.
	        String portaitUrl = ImageLoaderUtils.getResizeUrl(item.photoUrl, 180);
			ImageLoaderUtils.displayImage(portaitUrl, viewHolder.photo, com.melvenix.client.R.drawable.common_img_userpic_normal, false, 10);
			viewHolder.widget41.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActivityIntentTools.gotoPersonInfoActivity(PersonAllSearchActivity.this, item);
				}
			});
			
			 
			if(StringUtils.isStickBlank(item.department)){
				viewHolder.TextOrgName1.setVisibility(View.GONE);
			}else {
				viewHolder.TextOrgName1.setVisibility(View.VISIBLE);
			}
			String tempDepartName = VerifyTools.isEmpty(item.department) ? "" : item.department.trim();
			viewHolder.TextOrgName1.setText(tempDepartName);
			String phone = "";
			if (StringUtils.isStickBlank(item.defaultPhone)) {
				phone = "";
			} else {
				phone = String.valueOf(item.defaultPhone);
			}
			if (!AppPrefs.getIsNetworkOrgTreeInfo()) {
				// A search word of four or more characters is treated as a phone fragment, and its
				// first occurrence in the phone number is highlighted. The word is matched
				// literally by replaceFirst. Shorter words highlight the matched pinyin
				// syllables instead.
				if (searchResult.getSearchWord().length() >= 4) {
					Spanned number = Html.fromHtml(phone.replaceFirst(Pattern.quote(searchResult.getSearchWord()),
							Matcher.quoteReplacement("<font color=\"#1a85ff\">" + searchResult.getSearchWord() + "</font>")));
					viewHolder.TextNumber.setText(number != null && VerifyTools.isEmpty(number.toString()) ? "" : number.toString());
				} else {
					// The person's pinyin is split on spaces into syllables and passed, together
					// with the match data, to T9Utils.getHtmlPinYin to build the highlighted HTML.
					Spanned pinyin = Html.fromHtml(T9Utils.getHtmlPinYin(item.pinyin.split(" "), searchResult.getMatch()));
					viewHolder.TextNumber.setText(pinyin != null && VerifyTools.isEmpty(pinyin.toString()) ? "" : pinyin.toString());
				}
			} else {
				viewHolder.TextNumber.setText(phone);
			}

			String tempPersonName = VerifyTools.isEmpty(item.name)?"":item.name;
	        viewHolder.TextName.setText(tempPersonName);
	        // hasOpened == -1 overrides this: the available marker is hidden and the deleted
	        // marker is shown.
	        viewHolder.personAvailable.setVisibility(item.hasOpened() ? View.VISIBLE : View.GONE);
			if (item.hasOpened == -1) {
				viewHolder.personAvailable.setVisibility(View.GONE);
				viewHolder.personDelete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.personDelete.setVisibility(View.GONE);
			}
		}
	}



	private ImageView hideKeyBoard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter and list are set up before initKeyBoard and initSearchBanner because their
		// listeners and the delayed keyboard switch use them. hideKeyBoard is looked up for the
		// same reason.
		setContentView(R.layout.person_all_search_activity);
		searchAdapter = new T9PersonAdapter(this);
		searchListView = (ListView) findViewById(R.id.person_all_list_view);
		searchListView.setAdapter(searchAdapter);
		searchListView.setOnTouchListener(onTouchListener);
		hideKeyBoard = (ImageView) findViewById(R.id.HideKeyBoard);
		back_hint_layout = (LinearLayout) findViewById(R.id.back_hint_layout);
		hint_drawable = getResources().getDrawable(R.drawable.college_img_search_normal);
		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			back_hint_layout.setBackground(hint_drawable);
		}
		else {
			back_hint_layout.setBackgroundDrawable(hint_drawable);
		}
		back_hint_layout.setVisibility(View.GONE);
		initKeyBoard();
		initSearchBanner();
		searcher = new Searcher();
		// The Searcher thread is started only in local mode, 250 ms after creation; onDestroy
		// likewise stops it only in local mode.
		if (!AppPrefs.getIsNetworkOrgTreeInfo()) {//网络组织架构不需要搜索
			searchListView.postDelayed(new Runnable() {

				@Override
				public void run() {
					searcher.startSearcher();
				}
			}, 250);
		}
		// Clearing the text fires the watcher, which in local mode returns to group mode. The list
		// is emptied, and isShowHindeKeyboard is set so that the keyboard that was active is
		// opened again.
		findViewById(R.id.search_clear_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				searchET.setText("");
				ArrayList<Object> arrayList = new ArrayList<>();
				searchAdapter.reload(arrayList);
				isShowHindeKeyboard = isShowSysKeyboard;
				switchNumKeyboard();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendUmengInfo(curSearchKeyword);
				finish();
			}
		});
		
		findViewById(R.id.person_sreach_text_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	

	@Override
	public void finish() {
		PhoneWindowManager.cancelFloatToast();
		// Saves the active keyboard under the same per-customer key that initKeyBoard reads, so
		// the next launch opens the same keyboard.
		ShellSPConfigModule.getInstance().putBoolean(ShellContextParamsModule.getInstance().getCurCust3gNo(), "sreach_all_keyboard", isShowSysKeyboard);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		sendUmengInfo(curSearchKeyword);
		super.finish();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhoneWindowManager.cancelFloatToast();
		if (!AppPrefs.getIsNetworkOrgTreeInfo()) {
			searcher.destorySeacher();
		}
		// Detaching the drawable's callback keeps it from holding a reference to the layout it was
		// drawn in.
		hint_drawable.setCallback(null);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	

		
	}
	
	@Override	 
	protected void onPause() {		
		super.onPause();
		EContactApplication.activityPaused();
	}
	
	@Override
	protected void onResume() {
		PhoneWindowManager.cancelFloatToast();
		super.onResume();
		EContactApplication.activityResumed();
	}
	

	/**
	 * Runs 100 ms later on t9Keyboard's thread. It applies the keyboard named by
	 * isShowHindeKeyboard and then flips the flag. Trace from both flags true: the system keyboard
	 * opens and the flag becomes false, so the next HideKeyBoard press shows the digit pad,
	 * back_hint_layout and no cursor.
	 */
	private void switchNumKeyboard(){
		t9Keyboard.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(isShowHindeKeyboard){
					searchET.setCursorVisible(true);
					isShowSysKeyboard = true;
					hideT9Keyboard();
					showSysKeyboard();
					hideKeyBoard.setImageResource(R.drawable.search_design);
					back_hint_layout.setVisibility(View.GONE);
				}else{
					searchET.setCursorVisible(false);
					hideSysKeyboard();
					isShowSysKeyboard = false;
					showT9Keyboard();
					hideKeyBoard.setImageResource(R.drawable.search_system);
					back_hint_layout.setVisibility(View.VISIBLE);
				}
				isShowHindeKeyboard = !isShowHindeKeyboard;
			}
		}, 100);
	}
	
	/**
	 * 查询到结果后页面切换
	 */
	private void switchToSearcherMode(){
		searcher_mode = true;
		searchListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				findViewById(R.id.person_all_list_lay).setVisibility(View.VISIBLE);
				findViewById(R.id.search_clear_btn).setVisibility(View.VISIBLE);
			}
		}, 100);
		
	}
	
	/**
	 * Changes views directly, so it must be called on the UI thread; the text watcher is its only
	 * caller.
	 */
	private void switchToGroupMode(){
		searcher_mode = false;
		findViewById(R.id.person_all_list_lay).setVisibility(View.GONE);
		findViewById(R.id.search_clear_btn).setVisibility(View.GONE);
	}
	
	/**
	 * 上报搜索分析数据信息
	 * @param curSearchKeyword
	 */
	private void sendUmengInfo(String curSearchKeyword) {
		if (!StringUtils.isBlank(curSearchKeyword)) {
			HashMap<String, String> map = new HashMap<String, String>();
			Pattern pattern_cn = Pattern.compile("[\\u4e00-\\u9fa5]+");
			Pattern pattern_num = Pattern.compile("[0-9]*");
			if (pattern_cn.matcher(curSearchKeyword).matches()) {
				map.put("搜索类型", "中文");
			} else if (pattern_num.matcher(curSearchKeyword).matches()) {
				map.put("搜索类型", "手机号");
			} else {
				map.put("搜索类型", "拼音");
			}
			if (!isShowHindeKeyboard) {

				map.put("搜索键盘", "全键盘");
			} else {
				map.put("搜索键盘", "T9键盘");
			}
			TrackUtil.traceEvent(PersonAllSearchActivity.this, "contact_search_type");
		}
	}
	
	/**
	 * Debounces typing. waitingToSearch records the keyword and wakes the thread, which then polls
	 * every 10 ms. Any new change restarts the count, so the search runs only after two quiet
	 * ticks in a row.
	 */
	private class Searcher extends Thread {



		private String keyword;

		private boolean running;

		/**
		 * Set by waitingToSearch on the UI thread and cleared by this thread when it restarts the
		 * quiet count.
		 */
		private AtomicBoolean changed = new AtomicBoolean(false);

		/**
		 * Counts quiet 10 ms ticks since the last change; the search starts when it reaches 2.
		 */
		private AtomicInteger count = new AtomicInteger(0);

		public Searcher() {
			this.setName("searcher controll thread");
			running = true;
		}

		/**
		 * running is cleared after the notify. A thread woken before that still leaves, because
		 * the poll loop checks running after each sleep.
		 */
		public void destorySeacher() {
			synchronized (this) {
				this.notifyAll();
			}
			running = false;

		}

		public void run() {
			while (running) {
				count.set(0);
				synchronized (this) {
					try {
						// The thread waits only when no change is pending, so a keyword queued
						// during a search is handled without waiting again.
						if (!changed.get())
							this.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Trace after a keystroke, with changed true: sleep, count 1, change seen so count
				// 0; sleep, count 1; sleep, count 2, then the search starts. That is about 30 ms
				// with no further typing.
				while ( count.intValue() < 2) {
					try {
						Thread.sleep(10);
						count.incrementAndGet();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(!running){
						break;
					}
					if (changed.get()) {
						LogUtil.i("Searcher", "keyword changed ：" + keyword + " count " + count);
						count.set(0);
						changed.set(false);
					}
				}

				if(!running){
					break;
				}
			
				LogUtil.i("Searcher", "searching ："+keyword);
				// A keyword equal to the last one searched is skipped. curSearchKeyword is
				// cleared when the view returns to group mode, so retyping the same text after a
				// reset searches again.
				if (keyword != null && !keyword.equals(curSearchKeyword)) {
					doT9Search(keyword);
				}
				
			}
		}
		
		/**
		 * Thread.start may be called only once per thread object, so this must not be called
		 * twice.
		 */
		public void startSearcher(){
			this.start();
		}

		/**
		 * changed is set before keyword, and T9.get().stop() is called before the notify.
		 * notifyAll is called inside synchronized because Java requires the caller to hold the
		 * monitor.
		 */
		public void waitingToSearch(String keyword) {
			changed.set(true);
			this.keyword = keyword;
			T9.get().stop();
			synchronized (this) {
				this.notifyAll();
			}
		}
		
		
	}

}
