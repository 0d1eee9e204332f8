/*
 * Feeds a RecyclerView of workbench cards. Position 0 is a header built from a weather/portal
 * bean, and the last position is a footer. Every position between them maps to cards[position -
 * 1], whose card type selects one of five card layouts. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands off to a per-type
 * bind method. Those methods fill text and nested RecyclerViews and set click listeners that call
 * back into WorkbenchNewFragment. The schedule card keeps its selected day in adapter fields so a
 * rebind after refreshCards still shows it, and refreshCards decides whether to redraw one row,
 * the header or everything.
 */
package com.aldemex.workbench.adapter;

import android.annotation.SuppressLint;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.view.layoutManager.RecyclerGridLayoutManager;
import com.aldemex.ui.view.layoutManager.RecyclerLinearLayoutManager;
import com.aldemex.workbench.bean.ApprovalBean;
import com.aldemex.workbench.bean.CompanyInvoiceInfo;
import com.aldemex.workbench.bean.DocumentBean;
import com.aldemex.workbench.bean.PortalCardBean;
import com.aldemex.workbench.bean.ScheduleBean2;
import com.aldemex.workbench.bean.WeekDay;
import com.aldemex.workbench.bean.WorkbenchCardBean;
import com.aldemex.workbench.ui.WorkbenchNewFragment;
import com.aldemex.workbench.viewholder.CherryPickViewHolder;
import com.aldemex.workbench.viewholder.CustomViewHolder;
import com.aldemex.workbench.viewholder.ExpressCheckinViewHolder;
import com.aldemex.workbench.viewholder.HomeAppViewHolder;
import com.aldemex.workbench.viewholder.InvoiceViewHolder;
import com.aldemex.workbench.viewholder.MyApprovalViewHolder;
import com.aldemex.workbench.viewholder.ScheduleViewHolder;
import com.galvonex.domain.CommonAppBean;

import app.card.json.CardJson;
import app.util2.DebouncedClickListener;
import app.util2.WeekDateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import transformations.RoundedCornersTransformation;

/**
 * Raw RecyclerView.Adapter, so each bind method casts the holder to the class that
 * onCreateViewHolder built for the same view type; the two switch statements must stay in step.
 */
public class WorkbenchCardAdapter extends RecyclerView.Adapter {

    private Fragment fragment;
    /**
     * Card beans in display order; the bean at index i is drawn at adapter position i + 1 because
     * the header takes position 0. refreshCards replaces this reference with the caller's list.
     */
    private List<WorkbenchCardBean> cards;
    /**
     * Read by the header bind and also by the approval card, which takes its count text from this
     * bean.
     */
    private PortalCardBean weatherCard;
    private List<WeekDay> weekDays;
    /**
     * Index into weekDays of the highlighted day, handed to the week adapter on each schedule
     * bind.
     */
    private int selectedWeekIndex;
    /**
     * A "yyyy-MM-dd" string, as produced by WeekDateUtil.formatDate, compared against schedule
     * dates in filterSchedules.
     */
    private String selectedDay;
    /**
     * Becomes true on the first day tap and is never reset in this class, so later binds keep
     * selectedDay and selectedWeekIndex instead of snapping back to today.
     */
    private boolean daySelectedByUser;
    /**
     * The list given to each new WorkbenchAppAdapter in the header.
     */
    private List<CommonAppBean> appList = new ArrayList<>();
    private WorkbenchAppAdapter appAdapter;

    public WorkbenchCardAdapter(WorkbenchNewFragment fragment, List<WorkbenchCardBean> cards, PortalCardBean weatherCard) {
        appList.clear();
        this.cards = cards;
        this.fragment = fragment;
        this.weatherCard = weatherCard;

    }

