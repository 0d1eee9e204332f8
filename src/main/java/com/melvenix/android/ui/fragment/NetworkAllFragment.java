package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.Network;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.common.CommonBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All the user's networks (work circles), opened from the "all" footer of the community list.
 * A tap switches to that network.
 */
public class NetworkAllFragment extends SwipeBackActivity {

    private final List<Network> networks = new ArrayList<Network>();
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NetworkAllFragment.this, SwitchCompanyActivity.class);
                intent.putExtra("networkid", networks.get(position).id);
                startActivity(intent);
            }
        });
        setContentView(list);
        loadNetworks();
    }

    private void loadNetworks() {
        HttpClientKDCommonGetPacket packet = CommonBusinessPacket.getNetworkList();
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet,
                MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int id, HttpClientKDCommonGetPacket result) {
                        try {
                            List<Network> loaded = Network.constructNetworks(result.mJsonArray);
                            networks.clear();
                            networks.addAll(loaded);
                            names.clear();
                            for (Network network : loaded) {
                                names.add(network.name);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (WeiboException e) {
                            onFail(id, result, null);
                        }
                    }

                    @Override
                    public void onFail(int id, HttpClientKDCommonGetPacket result, AbsException e) {
                        ToastUtils.showMessage(getApplicationContext(), "网络异常，无法获取工作圈", Toast.LENGTH_SHORT);
                    }
                });
    }
}
