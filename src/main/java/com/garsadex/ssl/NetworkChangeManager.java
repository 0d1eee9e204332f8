/*
 * Reacts to connectivity changes by rerunning line selection and applying a changed line. `init`
 * registers it with `NetworkMonitor`. On each connected event it sets the VPN network-changed flag
 * and posts a NETWORK_CHANGE selection for the stored "global_url", with itself as the callback.
 * When selection succeeds with a different line, it saves the line through `LineSelectionModel`,
 * pushes the new VPN host and port to `GarsadexAuthForward`, and restarts L3VPN business if mode 2
 * is online.
 */
package com.garsadex.ssl;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.l3vpn.service.L3vpnController;
import com.garsadex.ssl.l3vpn.service.VpnServiceManager;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class NetworkChangeManager implements NetworkMonitor.NetworkListener, SelectLineCallback {
  private static final String TAG = "NetworkChangeManager";
  /**
   * Used when the VPN address carries no explicit port.
   */
  private static final int DEFAULT_PORT = 443;

  public static final NetworkChangeManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void init() {
    NetworkMonitor.getInstance().registerNetworkMonitor(this);
  }

  @Override
  public void onNetworkChanged(NetworkInfo networkInfo, boolean isChanged) {
    // 当出现网络由已连接到未连接状态，仅记录日志
    if (NetworkInfo.State.DISCONNECTED == networkInfo.getState() && isChanged) {
      Log.info(TAG, "Network is not available");
    }

    // 只考虑网络连接成功的消息
    if (networkInfo.isConnected()) {
      Log.info(TAG, "Network is Connected!");

      // 网络变动，设置vpn断线开关
      VpnServiceManager.getInstance().networkChanged(true);

      // 网络连接后触发线路选择，之后回调进行下一步操作
      postLineSelectTask(LineSelectionTask.TaskType.NETWORK_CHANGE);
    }
  }

  @Override
  public void onSelectLineFailed(int i) {
    Log.warn(TAG, "Select Line Failed. Code is " + i);
  }

  @Override
  public void onSelectLineSuccess(LineResult lineResult, boolean lineChanged) {
    Log.info(TAG, "Select Line Success. Line Changed:" + lineChanged);

    // 如果线路没有变化，比如在一定时间里，网络切换两次，在线路选择时，选择结果一致，则回调中放弃操作
    if (!lineChanged) {
      Log.info(TAG, "Line is not changed, return.");
      return;
    }

    // 获取用户指定的服务器地址
    String inputHost = (String) SettingManager.getInstance()
        .getGlobalValue("global_url");

    // 更新VPN信息
    LineSelectionModel.getInstance().saveSelectInfo(inputHost, lineResult);

    // 设置新的地址信息
    String vpnAddress = lineResult.vpnAddress;
    try {
      if (!vpnAddress.startsWith("https://")
          && !vpnAddress.startsWith("http://")) {
        vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
      }

      URL url = new URL(vpnAddress);
      long vpnAddressLng = VpnCommon.ipToLong(url.getHost());
      int vpnPort = DEFAULT_PORT;
      if (url.getPort() >= 0) {
        vpnPort = url.getPort();
      }

      GarsadexAuthForward.getInstance().updateVpnInfo(vpnAddressLng, vpnPort);
    } catch (MalformedURLException e) {
      Log.error(TAG, "Malformed URL Error, ", e);
      return;
    }

    // L3VPN业务重新获取配置
    if (GarsadexAuthManager.getInstance().getVpnMode() == 2) {
      IConstants.VPNStatus status = GarsadexAuthManager.getInstance().queryStatus();
      if (status == IConstants.VPNStatus.VPNONLINE) {
        L3vpnController.getInstance().startVPNBusiness();
      }
    }
  }

  public void postLineSelectTask(LineSelectionTask.TaskType type) {

    String inputUrl = (String) SettingManager.getInstance()
        .getGlobalValue("global_url");
    // No selection is posted until "global_url" has been saved, for example by `saveSelectInfo`.
    if (TextUtils.isEmpty(inputUrl) || TextUtils.isEmpty(inputUrl)) {
      Log.error(TAG, "input url is null, no need line selection");
      return;
    }
    LineSelectionModel.getInstance().postLineSelectTask(inputUrl, type, this, null);
  }

  private NetworkChangeManager() {
  }

  private static class SingletonHolder {
    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();
  }

}
