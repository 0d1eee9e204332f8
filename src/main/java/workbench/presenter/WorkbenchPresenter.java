/*
 * Abstract contract for the workbench screen presenter, built on a ListenerHolder typed to
 * WorkbenchView. It covers setup, loading and refreshing the card list, per-card data requests
 * keyed by an app id, the header cache and the app chooser. In WorkbenchPresenterImpl, initData
 * must run before getAdapter, getCache or updateCard give usable results.
 */
package workbench.presenter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.aldemex.workbench.request.WorkbenchView;

import e.q.h.callback.ListenerHolder;

import java.util.List;

public abstract class WorkbenchPresenter extends ListenerHolder<WorkbenchView> {

    public abstract void initData();

    public abstract RecyclerView.Adapter getAdapter();

    public abstract List<WorkbenchCardBean> getCards();

    public abstract void fetchCards();

    public abstract void loadApprovals(Activity activity, String id);

    public abstract void loadSchedules(Activity activity, String id);

    public abstract void updateTitle();

    public abstract void fetchCardInfo(String cityCode);

    public abstract PortalCardBean getCache();

    public abstract void refreshCards();

    public abstract void loadInvoices(Activity activity, String id);

    public abstract void showAppChooser();

    public abstract void updateCard(int index);
}
