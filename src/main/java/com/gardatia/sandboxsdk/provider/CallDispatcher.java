/*
 * Parses the method string of a provider call as an integer code and, for each known code, starts
 * a service class loaded by reflection with a Bundle whose int "t" tells the service which request
 * it is. Code 1 may show a toast and posts its start after 5000 ms through RequestExecutor. Codes
 * 3, 4, 6, 8, 14, 15 and 16 hand their start to the UI thread through Scheduler.dispatchUI, so the
 * service starts after dispatchCall has returned. Every path returns null, so ConfigProvider
 * always falls back to its superclass result. Unknown codes and non-numeric strings do nothing.
 */
package com.gardatia.sandboxsdk.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardatia.emm.uunetprotocol.scheduler.Scheduler;
import com.gardatia.sandbox.controller.control.SandboxAppHandler;
import com.gardatia.sandbox.controller.control.observer.RequestExecutor;
import com.gardatia.sandbox.controller.utility.AppEnv;
import com.gardatia.sandbox.controller.utility.ReflectUtils;
import com.gardatia.sandbox.controller.utility.SyncLog;
import com.gardatia.sandbox.controller.utility.ToastUtil;
import com.gardatia.sandboxsdk.R;

public class CallDispatcher {
    /**
     * Loads the service class by name at runtime and starts it with an explicit Intent that
     * carries the given extras, using AppEnv's context rather than the caller's. Any failure,
     * including a class that cannot be loaded, is printed and swallowed, so callers never see an
     * error.
     */
    private void startInformService(Bundle b) {
        try {
            Class<?> informClass = ReflectUtils.loadClassByName("com.gardatia.sandbox.app.impl.InformImpl");
            Intent it = new Intent(AppEnv.getContext(), informClass);
            it.putExtras(b);
            AppEnv.getContext().startService(it);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public Bundle dispatchCall(final Context context, String method, String arg, final Bundle extras) {
        int code = -1;
        try {
            // Integer.valueOf throws for null or non-numeric text, and catching it returns null at
            // once. For example, "abc" does nothing, while "4" selects case 4.
            code = Integer.valueOf(method);
        } catch (Throwable th) {
            return null;
        }
        Scheduler scheduler;
        switch (code) {
            case 1: {
                // The label falls back to an empty string so the formatted toast text never
                // contains "null".
                if (SandboxAppHandler.showNotLoginToast) {
                    String name = SyncLog.getPackageLabel(context, context.getPackageName());
                    name = name == null ? "" : name;
                    ToastUtil.showToast(context, String.format(context.getResources().getString(R.string.app_start_fail_client_not_login), name));
                }
                // Unlike the other codes, this start is delayed 5000 ms on RequestExecutor instead
                // of being dispatched to the UI thread, and it sends t = 9.
                RequestExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 9);
                        startInformService(b);
                    }
                }, 5000L);
                return null;
            }
            case 3: {
                // Reads from extras on the calling thread, so this case needs non-null extras. The
                // array under "q" is captured here and forwarded later under "p" with t = 10.
                final String[] pkgNames = extras.getStringArray("q");
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 10);
                        b.putStringArray("p", pkgNames);
                        startInformService(b);
                    }
                });
                return null;
            }
            case 4: {
                // The text under "r" is forwarded under "re" with t = 11. This is the key and code
                // that LogException.reportError sends.
                final String reason = extras.getString("r");
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 11);
                        b.putString("re", reason);
                        startInformService(b);
                    }
                });
                return null;
            }
            // Codes 6, 8 and 14 carry no payload, only t = 12, 13 and 14. Their break reaches the
            // final return null, which has the same effect as returning here.
            case 6: {
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 12);
                        startInformService(b);
                    }
                });
                break;
            }
            case 8: {
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 13);
                        startInformService(b);
                    }
                });
                break;
            }
            case 14: {
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        Bundle b = new Bundle();
                        b.putInt("t", 14);
                        startInformService(b);
                    }
                });
                break;
            }
            case 15: {
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 15 and 16 pass the caller's own extras Bundle on, with t added to
                        // it. Every key the caller sent therefore reaches the service, and the
                        // Bundle is changed later on the UI thread.
                        extras.putInt("t", 15);
                        startInformService(extras);
                    }
                });
                break;
            }
            case 16: {
                scheduler = Scheduler.getDefault();
                scheduler.dispatchUI(new Runnable() {
                    @Override
                    public void run() {
                        extras.putInt("t", 16);
                        startInformService(extras);
                    }
                });
                break;
            }
            default: {
                return null;
            }
        }
        return null;
    }
}
