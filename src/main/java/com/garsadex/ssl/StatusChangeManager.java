/*
 * Keeps the registry of VPN status listeners and broadcasts each status change to them. Every
 * operation locks the list itself, so add, remove, clear and notify never overlap. Callbacks run
 * on the notifying thread, in registration order, while the lock is held.
 */
package com.garsadex.ssl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * VPN状态变更统一管理类
 * 
 */
public class StatusChangeManager {

  private static final StatusChangeManager INSTANCE = new StatusChangeManager();
  /**
   * The list doubles as the lock, and `add` skips a listener that is already present by `equals`.
   */
  private List<OnStatusChangedListener> statusChangedListenerList = new ArrayList<>();

  private StatusChangeManager() {

  }

  public static StatusChangeManager getInstance() {
    return INSTANCE;
  }

  /**
   * 状态监听列表新增监听
   */
  public void addStatusChangedListener(OnStatusChangedListener listener) {
    synchronized (statusChangedListenerList) {
      if (!statusChangedListenerList.contains(listener)) {
        statusChangedListenerList.add(listener);
      }
    }
  }

  /**
   * 状态监听列表清理
   */
  public void clearStatusChangedListener() {
    synchronized (statusChangedListenerList) {
      statusChangedListenerList.clear();
    }
  }

  /**
   * VPN状态通知
   */
  public void notifyStatusListener(IConstants.VPNStatus status, StatusChangedReason reason) {
    synchronized (statusChangedListenerList) {
      Iterator<OnStatusChangedListener> it = statusChangedListenerList
          .iterator();
      // Listeners must not add or remove listeners from inside the callback, because the list
      // would change under this iterator.
      while (it.hasNext()) {
        OnStatusChangedListener tmp = it.next();
        tmp.onStatusCallback(status, reason);
      }
    }
  }

  /**
   * 移除状态监听
   */
  public void removeStatusChangedListener(OnStatusChangedListener listener) {
    synchronized (statusChangedListenerList) {
      if (statusChangedListenerList.contains(listener)) {
        statusChangedListenerList.remove(listener);
      }
    }
  }

}
