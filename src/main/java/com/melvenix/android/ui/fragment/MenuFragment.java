package com.melvenix.android.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.NetworkDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.Network;
import com.melvenix.android.domain.User;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SwitchNetworkActivity;
import com.melvenix.android.ui.adapter.HomeBehindCommunityAdapter;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AnimationUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ComparatorNetwork;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import com.galvonex.search.home.SearchMainActivity;

public class MenuFragment extends KDBaseFragment implements View.OnClickListener {

    HomeBehindCommunityAdapter communityAdapter;
    private List<Network> networks;
    private Dialog translateDialog;

    private LinearLayout rlMsg;
    private ImageView wg_portrait;
    private ImageView wg_portrait_border;
    private NetworkDaoHelper mNetworkDaoHelper;
    private ListView listViewBehind;
    private TextView menu_left_tv_screen_name;
    private RelativeLayout more_foot_view;
    private Count mCount;

    private int current_tag_size = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_homemain_behind, container, false);
        more_foot_view = (RelativeLayout) inflater.inflate(R.layout.fag_homemain_behind_community_item_bottom, null);
        initBehindLef(contentView);
        initBehindLeftValue();
        initEvent(contentView);
        return contentView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onPause() {
        RuntimeConfig.setOnBackgroup(true);
        BusProvider.unregister(this);
        super.onPause();
    }

    public void onResume() {
        if (RuntimeConfig.getNw() != null) {
            gotoSwitch(RuntimeConfig.getNw());
        }
        initUserInfo();
        RuntimeConfig.setOnBackgroup(false);
        BusProvider.register(this);
        super.onResume();
        if (this.translateDialog != null && this.translateDialog.isShowing()) {
            this.translateDialog.dismiss();
        }
        initInvitedCount(RuntimeConfig.getCount().getInvite_count());
        if (this.networks == null || this.networks.size() == 0) {
            if (this.mNetworkDaoHelper == null) {
                this.mNetworkDaoHelper = new NetworkDaoHelper("");
            }
            getLocaNetworks(true);
        }
    }

    public void onDestroyView() {
        if (this.translateDialog != null && this.translateDialog.isShowing()) {
            this.translateDialog.dismiss();
        }
        super.onDestroyView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onClick(View v) {
        Intent intent;
        Bundle b;
        switch (v.getId()) {
            case R.id.menu_left_iv_user_icon:
            case R.id.menu_left_iv_set:
                roundUserHeadImage(0);
                return;
            case R.id.menu_left_iv_search:
                intent = new Intent(getActivity(), SearchMainActivity.class);
                startActivity(intent);
                return;
            case R.id.menu_left_tv_create_team:
                b = new Bundle();
                b.putInt("FromType", 2);
                return;
            case R.id.menu_left_tv_join_team:
                b = new Bundle();
                b.putInt("FromType", 2);
                return;
            case R.id.menu_left_rl_msg:
                b = new Bundle();
                b.putInt("LayoutViewType", 2);
                b.putInt("FromType", 2);
                return;
            default:
                return;
        }
    }

    private void initBehindLef(View contentView) {
        this.rlMsg = (LinearLayout) contentView.findViewById(R.id.menu_left_rl_msg);
        this.listViewBehind = (ListView) contentView.findViewById(R.id.homemain_behind_lv_test);
        this.wg_portrait = (ImageView) contentView.findViewById(R.id.wg_portrait);
        this.wg_portrait_border = (ImageView) contentView.findViewById(R.id.wg_portrait_border);
        this.menu_left_tv_screen_name = (TextView) contentView.findViewById(R.id.menu_left_tv_screen_name);
        listViewBehind.addFooterView(more_foot_view);
        this.communityAdapter = new HomeBehindCommunityAdapter(this.getActivity(), networks, this.listViewBehind);
        this.communityAdapter.setNum(current_tag_size);
        this.communityAdapter.setFooterView(more_foot_view);
        this.communityAdapter.setMoreLayout();
        listViewBehind.setAdapter(this.communityAdapter);
        ViewGroup.LayoutParams params = listViewBehind.getLayoutParams();
        listViewBehind.setLayoutParams(params);
    }

    private void initBehindLeftValue() {
    }

    private void initEvent(View contentView) {
    	this.rlMsg.setOnClickListener(this);
    	contentView.findViewById(R.id.menu_left_iv_set).setOnClickListener(this);
    	contentView.findViewById(R.id.menu_left_iv_user_icon).setOnClickListener(this);
    	contentView.findViewById(R.id.menu_left_iv_search).setOnClickListener(this);
    	contentView.findViewById(R.id.menu_left_tv_create_team).setOnClickListener(this);
    	contentView.findViewById(R.id.menu_left_tv_join_team).setOnClickListener(this);
        this.listViewBehind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (MenuFragment.this.networks != null && MenuFragment.this.networks.size() > 0) {
                    MenuFragment.this.swtichNetwork(position);
                }
            }
        });
    }

    private List<Network> allNetworks = null;

    private void loadNetworks() {
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.getNetworkList();
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
            public void onSuccess(int id, HttpClientKDCommonGetPacket pp) {
            	JSONArray jArray = pp.mJsonArray;
                try {
                	allNetworks = Network.constructNetworks(jArray);
                	Network.addNetworks(allNetworks);
                	getMenuNetwork();
                    communityAdapter.setDatas(networks);
                    communityAdapter.notifyDataSetChanged();
                    saveNetworks();
                } catch (WeiboException e) {
                    DebugTool.debug("返回数据无法解析。" + jArray.toString());
                    e.printStackTrace();
                }
            }

            public void onFail(int id, HttpClientKDCommonGetPacket pp, AbsException qe) {
                DebugTool.debug("获取公司失败");
                ToastUtils.showMessage(MenuFragment.this.getActivity(), "网络异常，无法获取工作圈", 1);
            }
        });
    }

    private void saveNetworks() {
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                mNetworkDaoHelper.deleteAll();
                mNetworkDaoHelper.bulkInsert(allNetworks);
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute(new Void[0]);
    }

    private void getLocaNetworks(final boolean isNeedRefresh) {

        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
            	allNetworks = mNetworkDaoHelper.queryAll();
                if (allNetworks == null || allNetworks.size() <= 0) {
                	allNetworks = Network.getNetwroks("ALL");
                    if (allNetworks != null && allNetworks.size() > 0) {
                        getMenuNetwork();
                    }
                } else {
                	Network.addNetworks(allNetworks);
                    getMenuNetwork();
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                communityAdapter.setDatas(networks);
                communityAdapter.notifyDataSetChanged();
                if (isNeedRefresh) {
                    loadNetworks();
                }
            }
        }.execute(new Void[0]);
    }
    
    private void initNetworkItemCount(Count count) {
        if (count != null && this.networks != null) {
            if (count.getCommunityNotices() != null) {
                for (Network network : networks) {
                    if (network != null) {
                        String domainName = network.getSub_domain_name();
                        if (count.getCommunityNotices().get(domainName) != null) {
                        	network.message_count = ((Integer) count.getCommunityNotices().get(domainName)).intValue();
                        } else {
                        	network.message_count = 0;
                        }
                    }
                }
                getMenuNetwork();
                if (this.communityAdapter != null) {
                    this.communityAdapter.setDatas(this.networks);
                    this.communityAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void swtichNetwork(int position) {
        Network c_Network = this.networks.get(position);
        if (c_Network == null || !c_Network.isALLowInto.equals("1")) {
            ToastUtils.showMessage(getActivity(), "正在审核中...", 0);
            return;
        }
        User user = UserPrefs.getUser();
        String network = RuntimeConfig.getNetwork();
        String c_id = c_Network.sub_domain_name;
        if (c_id.equals(network)) {
            return;
        }
        if (user == null || !user.userDomain.equals(c_id)) {
            MelvenixApplication.isDefaultNetwork = false;
        } else {
            MelvenixApplication.isDefaultNetwork = true;
        }
        gotoSwitch(c_Network);
    }

    @Subscribe
    public void onUnreadChanged(UnreadChangedEvent uce) {
        this.mCount = uce.getCount();
        initNetworkItemCount(this.mCount);
        initInvitedCount(this.mCount.getInvite_count());
    }

    private void initInvitedCount(long undoCount) {
        BadgeView bvInvited;
        if (this.rlMsg.getTag() != null) {
            bvInvited = (BadgeView) this.rlMsg.getTag();
        } else {
            bvInvited = new BadgeView(getActivity(), this.rlMsg);
            this.rlMsg.setTag(bvInvited);
        }
        if (undoCount > 0) {
            this.rlMsg.setVisibility(View.VISIBLE);
            bvInvited.setBadgePosition(2);
            if (undoCount > 99) {
                bvInvited.setText("99+");
            } else {
                bvInvited.setText(String.valueOf(undoCount));
            }
            bvInvited.showSmallNumber();
            return;
        }
        bvInvited.hide();
        this.rlMsg.setVisibility(View.GONE);
    }
    
    private void gotoSwitch(Network network) {
        Bundle b = new Bundle();
        b.putSerializable("NETWORK", network.sub_domain_name);
        b.putSerializable("NETWORK_TYPE", network.type);
        RuntimeConfig.setNw(null);
        Intent intent = new Intent(getActivity(), SwitchNetworkActivity.class);
        intent.putExtras(b);
        getActivity().startActivity(intent);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MenuFragment.this.getActivity().finish();
            }
        }, 1000);
    }

    private void getMenuNetwork() {
        String c_domain = RuntimeConfig.getNetwork();
        this.networks = new ArrayList<>();
        convertNetwork();
        // The current network is moved to the top of the list
        for (Network c : this.allNetworks) {
            if (c == null || !c.sub_domain_name.equals(c_domain)) {
            	networks.add(c);
            } else {
            	networks.add(0, c);
                HomeMainFragmentActivity activity = (HomeMainFragmentActivity) getActivity();
            }
        }
        
    }

    private void convertNetwork() {
        if (this.allNetworks != null && this.allNetworks.size() > 0) {
            ComparatorNetwork comparator = new ComparatorNetwork();
            Collections.sort(this.allNetworks, comparator);
        }
    }

    private void initUserInfo() {
        User user = UserPrefs.getUser();
        this.menu_left_tv_screen_name.setText(user.getScreenName() + "的工作圈");
        String imgUrl = user.profileImageUrl + "&spec=180";
        ImageLoaderUtils.displayImage(imgUrl, this.wg_portrait, R.drawable.common_img_userpic_normal, false,100);
    }

    private void roundUserHeadImage(final int type) {
        AnimationUtil.runCWRolateAnimation(wg_portrait_border, 0, 1000);
        this.translateDialog = new Dialog(this.getActivity(), R.style.dialog_transparent);
        this.translateDialog.setCanceledOnTouchOutside(false);
        this.translateDialog.setCancelable(false);
        this.translateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        this.translateDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
            	wg_portrait_border.clearAnimation();
                Intent intent = null;
                switch (type) {
                    case 0:
                        intent = new Intent(getActivity(), SettingFragment.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        }, 1000);
    }
    
    private void flashMessageIcon() {
        AnimationUtil.runFlashAnimation(this.rlMsg, 1000);
    }
    
}
