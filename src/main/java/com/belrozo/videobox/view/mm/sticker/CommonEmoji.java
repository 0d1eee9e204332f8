package com.belrozo.videobox.view.mm.sticker;

/**
 * An emoji of the common emoji panel: its key and the text it puts out.
 */
public class CommonEmoji {

    private final String key;
    private final String output;

    public CommonEmoji(String key, String output) {
        this.key = key;
        this.output = output;
    }

    public String getKey() {
        return key;
    }

    public String getOutput() {
        return output;
    }
}
