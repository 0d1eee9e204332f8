/*
 * Shows a person's profile screen: name, avatar, organization, department and job rows, a sorted
 * list of contact methods, and follow, friend and status counts when a weibo-side user can be
 * loaded. onCreate finds the views, reads the intent extras and posts a delayed handler message
 * that fills the screen from the PersonDetail passed in, or from Me for the signed-in user. After
 * that fill it starts network refreshes: remoteGetPersonInfo by xtId, or getCurrentUser by weibo
 * id, which can chain into remoteGetXtPersonId and then remoteGetPersonInfo. These asynchronous
 * callbacks share and overwrite fields such as personDetail, userXtId, mUser, hasFriendship and
 * progressDialog. The more menu offers follow or unfollow, saving to device contacts through a
 * background phone lookup that reports back through the same handler, and sending a text business
 * card; the favorite button toggles bit 1 of hasOpened.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.UserCollectTipsDialog;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactOperationUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.RegisterFlowUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.IntentUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.FavoriteRequest;
import com.dornemex.eas.eclite.message.FavoriteResponse;
import com.dornemex.eas.eclite.message.PersonInfoRequest;
import com.dornemex.eas.eclite.message.PersonInfoResponse;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetXTPersonIdResponse;
import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Department;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class XTUserInfoFragmentActivity extends KDBaseActivity implements View.OnClickListener {
    /**
     * Handler message codes. 16 fills the screen for another person from the intent's
     * PersonDetail, and 17 fills it for the signed-in user from Me. initViewsValue posts one of
     * them, 150 ms after creation; 18 and 19 come from the background contact lookup.
     */
    static final int OPERATION_INIT_INFO_DATA = 16;
    static final int OPERATION_MYSELF_INFO_DATA = 17;

    /**
     * 经过判断本地已经存在联系人
     */
    private static final int GET_CONTACT_ID_SUCCESS = 18;
    /**
     * 创建新的联系人
     */
    private static final int GET_CONTACT_ID_FAIL = 19;

    private ScrollView scrollView;
    /**
     * Alias of this, used as the Context inside the many anonymous listeners and callbacks below.
     */
    private Activity ctx = this;
    /**
     * Created lazily by getCurrentUser and dismissed by whichever callback ends the load chain
     * (person info, xtId lookup or weibo user failure). changeFriendshipState uses its own local
     * dialog, which shadows this field.
     */
    ProgressDialog progressDialog;
    /**
     * For another person this starts as the "header" intent extra and may be null.
     * remoteGetPersonInfo replaces it with a freshly built record on success. Favorite, business
     * card and save-to-contacts all read it.
     */
    private PersonDetail personDetail; // / 人员信息

    private PersonContactAdapter listAdapter = null;
    private ListView listview = null;
    /**
     * 部门人员的xtId
     */
    private String userXtId = "";
    /**
     * Device contact id found by phone number or by name; an empty string means no match.
     * add_contact parses it with Integer.parseInt, so it must hold digits when that path is taken.
     */
    private String contact_id = "";
    /**
     * 兴图外域用户id
     */
    private String userWeiboOpenId = "";
    private String orgId = "";
    /**
     * Passed on to ChatActivity. remoteGetPersonInfo overwrites its photoUrl and photoId with the
     * latest server values.
     */
    private HeaderController.Header header = null;
    private boolean isFromWeiboId = false; // 判断是不是从微博id跳转过来的
    private boolean mIsFavStatusChanged = false; // 收藏状态是否变化了
    /**
     * -1 means no request is pending; onDestroy cancels any id other than -1.
     */
    private int mUserHttpTaskId = -1;
    private int mUserFriendshipTaskId = -1;

    /**
     * Phone value of the contact row that matched a device contact; only shown in the save-dialog
     * title.
     */
    private String local_has_num;

    /**
     * Read from extra_group_type, 0 when absent. gotoChatActivity compares it with
     * Group.SINGLE_GROUP.
     */
    private int mFromGroupType;

    // 用户个人信息
    private LinearLayout user_layout; // 整个背景
    private Drawable user_bg_drawable; // 用户信息Layou背景
    private ImageView user_info_back_btn;
    private ImageView user_info_more_btn;
    private TextView sendMessage_btn;// 发消息按钮
    private ImageView detail_collection_img; // 收藏按钮
    private ImageView user_portrait_icon; // 头像

    private TextView user_name;

    private TextView user_follow_count; // 关注数
    private TextView user_friend_count; // 好友数
    private TextView user_status_count; // 状态数
    private LinearLayout user_follow_layout;
    private LinearLayout user_friend_layout;
    private LinearLayout user_status_layout;

    /**
     * Weibo-side user, set only when getCurrentUser succeeds. While it is null, the follow menu
     * actions and the three count layouts do nothing.
     */
    private User mUser;
    /**
     * title, hasOpened and defaultPhone are forwarded as extras to ChatActivity. They come first
     * from the intent's PersonDetail and are then refreshed from the person-info response.
     */
    private String title;
    private boolean hasOpened;
    private String defaultPhone;

    /**
     * Result of the last friendship check or change. Decides whether the more menu offers follow
     * or unfollow.
     */
    private boolean hasFriendship;

    /**
     * 组织
     */
    private LinearLayout departmentInfo;

    /**
     * Order matters: initViewsValue writes to the views found by initFindViews, and initViewsEvent
     * needs listAdapter, which initViewsValue creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    /**
     * Shows the collect-user tip at most once per install. The preference is cleared before the
     * dialog shows, so the several callers that reach here later do nothing. Never shown on one's
     * own profile.
     */
    private void showTipsDialog() {
        // 是否需要弹出收藏提示层
        if (AppPrefs.isNeedShowCollectUserTips() && !isCurrentUserMe()) {
            AppPrefs.setisNeedShowCollectUserTips(false);
            UserCollectTipsDialog dialog = new UserCollectTipsDialog(this, R.style.dialog_transparent);
            dialog.show();
        }
    }

    private void initFindViews() {
        scrollView = findViewById(R.id.scrollView);
        listview = findViewById(R.id.user_info_listview);

        user_layout = findViewById(R.id.user_layout);
        // The same drawable instance is kept so onDestroy can clear its callback.
        user_bg_drawable = getResources().getDrawable(R.drawable.user_img_bg_normal);

        // setBackground exists from API 16; older devices use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            user_layout.setBackground(user_bg_drawable);
        } else {
            user_layout.setBackgroundDrawable(user_bg_drawable);
        }
        user_info_back_btn = findViewById(R.id.user_info_back_btn);
        user_info_more_btn = findViewById(R.id.user_info_more_btn);

        sendMessage_btn = findViewById(R.id.sendMessage_btn);
        // Stays disabled until an xtId is known in the handler or remoteGetPersonInfo succeeds, so
        // a chat cannot open without a target id.
        sendMessage_btn.setEnabled(false);
        detail_collection_img = findViewById(R.id.detail_collection_img);
        user_portrait_icon = findViewById(R.id.user_portrait_icon);
        user_name = findViewById(R.id.user_name);
        user_follow_count = findViewById(R.id.user_follow_count);
        user_friend_count = findViewById(R.id.user_friend_count);
        user_status_count = findViewById(R.id.user_status_count);
        user_follow_layout = findViewById(R.id.user_follow_layout);
        user_friend_layout = findViewById(R.id.user_friend_layout);
        user_status_layout = findViewById(R.id.user_status_layout);

        departmentInfo = findViewById(R.id.departmentInfo);

    }

    /**
     * Rebuilds the department section. removeAllViews first, so the handler fill and the later
     * network fill do not stack duplicates. Each Department adds four children in order:
     * organization row, department row, job row, then a 46-pixel spacer. Example: two departments
     * produce eight children. An empty list leaves the section empty. Synchronized on the
     * activity, though all callers here run on the main thread.
     */
    @SuppressLint("InflateParams")
    private synchronized void initDepartmentsInfo(List<Department> ds) {

        departmentInfo.removeAllViews();

        for (final Department d : ds) {
            // Inflated without a parent, so the row's root layout params are dropped and
            // departmentInfo supplies defaults on addView.
            View org_header = LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item, null, false);
            ((TextView) org_header.findViewById(R.id.contact_text)).setText("组织");
            ((ImageView) org_header.findViewById(R.id.phone_icon)).setVisibility(View.GONE);

            View department_header = LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item, null, false);
            ((TextView) department_header.findViewById(R.id.contact_text)).setText("部门");
            ((ImageView) department_header.findViewById(R.id.phone_icon)).setImageResource(R.drawable.common_btn_vector_normal);

            View jobHeader = LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item, null, false);
            ((TextView) jobHeader.findViewById(R.id.contact_text)).setText("职位");
            ((ImageView) jobHeader.findViewById(R.id.phone_icon)).setVisibility(View.GONE);
            jobHeader.findViewById(R.id.bottom_line).setVisibility(View.GONE);

            TextView org_name = org_header.findViewById(R.id.contact_value);
            TextView user_job = jobHeader.findViewById(R.id.contact_value);
            TextView user_department = department_header.findViewById(R.id.contact_value);
            ImageView department_vector_img = department_header.findViewById(R.id.phone_icon);
            // This local orgId shadows the field and is captured by the click listener below.
            final String orgId = d.getDepartmentId();
            // A blank department id hides the arrow and makes the row unclickable, so there is
            // nothing to navigate to.
            if (StringUtils.isBlank(d.departmentId)) {
                department_vector_img.setVisibility(View.GONE);
                department_header.setClickable(false);
            } else {
                department_vector_img.setVisibility(View.VISIBLE);
                department_header.setClickable(true);
                department_header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Navigation is skipped while NavOrgActivity reports itself open, but the
                        // tracking event is still sent.
                        if (!"".equals(orgId) && !NavOrgActivity.openStatusActivity) {
                            gotoOrgActivity(orgId);
                        }
                        // 跳转组织信息埋点
                        TrackUtil.traceEvent(ctx, "contact_info_department");
                    }
                });
            }

            // The organization row is hidden rather than shown empty when there is no organization
            // name.
            if (!StringUtils.isBlank(d.getOrgName())) {
                setTextValue(org_name, d.getOrgName());
            } else {
                org_header.setVisibility(View.GONE);
            }

            setTextValue(user_job, d.jobTitle);
            setTextValue(user_department, d.departmentName);

            LinearLayout view = new LinearLayout(this);
            // The spacer height is 46 raw pixels, not dp.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 46));
            departmentInfo.addView(org_header);
            departmentInfo.addView(department_header);
            departmentInfo.addView(jobHeader);
            departmentInfo.addView(view);
        }
        // Scrolls back to the top after the section is rebuilt, since the content height changed.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * 初始化值
     *
     */
    private void initViewsValue() {
        // The intent must carry extras; bundle is dereferenced with no null check.
        Bundle bundle = getIntent().getExtras();
        // 兴图内域
        userXtId = bundle.getString("userId");
        // Weibo id. It stays null or empty when the caller only supplied an xtId.
        userWeiboOpenId = bundle.getString(Properties.userID);

        // 没有传入微博id时，取Uri的最后一段路径
        if (userWeiboOpenId == null || userWeiboOpenId.trim().length() <= 0) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userWeiboOpenId = uri.getLastPathSegment();
            }
        }
        // 是不是微博id
        if (StringUtils.hasText(userWeiboOpenId) && !"null".equals(userWeiboOpenId)) {
            isFromWeiboId = true;
        }

        // /判断是不是来自群聊
        mFromGroupType = bundle.getInt("extra_group_type", 0);

        // 将用户信息传到聊天界面中
        header = (HeaderController.Header) bundle.getSerializable("header");

        // 如果不是自己
        if (!isCurrentUserMe()) {
            // The same "header" extra is read again, as a PersonDetail. If it is null, the handler
            // skips the local fill and only fetches from the network.
            personDetail = (PersonDetail) bundle.getSerializable("header");
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_INIT_INFO_DATA;
            // Posted 150 ms later, so the fill runs after onCreate has returned and the views are
            // attached.
            mHandler.sendMessageDelayed(msg, 150);
        } else {
            detail_collection_img.setVisibility(View.GONE);
            sendMessage_btn.setVisibility(View.GONE);
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_MYSELF_INFO_DATA;
            mHandler.sendMessageDelayed(msg, 150);
        }
        // On one's own profile personDetail is still null here, so these three fields stay unset
        // until remoteGetPersonInfo succeeds.
        if (personDetail != null) {
            title = personDetail.name;
            // Bit 0 of hasOpened is the opened flag; bit 1 is the favorite flag, used elsewhere.
            // Example: 3 means opened and favorited.
            hasOpened = (personDetail.hasOpened & 1) == 1;
            defaultPhone = personDetail.defaultPhone;
        }
        // Default avatar, rounded with radius 100. Both bitmaps are kept in fields so onDestroy
        // can recycle them.
        mHeadBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.common_img_userpic_normal);
        mNewHeadBitmap = ImageUtils.toRoundCorner(mHeadBitmap, 100);
        user_portrait_icon.setImageBitmap(mNewHeadBitmap);

        // 初始化数组列表信息
        listAdapter = new PersonContactAdapter(this);
        // The adapter starts empty; updateData fills it later from the intent data, Me, or the
        // server.
        listview.setAdapter(listAdapter);

    }

    /**
     * 初始化事件
     *
     */
    private void initViewsEvent() {
        // All button and layout clicks go through the onClick switch at the end of the class.
        user_info_back_btn.setOnClickListener(this);
        user_info_more_btn.setOnClickListener(this);
        detail_collection_img.setOnClickListener(this);
        sendMessage_btn.setOnClickListener(this);
        user_follow_layout.setOnClickListener(this);
        user_friend_layout.setOnClickListener(this);
        user_status_layout.setOnClickListener(this);
        // Long press copies a number or email address, and only on another person's profile.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isCurrentUserMe()) {
                    // Header views are subtracted to turn a list position into an adapter index;
                    // there are none unless some are added later.
                    final Contact contact = listAdapter.getContact(position - listview.getHeaderViewsCount());

                    // Types 1, 2 and 3 get the copy menu. Any other type, and one's own profile,
                    // return false so the long press is not consumed.
                    if (null != contact && (contact.type == 1 || contact.type == 2 || contact.type == 3)) {
                        AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(view.getContext());
                        String s = "复制号码";
                        // Type 3 rows are email addresses, matching the adapter's email branch.
                        if (contact.type == 3) {
                            s = "复制邮箱地址";
                        }
                        adb.setItems(new String[]{s}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    // Copies the raw value, untrimmed, to the system clipboard.
                                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(contact.value);
                                }
                            }
                        }).show();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
    * 动态设置ListView的高度
    */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        if (listView != null) {
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                int totalHeight = 0;
                for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
                    View listItem = listAdapter.getView(i, null, listView);
                    // measure(0, 0) passes UNSPECIFIED for both dimensions, giving each row its
                    // natural height regardless of list width.
                    listItem.measure(0, 0); // 计算子项View 的宽高
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                }
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
                // params.height最后得到整个ListView完整显示需要的高度
                listView.setLayoutParams(params);
            }
        }
    }

    /**
     * 收藏此人
     */
    private void collectUser() {
        // Favoriting is offered only for other people.
        if (!isCurrentUserMe()) {
            remoteFavorite(personDetail);
        }
    }

    /**
     * 收藏远程调用
     *
     * @param item
     */
    private void remoteFavorite(final PersonDetail item) {
        // A real server id is required; a missing id or the string "null" sends nothing.
        if (null != item && StringUtils.hasText(item.id) && !"null".equals(item.id)) {
            FavoriteRequest req = new FavoriteRequest();
            req.setUserId(item.id);
            // 当前是否已收藏
            final boolean flag;
            // Bit 1 of hasOpened marks the current favorite state. When already favorited the
            // request sends flag 0 to remove it; otherwise flag 1 to add it.
            if (((item.hasOpened >> 1) & 1) == 1) {
                flag = true;
            } else {
                flag = false;
            }

            if (flag) {
                req.setFlag(0);
            } else {
                req.setFlag(1);
            }
            NetInterface.doHttpRemote(this, req, new FavoriteResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    // The response is ignored once the activity is finishing, so no views are
                    // touched after teardown.
                    if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                        if (r.isSuccess()) {
                            // XOR flips bit 1 only after the server agreed, so the next tap sends
                            // the opposite request. Example: 1 becomes 3 after favoriting, and 3
                            // becomes 1 after removing it. The cache is updated with the new
                            // value.
                            item.hasOpened ^= (1 << 1);
                            PersonCacheItem.changeFavorite(item);

                            // The icon and toast change is posted through the view's message
                            // queue.
                            detail_collection_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A toggle, so favoriting and then removing returns it to
                                    // false, and leaving the screen sends no refresh broadcast.
                                    mIsFavStatusChanged = !mIsFavStatusChanged; // 收藏状态改变
                                    if (!flag) {
                                        detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
                                        AndroidUtils.toastShort("收藏成功");
                                        // 收藏
                                        TrackUtil.traceEvent(ctx, "contact_info_favorite");
                                        return;
                                    } else {
                                        detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
                                        AndroidUtils.toastShort("取消收藏成功");
                                        return;
                                    }
                                }
                            });
                        } else {
                            AndroidUtils.toastShort("收藏失败");
                        }
                    }
                }
            });
        }
    }

    /**
    * 发个TA名片
    *
    */
    private void sendBussinessCard() {

        // Builds a plain-text card: name, department and job lines, then one "label：value" line
        // per contact row that has both parts, each ending in CRLF. The text goes to the SMS
        // helper. Example: a person with one mobile row yields four lines.
        StringBuilder sb = new StringBuilder();

        String name;
        String department;
        String job;

        if (isCurrentUserMe()) {
            // For one's own card, Me's name, department and job are trimmed directly, so they must
            // be non-null.
            name = Me.get().name.trim();
            department = Me.get().department.trim();
            job = Me.get().jobTitle.trim();
        } else if (null == personDetail || !StringUtils.hasText(personDetail.id) || "null".equals(personDetail.id)) {
            ToastUtils.showMessage(ctx, "无人员信息");
            return;
        } else {
            // 名字
            name = personDetail.name == null ? "" : personDetail.name.trim();
            // 部门
            department = personDetail.department == null ? "" : personDetail.department.trim();
            // 职位
            job = personDetail.jobTitle == null ? "" : personDetail.jobTitle.trim();
        }
        sb.append("姓名：" + name).append("\r\n");
        sb.append("部门：" + department).append("\r\n");
        sb.append("职位：" + job).append("\r\n");

        // Reads the adapter's list, which updateData has already ordered mobiles, then fixed
        // phones, then emails.
        List<Contact> contactItems = listAdapter.contacts;
        for (int i = 0; i < contactItems.size(); i++) {
            if (StringUtils.hasText(contactItems.get(i).getText()) && StringUtils.hasText(contactItems.get(i).getValue())) {
                sb.append(contactItems.get(i).getText() + "：" + contactItems.get(i).getValue()).append("\r\n");
            }
        }

        ContactOperationUtils.sendSmsBussinessContent(this, sb.toString());
        TrackUtil.traceEvent(ctx, "contact_info_card");

    }

    private Bitmap mHeadBitmap, mNewHeadBitmap;

    /**
     * Shows an empty string for blank values or the literal "null"; otherwise the value trimmed.
     * Example: " Wang " shows as "Wang".
     */
    private void setTextValue(TextView tv, String value) {
        if (StringUtils.hasText(value) && !value.equals("null")) {
            tv.setText(value.trim());
        } else {
            tv.setText("");
        }
    }

    /**
     * Loads the weibo-side user for the counts row. Requires a connection and a non-empty id;
     * without a connection it only shows the no-connection prompt. The progress dialog is reused
     * across calls.
     */
    private void getCurrentUser(String weibo_id) {
        if (NetworkUtils.isNetConnect(this) && StringUtils.hasText(weibo_id)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(AndroidUtils.s(R.string.gzit_loading_dialog_content));
            }
            progressDialog.show();
            HttpClientKDCommonGetPacket recentPacket = AccountBusinessPacket.showUser(weibo_id);
            // The task id is kept so onDestroy can cancel the request if the screen closes first.
            mUserHttpTaskId = HttpManager.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(recentPacket, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                            try {
                                // The User is built from the response JSON. getFriendship runs
                                // right after, and it needs mUser already assigned.
                                mUser = new User(packet.mJsonObject);
                                loadUserWeiboDetails(mUser);

                                // ///关注好友
                                if (!isCurrentUserMe()) {
                                    getFriendship();
                                }
                                // When the screen was opened by weibo id, the user's xtOpenId is
                                // the only way to find the xtId. Without one, favoriting is hidden
                                // and the dialog is dismissed here, because no further request
                                // follows.
                                if (isFromWeiboId) {
                                    if (StringUtils.hasText(mUser.getXtOpenId()) && !"null".equals(mUser.getXtOpenId())) {
                                        remoteGetXtPersonId(mUser.getXtOpenId());
                                    } else { // 不存在xtOpenId人员信息
                                        detail_collection_img.setVisibility(View.GONE);
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            } catch (WeiboException e) {
                            }
                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                            if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                                // A 404 status closes the dialog without the network-error toast.
                                if (404 != e.getStatusCode()) {
                                    ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", Toast.LENGTH_LONG);
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
        } else {
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
        }
    }

    /**
     * Asks whether the signed-in account already follows mUser; mUser must be non-null. The task
     * id is kept for cancellation in onDestroy.
     */
    private void getFriendship() {
        String me_uid = UserPrefs.getUser().getId();

        HttpClientKDCommonGetPacket recentPacket = AccountBusinessPacket.existsFriendship(me_uid, mUser.getId());
        mUserFriendshipTaskId = HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(recentPacket, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        String jsonString = packet.mJsonObject.toString();
                        // Any occurrence of "true" in the response text counts as a friendship.
                        // Example: {"result":true} sets hasFriendship to true.
                        hasFriendship = -1 != jsonString.indexOf("true");
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException e) {
                        ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Follows when shouldFocus is true, unfollows otherwise. The menu passes !hasFriendship, so
     * each call inverts the current state. hasFriendship changes only on success.
     */
    private void changeFriendshipState(final boolean shouldFocus, final String userId) {
        // A local dialog that shadows the progressDialog field, so it cannot interfere with the
        // profile load dialog.
        final ProgressDialog progressDialog = new ProgressDialog(XTUserInfoFragmentActivity.this);
        progressDialog.setMessage("正在操作...");
        progressDialog.show();

        HttpClientKDCommonPostPacket postPacket;

        if (shouldFocus) {
            postPacket = AccountBusinessPacket.createFriendship(userId);
        } else {
            postPacket = AccountBusinessPacket.destroyFriendship(userId);
        }

        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(postPacket, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        XTUserInfoFragmentActivity.this.setFriendshipState(shouldFocus);
                        ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_success : R.string.user_cancel_friendship_success,
                                Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        ToastUtils.showMessage(XTUserInfoFragmentActivity.this, shouldFocus ? R.string.user_friendship_fail : R.string.user_cancel_friendship_fail, Toast.LENGTH_SHORT);
                        progressDialog.dismiss();
                    }
                });
    }

    public void setFriendshipState(boolean state) {
        hasFriendship = state;
    }

    /**
     * Writes the three counts. The follow label gets friendsCount, the friend label gets
     * followersCount, and the status label gets statusesCount, matching the tab positions passed
     * in onClick.
     */
    private void loadUserWeiboDetails(User resultUser) {
        if (resultUser != null) {
            user_follow_count.setText(String.valueOf(resultUser.getFriendsCount()));
            user_friend_count.setText(String.valueOf(resultUser.getFollowersCount()));
            user_status_count.setText(String.valueOf(resultUser.getStatusesCount()));
        }
    }

    // 获取人员详细信息并缓存到本地
    private void remoteGetPersonInfo(final String userid) {
        if (!"XT-10000".equals(userid)) {
            PersonInfoRequest req = new PersonInfoRequest();
            req.setPersonId(userid);
            NetInterface.doSimpleHttpRemoter(req, new PersonInfoResponse(), new AsynCallback<Response>() {
                @Override
                public void callback(Response r) {
                    if (!ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {

                        // isOk failure shows a network-error toast and closes the dialog, leaving
                        // whatever the handler fill displayed.
                        if (r.isOk()) {
                            // 设置按钮可以点击
                            sendMessage_btn.setEnabled(true);
                            PersonInfoResponse resp = (PersonInfoResponse) r;

                            // The weibo user is fetched from here only when the screen was not
                            // opened by weibo id (that path already loaded it) and the server
                            // returned a weibo id. On one's own profile the signed-in account's id
                            // is used instead.
                            if (!isFromWeiboId && StringUtils.hasText(resp.getWbUserId())) {
                                // 兴图好友信息
                                String userWeiboId;
                                if (!isCurrentUserMe()) {
                                    userWeiboId = resp.getWbUserId();
                                    if (personDetail != null) {
                                        personDetail.wbUserId = userWeiboId;
                                    }
                                } else {
                                    userWeiboId = UserPrefs.getUser().getId();
                                }
                                getCurrentUser(userWeiboId);
                            }

                            setTextValue(user_name, resp.getName());
                            if (null != header) {
                                header.photoUrl = resp.getPhotoUrl();
                                // photoId is the MD5 of the photo URL, the same derivation used
                                // for the cached record below.
                                header.photoId = MD5.toMD5(resp.getPhotoUrl());
                            }
                            title = resp.getName();
                            hasOpened = resp.isHasOpened();
                            defaultPhone = resp.getDefaultPhone();
                            orgId = resp.getOrgId();

                            initDepartmentsInfo(resp.getDepts());

                            listAdapter.updateData(resp.getContacts());
                            // The adapter is set again after updateData, and then the list height
                            // is recomputed for the new row count.
                            listview.setAdapter(listAdapter);
                            setListViewHeightBasedOnChildren(listview);

                            // ///缓存到本地数据库
                            PersonDetail p = new PersonDetail();
                            p.id = userid;
                            p.name = resp.getName() == null ? "" : resp.getName().trim();
                            p.pinyin = resp.getFullPinyin();
                            p.defaultPhone = resp.getDefaultPhone() == null ? "" : resp.getDefaultPhone().trim();
                            p.department = resp.getDepartment() == null ? "" : resp.getDepartment().trim();
                            p.jobTitle = resp.getJobTitle() == null ? "" : resp.getJobTitle().trim();
                            p.photoUrl = resp.getPhotoUrl();
                            p.photoId = MD5.toMD5(resp.getPhotoUrl());
                            // hasOpened is first set from the boolean and then replaced from
                            // status. Example: status 6 gives 6 >> 1 = 3, meaning opened and
                            // favorited; status 4 gives 2, favorited only.
                            p.hasOpened = resp.isHasOpened() == true ? 1 : 0;
                            p.contacts.addAll(resp.getContacts());
                            p.depts.addAll(resp.getDepts());
                            if (resp.getStatus() > 0) {
                                p.hasOpened = resp.getStatus() >> 1;
                            } else {
                                p.hasOpened = -1;
                            }

                            // From here on personDetail is the server-built record. Favorite,
                            // business card and save-to-contacts read it, not the intent extra.
                            personDetail = p;

                            personDetail.setPersonContactsByType();

                            PersonCacheItem.insertOrUpdate(p);

                            // The favorite icon follows bit 1 of the hasOpened value just
                            // computed.
                            if (((personDetail.hasOpened >> 1) & 1) == 1) {
                                detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
                            } else {
                                detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
                            }

                            try {
                                // Requests the avatar with the spec=180 parameter appended to the
                                // photo URL. The URL is expected to already carry a query string.
                                String str = p.photoUrl + "&spec=180";
                                ImageLoaderUtils.displayImage(str, user_portrait_icon, R.drawable.common_img_userpic_normal, false, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } else {
                            ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", Toast.LENGTH_LONG);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }
            });
        }
    }

    /** 通过openId获得xtId */
    private void remoteGetXtPersonId(String openId) {
        GetXTPersonIdRequest request = new GetXTPersonIdRequest();
        request.token = AppSPConfigModule.getInstance().fetchString("openToken");
        request.eid = Me.get().open_eid;
        request.openId = openId;
        NetInterface.doSimpleHttpRemoter(request, new GetXTPersonIdResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                    return;
                }

                // A failed response returns silently, and any open progress dialog stays up.
                if (!r.isOk()) {
                    return;
                }

                GetXTPersonIdResponse response = (GetXTPersonIdResponse) r;

                String xtId = response.xtId;
                if (StringUtils.hasText(xtId)) {

                    // An xtId passed in the intent takes precedence; the resolved one only fills a
                    // blank field.
                    if (StringUtils.isBlank(userXtId)) {
                        userXtId = xtId;
                    }
                    showTipsDialog();

                    // 如果是自己打开自己
                    if (isFromWeiboId && Me.get().id.equals(xtId)) {
                        detail_collection_img.setVisibility(View.GONE);
                        sendMessage_btn.setVisibility(View.GONE);
                    }

                    remoteGetPersonInfo(xtId);

                } else { // 不存在xtId人员信息
                    ToastUtils.showMessage(XTUserInfoFragmentActivity.this, "网络出现异常", Toast.LENGTH_LONG);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so every message, including the result of the background contact
     * lookup, is handled there. Messages that arrive after the activity starts finishing are
     * dropped.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (ActivityUtils.isActivityFinishing(XTUserInfoFragmentActivity.this)) {
                return;
            }
            switch (msg.what) {
                // Fills the screen from the intent's PersonDetail for an immediate display, then
                // refreshes from the network. The finally block runs even if the fill throws, so
                // the refresh still starts. An xtId is preferred over a weibo id; with neither,
                // nothing is fetched.
                case OPERATION_INIT_INFO_DATA: { // 好友联系信息
                    if (personDetail != null) {
                        try {
                            // Favorite icon from bit 1 of hasOpened, as passed in the intent.
                            if (((personDetail.hasOpened >> 1) & 1) == 1) {
                                detail_collection_img.setImageResource(R.drawable.user_img_collection_down);
                            } else {
                                detail_collection_img.setImageResource(R.drawable.user_img_collection_normal);
                            }

                            setTextValue(user_name, personDetail.name);

                            if (personDetail.depts.size() == 0) {
                                Department dept = new Department();
                                dept.setDepartmentId("");
                                dept.setDepartmentName(personDetail.department);
                                dept.setJobTitle(personDetail.jobTitle);
                                dept.setDepartmentType(0);
                            }

                            // An empty depts list leaves the department section empty until the
                            // server data arrives.
                            initDepartmentsInfo(personDetail.depts);
                            if (personDetail.contacts.size() > 0) {

                                // An empty contacts list keeps the adapter's current rows instead
                                // of clearing them.
                                listAdapter.updateData(personDetail.contacts);
                            }

                            if (null != personDetail.photoUrl) {
                                String str = personDetail.photoUrl + "&spec=180";
                                ImageLoaderUtils.displayImage(str, user_portrait_icon, R.drawable.common_img_userpic_normal, false, 100);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            // //设置按钮可以点击
                            if (StringUtils.hasText(userXtId))
                                sendMessage_btn.setEnabled(true);
                            if (AndroidUtils.System.isNetworkAvailable()) {
                                if (StringUtils.hasText(userXtId)) {
                                    showTipsDialog();
                                    remoteGetPersonInfo(userXtId);
                                } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    getCurrentUser(userWeiboOpenId);
                                }
                            } else {
                                // Offline, the tip still shows for a known xtId, and the
                                // no-connection prompt follows.
                                if (StringUtils.hasText(userXtId)) {
                                    showTipsDialog();
                                }
                                ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
                            }
                        }
                    } else {
                        if (AndroidUtils.System.isNetworkAvailable()) {
                            if (StringUtils.hasText(userXtId)) {
                                showTipsDialog();
                                remoteGetPersonInfo(userXtId);
                            } else if (StringUtils.hasText(userWeiboOpenId)) {
                                getCurrentUser(userWeiboOpenId);
                            }
                        } else {
                            ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
                        }
                    }
                }
                    break;
                // Own profile: filled from the locally held Me data. The xtId refresh, or weibo
                // refresh, runs afterwards the same way as for others, but without the collect
                // tip.
                case OPERATION_MYSELF_INFO_DATA: { // 如果是我本人
                    Me me = Me.get();
                    // Contacts for the signed-in user come from Me.getContacts, not from
                    // personDetail.
                    List<Contact> contacts = Me.getContacts(ctx);
                    try {
                        setTextValue(user_name, me.name);
                        if (me.depts.size() == 0) {
                            Department dept = new Department();
                            dept.setDepartmentId(me.orgId);
                            dept.setDepartmentName(me.department);
                            dept.setJobTitle(me.jobTitle);
                            dept.setDepartmentType(0);
                        }
                        initDepartmentsInfo(me.depts);
                        if (contacts.size() > 0) {
                            listAdapter.updateData(contacts);
                        }
                        // The avatar request uses the same spec=180 suffix as the other-person
                        // path.
                        String str = me.photoUrl + "&spec=180";
                        ImageLoaderUtils.displayImage(str, user_portrait_icon, R.drawable.common_img_userpic_normal, false, 100);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        if (AndroidUtils.System.isNetworkAvailable()) {
                            if (AndroidUtils.System.isNetworkAvailable()) {
                                if (StringUtils.hasText(userXtId)) {
                                    remoteGetPersonInfo(userXtId);
                                } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    getCurrentUser(userWeiboOpenId);
                                }
                            }
                        } else {
                            ToastUtils.show_net_prompt(XTUserInfoFragmentActivity.this, getString(R.string.no_connection));
                        }
                    }
                }
                    break;
                // Result of getContact_idByPhoneNum. A phone match puts the matched number in the
                // title. Otherwise a name search is tried and the title mentions the existing
                // contact, or is just the name. personDetail must be non-null here.
                case GET_CONTACT_ID_SUCCESS:
                    StringBuilder sb = new StringBuilder();
                    if (StringUtils.hasText(contact_id)) {
                        sb.append("本地已经存在联系人号码:").append(local_has_num);
                    } else {
                        contact_id = queryContact_idByName(ctx, personDetail.name);
                        if (StringUtils.hasText(contact_id)) {
                            sb.append("本地已经存在联系人:").append(personDetail.name);
                        } else {
                            sb.append(personDetail.name);
                        }
                    }
                    createNewRelationDialog(sb.toString());
                    break;
                // A failed lookup shows nothing.
                case GET_CONTACT_ID_FAIL:
                    break;
            }
        }
    };

    /**
     * Backs the contact list. Rows come only through updateData, which orders them. For rows other
     * than email, the phone icon dials and the chat icon opens an SMS composer. Email rows (type
     * 3) open a mail composer instead.
     */
    class PersonContactAdapter extends BaseAdapter {
        private List<Contact> contacts = new ArrayList<Contact>();
        private Context context = null;

        public PersonContactAdapter(Context context) {
            this.context = context;
        }

        public Object getItem(int position) {
            return contacts != null ? contacts.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return contacts != null ? contacts.size() : 0;
        }

        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row stores its child views in a ViewHolder tag, and
            // reused rows read it back.
            if (convertView == null) {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                convertView = ((LayoutInflater) this.context
                        .getSystemService(inflater)).inflate(
                        R.layout.act_user_info_contact_item, null);

                viewHolder = new ViewHolder();
                viewHolder.phone_icon = convertView.findViewById(R.id.phone_icon);
                viewHolder.chat_icon = convertView.findViewById(R.id.chat_icon);
                viewHolder.contact_text = convertView.findViewById(R.id.contact_text);
                viewHolder.contact_value = convertView.findViewById(R.id.contact_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
                // 组件赋值
                final Contact c = contacts.get(position);
                // Type 1 rows show the SMS icon, type 4 rows hide both icons, and type 2 rows show
                // only the dial icon.
                if (c.type != 3) {
                    if (c.type == 1) {
                        viewHolder.chat_icon.setVisibility(View.VISIBLE);
                    } else if (c.type == 4) {
                        viewHolder.phone_icon.setVisibility(View.GONE);
                        viewHolder.chat_icon.setVisibility(View.GONE);
                    } else {
                        viewHolder.chat_icon.setVisibility(View.GONE);
                    }

                    viewHolder.phone_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dials the row's raw value.
                            IntentUtils.dialUp(XTUserInfoFragmentActivity.this, c.value);
                            //点击打电话按钮
                            TrackUtil.traceEvent(ctx, "contact_info_phone");
                        }
                    });

                    viewHolder.chat_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the SMS composer addressed to the row's value.
                            gotoSendMsg(c.value);
                            // 点击发短信按钮
                            TrackUtil.traceEvent(ctx, "contact_info_message");
                        }
                    });

                } else {
                    // The email row reuses the dial icon slot with an email image. Its click sends
                    // an ACTION_SEND intent typed message/rfc822 with a one-address EXTRA_EMAIL
                    // array and an empty subject and body.
                    if (c.type == 3) {
                        viewHolder.chat_icon.setVisibility(View.GONE);
                        viewHolder.phone_icon.setImageResource(R.drawable.selector_btn_user_info_email);
                        viewHolder.phone_icon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 调用系统邮件
                                Intent emailIntent = new Intent(
                                        Intent.ACTION_SEND);
                                String subject = "";
                                String body = "";
                                String[] extra = {c.value};
                                emailIntent.putExtra(
                                        Intent.EXTRA_SUBJECT, subject);
                                emailIntent.putExtra(Intent.EXTRA_TEXT,
                                        body);
                                emailIntent
                                        .putExtra(Intent.EXTRA_EMAIL,
                                                extra);
                                emailIntent
                                        .setType("message/rfc822");
                                startActivity(emailIntent);
                                // 点击发邮件
                                TrackUtil.traceEvent(ctx, "contact_info_email");
                            }
                        });
                    }
                }
                // The label is set as is; the value goes through setTextValue, so "null" and
                // blanks show empty.
                viewHolder.contact_text.setText(c.text);
                setTextValue(viewHolder.contact_value, c.value);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView phone_icon;
            public ImageView chat_icon;
            public TextView contact_text;
            public TextView contact_value;
        }

        /**
         * Replaces the rows and groups them: types 1 and 4 first, then type 2, then type 3, each
         * group keeping its input order. Other types are dropped. Example: [email A, phone B,
         * mobile C, mobile D] becomes [C, D, B, A].
         */
        public void updateData(List<Contact> contacts) {
            this.contacts.clear();

            List<Contact> mobilePhones = new LinkedList<Contact>();
            List<Contact> phones = new LinkedList<Contact>();
            List<Contact> emails = new LinkedList<Contact>();

            for (Contact c : contacts) {
                if (c.type == 1 || c.type == 4) {
                    mobilePhones.add(c);
                } else if (c.type == 2) {
                    phones.add(c);
                } else if (c.type == 3) {
                    emails.add(c);
                }
            }

            if (mobilePhones.size() > 0) {
                this.contacts.addAll(mobilePhones);
            }

            if (phones.size() > 0) {
                this.contacts.addAll(phones);
            }

            if (emails.size() > 0) {
                this.contacts.addAll(emails);
            }

            // Tells the list to re-read the counts and rows.
            notifyDataSetChanged();
        }

        /**
         * The position must be inside the list; there is no bounds check here.
         */
        private Contact getContact(int position) {
            return contacts != null ? contacts.get(position) : null;
        }
    }

    /**
     * Opens the organization screen for the given id with a slide-in animation.
     */
    private void gotoOrgActivity(String orgId) {
        Intent it = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        it.putExtras(bundle);
        it.setClass(ctx, NavOrgActivity.class);
        startActivity(it);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

    }

    /**
     * Opens a chat with this person, carrying the header, or personDetail when there is no header,
     * plus title, opened flag and default phone. When the screen was opened from a single-person
     * chat it just finishes, returning to the screen underneath, instead of starting a new one.
     */
    private void gotoChatActivity() {

        Intent it = new Intent();
        it.putExtra("userId", userXtId);
        it.putExtra(
                "header",
                null != header ? header
                        : personDetail);
        it.putExtra("title", title);
        it.putExtra("hasOpened", hasOpened);
        it.putExtra("defaultPhone", defaultPhone);

        if (Group.SINGLE_GROUP == mFromGroupType) {
            finish();
        } else {
            it.setClass(this, ChatActivity.class);
            startActivity(it);
        }
    }

    /**
     * Opens the SMS composer with the number as the smsto recipient and an empty body.
     */
    private void gotoSendMsg(String mobile_phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + mobile_phone));
        intent.putExtra("sms_body", "");
        startActivity(intent);
    }

    /**
     * 是否当前用登录的人员
     *
     * @return
     */
    private boolean isCurrentUserMe() {
        // Me's id must be non-null. A null or blank userXtId never matches, so a profile opened
        // only by weibo id counts as someone else until remoteGetXtPersonId runs.
        return Me.get().id.equals(userXtId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any floating toast is dismissed whenever the screen resumes, pauses or is destroyed.
        PhoneWindowManager.cancelFloatToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PhoneWindowManager.cancelFloatToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhoneWindowManager.cancelFloatToast();

        // Recycles the two avatar bitmaps made in initViewsValue, detaches the background
        // drawable's callback, and cancels any pending weibo user or friendship request by id.
        if (null != mHeadBitmap) {
            mHeadBitmap.recycle();
        }

        if (null != mNewHeadBitmap) {
            mNewHeadBitmap.recycle();
        }

        user_bg_drawable.setCallback(null);

        if (mUserFriendshipTaskId != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserFriendshipTaskId, true);
        }

        if (mUserHttpTaskId != -1) {
            HttpManager.getInstance().getConcurrentEngineManager().cancelById(mUserHttpTaskId, true);
        }
    }

    /**
     * Builds the bottom menu from string resource ids. The follow or unfollow item appears only
     * for other people and reflects hasFriendship when the menu opens. Save to contacts, send card
     * and cancel are always present.
     */
    @SuppressLint("InflateParams")
    private void showMoreOperationDialog() {

        List<Integer> items = new ArrayList<Integer>();
        if (!isCurrentUserMe()) {
            if (hasFriendship) {
                items.add(R.string.user_info_remove_focus_operation);
            } else {
                items.add(R.string.user_info_add_focus_operation);
            }
        }

        items.add(R.string.user_info_savel_local_operation);
        items.add(R.string.user_info_send_card_operation);
        items.add(R.string.user_info_cancle_operation);

        final DialogBottom dialogBottom = new DialogBottom(ctx);
        dialogBottom.showWithResIds(items,
                new DialogBottom.IdSelectListener() {
                    @Override
                    public void onIdSelected(int itemStrID) {
                        switch (itemStrID) {
                            case R.string.user_info_add_focus_operation:
                                // 加关注
                                if (null != mUser) {
                                    // Both follow items call with !hasFriendship, so the action is
                                    // the inverse of the current state. Nothing happens until
                                    // mUser has loaded.
                                    changeFriendshipState(!hasFriendship, mUser.getId());
                                }
                                break;
                            case R.string.user_info_remove_focus_operation:
                                // 取消关注
                                if (null != mUser) {
                                    changeFriendshipState(!hasFriendship, mUser.getId());
                                }
                                break;
                            case R.string.user_info_savel_local_operation:
                                // 存入到本地
                                List<Contact> contactItems = listAdapter.contacts;
                                // Starts the background phone lookup; the save dialog appears
                                // later, when its handler message arrives.
                                XTUserInfoFragmentActivity.this.getContact_idByPhoneNum(ctx, contactItems);
                                dialogBottom.dismiss();
                                break;
                            case R.string.user_info_send_card_operation:
                                // 我发给TA的名片
                                sendBussinessCard();
                                break;
                            case R.string.user_info_cancle_operation:
                                dialogBottom.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Looks on a background thread for a device contact that shares a phone number with any
     * non-email, non-type-4 row. contact_id is reset first, so a previous match is not reused. The
     * first match sets contact_id and local_has_num and stops the search. GET_CONTACT_ID_SUCCESS
     * is sent even when nothing matches; only an exception sends GET_CONTACT_ID_FAIL.
     */
    public void getContact_idByPhoneNum(final Context context,
                                        final List<Contact> contacts) {
        contact_id = "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = Message.obtain();
                try {
                    for (Contact contact : contacts) {
                        if (contact.type == 3 || contact.type == 4) {
                            continue;
                        }

                        // The query has no selection, so it returns every phone row on the device,
                        // and it runs again for each contact row checked.
                        Cursor c = context.getContentResolver().query(
                                Phone.CONTENT_URI, new String[]{
                                        Phone.CONTACT_ID, Phone.NUMBER},
                                null, null, null);
                        if (c != null && c.moveToFirst()) {
                            while (!c.isAfterLast()) {
                                // PhoneNumberUtils.compare matches numbers loosely, ignoring
                                // formatting characters such as spaces and dashes.
                                if (PhoneNumberUtils.compare(contact.value, c.getString(1))) {
                                    contact_id = c.getString(0);
                                    local_has_num = contact.value;
                                    // This break only leaves the cursor loop; the check after
                                    // closing the cursor stops the outer loop.
                                    break;
                                }
                                c.moveToNext();
                            }
                        }
                        if (c != null) {
                            c.close();
                        }
                        if (StringUtils.hasText(contact_id)) {
                            break;
                        }

                    }
                    message.what = GET_CONTACT_ID_SUCCESS;
                } catch (Exception e) {
                    message.what = GET_CONTACT_ID_FAIL;
                } finally {
                    // The message is sent from finally, so the handler hears back on both success
                    // and failure.
                    mHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * With no existing contact the menu offers create or cancel. With one it offers create, merge
     * into the existing contact, or cancel. Cancel has no case and only closes the list.
     */
    private void createNewRelationDialog(String title) {
        String[] menu;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (Utils.isEmptyString(contact_id)) {
            menu = new String[]{"创建新联系人", "取消"};
            builder.setTitle(title).setItems(menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            create_contact(personDetail);
                            break;
                    }
                }
            });
        } else {
            menu = new String[]{"创建新的联系人", "添加现有联系人", "取消"};
            builder.setTitle(title).setItems(menu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            create_contact(personDetail);
                            break;
                        case 1:
                            add_contact(personDetail);
                            break;
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * Opens the system insert-contact screen with the name and one data row per mobile, fixed
     * phone and email, typed work mobile, work and work email. Each setType call replaces the
     * previous one, so only the last type is set on the intent.
     */
    private void create_contact(PersonDetail personDetail) {
        Intent it = new Intent(Intent.ACTION_INSERT);
        it.setType("vnd.android.cursor.dir/person");
        it.setType("vnd.android.cursor.dir/person");
        it.setType("vnd.android.cursor.dir/contact");
        it.setType("vnd.android.cursor.dir/raw_contact");

        it.putExtra(ContactsContract.Intents.Insert.NAME, personDetail.name);

        ArrayList<ContentValues> data = new ArrayList<ContentValues>();
        int i = 0;

        // Reads the person's mobilePhone, phone and email lists. Empty lists add no rows.
        for (i = 0; i < personDetail.mobilePhone.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, personDetail.mobilePhone.get(i));
            values.put(Phone.TYPE, Phone.TYPE_WORK_MOBILE);

            data.add(values);

        }
        for (i = 0; i < personDetail.phone.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, personDetail.phone.get(i));
            values.put(Phone.TYPE, Phone.TYPE_WORK);

            data.add(values);

        }

        for (i = 0; i < personDetail.email.size(); i++) {
            ContentValues values = new ContentValues();
            values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
            values.put(Email.DATA, personDetail.email.get(i));
            values.put(Email.TYPE, Email.TYPE_WORK);

            data.add(values);

        }

        it.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);

        startActivity(it);
    }

    /**
     * Opens the system editor for the matched contact, with extras for whatever differs: the name
     * if it changed, and each number or email the device contact lacks. Each putExtra with the
     * same key overwrites the last. Example: three missing mobiles put the first in
     * SECONDARY_PHONE, and the third ends in TERTIARY_PHONE. When nothing differs, a toast is
     * shown instead.
     */
    private void add_contact(PersonDetail personDetail) {

        int i;

        Boolean bChange = false;

        // contact_id must be numeric here; it came from a contacts provider id.
        int a = Integer.parseInt(contact_id);

        PersonDetail personDetail_ = getDetailById(ctx, a);

        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + a);

        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_EDIT);

        intent.setData(uri);

        if (!personDetail_.name.equals(personDetail.name)) {
            bChange = true;

            intent.putExtra("name", personDetail.name);

        }

        if (personDetail.mobilePhone.size() > 0) {

            for (i = 0; i < personDetail.mobilePhone.size(); i++) {
                if (!personDetail_.mobilePhone.contains(personDetail.mobilePhone.get(i))) {
                    bChange = true;
                    if (i == 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, personDetail.mobilePhone.get(i));
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_OTHER);
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, personDetail.mobilePhone.get(i));
                    }
                }
            }

        }

        // getDetailById files every device phone number under mobilePhone and leaves phone empty,
        // so each fixed-phone entry here counts as missing.
        if (personDetail.phone.size() > 0) {

            for (i = 0; i < personDetail.phone.size(); i++) {
                if (!personDetail_.phone.contains(personDetail.phone.get(i))) {
                    bChange = true;
                    if (i == 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, personDetail.phone.get(i));
                        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, Phone.TYPE_OTHER);
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.PHONE, personDetail.phone.get(i));
                    }
                }
            }

        }

        if (personDetail.email.size() > 0) {

            for (i = 0; i < personDetail.email.size(); i++) {
                if (!personDetail_.email.contains(personDetail.email.get(i))) {
                    bChange = true;
                    if (i == 0) {
                        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, personDetail.email.get(i));
                    } else {
                        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, personDetail.email.get(i));
                    }
                }
            }
        }
        if (bChange) {
            startActivity(intent);
        } else {
            ToastUtils.showMessage(ctx, "联系人信息没有变化,不需要合并", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Reads a device contact's data rows by contact id and maps them by MIME type: the structured
     * name's DATA1 to name, every phone row to mobilePhone, and every email to email. Other kinds
     * are ignored, and name stays unset when there is no name row.
     */
    public PersonDetail getDetailById(Context context, int _id) {
        PersonDetail persondetail = new PersonDetail();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.contacts/contacts/" + _id + "/data");
        Cursor dataCursor = resolver.query(uri, new String[]{Data.DATA1, Data.MIMETYPE}, null, null, null);
        while (dataCursor.moveToNext()) {
            String data = dataCursor.getString(0);
            String type = dataCursor.getString(1);
            if (StructuredName.CONTENT_ITEM_TYPE.equals(type)) {
                persondetail.name = data;
            } else if (Phone.CONTENT_ITEM_TYPE.equals(type)) {
                persondetail.mobilePhone.add(data);
            } else if (Email.CONTENT_ITEM_TYPE.equals(type)) {
                persondetail.email.add(data);
            }
        }
        return persondetail;
    }

    /**
     * The hardware back key mirrors the on-screen back button: if the favorite state changed, it
     * broadcasts the recent-contacts refresh, then finishes. Every other key goes to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsFavStatusChanged) {
                sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Dispatches every click registered in initViewsEvent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_back_btn:
                if (mIsFavStatusChanged) {
                    sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }
                finish();
                break;
            case R.id.user_info_more_btn:
                showMoreOperationDialog();
                break;
            case R.id.detail_collection_img:
                // 收藏个人
                collectUser();
                break;
            case R.id.sendMessage_btn:
                // 跳转到聊天界面
                gotoChatActivity();
                TrackUtil.traceEvent(ctx, "contact_info_sendmsg ");
                break;
            // The three count layouts open the user's info screen on tab 0, 1 or 2. Each one first
            // requires RegisterFlowUtil's connection check and a loaded mUser.
            case R.id.user_follow_layout: // weibo
                if (RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    if (null != mUser) {
                        gotoMyInfo(mUser, 0, mUser.getFriendsCount());
                    }
                }
                break;
            case R.id.user_friend_layout: // weibo
                if (RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    if (null != mUser) {
                        gotoMyInfo(mUser, 1, mUser.getFollowersCount());
                    }
                }
                break;
            case R.id.user_status_layout: // weibo
                if (RegisterFlowUtil.getInstance().checkIfMelveNixConnected(this, true)) {
                    if (null != mUser) {
                        gotoMyInfo(mUser, 2, mUser.getStatusesCount());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the info screen with the weibo user and the tab position. A negative count opens
     * nothing.
     */
    private void gotoMyInfo(User user, int position, int count) {
        if (count >= 0) {
            Intent intent = new Intent();
            intent.setClass(this, MyInfoFragment.class);
            intent.putExtra("user_weibo_bundle", user);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    /**
     * Finds a device contact whose display name contains the given name (LIKE %name%) and returns
     * the first row's id as a string, or an empty string when none matches. Example: "Wang" would
     * also match "Wang Li".
     */
    public String queryContact_idByName(Context context, String name) {
        String mContact_id = "";
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.contacts/contacts");
        Cursor idCursor = resolver.query(uri, new String[]{"_id", "display_name"}, "display_name like ?", new String[]{"%" + name + "%"}, null);
        if (idCursor != null && idCursor.getCount() > 0) {
            idCursor.moveToFirst();
            int id = idCursor.getInt(0);
            mContact_id += id + "";
        }
        return mContact_id;
    }



}
