package app.contact.ui;

import com.melvenix.android.base.ValueCallback2;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.ui.adapter.SearchAppMsgAdapter;

import java.util.List;

/**
 * List that backs AppSearchView, with paged results and a loading footer.
 */
public interface AppSearchListView extends ValueCallback2<AppSearchView> {
    void showEmpty();
    void showList();
    SearchAppMsgAdapter getAdapter();
    void hideFooter();
    void hideLoading();
    void setFooterState(LoadingFooter.State state);
    boolean isActive();
    /**
     * Sets the page to load next; keep it in step with clearAppList when a new search starts.
     */
    void scrollToPosition(int position);
    void setAppTypes(List<AppInfo> appTypes);
    void showLoadMore();
}
