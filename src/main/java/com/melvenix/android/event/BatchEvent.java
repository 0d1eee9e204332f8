/*
 * Event class that can be built with no arguments or with a PersonStatus list.
 */
package com.melvenix.android.event;

import java.util.List;

import app.medal.PersonStatus;

public class BatchEvent {

    public BatchEvent() {

    }

    public BatchEvent(List<PersonStatus> personStatusList) {

    }
}
