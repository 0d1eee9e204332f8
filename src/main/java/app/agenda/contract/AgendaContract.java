package app.agenda.contract;

import android.net.Uri;
import android.provider.CalendarContract;

/** The system calendar tables the agenda reads, and the columns it reads from each. */
public final class AgendaContract {
    public static final Uri CALENDARS_URI = CalendarContract.Calendars.CONTENT_URI;
    public static final Uri EVENTS_URI = CalendarContract.Events.CONTENT_URI;
    public static final Uri REMINDERS_URI = CalendarContract.Reminders.CONTENT_URI;
    public static final Uri INSTANCE_URI = CalendarContract.Instances.CONTENT_URI;

    public static final String[] CALENDAR_PROJECTION = {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT};

    public static final String[] EVENT_PROJECTION = {
            CalendarContract.Events._ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.ALL_DAY};

    public static final String[] REMINDER_PROJECTION = {
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES};

    public static final String[] INSTANCE_PROJECTION = {
            CalendarContract.Instances._ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.DESCRIPTION};

    private AgendaContract() {
    }
}
