/*
 * Keeps no state; its one constructor requires a boolean that the class does not store.
 */
package com.aldemex.metting.videoaudio.bean;

/**
 * 开关的Bean
 */
public class ToggleBean {

    public ToggleBean(boolean enabled) {
    }

}
