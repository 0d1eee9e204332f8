/*
 * Builds a DeviceInfo2 from the Build model and release, the DeviceIdManager device id, a local
 * IPv4 address and this app's versionName. The result is used in the login request.
 */
package com.aldemex.syvato.client.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import com.galvonex.utils.DeviceIdManager;

/**
 * 信息收集器
 */
public class DeviceInfoCollector {

  //获取设备序列ID
  private String readSerialNumber(Context context) {
    // The id comes from the shared DeviceIdManager instance.
    return DeviceIdManager.getInstance().getDeviceId();
  }

  // 获取设备地址
  private String getLocalIpAddress(){
    // Returns "" when there are no interfaces or on any exception. The break leaves only the inner
    // loop, so a later interface with an IPv4 address replaces an earlier one. For example, wlan0
    // followed by rmnet yields rmnet's address.
    String s = "";
    try {
      Enumeration<NetworkInterface> ifs = NetworkInterface.getNetworkInterfaces();
      if (ifs != null){
        String address = "";
        while (ifs.hasMoreElements()) {
          NetworkInterface iface = ifs.nextElement();
          Enumeration<InetAddress> inets = iface.getInetAddresses();
          if (inets != null){
            while (inets.hasMoreElements()) {
              InetAddress ip_ = inets.nextElement();
              if (!ip_.isLoopbackAddress() && ip_ instanceof Inet4Address) {
                address = ip_.getHostAddress().toString();
                break;
              }
            }
          }
        }
        s = address;
      }
    } catch (Exception ex) {}
    return s;
  }

  //获取应用版本
  private String getAppVersion(Context context) {
    PackageManager packageManager = context.getPackageManager();
    PackageInfo packageInfo = null;
    try {
      // Flags 0 fetch only basic package data, which is enough for versionName.
      packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return packageInfo.versionName;
  }

  //收集设备信息
  public DeviceInfo2 collectDeviceInfo(Context context) {
    DeviceInfo2 deviceInfo = new DeviceInfo2();
    // Values are trimmed. For example, release "13" becomes "Android 13".
    deviceInfo.setDeviceName(Build.MODEL.trim());
    deviceInfo.setOsVersion("Android " + Build.VERSION.RELEASE.trim());
    deviceInfo.setSerialNumber(readSerialNumber(context));
    deviceInfo.setAddress(getLocalIpAddress());
    deviceInfo.setAgent(getAppVersion(context));
    return deviceInfo;
  }
}
