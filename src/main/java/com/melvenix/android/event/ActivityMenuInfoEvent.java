package com.melvenix.android.event;

/** The activity (campaign) menu the server configured: its title, pop-up text and visibility. */
public class ActivityMenuInfoEvent {

    private final String userId;
    private final String title;
    private final String pop;
    private final int showPop;
    private final boolean showMenu;

    public ActivityMenuInfoEvent(String userId, String title, String pop, int showPop, boolean showMenu) {
        this.userId = userId;
        this.title = title;
        this.pop = pop;
        this.showPop = showPop;
        this.showMenu = showMenu;
    }

    public String getUserId() {
        return userId;
    }

    public String getTitle() {
        return title;
    }

    public String getPop() {
        return pop;
    }

    public int getShowPop() {
        return showPop;
    }

    public boolean isShowMenu() {
        return showMenu;
    }
}
