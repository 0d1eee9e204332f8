/*
 * Gives the widget list a new ScheduleRemoteViewsFactory for each bind, built from the application
 * context and the binding intent that carries the widget id.
 */
package com.aldemex.appwidget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.appwidget.schedule.ScheduleRemoteViewsFactory;

public class ScheduleWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ScheduleRemoteViewsFactory(this.getApplicationContext(),intent);
    }
}
