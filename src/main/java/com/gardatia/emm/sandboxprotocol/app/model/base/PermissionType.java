/*
 * Enumerates the permission categories, pairing each with an integer code and a resource key that
 * serves as its string form. Lookups map a key or a code back to the constant and fall back to
 * None when nothing matches. None and End bound the list and carry a null key.
 */
package com.gardatia.emm.sandboxprotocol.app.model.base;

import android.text.TextUtils;

//权限
public enum PermissionType {
    None(0, null)
    ,
    Auto_Start(1, "autostart")// 自启动
    ,
    Bg_Running(2, "bg_run")// 后台运行
    ,
    Notification(3, "notification")// 通知
    ,
    Sms(4, "sms")// 短信
    ,
    Call(5, "call")// 呼叫
    ,
    Call_Logs(6, "call_logs")// 呼叫记录
    ,
    Contacts(7, "contacts")// 联系人
    ,
    Phone(8, "phone")// 电话
    ,
    Location(9, "location")// 位置信息
    ,
    Model(10, "model")// 机型
    ,
    Wake(11, "wake")// 唤醒
    ,
    Network(12, "net")// 网络
    ,
    Audio(13, "audio")//录音
    ,
    Camera(14, "camera")//摄像
    ,
    Bluetooth(15, "bluetooth")// 蓝牙
    ,
    Window(16, "window")//窗口
    ,
    Launch(17, "launch") // 启动
    ,
    Range_Zone(18, "range_zone")//范围
    ,
    Range_Time(19, "range_time")//时间
    ,
    Clipboard(20, "clipboard")//截屏&剪切板
    ,
    Mail(21, "mail")// 邮件
    ,
    Backup(22, "backup")// 备份/同步
    ,
    Print(23, "print")// 打印
    ,
    No_Trace(24, "no_trace")// 防痕迹
    ,
    File(25, "file")// 文件控制
    ,
    Vpn(26, "vpn")//VPN
    ,
    SafeShare(27, "share")//安全分享
    ,
    Install(28, "install")//应用安装
    ,
    ShortCut(29, "shortcut")//应用快捷方式
    ,
    Input(30, "input")//输入法
    ,
    Sensor(31, "sensor")//传感器
    ,
    Media(32, "media_res")//媒体资源
    ,
    Web(33, "web")//浏览器
    ,
    IM(34, "config")//安全通讯、客户端配置
    ,
    Document(35, "doc")//文档控制
    ,
    Protect(36, "protect")//应用防护
    ,
    Sso(37, "sso")//Sso
    ,
    Bookmark(38, "bookmark")//企业收藏夹
    ,
    Watermark(39, "watermark")//水印
    ,
    AppLock(40, "applock")//三级锁
    ,
    Gateway(41, "gateway")
    ,
    Isolate(42, "isolate")//隔离
    ,
    Record(43, "record")
    ,
    Config(44, "appcfg")
    ,
    Upgrade(45, "upgrade")
    ,
    Privacy(46, "privacy")//隐私数字保护
    ,
    SafeInput(47, "safe_input")// 安全键盘
    ,
    SafeComponent(48, "safe_component")// 安全组件
    ,
    Logger(49, "logger")//  外发日志
    ,
    Sdp(50, "sdp")//  SDP
    , End(-1, null)// END
    ;

    /**
     * Codes 0..50 run consecutively, so End's ordinal is 51. That is the number of constants
     * before End, counting None.
     */
    public static int count() {
        return PermissionType.End.ordinal();
    }

    /**
     * Linear scan comparing each constant's toString. getType("net") gives Network and an unknown
     * key gives None. A null argument also gives None, because None comes first and its key is
     * null.
     */
    public static PermissionType getType(String toString) {
        PermissionType[] types = values();
        for (PermissionType type : types) {
            if (TextUtils.equals(type.toString(), toString)) {
                return type;
            }
        }
        return PermissionType.None;
    }

    /**
     * Only Launch, Range_Time and Range_Zone answer true.
     */
    public static boolean sdkUseOnly(PermissionType type) {
        return type == Launch
                || type == Range_Time
                || type == Range_Zone
                ;
    }

    PermissionType(int value, String res) {
        this.value = value;
        _res = res;
    }
    public final int value;
    public final String _res;

    /**
     * Returns the resource key rather than the constant name, so Network prints "net" and None
     * prints null.
     */
    @Override
    public String toString() {
        return _res;
    }

    /**
     * Overloads the enum's implicit valueOf(String). It maps -1 to End and any unmatched code to
     * None.
     */
    public static PermissionType valueOf(int value) {
        PermissionType[] types = values();
        for (PermissionType type : types) {
            if (value == type.value) {
                return type;
            }
        }
        return None;
    }
}
