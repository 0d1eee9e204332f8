/*
 * Runs the VPN service used in the easyapp case. onStartCommand reads the launch mode and login
 * state from intent extras and hands a TunnelManager to the VpnServiceManager singleton, which
 * then drives tunnel opening and closing. TunnelManager turns a TunConfig into a
 * VpnService.Builder (address, MTU, session, DNS servers, routes, allowed packages) and owns the
 * descriptor that establish returns. RouteUtil splits each start–end IPv4 range into CIDR routes.
 * Destroy and revoke callbacks are passed on to the manager.
 */
package com.garsadex.ssl.l3vpn.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.utils.IOUtils;

import java.net.Socket;
import java.util.List;

/**
 * 提供给EasyApp的服务
 */
public class EasyappSvpnService extends VpnService {
    /**
     * TAG
     */
    private static final String TAG = "EasyappSvpnService";

    /**
     * SVPN_NOTIFICATION_ID
     */
    private static final int EASYAPP_SVPN_SERVICE_ID = 10;

    /**
     * EASYAPP_SVPN__CHANNEL_ID
     */
    private static final String EASYAPP_SVPN__CHANNEL_ID = "vpn_tunnel_notification_channelid";

    /**
     * Created on the first start with valid extras and reused by later starts; cleared on destroy.
     */
    private IManager mTunManager;
    /**
     * Set only by a start that carries both extras; otherwise it stays null, which onDestroy
     * guards against.
     */
    private VpnServiceManager mVpnManager;