    @Override
    public int getItemCount() {
        // Two extra rows: the header and the footer. With 3 cards the count is 5: position 0 is
        // the header, 1 to 3 are cards 0 to 2, and 4 is the footer.
        return cards.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 5 and 6 are used only for the header and footer, so card beans are expected to
        // report types 0 to 4, the range onCreateViewHolder inflates for cards.
        if (0 == position) {
            return 5;
        }

        if (position == getItemCount() - 1) {
            return 6;
        }

        // Subtracts one to skip the header row.
        return cards.get(position - 1).getCardType();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                bindMyApprovalCard((MyApprovalViewHolder) holder, position);
                break;
            case 1:
                bindCherryPickCard((CherryPickViewHolder) holder, position);
                break;
            case 2:
                bindExpressCheckinCard((ExpressCheckinViewHolder) holder, position);
                break;
            case 3:
                bindScheduleCard((ScheduleViewHolder) holder, position);
                break;
            case 4:
                bindInvoiceCard((InvoiceViewHolder) holder, position);
                break;
            case 5:
                bindHeadView((HomeAppViewHolder) holder);
                break;
            case 6:
                bindFootView((CustomViewHolder) holder);
                break;
        }
    }

    /**
     * Without a weather bean, the text, image and app row keep whatever they held before, and only
     * the app-management click is wired.
     */
    @SuppressLint("SetTextI18n")
    private void bindHeadView(final HomeAppViewHolder viewHolder) {

        if (null != weatherCard) {
            if (!TextFormatUtil.isEmpty(weatherCard.getContent())) {
                viewHolder.contentText.setText(weatherCard.getContent());
            }

            if (!TextFormatUtil.isEmpty(weatherCard.getHeat())) {
                viewHolder.heatText.setText(weatherCard.getHeat() + "°");
            }

            if (!TextFormatUtil.isEmpty(weatherCard.getLocation())) {
                viewHolder.locationText.setText(weatherCard.getLocation());
            }

            if (!TextFormatUtil.isEmpty(weatherCard.getHeatHint())) {
                viewHolder.heatDescText.setText(weatherCard.getHeatHint());
            }

            // The four text views are hidden even after being filled above, so the header shows
            // only the background image and the app row.
            viewHolder.contentText.setVisibility(View.GONE);
            viewHolder.heatText.setVisibility(View.GONE);
            viewHolder.locationText.setVisibility(View.GONE);
            viewHolder.heatDescText.setVisibility(View.GONE);


            // Loads the background with rounded corners (radius argument 5), showing
            // bg_weather_default as the placeholder or fallback.
            ImageLoaderUtils.loadRoundedAll(fragment.getActivity(), weatherCard.getBgUrl(), viewHolder.workbenchIcon, R.drawable.bg_weather_default, 5);

            viewHolder.workbenchIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v,this);
                    // Each onClickEventEnter is paired with an onClickEventExit, including on this
                    // early return when the bean has no app id.
                    if (TextUtils.isEmpty(weatherCard.getAppId())) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    XtMenu menu = new XtMenu();
                    menu.setAppid(weatherCard.getAppId());
                    LightAppNavigator.openMenuForResult(fragment.getActivity(), menu, 0);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });


            // A new app adapter is created on every header bind, and the field is overwritten each
            // time.
            appAdapter = new WorkbenchAppAdapter(fragment, appList);
            viewHolder.appRecycler.setAdapter(appAdapter);

            RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(fragment.getActivity(), RecyclerView.HORIZONTAL, false) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 9;
                }
            };

            layoutManager.setInitialPrefetchItemCount(9);
            layoutManager.setRecycleChildrenOnDetach(true);
            viewHolder.appRecycler.setLayoutManager(layoutManager);
            viewHolder.appRecycler.setNestedScrollingEnabled(false);
        }

        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openAppManagement();
                }
            }
        });
    }

    private void bindFootView(final CustomViewHolder viewHolder) {
        // Opens the fragment's custom-setting screen.
        viewHolder.cardIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openCustomSetting();
                }
            }
        });

        // ViewOutlineProvider and setOutlineProvider exist only from API 21. The oval outline
        // matches the icon's current width and height, so elevation shadows follow an oval.
        if (Build.VERSION.SDK_INT >= 21) {
            viewHolder.cardIcon.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setOval(0, 0, view.getWidth(), view.getHeight());
                    }
                }
            });
        }
    }

    private void bindInvoiceCard(final InvoiceViewHolder viewHolder, int position) {
        // card is final and may be null. The otherLayout listener below passes "" when card is
        // null.
        final WorkbenchCardBean card = cards.get(position - 1);
        if (null != card) {
            viewHolder.hintText.setText(card.getTitle());

            // Only the first invoice is shown. A null list, an empty list or a null first entry
            // all fall through to the no-data view.
            if (null != card.getInvoiceList() && card.getInvoiceList().size() > 0) {
                CompanyInvoiceInfo invoice = (CompanyInvoiceInfo) card.getInvoiceList().get(0);
                if (null != invoice) {
                    viewHolder.dataLayout.setVisibility(View.VISIBLE);
                    viewHolder.noDataText.setVisibility(View.GONE);
                    viewHolder.companyNameText.setText(invoice.getCompanyName());
                    viewHolder.taxNoText.setText(invoice.getNaShuiRenNO());
                    viewHolder.contactTelText.setText(invoice.getJiGuanContactTel());
                    viewHolder.bankNoText.setText(invoice.getBankNo());
                    viewHolder.bankNameText.setText(invoice.getBankName());
                    viewHolder.addressText.setText(invoice.getAddress());

                    // This listener is set only when invoice data is shown; the no-data branches
                    // leave cardLayout's listener as it was.
                    viewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v,this);
                            if (fragment instanceof WorkbenchNewFragment) {
                                ((WorkbenchNewFragment) fragment).openVatInvoice(card.getAppId());
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                } else {
                    viewHolder.dataLayout.setVisibility(View.GONE);
                    viewHolder.noDataText.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.dataLayout.setVisibility(View.GONE);
                viewHolder.noDataText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dataLayout.setVisibility(View.GONE);
            viewHolder.noDataText.setVisibility(View.VISIBLE);
        }

        // The header area opens the invoice app in every branch, with an empty app id when there
        // is no bean.
        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openVatInvoice(card != null ? card.getAppId() : "");
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindMyApprovalCard(MyApprovalViewHolder viewHolder, int position) {
        // Not final, because no listener here reads the card.
        WorkbenchCardBean card = cards.get(position - 1);
        if (null != card) {
            List<ApprovalBean> approvalList = card.getApprovalList();
            if (null != approvalList && approvalList.size() > 0) {
                viewHolder.hintIcon.setVisibility(View.GONE);
                viewHolder.approvalRecycler.setVisibility(View.VISIBLE);

                // Builds a new adapter and layout manager on each bind; the rows come straight
                // from the bean's approval list.
                WorkbenchCardMyApprovalAdapter adapter = new WorkbenchCardMyApprovalAdapter(fragment, approvalList);
                RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(fragment.getActivity());
                viewHolder.approvalRecycler.setLayoutManager(layoutManager);
                viewHolder.approvalRecycler.setAdapter(adapter);
                viewHolder.approvalRecycler.setNestedScrollingEnabled(false);

                // The title is set only when there are approvals to show.
                viewHolder.hintText.setText(card.getTitle());

            } else {
                viewHolder.hintIcon.setVisibility(View.VISIBLE);
                viewHolder.approvalRecycler.setVisibility(View.GONE);
            }


        } else {
            viewHolder.hintIcon.setVisibility(View.VISIBLE);
            viewHolder.approvalRecycler.setVisibility(View.GONE);
        }

        if (null != weatherCard) {
            // An empty total shows as 0, so "" gives "0项" and "5" gives "5项". The count comes from
            // the header bean, not from approvalList.
            viewHolder.numText.setText((TextUtils.isEmpty(weatherCard.getTotalrds()) ? 0 : weatherCard.getTotalrds()) + "项");
        }
        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openLightAppWithUrl("9945124", "");
                    SigninEventTracker.logWithContext(fragment.getContext(),"点击工作台-点击卡片我的审批");
                }
            }
        });
    }

    private void bindScheduleCard(final ScheduleViewHolder viewHolder, int position) {
        final WorkbenchCardBean card = cards.get(position - 1);
        if (null != card) {
            viewHolder.hintText.setText(card.getTitle());
            // Until the user picks a day, every bind resets the selection to today's date, so a
            // refresh that crosses midnight moves it to the new day.
            if (!daySelectedByUser) {
                selectedDay = WeekDateUtil.formatDate(System.currentTimeMillis());
            }

            // A new layout manager replaces the schedule list's previous one on each bind.
            RecyclerLinearLayoutManager layoutManager = new RecyclerLinearLayoutManager(fragment.getActivity()) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 3;
                }
            };
            viewHolder.scheduleRecycler.setLayoutManager(layoutManager);
            layoutManager.setInitialPrefetchItemCount(3);
            layoutManager.setRecycleChildrenOnDetach(true);

            // Fills the schedule list for the selected day before the week row is built.
            bindScheduleList(viewHolder, card, selectedDay);

            // Must run before the week adapter is constructed: while the user has not picked a
            // day, buildWeekDays moves selectedWeekIndex to today's slot, and that value is read
            // as the adapter's last constructor argument.
            weekDays = buildWeekDays(card);
            WorkbenchCardScheduleWeekAdapter adapter = new WorkbenchCardScheduleWeekAdapter(fragment, weekDays, new WorkbenchCardScheduleWeekAdapter.OnDaySelectListener() {
                // A day tap records the index, marks the choice as the user's, and rebinds only
                // the schedule list for that day's date. The week row itself is not rebuilt here.
                @Override
                public void onDaySelected(int position) {
                    selectedWeekIndex = position;
                    daySelectedByUser = true;
                    WeekDay weekDay = weekDays.get(position);
                    selectedDay = weekDay.getDay();
                    bindScheduleList(viewHolder, card, selectedDay);
                }
            }, selectedWeekIndex);

            // Six columns, one for each day Monday to Saturday produced by buildWeekDays.
            RecyclerGridLayoutManager timeLayoutManager = new RecyclerGridLayoutManager(fragment.getActivity(), 6) {
                @Override
                protected int getExtraLayoutSpace(RecyclerView.State state) {
                    return 6;
                }
            };
            timeLayoutManager.setInitialPrefetchItemCount(6);
            timeLayoutManager.setRecycleChildrenOnDetach(true);
            viewHolder.timeRecycler.setLayoutManager(timeLayoutManager);
            viewHolder.timeRecycler.setAdapter(adapter);
            viewHolder.timeRecycler.setNestedScrollingEnabled(false);
        }

        // card is read here and may be null, in which case an empty app id is passed.
        viewHolder.addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openCalendarAdd(card != null ? card.getAppId() : "");
                }
            }
        });

        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openCalendarEvent(card != null ? card.getAppId() : "");
                }
            }
        });

    }

    /**
     * Shows at most three schedules of the given day and updates the count text to match the list
     * it shows.
     */
    private void bindScheduleList(ScheduleViewHolder viewHolder, WorkbenchCardBean card, String day) {
        List<ScheduleBean2> schedules = card.getSchedules();
        List<ScheduleBean2> scheduleList = filterSchedules(schedules, day);
        if (null != scheduleList && scheduleList.size() > 0) {
            // Visibility is switched back only when an earlier bind hid the list.
            if (viewHolder.scheduleRecycler.getVisibility() != View.VISIBLE) {
                viewHolder.noScheduleText.setVisibility(View.GONE);
                viewHolder.scheduleRecycler.setVisibility(View.VISIBLE);
            }
            // A new adapter is set for every day change, carrying the card's app id for its rows.
            WorkbenchCardScheduleAdapter adapter = new WorkbenchCardScheduleAdapter(fragment, scheduleList, card.getAppId());
            viewHolder.scheduleRecycler.setAdapter(adapter);
            viewHolder.scheduleRecycler.setNestedScrollingEnabled(false);

            // The count reflects the capped list, so a day with 5 matching schedules shows "3项".
            viewHolder.numText.setText(scheduleList.size() + "项");
        } else {
            viewHolder.noScheduleText.setVisibility(View.VISIBLE);
            viewHolder.scheduleRecycler.setVisibility(View.GONE);

            viewHolder.numText.setText("0项");
        }
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd HH:mm" time, for example "2000-01-02 09:30"
     * becomes "2000-01-02". Text that fails to parse yields "". Fresh SimpleDateFormat objects are
     * made on each call.
     */
    private String toDateString(String time) {
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date fromData = fromFormat.parse(time);
            SimpleDateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd");
            return toFormat.format(fromData);
        } catch (ParseException e) {
            return "";
        }
    }

    private List<ScheduleBean2> filterSchedules(List<ScheduleBean2> schedules, String day) {
        // A null or empty input returns null rather than an empty list; bindScheduleList checks
        // for null, and buildWeekDays stores it as the day's list.
        if (null != schedules && schedules.size() > 0) {
            final String startTime = day + " 00:00";
            final String endTime = day + " 23:59";
            // The loop stops once three are kept, so later matches in list order are dropped.
            final int dataMax = 3;
            List<ScheduleBean2> result = new ArrayList<>();
            for (ScheduleBean2 schedule : schedules) {
                if (result.size() >= dataMax) {
                    break;
                }

                // keep schedules whose date range covers the given day
                String finishTime = toDateString(schedule.getDocFinishTime());

                // Zero-padded "yyyy-MM-dd" strings compare the same lexicographically as by date,
                // so a schedule is kept when its start date is at or before the day and its finish
                // date is at or after it. A finish time that fails to parse becomes "", which
                // sorts before any non-empty day, so that schedule is dropped.
                if (finishTime.compareTo(day) >= 0 && toDateString(schedule.getDocStartTime()).compareTo(day) <= 0) {
                    result.add(schedule);
                }
            }
            return result;
        }
        return null;
    }

    private List<WeekDay> buildWeekDays(WorkbenchCardBean card) {
        // Expected to hold keys "week1" to "week6", read once for each of the six slots below.
        Map<String, String> weekDates = WeekDateUtil.getWeekDates();
        List<WeekDay> weekDays = new ArrayList<>(6);

        // Slot index is today's number minus 2: number 2 maps to slot 0 (Monday) and 7 to slot 5
        // (Saturday). Any other number marks no slot as today and leaves selectedWeekIndex
        // unchanged.
        final int today = WeekDateUtil.getWeekDayNumber();
        int index = 0;
        while (index < 6) {
            WeekDay weekDay = new WeekDay();
            if (index == 0) {
                weekDay.setWeek("周一");
            } else if (index == 1) {
                weekDay.setWeek("周二");
            } else if (index == 2) {
                weekDay.setWeek("周三");
            } else if (index == 3) {
                weekDay.setWeek("周四");
            } else if (index == 4) {
                weekDay.setWeek("周五");
            } else if (index == 5) {
                weekDay.setWeek("周六");
            }

            if (index == (today - 2)) {
                weekDay.setToday(true);
                if (!daySelectedByUser) {
                    selectedWeekIndex = index;
                }
            } else {
                weekDay.setToday(false);
            }

            // The pre-increment both advances the loop and makes the key 1-based, so slot 0 reads
            // "week1".
            String day = weekDates.get("week" + (++index));
            weekDay.setDay(day);
            // Each day gets its own list filtered with the same cap of three schedules.
            List<ScheduleBean2> scheduleBeans = filterSchedules(card.getSchedules(), day);
            weekDay.setScheduleList(scheduleBeans);
            weekDays.add(weekDay);

        }
        return weekDays;
    }

    private void bindExpressCheckinCard(ExpressCheckinViewHolder viewHolder, int position) {
        WorkbenchCardBean card = cards.get(position - 1);
        if (null != card) {
            viewHolder.hintText.setText(card.getTitle());
        }
        // The header area opens the fragment's light-app home, while the button below starts
        // check-in.
        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openLightAppHome();
                }
            }
        });
        viewHolder.buttonImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    ((WorkbenchNewFragment) fragment).openCheckIn();
                }
            }
        });
    }

    private void bindCherryPickCard(CherryPickViewHolder viewHolder, int position) {
        WorkbenchCardBean card = cards.get(position - 1);
        if (null != card) {
            // Without a document, the text, image and item click keep their previous state, and
            // only the header click below is set.
            final DocumentBean document = card.getCherryPick();
            if (null != document) {
                viewHolder.numText.setText(document.getFdBrowNum());
                viewHolder.titleText.setText(document.getFdSubject());
                viewHolder.descText.setText(document.getFdSummary());
                // INVISIBLE keeps the summary's space in the layout, unlike GONE, so the card
                // height does not change.
                viewHolder.descText.setVisibility(View.INVISIBLE);
                viewHolder.hintText.setText(card.getTitle());
                // The corner radius is 4dp converted to pixels and applied to the top corners
                // only, with bg_default_dailynews as the placeholder.
                ImageLoaderUtils.loadRoundedAll(fragment.getActivity(), document.getFdDownloadUrl(), viewHolder.icon, R.drawable.bg_default_dailynews, MediaUtils.dpToPx(fragment.getActivity(), 4.0F), RoundedCornersTransformation.CornerType.TOP);

                viewHolder.itemLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        if (fragment instanceof WorkbenchNewFragment) {
                            ((WorkbenchNewFragment) fragment).openDailyChoice("10138", document.getFdSubject(), document.getFdHrefUrl(), document.getFdType());
                        }
                    }
                });
            }
        }

        viewHolder.otherLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (fragment instanceof WorkbenchNewFragment) {
                    // Instead of calling the fragment, posts a CardJson that wraps an empty
                    // JSONObject to the shared bus.
                    BusProvider.getBus().post(new CardJson(new JSONObject()));
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with parent and attachToRoot false, so the row gets the RecyclerView's layout
        // params without being added to it here.
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        RecyclerView.ViewHolder holder = null;
        // A view type outside 0 to 6 matches no case and leaves holder null.
        switch (viewType) {
            case 0:
                View myApprovalView = inflater.inflate(R.layout.layout_workbench_card_item_myapproval, parent, false);
                holder = new MyApprovalViewHolder(myApprovalView);
                break;
            case 1:
                View cherryPickView = inflater.inflate(R.layout.layout_workbench_card_item_cherry_pick, parent, false);
                holder = new CherryPickViewHolder(cherryPickView);
                break;
            case 2:
                View expressCheckinView = inflater.inflate(R.layout.layout_workbench_card_item_express_checkin, parent, false);
                holder = new ExpressCheckinViewHolder(expressCheckinView);
                break;
            case 3:
                View scheduleView = inflater.inflate(R.layout.layout_workbench_card_item_schedule, parent, false);
                holder = new ScheduleViewHolder(scheduleView);
                break;
            case 4:
                View vatInvoiceView = inflater.inflate(R.layout.layout_workbench_card_item_invoice, parent, false);
                holder = new InvoiceViewHolder(vatInvoiceView);
                break;
            case 5:
                View homeAppView = inflater.inflate(R.layout.layout_workbench_card_headview, parent, false);
                holder = new HomeAppViewHolder(homeAppView);
                break;
            case 6:
                View customView = inflater.inflate(R.layout.layout_workbench_card_footview, parent, false);
                holder = new CustomViewHolder(customView);
                break;
        }

        return holder;
    }

    /**
     * A position of 0 or more is a card index, shifted past the header: 2 redraws adapter position
     * 3. -2 redraws only the header, and any other negative value redraws everything. The new
     * lists are stored first in every case, so the redrawn rows read them.
     */
    public synchronized void refreshCards(int position, List<WorkbenchCardBean> cards, PortalCardBean weatherCard) {
        this.cards = cards;
        this.weatherCard = weatherCard;
        if (position >= 0) {
            notifyItemChanged(position + 1);
        } else if (position == -2) {
            // 刷新天气信息
            notifyItemChanged(0);
        } else {
            notifyDataSetChanged();
        }
    }
}
