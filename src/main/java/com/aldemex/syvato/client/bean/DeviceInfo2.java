/*
 * Holds the device details sent with a login request. DeviceInfoCollector fills it through the
 * setters and the login code reads it through the getters, with each value stored as given.
 */
package com.aldemex.syvato.client.bean;

/**
 * 设备信息
 */
public class DeviceInfo2 {
  /* 设备序列号 */
  private String serialNumber;

  /* 设备名称 */
  private String deviceName;

  /* 设备操作系统 */
  private String osVersion;

  /* 设备客户端 */
  private String agent;

  /* 设备地址 */
  private String address;

  /**
   * Has no getter or setter here, so it keeps its initial value.
   */
  private String platform = "android";

  public String getAddress() {
    return address;
  }

  public String getAgent() {
    return agent;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setAddress(String str) {
    address = str;
  }

  public void setAgent(String str) {
    agent = str;
  }

  public void setDeviceName(String str) {
    deviceName = str;
  }

  public void setOsVersion(String str) {
    osVersion = str;
  }

  public void setSerialNumber(String str) {
    serialNumber = str;
  }
}
