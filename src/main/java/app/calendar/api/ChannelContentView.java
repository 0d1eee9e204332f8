package app.calendar.api;

/** The screen showing one page list of a channel's content. */
public interface ChannelContentView {
    void onLoadFailed();

    /** result is the page's JSON array text; totalPage the number of pages the channel has. */
    void onPageLoaded(String result, int totalPage);
}
