/*
 * Drives the workbench screen from a list of typed cards and a header cache. The cache is a
 * PortalCardBean stored as Gson JSON in AppPrefs under "workbench_cach"; it holds the title,
 * banner fields and the approval total. initData must run first: it restores the cache and builds
 * the adapter. refreshCards fetches the list, stores it and calls loadCards, which sends one
 * request per known card type. Each reply is attached to the first card of that type, saved
 * offline and reported to the view by index, or -1. The app chooser uses either a choose model or
 * a portal view-model, which answers back through the PortalView methods.
 */
package workbench.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.viewmodel.PortalListPresenter;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.aldemex.ui.base.Callback2;
import com.aldemex.workbench.adapter.WorkbenchCardAdapter;
import com.aldemex.workbench.bean.CompanyInvoiceInfo;
import com.aldemex.workbench.bean.DocumentBean;
import com.aldemex.workbench.bean.ApprovalBean;
import com.aldemex.workbench.bean.ScheduleBean2;
import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.aldemex.workbench.request.CardLightAppRequest;
import com.aldemex.workbench.ui.WorkbenchNewFragment;

import app.store.AppPrefs;
import app.util2.WeekDateUtil;
import app.workbench.data.WorkbenchRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkbenchPresenterImpl extends WorkbenchPresenter implements PortalView {

    /**
     * Owning screen; supplies the Activity for card requests and receives portal app lists.
     */
    private WorkbenchNewFragment fragment;
    /**
     * Replaced in place with clear/addAll, so the object handed to the adapter in initData stays
     * the one being edited; replies find their card here by card type.
     */
    private List<WorkbenchCardBean> cards;
    private WorkbenchCardAdapter cardAdapter;
    /**
     * Null until initData, which guarantees a non-null value afterwards.
     */
    private PortalCardBean cache;
    private WorkbenchRepository repository;
    private PortalListPresenter viewModel;
    private XtAppChooseModel appChooseModel;

    /**
     * Creates the list and models only; adapter and cache wait for initData, so getAdapter returns
     * null before it.
     */
    public WorkbenchPresenterImpl(WorkbenchNewFragment fragment) {
        this.fragment = fragment;
        repository = new WorkbenchRepository();
        cards = new ArrayList<>();
        appChooseModel = new XtAppChooseModel();
        viewModel = new PortalListPresenter();
    }

    @Override
    public WorkbenchCardAdapter getAdapter() {
        return cardAdapter;
    }

    /**
     * Card types map to requests as 0 approvals, 1 cherry pick, 3 schedules and 4 invoices; any
     * other type gets none. E.g. types [0, 2, 3] send one approval and one schedule request.
     * Replies arrive independently, each updating the first card of its type.
     */
    public void loadCards() {
        for (WorkbenchCardBean bean : cards) {
            switch (bean.getCardType()) {
                case 0:
                    loadApprovals(fragment.getActivity(), bean.getAppId());
                    break;
                case 1:
                    loadCherryPick(fragment.getActivity(), bean.getAppId());
                    break;
                case 3:
                    loadSchedules(fragment.getActivity(), bean.getAppId());
                    break;
                case 4:
                    loadInvoices(fragment.getActivity(), bean.getAppId());
            }
        }
    }

    /**
     * A non-null document is attached to the first type-1 card and saved offline. Null data, no
     * type-1 card, or handleEvent each report index -1.
     */
    public void loadCherryPick(Activity activity, String appId) {
        repository.requestCardLightApp(activity, appId, null, null, CardLightAppRequest.CardLightType.TYPE_Cherry,
                new Callback2<DocumentBean>() {

                    @Override
                    public void onSuccess(DocumentBean data) {
                        int index = -1;
                        if (data != null) {
                            for (int i = 0; i < cards.size(); i++) {
                                WorkbenchCardBean cardBean = cards.get(i);
                                if (1 == cardBean.getCardType()) {
                                    index = i;
                                    cardBean.setCherryPick(data);
                                    refreshCard(cardBean);
                                    break;
                                }
                            }
                        }
                        listener.showCardCount(index);
                    }

                    @Override
                    public void handleEvent(Object data) {
                        listener.showCardCount(-1);
                    }
                });
    }

    /**
     * Clears the repository's card cache; the view is told to show loading whichever callback
     * arrives.
     */
    public void loadFlag() {
        repository.clearCardCache(new Callback2<Boolean>() {
            @Override
            public <H> void handleEvent(H data) {
                listener.showLoading();
            }

            @Override
            public void onSuccess(Boolean data) {
                listener.showLoading();
            }
        });
    }

    /**
     * 刷新一个卡片的信息
     */
    public void refreshCard(WorkbenchCardBean cardBean) {
        // Passes a null callback, so the outcome of the save is not observed.
        repository.saveCardOffline(cardBean, null);
    }

    public void saveCards(List<WorkbenchCardBean> cards) {
        repository.saveCardsOffline(cards, null);
    }

    /**
     * The stored JSON is parsed only when non-empty; an empty value or a null parse result falls
     * back to a new PortalCardBean. After that the adapter is built with cards and cache, this
     * object becomes the portal view-model's view, and loadFlag clears the card cache.
     */
    @Override
    public void initData() {
        String json = AppPrefs.getInstance().getString4("workbench_cach");
        if (!StringUtils2.isEmpty(json)) {
            Type typeToken = new TypeToken<PortalCardBean>() {
            }.getType();
            cache = new Gson().fromJson(json, typeToken);
        }
        if (cache == null) {
            cache = new PortalCardBean();
        }
        cardAdapter = new WorkbenchCardAdapter(fragment, cards, cache);
        viewModel.setView(this);
        loadFlag();
    }

    @Override
    public List<WorkbenchCardBean> getCards() {
        return cards;
    }

    /**
     * Replaces cards from repository.loadCards, but unlike refreshCards it neither saves the list
     * nor starts per-card requests; handleEvent passes null to showCards.
     */
    @Override
    public void fetchCards() {
        repository.loadCards(new Callback2<List<WorkbenchCardBean>>() {

            @Override
            public void onSuccess(List<WorkbenchCardBean> data) {
                cards.clear();
                cards.addAll(data);
                listener.showCards(data);
            }

            @Override
            public <H> void handleEvent(H data) {
                listener.showCards(null);
            }
        });
    }

    /**
     * The total is reset to "0" first, so null or empty data leaves a zero count. A non-empty list
     * also writes the cache to prefs and goes to the first type-0 card. The cache total is then
     * taken from the first approval's getTotalrds, and that card is saved and its index reported.
     */
    @Override
    public void loadApprovals(Activity activity, String appId) {
        repository.requestCardLightApp(activity, appId, null, null, CardLightAppRequest.CardLightType.TYPE_MyApproval,
                new Callback2<List<ApprovalBean>>() {

                    @Override
                    public void onSuccess(List<ApprovalBean> data) {
                        int index = -1;
                        cache.setTotalrds("0");
                        if (data != null && data.size() > 0) {
                            AppPrefs.getInstance().putString4("workbench_cach",
                                    new Gson().toJson(getCache()));
                            for (int i = 0; i < cards.size(); i++) {
                                WorkbenchCardBean cardBean = cards.get(i);
                                if (0 == cardBean.getCardType()) {
                                    index = i;
                                    cardBean.setApprovalList(data);
                                    getCache().setTotalrds(data.get(0).getTotalrds());
                                    refreshCard(cardBean);
                                    break;
                                }
                            }
                        }
                        listener.showCardCount(index);
                    }

                    @Override
                    public void handleEvent(Object data) {
                        listener.showCardCount(-1);
                    }
                });
    }

    @Override
    public void loadSchedules(Activity activity, String id) {
        Map<String, String> maps = WeekDateUtil.getWeekDates();
        String start = maps.get("week1") + " 00:00";
        String end = maps.get("week6") + " 23:59";
        repository.requestCardLightApp(activity, id, start, end, CardLightAppRequest.CardLightType.TYPE_Schedule,
                new Callback2<List<ScheduleBean2>>() {

                    @Override
                    public void onSuccess(List<ScheduleBean2> data) {
                        int index = -1;
                        if (data != null) {
                            for (int i = 0; i < cards.size(); i++) {
                                WorkbenchCardBean cardBean = cards.get(i);
                                if (3 == cardBean.getCardType()) {
                                    index = i;
                                    cardBean.setSchedules(data);
                                    refreshCard(cardBean);
                                    break;
                                }
                            }
                        }
                        listener.showCardCount(index);
                    }

                    @Override
                    public void handleEvent(Object data) {
                        listener.showCardCount(-1);
                    }
                });

    }

    /**
     * Sets a fixed title on both the view and the cache, then persists the whole cache so the next
     * initData restores it.
     */
    @Override
    public void updateTitle() {
        String title = "大道当然，合伙奋斗";
        listener.setTitle(title);
        cache.setTitle(title);
        String json = new Gson().toJson(cache);
        AppPrefs.getInstance().putString4("workbench_cach", json);
    }

    /**
     * On success the view gets the whole bean, but only content, background URL, heat, app id and
     * heat hint are copied into the cache and saved. handleEvent does nothing, so a failure leaves
     * both view and cache unchanged.
     */
    @Override
    public void fetchCardInfo(String cityCode) {
        repository.loadWeather(cityCode, new Callback2<PortalCardBean>() {
            @Override
            public void onSuccess(PortalCardBean data) {
                listener.showBanner(data);
                cache.setContent(data.getContent());
                cache.setBgUrl(data.getBgUrl());
                cache.setHeat(data.getHeat());
                cache.setAppId(data.getAppId());
                cache.setHeatHint(data.getHeatHint());
                String json = new Gson().toJson(cache);
                AppPrefs.getInstance().putString4("workbench_cach", json);
            }

            @Override
            public <H> void handleEvent(H data) {

            }
        });
    }

    @Override
    public PortalCardBean getCache() {
        return cache;
    }

    /**
     * The callback parameter shadows the field, hence the qualified this.
     */
    @Override
    public void refreshCards() {
        repository.loadCardList(new Callback2<List<WorkbenchCardBean>>() {
            @Override
            public void onSuccess(List<WorkbenchCardBean> cards) {
                listener.showCards(cards);
                saveCards(cards);
                // The field must be refilled before loadCards, because loadCards and every reply
                // look cards up in the field, not in this argument.
                WorkbenchPresenterImpl.this.cards.clear();
                WorkbenchPresenterImpl.this.cards.addAll(cards);
                loadCards();
            }

            @Override
            public <H> void handleEvent(H data) {
                listener.showCards(null);
            }
        });
    }

    /**
     * Only a non-empty list is attached to the first type-4 card; an empty list reports -1 like a
     * failure.
     */
    @Override
    public void loadInvoices(Activity activity, String id) {
        repository.requestCardLightApp(activity, id, null, null, CardLightAppRequest.CardLightType.TYPE_Invoice,
                new Callback2<List<CompanyInvoiceInfo>>() {

                    @Override
                    public void onSuccess(List<CompanyInvoiceInfo> data) {
                        int index = -1;
                        if (data != null && data.size() > 0) {
                            for (int i = 0; i < cards.size(); i++) {
                                WorkbenchCardBean cardBean = cards.get(i);
                                if (4 == cardBean.getCardType()) {
                                    index = i;
                                    cardBean.setInvoiceList(data);
                                    refreshCard(cardBean);
                                    break;
                                }
                            }
                        }
                        listener.showCardCount(index);
                    }

                    @Override
                    public void handleEvent(Object data) {
                        listener.showCardCount(-1);
                    }
                });
    }

    /**
     * In personal space the choose model supplies the apps. A failed load still shows an empty
     * list, so the fragment hears back either way, and both paths then load categories from the
     * server. Otherwise the portal view-model loads portals and answers through showPortalApps,
     * since initData set this object as its view.
     */
    @Override
    public void showAppChooser() {
        if (UserPrefs.isPersonalSpace()) {

            appChooseModel.loadChooseList(
                    new XtAppChooseModel.AppChooseListener() {

                        @Override
                        public void onAppsLoaded(List<PortalModel> apps) {
                            fragment.showPortalApps(apps);
                            XtAppChooseModel.loadCategoriesFromServer();
                        }

                        @Override
                        public void onLoadFailed() {
                            ArrayList<PortalModel> apps = new ArrayList<>();
                            fragment.showPortalApps(apps);
                            XtAppChooseModel.loadCategoriesFromServer();
                        }
                    });
        } else {
            if (null != viewModel) {
                viewModel.loadPortals();
            }
        }
    }

    /**
     * Hands the index with the current list and cache to the adapter; needs the adapter that
     * initData creates.
     */
    @Override
    public void updateCard(int index) {
        cardAdapter.refreshCards(index, cards, cache);
    }

    @Override
    public void showPortalApps(List<PortalModel> data) {
        fragment.showPortalApps(data);
    }

    /**
     * Ads, errors and tips from the portal view-model are not passed on; these three callbacks do
     * nothing.
     */
    @Override
    public void showAds(List<CommonAd> ads) {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void showTip(String msg) {

    }
}
