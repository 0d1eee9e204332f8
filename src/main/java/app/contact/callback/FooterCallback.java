package app.contact.callback;

/**
 * Paging and refresh events from a list footer.
 */
public interface FooterCallback {
    void showLoading();

    /**
     * Gives the partner state (no partner or has partners) to show.
     */
    void setPartnerState(int pageIndex);

    void hideLoading();
}
