package com.belrozo.videobox.view.mm;

public class SlashCommandAdapter {

    public static class SlashCommandItem {
    }
}
