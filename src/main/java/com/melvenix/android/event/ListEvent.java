/*
 * Event carrying a public list of strings, which starts null until assigned.
 */
package com.melvenix.android.event;

import java.util.List;

public class ListEvent {
    public List<String> items;
}
