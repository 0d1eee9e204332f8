/*
 * Singleton front end for line selection. `init` starts `NetworkMonitor` and registers
 * `NetworkChangeManager` as its listener. `postDNSTask` resolves the monitor's candidate hosts and
 * keeps the resolved address list. `postLineSelectTask` hands selection jobs to
 * `LineSelectManager`. `saveSelectInfo` writes a chosen line into `SettingManager`, where
 * `NetworkChangeManager` later reads "global_url" back to rerun selection after a network change.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.line.DNSTask;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectManager;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 线路选择模型
 */
public class LineSelectionModel {

  private static final String TAG = "LineSelectionModel";

  private Context mContext;
  /**
   * Holds the address list from the most recent `DNSTask` callback and is replaced by each
   * callback; it stays null until the first DNS task finishes.
   */
  private List<String> mHostAddress;


  private List<String> getHostCandidates() {
    return mHostAddress;
  }

  public static final LineSelectionModel getInstance() {
    return SingletonHolder.INSTANCE;
  }

  /**
   * 取消后台线路选择任务
   */
  public void doCancelLineTask(LineSelectionTask.TaskType type) {
    Log.info(TAG, "cancel line select task, type:" + type.name());
    LineSelectManager.getInstance().doCancelLineTask(type);
  }

  /**
   * Joins the monitor's candidate hosts with ';' and adds no trailing separator, so {a, b} gives
   * "a;b", while a null or empty set gives "". The order is whatever the set's iterator yields.
   */
  public String getCandidates() {
    Set<String> candidateHosts = NetworkMonitor.getInstance().getCandidateHost();
    if (candidateHosts == null) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    for (Iterator<String> iterator = candidateHosts.iterator(); iterator.hasNext(); ) {
      String host = iterator.next();
      // A separator is added only when another host follows, which keeps the last host bare.
      if (iterator.hasNext()) {
        builder.append(host).append(";");
      } else {
        builder.append(host);
      }
    }
    return builder.toString();
  }

  /**
   * 初始化模块，启动网络监听服务，以及检测VPN网络环境
   *
   * @param context 应用上下文
   */
  public void init(Context context) {
    this.mContext = context;
    NetworkMonitor.getInstance().startMonitor(mContext.getApplicationContext());
    // Registers `NetworkChangeManager` for network events, so each later reconnect starts a
    // NETWORK_CHANGE line selection.
    NetworkChangeManager.getInstance().init();
  }

  public void postDNSTask(final DNSResult dnsResult) {
    Set<String> candidates = NetworkMonitor.getInstance().getCandidateHost();
    // With no candidate set, failure is reported synchronously on the caller's thread and no task
    // is started.
    if (candidates == null) {
      dnsResult.afterDNSTask(false);
      return;
    }
    DNSTask dnsTask = new DNSTask(candidates, new DNSTask.DNSCallback() {
      @Override
      public void doAfterDNSTask(boolean taskSuccess, List<String> addresList) {
        // The list is stored before the caller is told, so code run from `afterDNSTask` already
        // sees the new addresses.
        mHostAddress = addresList;
        dnsResult.afterDNSTask(taskSuccess);
      }
    });
    dnsTask.execute();
  }

  public void postLineSelectTask(LineSelectionTask.TaskType type, SelectLineCallback callback) {

    String inputUrl = "";
    if (TextUtils.isEmpty(inputUrl) || TextUtils.isEmpty(inputUrl)) {
      Log.error(TAG, "input url is null, no need line selection");
      return;
    }

    postLineSelectTask(inputUrl, type, callback, null);
  }

  /**
   * 上层选路,结果存储,同步方式
   *
   * @param inputUrl 上层输入的url
   * @param result   上层选路结果
   * @return 保存结果 true:成功 false:失败
   */
  public boolean saveSelectInfo(String inputUrl, LineResult result) {
    // Rejects a null result or an empty `inputUrl`, `selectUrl` or `vpnAddress` before anything is
    // written, returning false.
    if (TextUtils.isEmpty(inputUrl) || result == null
        || TextUtils.isEmpty(result.selectUrl)
        || TextUtils.isEmpty(result.vpnAddress)) {
      Log.error(TAG, "Select line is empty");
      return false;
    }

    SettingManager mgr = SettingManager.getInstance();

    // save vpn url
    String vpnAddress = result.vpnAddress;
    try {
      if (!vpnAddress.startsWith("https://")
          && !vpnAddress.startsWith("http://")) {
        vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
      }
      URL url = new URL(vpnAddress);
      String vpnHost = url.getHost();
      mgr.setGlobalValue("key.string.L3VPN_HOST", vpnHost);
    } catch (MalformedURLException e) {
      Log.error(TAG, "Malformed URL Error, ", e);
      return false;
    }

    // save input url
    try {
      String fullInputUrl = inputUrl;
      if (!inputUrl.startsWith("https://")
          && !inputUrl.startsWith("http://")) {
        fullInputUrl = String.format(Locale.getDefault(), "https://%s", inputUrl);
      }
      // If the input URL fails to parse, the method returns false with "key.string.L3VPN_HOST"
      // already saved from the step above.
      URL url = new URL(fullInputUrl);
      String inputHost = url.getHost();
      mgr.setGlobalValue("twfid.host", inputHost);
    } catch (MalformedURLException e) {
      Log.error(TAG, "Malformed URL Error, ", e);
      return false;
    }

    // The raw input URL is stored without the added scheme; `NetworkChangeManager` reads this key
    // to rerun line selection.
    mgr.setGlobalValue("global_url", inputUrl);

    mgr.setGlobalValue("global_host_domain", result.selectUrl);
    mgr.setGlobalValue("global_host", result.vpnAddress);
    mgr.set("twfid.realLine", result.vpnAddress);

    Log.info(TAG, "inputUrl:" + inputUrl + "\n"
        + "selectUrl:" + result.selectUrl + "\n" + "vpnAddress:" + result.vpnAddress);

    return true;
  }

  /**
   * 后台线路选择, 结果通过消息方式回调给上层
   *
   * @param inputUrl 上层输入的url
   * @param type     选择类型
   * @param callback 回调接口
   * @param mHandler 回调在上层的处理,空表示在异步线程回调占位
   */
  public void postLineSelectTask(String inputUrl, LineSelectionTask.TaskType type,
                                 SelectLineCallback callback, Handler mHandler) {
    Log.info(TAG, "start line select task, type:" + type.name() + "  input url:" + inputUrl);
    // `LineSelectManager` runs the job and reports back through `callback`; per the doc above, a
    // null handler means the callback runs on the worker thread.
    LineSelectManager.getInstance().doLineSelectTask(inputUrl, type, callback, mHandler);
  }

  private LineSelectionModel() {
  }

  /**
   * Receives false both when the DNS task fails and when there were no candidate hosts to resolve.
   */
  public interface DNSResult {
    void afterDNSTask(boolean result);
  }

  /**
   * Holder-class idiom: the instance is built on the first `getInstance` call, and JVM class
   * initialization makes that thread-safe.
   */
  private static class SingletonHolder {
    private static final LineSelectionModel INSTANCE = new LineSelectionModel();
  }

}
