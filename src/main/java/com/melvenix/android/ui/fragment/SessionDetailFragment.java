/*
 * Shows the members and settings of one direct-message thread and lets the user rename it, pin or
 * unpin it, add or remove members, or leave it. Start-up reads the thread id and title from the
 * launching intent and adjusts the title from the locally stored DirectMessageLion. It then
 * fetches the members from the server, and only a successful fetch builds the grid and attaches
 * the click listeners. Each server call goes through the shared concurrent HTTP engine behind a
 * progress dialog that its callback closes. Changes are reported to the caller by returnValue,
 * which replaces the activity result after each successful change.
 */
package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.DirectMessageLionHelper;
import com.melvenix.android.domain.DataHolder;
import com.melvenix.android.domain.DirectMessageLion;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.dm.MessageBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.GetContactListActivity;
import com.melvenix.android.ui.adapter.MessageDetailImageAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class SessionDetailFragment extends SwipeBackActivity {


    /**
     * Request code for the contact picker; onActivityResult only merges members for this code.
     */
    public final static int EXECUTORREQUEST = 14;
    public final static int EXECUTORRESULT = 24;
    /**
     * Used both as the grid's column count and as the maximum number of avatar URLs collected by
     * updateImageUrl.
     */
    private static final int ITEMCOUNT = 4;
    private GridView gridview;
    /**
     * Backing list for the grid adapter. Each cell is a member (type 0), the add-member cell (type
     * 1) or the delete-member cell (type 2). Click handling and kickParticipant index into it by
     * adapter position, so cell order and adapter order must stay the same.
     */
    private ArrayList<DataHolder> datas = new ArrayList<DataHolder>();
    private MessageDetailImageAdapter iAdapter;
    private EditText mEditText;
    private TextView mTextView;
    private RelativeLayout title_layout;
    private TextView logout;
    private ProgressDialog mProgressDialog;
    private Dialog mAlertDialog;

    /**
     * Thread as parsed from the member fetch; null until the first successful load, and initUser
     * reads it to decide whether multi-person controls are shown.
     */
    private DirectMessageLion mOrgDirectMessageLion;
    /**
     * Thread object returned by the contact picker, passed back to the caller as "obj" by
     * returnValue.
     */
    private DirectMessageLion mNewDirectMessageLion;

    private String title = "";
    private String thread_id = "";
    /**
     * Cell count recorded after the member fetch, add and delete cells included.
     */
    private int size = 0;
    /**
     * Becomes true only after a successful leave request, so the caller can tell the user left the
     * thread.
     */
    private boolean isQuit = false;
    /**
     * Stays null until a rename succeeds; returnValue adds the new title to the result only when
     * this is non-empty.
     */
    private String mNewTitle;

    /**
     * Static, so all instances share one pinned flag and startup reads whatever value it already
     * holds. Within this class it changes only after a successful pin or unpin request.
     */
    public static boolean isTop = false;

    private ImageView iv_thread_top;
    /**
     * Profile image URLs of up to ITEMCOUNT members in grid order, filled by updateImageUrl and
     * returned as "hds".
     */
    private ArrayList<String> userSelectedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initFindViews, because findViewById returns null until it
        // exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_detail);
        initFindViews();
        initViewValue();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("短邮信息");
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        // The top-left button closes the screen without changing the result that returnValue may
        // already have set.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initFindViews() {

        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        mTextView = (TextView) findViewById(R.id.title);
        logout = (TextView) findViewById(R.id.logout_thread);
        // The grid view is not looked up here; initUser finds it after members load, so the grid
        // and its listeners exist only after a successful fetch.
        iv_thread_top = (ImageView) findViewById(R.id.iv_thread_top);

        // Built in code so the rename dialog can use it as its input view. showUpdateTitleDialog
        // refills it with the current title before each show.
        mEditText = new EditText(this);

    }

    private void initViewValue() {
        // The title from the intent is only a starting value; the stored thread below may replace
        // it.
        title = getIntent().getStringExtra("tne");
        thread_id = getIntent().getStringExtra("tid");
        DirectMessageLionHelper directMessageLionHelper = new DirectMessageLionHelper(getApplicationContext());

        // Lookup in the local DirectMessageLion store. A null result means the intent title is
        // kept unchanged.
        DirectMessageLion directMessageLion = directMessageLionHelper.queryService(thread_id);

            if (directMessageLion != null) {
                // A thread with the default subject gets the fixed multi-person label. Otherwise
                // only multi-person threads show their own subject, and one-to-one threads keep
                // the intent title.
                if (directMessageLion.isDefaultSub()) {
                    title = "多人短邮";
                } else {
                    if (directMessageLion.isMulti()) {
                        title = directMessageLion.subject;
                    }
                }
            }

        setIsTop();

        mTextView.setText(title);

        // Members come from the server even when a local record exists, because the grid,
        // add/delete cells and listeners are built in the fetch callback.
        loadDatas();
    }

    /**
     * 设置是否是置顶
     */
    private void setIsTop() {
        // Only the switch icon changes here; the request that flips isTop is sent by the pin row's
        // click listener.
        if (isTop) {
            iv_thread_top.setImageResource(R.drawable.sign_switch_on_normal);
        } else {
            iv_thread_top.setImageResource(R.drawable.sign_switch_off_normal);
        }
    }

    /**
     * Called from initUser, so these listeners are attached only once the member fetch has
     * succeeded and gridview is set.
     */
    private void initEvent() {

        gridview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A fresh touch anywhere on the grid ends delete mode. The event is still passed
                // to the view's own handling so item clicks keep working.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    iAdapter.setDel(false);
                    iAdapter.notifyDataSetChanged();
                }
                return v.onTouchEvent(event);
            }
        });

        title_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUpdateTitleDialog();
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutDialog();
            }
        });

        findViewById(R.id.rl_thread_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new progress dialog replaces the mProgressDialog reference, so this callback
                // closes the one it showed here.
                mProgressDialog = new ProgressDialog(SessionDetailFragment.this);
                mProgressDialog.show();

                HttpClientKDCommonPostPacket packet = null;
                // The request sent depends on the current state: a pinned thread sends cancel-pin,
                // an unpinned one sends pin. Both use the current user's id.
                if (isTop) {
                    packet = MessageBusinessPacket.CancelTopDirectMessagesLionByThreadId(thread_id, RuntimeConfig.getUser().getId());
                } else {
                    packet = MessageBusinessPacket.TopDirectMessagesLionByThreadId(thread_id, RuntimeConfig.getUser().getId());
                }

                HttpManager.getInstance().getConcurrentEngineManager()
                        .putHttpEngine(packet, SessionDetailFragment.this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                                // The flag changes only after the server confirms, so a failed
                                // request leaves the icon and the shared flag untouched.
                                isTop = !isTop;
                                setIsTop();
                                // Broadcast carrying the thread id so other screens can react to
                                // the pin change.
                                Intent intent = new Intent("com.melvenix.thread.topresult");
                                intent.putExtra("tid", thread_id);
                                sendBroadcast(intent);

                                mProgressDialog.cancel();
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                                ToastUtils.showMessage(SessionDetailFragment.this, "操作失败");
                                mProgressDialog.cancel();

                            }
                        });
            }
        });
    }

    /**
     * 选择短信成员
     */
    private void pickPerson() {
        Intent intent = new Intent(SessionDetailFragment.this, GetContactListActivity.class);
        intent.putExtra("thread_id", thread_id);
        // Current cells, add and delete cells included, are passed as "dm_selected" so the picker
        // receives the existing list.
        intent.putExtra("dm_selected", datas);
        intent.putExtra("type", "private");
        // The result arrives in onActivityResult under EXECUTORREQUEST.
        startActivityForResult(intent, EXECUTORREQUEST);
    }

    private void loadDatas() {
        mProgressDialog = new ProgressDialog(SessionDetailFragment.this);
        mProgressDialog.setMessage("正在获取短邮成员，请稍候...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        HttpClientKDCommonGetPacket packet = MessageBusinessPacket.getDirectMessagesLionByThreadId(thread_id);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                try {
                    // The constructor parses the response JSON and throws WeiboException on bad
                    // data. The catch below then shows a failure toast and builds no grid.
                    mOrgDirectMessageLion = new DirectMessageLion(packet.mJsonObject);
                    if (mOrgDirectMessageLion != null) {

                        // Cleared first so a repeat load does not duplicate members.
                        datas.clear();

                        for (User u : mOrgDirectMessageLion.userMemberList) {
                            DataHolder data = new DataHolder();
                            // Each member from the server becomes a type-0 cell, in server order,
                            // ahead of the control cells.
                            data.type = 0;
                            data.user = u;
                            datas.add(data);
                        }

                        // add-member cell
                        DataHolder data = new DataHolder();
                        data.type = 1;
                        data.user = null;
                        datas.add(data);

                        // delete-member cell, only for the owner of a multi-person thread
                        if (mOrgDirectMessageLion.isMyThread && mOrgDirectMessageLion.isMulti()) {
                            DataHolder data1 = new DataHolder();
                            data1.type = 2;
                            data1.user = null;
                            datas.add(data1);
                        }

                        size = datas.size();


                        // initUser must run before updateImageUrl is relied on. It also sets up
                        // the adapter over the same datas list that later changes mutate.
                        initUser();
                        // Collects avatar URLs from the just-built cell list; it is not recomputed
                        // after later member changes.
                        updateImageUrl();
                    }
                } catch (WeiboException e) {
                    ToastUtils.showMessage(getApplicationContext(), "获取短邮成员失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                ToastUtils.showMessage(getApplicationContext(), "获取短邮成员失败", Toast.LENGTH_SHORT);
            }
        });

    }

    private void initUser() {

        gridview = (GridView) findViewById(R.id.gridview);
        iAdapter = new MessageDetailImageAdapter(this, datas);
        // Every cell click goes to mClickListener, which reads the cell position from the view's
        // tag.
        iAdapter.setOnListener(mClickListener);
        gridview.setAdapter(iAdapter);

        gridview.setVerticalSpacing(10);
        // ITEMCOUNT columns, which initGridViewHeight also uses to count rows.
        gridview.setNumColumns(ITEMCOUNT);

        // Renaming and leaving apply only to multi-person threads, so both controls are hidden
        // otherwise.
        if(mOrgDirectMessageLion!=null&&mOrgDirectMessageLion.isMulti()){
            title_layout.setVisibility(View.VISIBLE);
            logout.setVisibility(View.VISIBLE);
        }else{
            title_layout.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
        }

        // Must follow the adapter setup, since the height is derived from the current cell count.
        initGridViewHeight();

        initEvent();

    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The adapter stores a view holder with the cell position in the tag; this cast
            // assumes every clicked view comes from MessageDetailImageAdapter.
            MessageDetailImageAdapter.Private_Detail_UserViewHolder hd = (MessageDetailImageAdapter.Private_Detail_UserViewHolder) v.getTag();
            DataHolder data = datas.get(hd.position);
            if (data != null) {
                // Type 1 opens the contact picker. Type 2 switches the adapter into delete mode. A
                // member cell either removes that member (in delete mode) or opens their profile.
                if (data.type == 1) {
                    pickPerson();
                } else if (data.type == 2) {
                    iAdapter.setDel(true);
                    iAdapter.notifyDataSetChanged();
                } else {
                    if (iAdapter.isDel()) {
                        String user_id = data.user.id;
                        // Removal needs both ids to be non-empty and is refused for the current
                        // user's own cell; otherwise a cannot-delete toast is shown.
                        if (!Utils.isEmptyString(user_id) && !Utils.isEmptyString(RuntimeConfig.getUser().id)
                                && !user_id.equals(RuntimeConfig.getUser().id)) {
                            // The position is captured now; kickParticipant removes that same
                            // index once the server confirms.
                            kickParticipant(user_id, hd.position);
                        } else {
                            ToastUtils.showMessage(getApplicationContext(), "不能删除该成员", Toast.LENGTH_SHORT);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(SessionDetailFragment.this, XTUserInfoFragmentActivity.class);
                        ActivityIntentTools.gotoUserInfoActivity(SessionDetailFragment.this, data.user);
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and other request codes.
        if (requestCode == EXECUTORREQUEST && resultCode == RESULT_OK && null != data) {
            String temp = data.getStringExtra("result_thread_id");

            mNewDirectMessageLion = (DirectMessageLion) data.getSerializableExtra("obj");

            // The picker may return a different thread id; an empty one keeps the current id.
            if (!Utils.isEmptyString(temp)) {
                thread_id = temp;
            }

            List<User> userSelected = (List<User>) data.getSerializableExtra("result");
            for (int i = 0; i < userSelected.size(); i++) {
                boolean exists = false;
                for (DataHolder eData : datas) {
                    // Matching is by user id against cells that hold a user, so add/delete cells
                    // are skipped and duplicates are not added.
                    if (eData.user != null && userSelected.get(i).id.equals(eData.user.id)) {
                        exists = true;
                        break;
                    }
                }

                if (!exists) {
                    DataHolder tData = new DataHolder();
                    tData.type = 0;
                    tData.user = userSelected.get(i);
                    // Each new user is inserted at index 0, so picking A then B leaves B first,
                    // then A, then the existing members.
                    datas.add(0, tData);
                }
            }

            // iAdapter is null when the member fetch never succeeded, in which case only the
            // result is updated.
            if (iAdapter != null) {
                iAdapter.notifyDataSetChanged();
                initGridViewHeight();
            }

            // Reports the possibly new thread id and picker object back to the caller.
            returnValue();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initGridViewHeight() {
        int count = 0;
        if (datas != null) {
            // Rows are the cell count divided by ITEMCOUNT, rounded up: 7 cells give 7 / 4 = 1
            // with a remainder, so 2 rows; 8 cells give exactly 2.
            if (datas.size() % ITEMCOUNT == 0) {
                count = datas.size() / ITEMCOUNT;
            } else {
                count = datas.size() / ITEMCOUNT + 1;
            }
        }

        // Each row is 89 dp plus a 6 dp margin once, converted to pixels; 2 rows give dp2pix(89) *
        // 2 + dp2pix(6).
        int height = AndroidUtils.Screen.dp2pix(89) * count + AndroidUtils.Screen.dp2pix(6);
        gridview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    private void showUpdateTitleDialog() {
        // Prefilled with the current title so the user edits it instead of retyping it.
        mEditText.setText(title);
        // The dialog is built only when mAlertDialog is null and then reused; logoutDialog also
        // assigns mAlertDialog.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(this).setTitle("请输入短邮标题").setView(mEditText)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            updateThreadTitle();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        mAlertDialog.show();
    }

    private void updateThreadTitle() {

        mProgressDialog = new ProgressDialog(SessionDetailFragment.this);
        mProgressDialog.setMessage("正在修改短邮标题,请稍等...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // The field takes the edited text before the request; the label and mNewTitle change only
        // on success.
        title = mEditText.getText().toString();
        HttpClientKDCommonPostPacket packet = MessageBusinessPacket.updateDirectMessageSubject(thread_id,
                title);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mTextView.setText(title);
                // Setting mNewTitle is what makes returnValue include the title in the result.
                mNewTitle = title;
                returnValue();

            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                exception.printStackTrace();

                ToastUtils.showMessage(getApplicationContext(), "修改短邮标题失败", Toast.LENGTH_SHORT);
            }
        });

    }

    private void returnValue() {
        Intent intent = new Intent();
        // The result is rebuilt from scratch each time, and the last setResult before finish is
        // the one the caller receives.
        intent.putExtra("is_quit", isQuit);
        intent.putExtra("tid", thread_id);

        // "tne" is sent only after a successful rename, so an unchanged title is not reported.
        if (!Utils.isEmptyString(mNewTitle)) {
            intent.putExtra("tne", title);
        }

        if (userSelectedUrl != null && userSelectedUrl.size() > 0) {
            intent.putExtra("hds", userSelectedUrl);
        }

        if (mNewDirectMessageLion != null) {
            intent.putExtra("obj", mNewDirectMessageLion);
        }

        setResult(RESULT_OK, intent);
    }

    /**
     * 用户成员列表变动后需同步更新4位用户的头像在集合中的顺序
     */
    private void updateImageUrl(){

        // Walks cells in grid order and skips add/delete cells, whose user is null.
        userSelectedUrl = new ArrayList<>();
        for(int i=0;i<datas.size();i++){
            DataHolder data = datas.get(i);
            User user = data.user;
            if(user!=null){
                userSelectedUrl.add(user.profileImageUrl);

                // Stops once ITEMCOUNT URLs are collected; with fewer members the list holds them
                // all.
                if(userSelectedUrl.size()>=ITEMCOUNT){
                    return;
                }
            }
        }
    }

    private void logoutDialog() {
        // Any open progress or alert dialog is closed first so the confirmation is the only dialog
        // on screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        // A new dialog is built on every call and replaces mAlertDialog.
        mAlertDialog = new AlertDialog.Builder(this).setMessage("退出后，将不再接受此群聊信息")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                    }
                }).setPositiveButton("退出", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                        }
                        // The leave request is sent only from the confirm button; cancel just
                        // closes the dialog.
                        logoutThread();
                    }
                }).create();

        mAlertDialog.show();
    }

    private void logoutThread() {
        mProgressDialog = new ProgressDialog(SessionDetailFragment.this);
        mProgressDialog.setMessage("正在退出该短邮，请稍候...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        HttpClientKDCommonPostPacket packet = MessageBusinessPacket.logoutThread(thread_id);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                ToastUtils.showMessage(SessionDetailFragment.this, "退出该短邮成功", Toast.LENGTH_SHORT);
                // isQuit is set before returnValue, so the result sent with finish reports that
                // the user left.
                isQuit = true;

                returnValue();
                finish();
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // The failure is cast to WeiboException and handed to
                // MessageFragment.MessageErrorCatch first; the generic toast is shown only when
                // that call returns false.
                if (!MessageFragment.MessageErrorCatch(SessionDetailFragment.this, (WeiboException) exception)) {
                    ToastUtils.showMessage(getApplicationContext(), "退出该短邮失败", Toast.LENGTH_SHORT);
                }
            }
        });

    }

    private void kickParticipant(final String user_id, final int position) {
        mProgressDialog = new ProgressDialog(SessionDetailFragment.this);
        mProgressDialog.setMessage("正在删除短邮成员，请稍候...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        HttpClientKDCommonPostPacket packet = MessageBusinessPacket.kickParticipant(thread_id, user_id);
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                ToastUtils.showMessage(SessionDetailFragment.this, "删除短邮成员成功", Toast.LENGTH_SHORT);
                // Removes the cell at the position captured when clicked; the grid height is not
                // recomputed here.
                datas.remove(position);
                iAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Same failure handling as leaving: the generic toast appears only when
                // MessageErrorCatch returns false.
                if (!MessageFragment.MessageErrorCatch(SessionDetailFragment.this, (WeiboException) exception)) {
                    ToastUtils.showMessage(getApplicationContext(), "删除短邮成员失败", Toast.LENGTH_SHORT);
                }
            }
        });

    }
 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDispose = true;
        switch (keyCode) {
            // Back finishes the activity and reports the key as consumed. The result set by
            // earlier returnValue calls, if any, is what the caller gets.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                // Other keys fall through to the default handling, whose return value is passed
                // on.
                isDispose = super.onKeyDown(keyCode, event);
                break;
        }
        return isDispose;
    }
}
