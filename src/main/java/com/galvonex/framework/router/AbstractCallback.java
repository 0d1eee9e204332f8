/*
 * Callback base that turns onResult into onError on failure and onSuccess on success, dropping the
 * data; handleResult is called instead by Router.notifyResultWithData.
 */
package com.galvonex.framework.router;

/**
 * 封装的AbstractCallback，需要子类重写handleResult（project，data）和onError
 */
public abstract class AbstractCallback<CallbackData> implements RouteCallback {

  @Override
  public void onResult(boolean project, Object data) {
    if (!project) {
      onError(data);
    } else {
      onSuccess();
    }
  }

  public abstract void handleResult(boolean project, CallbackData data);

  public abstract void onError(Object data);

  public void onSuccess() {

  }
}
