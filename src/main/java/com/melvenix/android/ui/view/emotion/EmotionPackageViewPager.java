/*
 * Combines a horizontal tab strip (a RecyclerView) with a swipeable pager of emotion packages and
 * keeps the two in step. A tab click moves the pager, and a page change scrolls to and highlights
 * the matching tab. refreshData fills both adapters from the package manager, choosing the default
 * or all packages from styleType and the showAddButton flag. It then reads the user's package
 * count in the background to switch on the header and add button and pick the starting page. While
 * attached to a window the view listens on the event bus and reloads the package pager on each
 * SignalEvent; the package adapter's ScrollLockListener toggles pager swiping.
 */
package com.melvenix.android.ui.view.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.event.SignalEvent;
import com.melvenix.android.ui.adapter.EmotionTabAdapter;
import com.melvenix.android.ui.view.EmojiViewPager;
import com.melvenix.android.ui.view.emotion.adapter.EmotionPackageAdapter;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import app.person.sync.emotion.EmotionPackRepository;

import com.squareup.otto.Subscribe;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class EmotionPackageViewPager extends FrameLayout {
    /**
     * Horizontal tab strip whose highlighted entry mirrors the pager's current page.
     */
    private RecyclerView mEmojiIndicatorList;

    private EmotionTabAdapter mTabAdapter;

    /**
     * Pager whose swiping can be switched off through setNoScroll while the package adapter
     * reports a lock.
     */
    private EmojiViewPager mPackagePager;

    private EmotionPackageAdapter mPackageAdapter;

    private Context mContext;

    private EmotionItemClickListener mItemClickListener;

    /**
     * Read from the first attribute of the EmotionPackageViewPager styleable and defaults to 0.
     * When no add button is requested, 1 selects all packages, while 0 and every other value
     * select the default packages.
     */
    private int styleType;

    public EmotionPackageViewPager(Context context) {
        this(context, null);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // styleType has to be known before setup(), because setup runs refreshData, which picks
        // the package list from it; without attrs it stays 0.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.melvenix.client.R.styleable.EmotionPackageViewPager);
            styleType = ta.getInt(0, 0);
            ta.recycle();
        }
        setup(context);
    }

    private void initViews(){
        mPackagePager = (EmojiViewPager) findViewById(R.id.vp_emotion_packet);
        mEmojiIndicatorList = (RecyclerView) findViewById(R.id.rv_emotion_packet_indicator);
    }

    /**
     * Order matters: inflating first makes the pager and strip findable, the adapters need those
     * views, and the listeners need the adapters.
     */
    private void setup(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.emotion_package_view_pager_layout, this);
        initViews();
        setupAdapters();
        setupListeners();
    }

    /**
     * Creates both adapters, then refreshData(false) loads them and attaches them to the strip and
     * the pager.
     */
    private void setupAdapters() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        mEmojiIndicatorList.setLayoutManager(layoutManager);
        mEmojiIndicatorList.setHasFixedSize(true);

        mTabAdapter = new EmotionTabAdapter();
        mPackageAdapter = new EmotionPackageAdapter(mContext);

        refreshData(false);
    }

    private void setupListeners() {
        // A tab click highlights the tab, redraws the strip and animates the pager to the same
        // index; if the page changes, onPageSelected then repeats the highlight.
        mTabAdapter.setTabClickListener(new EmotionTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                mTabAdapter.setSelectedIndex(position);
                mTabAdapter.notifyDataSetChanged();
                mPackagePager.setCurrentItem(position, true);
            }
        });

        // One scroller is reused for every page change; setTargetPosition is reset before each
        // start, so the strip scrolls to the newly selected tab.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        mPackagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The instrumentation enter and exit calls bracket the whole handler body.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);

                smoothScroller.setTargetPosition(position);
                mEmojiIndicatorList.getLayoutManager().startSmoothScroll(smoothScroller);

                mTabAdapter.setSelectedIndex(position);
                mTabAdapter.notifyDataSetChanged();
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // While the package adapter reports a lock, pager swiping is off, so a finger sliding
        // across cells does not flip pages until it reports false.
        mPackageAdapter.setPreViewListener(new ScrollLockListener() {
            @Override
            public void onScrollLockChanged(boolean lock) {
                mPackagePager.setNoScroll(lock);
            }
        });
    }

    /**
     * Both adapters receive the same list: all packages when showAddButton is true or styleType is
     * 1, and the default packages otherwise. The tab selection and the pager are reset to index 0
     * before the asynchronous count arrives.
     */
    public void refreshData(boolean showAddButton) {
        if (showAddButton) {
            mTabAdapter.setData(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getAllPackages());
        } else {
            if (styleType == 0) {
                mTabAdapter.setData(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }else if (styleType == 1) {
                mTabAdapter.setData(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getAllPackages());
            }else {
                mTabAdapter.setData(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }
        }

        mTabAdapter.setSelectedIndex(0);
        // Setting the adapters again, rather than only notifying them, rebuilds the strip and the
        // pager for the newly chosen lists.
        mEmojiIndicatorList.setAdapter(mTabAdapter);

        if (showAddButton) {
            mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getAllPackages());
        } else {
            if (styleType == 0) {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }else if (styleType == 1) {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getAllPackages());
            }else {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }
        }
        mPackagePager.setAdapter(mPackageAdapter);

        mPackagePager.setCurrentItem(0, false);

        // Counts the current user's packages in the background and applies the result on the main
        // thread; the selection changes only after this returns.
        EmotionPackRepository.getPackageCount(Me.get().userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // Fewer than 6 packages starts on position 1, and 6 or more on position 0;
                        // for example, a count of 3 selects 1 and a count of 6 selects 0.
                        int currentPosition = 0;
                        if (count < 6) {
                            currentPosition = 1;
                        }

                        // notifyDataSetChanged has to run before setCurrentItem, because ViewPager
                        // clamps the requested item to the page count it currently knows.
                        mPackageAdapter.setHasHeader(true);
                        mPackageAdapter.notifyDataSetChanged();

                        mPackagePager.setCurrentItem(currentPosition, false);
                        // The tab strip gets the add button and the same index, so the highlighted
                        // tab matches the chosen page.
                        mTabAdapter.setShowAddButton(true);
                        mTabAdapter.setSelectedIndex(currentPosition);
                        mTabAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The pager stays on the first page when the count cannot be read.
                    }
                });
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached, paired with unregister on detach, keeps a detached view
        // from receiving SignalEvents.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getBus().unregister(this);
    }

    @Subscribe
    public void onEmotionChange(SignalEvent event) {
        if (mPackageAdapter != null) {
            if (styleType == 0) {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }else if (styleType == 1) {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getAllPackages());
            }else {
                mPackageAdapter.setPackages(com.melvenix.android.data.emotion.EmotionPackageManager.getInstance().getDefaultPackages());
            }

            mPackageAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(EmotionItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
        mPackageAdapter.setClickListener(mItemClickListener);
    }
}