    /**
     * A start intent lacking either of these extras is not handled as a launch.
     */
    private static final String LOGIN_STATE_KEY = "vpnservice.launch.loginstate";
    private static final String LAUNCH_TYPE_KEY = "vpnservice.launch.nettype";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.info(TAG, "VpnService onDestroy, EasyappSvpnService stop.");
        // mVpnManager is null if onStartCommand never ran with valid extras.
        if (mVpnManager != null) {
            mVpnManager.onServiceStop();
        }
        mTunManager = null;
        stopSelf();
    }

    /**
     * The system calls this when VPN permission is withdrawn, for example when another VPN app is
     * started; the manager receives the current tunnel manager with the event.
     */
    @Override
    public void onRevoke() {
        super.onRevoke();
        Log.info(TAG, "VpnService onRevoke, EasyappSvpnService permission already revoke.");
        mVpnManager.onServiceRevoke(mTunManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.info(TAG, "VpnService onStartCommand, EasyappSvpnService start." + Log.getTimestamp());
        // A null intent or one missing an extra carries no launch data; the service stops itself
        // unless an earlier start already set both managers, in which case it keeps its current
        // state.
        if (intent == null || !intent.hasExtra(LAUNCH_TYPE_KEY)
                || !intent.hasExtra(LOGIN_STATE_KEY)) {
            Log.info(TAG,
                    "VpnService onStartCommand, EasyappSvpnService start. intent is null");
            if (mVpnManager == null || mTunManager == null) {
                Log.error(TAG,
                        "EasyAppVpnService is pulled up error!"
                                + " VpnManager or TunnelManager is null!");
                stopSelf();
            }
            // START_NOT_STICKY on every path asks the system not to recreate the service after it
            // is killed.
            return START_NOT_STICKY;
        }
        mVpnManager = VpnServiceManager.getInstance();
        if (null == mTunManager) {
            mTunManager = new TunnelManager(this);
        }
        // When the manager is not initialised nothing is started, but the TunnelManager stays
        // cached for a later start.
        if (mVpnManager.isInit()) {
            mVpnManager.onServiceStart(mTunManager, getLaunchMode(intent), getLoginState(intent));
        }
        return START_NOT_STICKY;
    }

    /**
     * 获取登录状态
     * 
     * @param data 登录状态
     * @return 登录状态
     */
    private LoginState getLoginState(Intent data) {
        // Defaults to -1 when the extra holds no int; mapping that value is left to
        // LoginState.valueOf, as with LaunchMode.valueOf below.
        int loginState = data.getIntExtra(LOGIN_STATE_KEY, -1);
        return LoginState.valueOf(loginState);
    }

    /**
     * 获取连接的方式
     * 
     * @param data 连接类型
     * @return 连接类型
     */
    private LaunchMode getLaunchMode(Intent data) {
        int connectType = data.getIntExtra(LAUNCH_TYPE_KEY, -1);
        return LaunchMode.valueOf(connectType);
    }

    /**
     * Tunnel管理类
     */
    public final static class TunnelManager implements IManager {
        /**
         * 包含当前服务的Object
         */
        private VpnService mService;
        /**
         * 文件描述符
         */
        private ParcelFileDescriptor mDescriptor;

        /**
         * 创建一个Tunnel管理类.
         *
         * @param service 此参数不可为空.
         */
        public TunnelManager(VpnService service) {
            // The descriptor starts empty; openTunnel sets it and closeTunnel clears it, so this
            // manager holds at most one tunnel.
            mService = service;
            mDescriptor = null;
        }

        /**
         * 加入白名单列表中的APP
         * @param builder VPN建立类
         * @param config 配置信息
         */
        private void addAllowedApplications(Builder builder, TunConfig config) {
            // Per-app allow lists need API 21; on older systems nothing is restricted. With an
            // empty whitelist no package is added, and the builder then routes every app through
            // the VPN.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.error(TAG, "addallowedApplication is not support,"
                        + "for android version is lowwer than 5.0 ");
                return;
            }
            List<String> whitelistApp = config.whiteList;
            if (whitelistApp == null || whitelistApp.size() == 0) {
                Log.error(TAG, "whitelistApps is empty!");
                return;
            }
            int size = whitelistApp.size();
            // An unknown package throws NameNotFoundException; it is logged and skipped, so later
            // whitelist entries are still added.
            for (int i = 0; i < size; i++) {
                try {
                    builder.addAllowedApplication(whitelistApp.get(i));
                    Log.info(TAG, "add whitelistApp: " + whitelistApp.get(i));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.error(TAG, "addAllowedApplications failed, invalid host.");
                    e.printStackTrace();
                }
            }
        }

        /**
         * 加入黑名单列表
         * @param builder VPN创建类
         * @param config 配置信息
         */
        private void addDisAllowedApplications(Builder builder, TunConfig config) {
            // Same API 21 requirement as the allow list; a null list is rejected, while an empty
            // list simply adds nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Log.error(TAG, "adddisallowedApplication is not support,"
                        + "for android version is lowwer than 5.0 ");
                return;
            }
            List<String> blacklistApp = config.blackList;

            if (blacklistApp == null) {
                Log.error(TAG, "blackListApps is null!!");
                return;
            }
            int size = blacklistApp.size();
            // An unknown package is logged and skipped, so later blacklist entries are still added.
            for (int i = 0; i < size; i++) {
                try {
                    builder.addDisallowedApplication(blacklistApp.get(i));
                    Log.info(TAG, " add blacklistApp: "
                            + blacklistApp.get(i));
                } catch (PackageManager.NameNotFoundException e) {
                    Log.error(TAG, "addDisAllowedApplications failed, invalid host.");
                    e.printStackTrace();
                }
            }
        }

        /**
         * 加入路由以及DNS列表
         * @param builder VPN创建类
         * @param config 配置信息
         */
        private void addRoutes(Builder builder, TunConfig config) {
            try {
                RouteUtil routeUtil = new RouteUtil(builder);

                List<String> dnsServers = config.dnsServer;
                if (dnsServers != null) {
                    int size = dnsServers.size();
                    for (int i = 0; i < size; i++) {
                        if (!TextUtils.equals(dnsServers.get(i), "0.0.0.0")) {
                            routeUtil.addDnsRoute(dnsServers.get(i));
                            routeUtil.addRoute(dnsServers.get(i));
                        }
                    }
                }
                List<Pair<String, String>> routes = config.routes;
                // Each pair is an inclusive start and end address, split by RouteUtil into aligned
                // blocks.
                for (int i = 0; routes != null && i < routes.size(); i++) {
                    Pair<String, String> import_routes = routes.get(i);
                    routeUtil.addRoute(import_routes.first, import_routes.second);
                }
            } catch (IllegalArgumentException e) {
                Log.error(TAG, "setupConfig failed, invalid host.");
                e.printStackTrace();
            }
        }

        /**
         * 设置config
         *
         * @param builder
         * @param config
         */
        private void setupConfig(Builder builder, TunConfig config) {
            // With a /32 the virtual address covers only itself, so traffic to other destinations
            // enters the tunnel only through the routes addRoutes adds.
            builder.addAddress(config.virIp, 32); // 32位长度的地址, 自成一条路由
            builder.setMtu(config.mtu);
            builder.setSession(config.description);

            addRoutes(builder, config);
            addAllowedApplications(builder, config);
        }

        @Override
        public void closeTunnel() {
            // Clearing the field means openTunnel returns null whenever the following establish
            // does not succeed.
            IOUtils.closeQuietly(mDescriptor);
            mDescriptor = null;
            Log.info(TAG, "opt_l3vpn_close_tunnel");
        }

        @Override
        public ParcelFileDescriptor openTunnel(TunConfig config) {
            Log.info(TAG, "openTunnel begin..." + Log.getTimestamp());
            // A null or invalid config throws before the existing tunnel is touched.
            if (!(config != null && config.isValid())) {
                throw new IllegalArgumentException(" config is " + config);
            }

            // 参数通过则开始打开
            closeTunnel();
            try {
                Builder builder = mService.new Builder();
                setupConfig(builder, config);
                // establish returns null when the app is not prepared for VPN use or its
                // permission was revoked; that null is returned as is.
                mDescriptor = builder.establish();
                Log.debug(TAG, "openTunnel , config is " + config.toString());
            } catch (Exception e) {
                Log.error(TAG, "openTunnel failed, config is " + config.toString(), e);
                VpnServiceManager.getInstance().dispatchVpnStatusChangedEvent(
                        VpnStatus.VPN_STATUS_DISCONNECTED.intValue(),
                        32);
            }
            Log.info(TAG, "openTunnel end..." + Log.getTimestamp());
            return mDescriptor;
        }

        @Override
        public boolean protect(int socket) {
            // Marks the socket so its traffic bypasses the tunnel, which connections carrying the
            // tunnel itself need so they do not loop back into it.
            return mService.protect(socket);
        }

        @Override
        public boolean protect(Socket socket) {
            return mService.protect(socket);
        } 
    }

    /**
     * EasyApp进程Service操作响应
     */
    public interface ICallback {
        /**
         * 服务已启动.
         *
         * @param tm      隧道管理器
         * @param loginState 连接状态
         * @param type 连接类型
         */
        void onServiceStart(IManager tm, LaunchMode type, LoginState loginState);

        /**
         * 服务停止.
         */
        void onServiceStop();

        /**
         * 服务被撤销.
         *
         * @param tm 隧道管理器
         */
        void onServiceRevoke(IManager tm);
    }

    /**
     * 隧道管理类
     */
    public interface IManager {
        /**
         * TunnelManager returns the established descriptor, or null when establishing fails.
         */
        ParcelFileDescriptor openTunnel(TunConfig config);

        void closeTunnel();

        boolean protect(int socket);

        boolean protect(Socket socket);
    }

    /**
     * 路由工具类，仅支持IPv4
     *
     */
    private static class RouteUtil {
        /**
         * TAG
         */
        private static final String TAG = "RouteUtil";
        /**
         * Compared with IPRcManager.ipToLong results to reject a host.
         */
        private static final int INVALID_HOST = -100;
        private VpnService.Builder mBuilder;
        /**
         * SUBNETMASK[i] is a block of 2^i addresses and SUBNETMASK_LEN[i] its prefix length 32 -
         * i, so the two arrays must stay index-aligned; the largest block is 2^28, so no single
         * route is wider than /4.
         */
        private static final long[] SUBNETMASK = new long[] { 0x00000001, 0x00000002, 0x00000004,
                0x00000008, 0x00000010, 0x00000020, 0x00000040, 0x00000080, 0x00000100, 0x00000200,
                0x00000400, 0x00000800, 0x00001000, 0x00002000, 0x00004000, 0x00008000, 0x00010000,
                0x00020000, 0x00040000, 0x00080000, 0x00100000, 0x00200000, 0x00400000, 0x00800000,
                0x01000000, 0x02000000, 0x04000000, 0x08000000, 0x10000000 };

        private static final int[] SUBNETMASK_LEN = new int[] { 32, 31, 30, 29, 28, 27, 26, 25, 24,
                23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4 };

        public RouteUtil(Builder builder) {
            mBuilder = builder;
        }

        /**
         * DNS路由添加
         *
         * @param dnsServer dns地址
         */
        public void addDnsRoute(String dnsServer) {
            try {
                // A rejected DNS address is only logged, so addRoutes still goes on to add a route
                // for it.
                mBuilder.addDnsServer(dnsServer);
            } catch (Exception e) {
                Log.error(TAG, "add Dns Server failed, address is " + dnsServer);
            }
        }

        /**
         * 单独添加路由
         * 
         * @param host ip地址
         * @throws IllegalArgumentException 传入参数非法
         */
        public void addRoute(String host) throws IllegalArgumentException {
            // A single host is a range of one address and becomes one /32 route.
            addRoute(host, host);
        }

        /**
         * 添加路由记录（包含起始地址）
         * 
         * @param start 起始地址
         * @param end 结束地址
         * @throws IllegalArgumentException 传入参数非法
         */
        public void addRoute(String start, String end) throws IllegalArgumentException {
            long lstart = IPRcManager.ipToLong(start);
            long lend = IPRcManager.ipToLong(end);
            // Either end matching INVALID_HOST, or start above end, throws; addRoutes catches it.
            if (lstart == INVALID_HOST || lend == INVALID_HOST || lstart > lend) {
                throw new IllegalArgumentException("Invalid host, start = " + lstart + ",end = "
                        + lend);
            }
            addRoute(lstart, lend, mBuilder);
        }

        /**
         * 将地址转换后添加到路由表中
         * 
         * @param start 起始地址
         * @param end 末尾地址
         * @param builder VPN生成类
         */
        private void addRoute(long start, long end, VpnService.Builder builder) {
            if (end == 0xFFFFFFFF) {
                end -= 1;
            }
            long totalroutenum = end - start + 1;
            while (start <= end) {
                // An odd start can only begin a one-address block, so it gets a /32.
                if (start % 2 == 1) {
                    String host = IPRcManager.makeIpStr(start);
                    try {
                        Log.debug(TAG, "add route,host: " + host + ", subnetmask: " + 32);
                        builder.addRoute(host, 32);
                    } catch (IllegalArgumentException e) {
                        Log.error(TAG, "add route failed, invalid argument, host = " + host);
                    }

                    start += 1;
                    totalroutenum -= 1;
                    continue;
                }
                // Scans from the largest block down and takes the first one aligned to start that
                // fits in the remaining count; block size 1 always qualifies while addresses
                // remain, so every pass advances start and the loop ends.
                for (int i = SUBNETMASK.length - 1; i >= 0; i--) {
                    if ((start % SUBNETMASK[i] == 0) && SUBNETMASK[i] <= totalroutenum) {
                        String host = IPRcManager.makeIpStr(start);
                        try {
                            Log.debug(TAG, "add route,host: " + host + ", subnetmask: "
                                    + SUBNETMASK_LEN[i]);
                            builder.addRoute(host, SUBNETMASK_LEN[i]);
                        } catch (IllegalArgumentException e) {
                            Log.error(TAG, "add route failed, invalid host = " + host
                                    + ",submasklen = " + SUBNETMASK_LEN[i]);
                        }
                        start += SUBNETMASK[i];
                        totalroutenum -= SUBNETMASK[i];
                        break;
                    }
                }
            }
        }
    }
}
