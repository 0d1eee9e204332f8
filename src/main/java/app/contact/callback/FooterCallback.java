package app.contact.callback;

/**
 * Paging and refresh events from a list footer.
 */
public interface FooterCallback {
    void onLoadMore();

    /**
     * Gives the new page index, unlike onLoadMore, which gives none.
     */
    void onPageChanged(int pageIndex);

    void onRefresh();
}
