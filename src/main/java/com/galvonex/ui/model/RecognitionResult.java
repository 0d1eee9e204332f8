/*
 * Gson model of a nested result: a "ws" list of segments, each holding a "cw" list of words.
 * getText joins each word's "w" text, in order and with no separators, into one string.
 */
package com.galvonex.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecognitionResult {
    @SerializedName("ws")
    private List<Segment> segments;

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Segment segment : segments) {
            for (Segment.Word word : segment.words) {
                sb.append(word.text);
            }
        }
        return sb.toString();
    }

    private static class Segment {
        @SerializedName("cw")
        private List<Word> words;

        private static class Word {
            @SerializedName("w")
            String text;
        }
    }
}
