/*
 * Switches which one of several launcher entry activities is enabled. A lazily created singleton
 * holds the application's PackageManager. showComponent disables every listed component except the
 * chosen index, then enables that one. isComponentEnabled reports whether a given index is
 * explicitly enabled, and index 0 serves as the default.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.galvonex.logsdk.Logger;

import app.global.AppGlobals;

/**
 * <pre>
 *     desc   : 如果清单中有多个icon配置，需要使用到ComponentSwitcher组件切换管理类。
 *
 * </pre>
 */
public class ComponentSwitcher {

    /**
     * 需要切换的ComponentName
     */
    public static String[] componentNames = {
            "com.melvenix.android.ui.activity.StartActivity",
            "com.melvenix.android.ui.activity.StartActivity_YunXingKong",
            "com.melvenix.android.ui.activity.StartActivity_KIS",
            "com.melvenix.android.ui.activity.StartActivity_WISE",
            "com.melvenix.android.ui.activity.StartActivity_EAS",
            "com.melvenix.android.ui.activity.StartActivity_JDYun"

    };

    /**
     * Captured once in the constructor from AppGlobals, so the application must already be
     * available there before the first getInstance call.
     */
    private PackageManager packageManager;
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ComponentSwitcher instance;

    private ComponentSwitcher() {
        packageManager = AppGlobals.getApplication().getPackageManager();
    }

    /**
     * Writes only when the component is enabled or in its manifest default state, so an already
     * disabled component is left untouched; DONT_KILL_APP keeps the running process alive across
     * the change.
     */
    private void disableComponent(ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Mirrors disableComponent but passes flags 0 instead of DONT_KILL_APP; an already enabled
     * component is left untouched.
     */
    private void enableComponent(ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
    }

    public static ComponentSwitcher getInstance() {
        if (instance == null) {
            synchronized (ComponentSwitcher.class) {
                if (instance == null) {
                    instance = new ComponentSwitcher();
                }
            }
        }
        return instance;
    }

    /**
     * 是否启用指定的{@link ComponentName}
     *
     * @param index {@link #componentNames}
     * @return {@code true}选中
     */
    public boolean isComponentEnabled(int index) {
        // Only the explicit ENABLED state counts, so a component still in its manifest DEFAULT
        // state reports false; an index at or past the array length throws
        // ArrayIndexOutOfBoundsException.
        ComponentName componentName = new ComponentName(AppGlobals.getApplication(), componentNames[index]);
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        return componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }


    /**
     * 显示默认ComponentName
     */
    public void showDefaultComponent() {
        showComponent(0);
    }

    /**
     * 显示指定ComponentName
     *
     * @param index {@link #componentNames}
     */
    public void showComponent(int index) {
        // An index equal to or larger than the array length is logged and ignored, leaving every
        // component as it was.
        if (index >= componentNames.length) {
            Logger.warn(ComponentSwitcher.class.getSimpleName(), "showComponent error --> index > length");
            return;
        }
        // All other entries are disabled before the chosen one is enabled; for example, index 2
        // disables entries 0, 1, 3, 4 and 5, then enables StartActivity_KIS.
        for (int i = 0; i < componentNames.length; i++) {
            ComponentName component = new ComponentName(AppGlobals.getApplication(), componentNames[i]);
            if (index != i) {
                disableComponent(component);
            }
        }
        ComponentName componentName = new ComponentName(AppGlobals.getApplication(), componentNames[index]);
        enableComponent(componentName);
    }
}
