/*
 * Holds status bar and navigation bar settings given through its setters and applies them to an
 * activity's window in one pass. applyStatusBarStyle checks the static enabled switch and the API
 * level, then applyWindowFlags turns the settings into system UI visibility flags, vendor
 * dark-icon calls and bar colors. A mode of -1 or a null setting leaves that part of the window
 * alone. ROM detection reads system properties by running getprop, and where dark icons are not
 * supported a darker bar color is used instead.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class StatusBarStyler {
    /**
     * Static switch shared by all instances; when false, applyStatusBarStyle does nothing.
     */
    public static boolean enabled = true;
    /**
     * 0 keeps content below the bars, 1 lets it extend under the status bar, 2 under both bars; -1
     * changes nothing.
     */
    private int fullscreenMode = -1;
    /**
     * 0 shows both bars, 1 hides the status bar and 2 hides both, the hidden bars in sticky
     * immersive mode; -1 changes nothing.
     */
    private int navigationBarMode = -1;
    private Boolean statusBarDarkIcon = null;

    private Integer statusBarColor = null;
    private Integer navigationBarColor = null;

    /**
     * A detected ROM decides first; otherwise light status bar flags need API 23.
     */
    private static boolean isDarkIconSupported() {
        if (isMiuiRom()) {
            return isMiuiV6OrAbove();
        }
        if (isFlymeRom()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 23;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void applyWindowFlags(Activity activity, @NonNull Window window) {
        // Starts from the current flags so only the bits named below change, and they are written
        // back only if something changed.
        int oldVisFlag = window.getDecorView().getSystemUiVisibility();
        int newVisFlag = oldVisFlag;
        // LAYOUT_STABLE keeps the content insets steady while bars show and hide.
        if (fullscreenMode != -1) {
            newVisFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        switch (fullscreenMode) {
            case 0:
                newVisFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                newVisFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            case 1:
                newVisFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                newVisFlag &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
            case 2:
                newVisFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                newVisFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                break;
        }

        if (navigationBarMode != -1) {
            newVisFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        switch (navigationBarMode) {
            case 0:
                newVisFlag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                newVisFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newVisFlag &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case 1:
                newVisFlag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newVisFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newVisFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
            case 2:
                newVisFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                newVisFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                newVisFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                break;
        }


        // With dark icons available, the vendor call for the detected ROM runs and
        // LIGHT_STATUS_BAR is set or cleared as well, for systems that read that flag.
        if (statusBarDarkIcon != null) {
            if (isDarkIconSupported()) {
                if (isMiuiRom()) {
                    setMiuiDarkStatusBar(window, statusBarDarkIcon);
                }
                if (isFlymeRom()) {
                    Method method = null;
                    try {
                        // Looked up by reflection since the platform Activity class does not
                        // declare this method; when it is absent the failure is printed and the
                        // call skipped.
                        method = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (method != null) {
                        try {
                            method.invoke(activity, statusBarDarkIcon);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (statusBarDarkIcon) {
                    newVisFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newVisFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            } else if (statusBarDarkIcon) {
                // 不支持深色图标时，加深状态栏颜色
                if (statusBarColor != null) {
                    // This overwrites the stored color, so each later apply with dark icons
                    // darkens it again.
                    statusBarColor = darkenColor(statusBarColor);
                }
            }
        }

        if (newVisFlag != oldVisFlag) {
            window.getDecorView().setSystemUiVisibility(newVisFlag);
        }

        // Clearing translucent status and adding DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // paint its own bars, so the colors set below take effect.
        if (statusBarColor != null || navigationBarColor != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (statusBarColor != null) {
                window.setStatusBarColor(statusBarColor);
            }
            if (navigationBarColor != null) {
                window.setNavigationBarColor(navigationBarColor);
            }
        }
    }

    /**
     * Reads the dark-mode bit from the ROM's LayoutParams class and calls setExtraFlags(value,
     * mask) with that bit as the mask, so only it is set or cleared. Any reflection failure is
     * printed and ignored.
     */
    private static void setMiuiDarkStatusBar(Window window, boolean darkmode) {
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fully transparent becomes #40000000, a quarter-opaque black, and is returned as is; opaque
     * colors lose 64 per channel, floored at 0, so #5D6972 (93, 105, 114) becomes (29, 41, 50);
     * any other alpha is returned unchanged.
     */
    private static int darkenColor(int color) {
        int alpha = Color.alpha(color);
        if (alpha == 0) {
            color = Color.parseColor("#40000000");
        }
        if (alpha == 255) {
            int r2 = Color.red(color);
            int g2 = Color.green(color);
            int b2 = Color.blue(color);
            r2 -= 64;
            g2 -= 64;
            b2 -= 64;
            int r3;
            if (r2 <= 0) {
                r3 = 0;
            } else {
                r3 = r2;
            }
            int g3;
            if (g2 <= 0) {
                g3 = 0;
            } else {
                g3 = g2;
            }
            int b3;
            if (b2 > 0) {
                b3 = b2;
            } else {
                b3 = 0;
            }
            return Color.rgb(r3, g3, b3);
        } else {
            return color;
        }
    }

    /**
     * Runs getprop and returns its first output line: "" after an IOException and null when the
     * command prints nothing, which callers handle with TextUtils.isEmpty. The process is
     * destroyed each time, and every ROM check starts a new one.
     */
    private static String getSystemProperty(String propertyKey) {
        String propertyValue = "";
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + propertyKey);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            propertyValue = bufferedReader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return propertyValue;
    }

    /**
     * True when the decor view's LAYOUT_FULLSCREEN bit is set; below API 16 always false.
     */
    public static boolean isFullscreen(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                (activity.getWindow().getDecorView().getSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    private static boolean isFlymeRom() {
        String displayId = getSystemProperty("ro.build.display.id");

        // Matches a fixed substring of the build display id.
        return !TextUtils.isEmpty(displayId) && displayId.contains("Flyme");
    }

    private static boolean isMiuiRom() {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersionName);
    }

    /**
     * A name like "V10" is parsed as 10 and compared with 6, so "V5" gives false; any other
     * non-empty form, or a number too large to parse, counts as V6 or above.
     */
    private static boolean isMiuiV6OrAbove() {
        String miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(miuiVersionName)) {
            return false;
        } else if (Pattern.compile("[vV]\\d+").matcher(miuiVersionName).matches()) {
            try {
                return Integer.parseInt(miuiVersionName.substring(1)) >= 6;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    public void applyStatusBarStyle(@NonNull Activity activity) {
        if (!enabled) {
            return;
        }
        // Bar colors and these window calls need API 21, so older systems are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyWindowFlags(activity, activity.getWindow());
        }
    }

    public void setStatusBarColor(int color) {
        statusBarColor = color;
    }

    public void setStatusBarDarkIcon(boolean darkIcon) {
        statusBarDarkIcon = darkIcon;
    }

    public void setFullscreenMode(int fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    /**
     * The names some screens use for {@link #applyStatusBarStyle}, {@link #setFullscreenMode}
     * and {@link #setStatusBarDarkIcon}.
     */
    public void apply(@NonNull Activity activity) {
        applyStatusBarStyle(activity);
    }

    public void setStyle(int fullscreenMode) {
        setFullscreenMode(fullscreenMode);
    }

    public void setLightMode(boolean darkIcon) {
        setStatusBarDarkIcon(darkIcon);
    }
}
