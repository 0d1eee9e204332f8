/*
 * Keeps one static, process-wide list of theme listeners: adding an already registered listener
 * and removing one that is not registered both do nothing. ThemeMode names the two modes.
 */
package com.galvonex.ui.theme;

import java.util.LinkedList;
import java.util.List;

/**
 * 主题变换管理类
 */
public class ThemeManager {

    private static List<ThemeListener> listeners = new LinkedList<>();

    public enum ThemeMode{
        DEFAULT,
        NIGHT
    }

    public interface ThemeListener{
    }
    static public void addListener(ThemeListener listener){
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    static public void removeListener(ThemeListener listener){
        if (listeners.contains(listener)){
            listeners.remove(listener);
        }
    }
}
