/*
 * Controls a bottom panel of a chat input screen that switches between a paged grid of function
 * items and an emotion picker, and keeps it in step with the soft keyboard. The constructor finds
 * its views in the activity and wires emotion clicks to text insertion or callbacks. It sizes the
 * pager from the screen width and builds one four-column GridView page per eight items. A global
 * layout listener compares the anchor view's measured height with the largest height seen. A show
 * request made while the anchor is short is deferred until it grows back, and a large drop hides
 * the panel. Function item taps come back through onClick, which each page adapter receives as
 * this panel.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.d.IconItem;
import com.melvenix.android.data.d.Item;
import com.melvenix.android.data.e.ItemRegistry;
import com.melvenix.android.data.f.Section;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.melvenix.android.ui.adapter.MyPagerAdapter;
import com.melvenix.android.ui.adapter.SessionFuncAdapter;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EmojiSpanUtil;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.ui.adapter.AppFunctionAdapter;
import app.person.sync.emotion.EmotionPackRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话内的功能面板：分页显示功能项，并包含表情面板。
 */

@NBSInstrumented
public class SessionFunctionPanel implements View.OnClickListener {

    /**
     * Visible in function mode, made INVISIBLE in emotion mode so the panel keeps its size.
     */
    private LinearLayout functionPadLayout;
    private FrameLayout panelLayout;
    private ViewPager pager;

    //面板模式：0功能面板，1表情面板
    private int panelMode = 0;
    /**
     * currentPage is updated by the page change listener so showFunctionPanel can restore the
     * right dot; verticalSpacing spaces the grid rows and is part of the pager height.
     */
    private int currentPage = 0, verticalSpacing;
    /**
     * Lets initLayout build pages only on its first call; it is cleared at the end of initLayout.
     */
    private boolean firstLayout = true;
    //数据项
    private LinkedHashMap defaultItems, customItems;
    /**
     * Zero until initLayout sets it to a quarter of the screen width minus pager padding.
     */
    private int columnWidth = 0;
    /**
     * Side of one grid cell, used to size the pager for two rows.
     */
    private int cellSize = 0;
    private int pageCount = 0;
    private EmotionPackageViewPager emotionPager;
    /**
     * Reference anchor height taken as keyboard hidden; zero until the first layout pass measures
     * the anchor.
     */
    private int keyboardHeight = 0;

    /**
     * Set by requestShow when it cannot show at once; consumed by the layout listener.
     */
    private boolean showPending = false;
    private Activity activity;
    private EditText inputView;
    private EmotionKeyboardPanel.PanelStateListener panelStateListener;
    /**
     * 默认的点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private EmotionKeyboardPanel.PanelVisibilityListener panelVisibilityListener;
    private View.OnClickListener fallbackClickListener;
    private AppFunctionAdapter customAdapter;
    private View anchorView;
    private ExpressionInsertListener insertListener;
    /**
     * Makes the layout listener ignore the one layout pass that a deferred show itself causes.
     */
    private boolean skipNextLayout = false;

    public void setFallbackClickListener(View.OnClickListener fallbackClickListener) {
        this.fallbackClickListener = fallbackClickListener;
    }

    /**
     * Height 0 leaves the panel's own layout params alone; no custom items and isSuppport true.
     */
    public SessionFunctionPanel(Activity activity, EditText inputView, View anchorView, LinkedHashMap<Integer, Pair<Integer, String>> defaultItems) {
        this(activity, inputView, anchorView, 0, defaultItems, null, true);
    }

    public SessionFunctionPanel(Activity activity, EditText inputView, View anchorView, LinkedHashMap<Integer, Pair<Integer, String>> defaultItems, LinkedHashMap<String, Pair<String, GroupAppInfo>> customItems, boolean isSuppport) {
        this(activity, inputView, anchorView, 0, defaultItems, customItems, isSuppport);
    }

    /**
     * Order matters: the views must be found first, and the item maps must be stored before
     * initLayout builds pages from them. anchorView is set before the layout listener that reads
     * it is registered.
     */
    public SessionFunctionPanel(final Activity activity, final EditText inputView, View anchorView, int height, LinkedHashMap<Integer, Pair<Integer, String>> defaultItems, LinkedHashMap<String, Pair<String, GroupAppInfo>> customItems, boolean isSuppport) {
        this.activity = activity;
        functionPadLayout = (LinearLayout) activity.findViewById(R.id.session_function_item_padlayout);
        panelLayout = (FrameLayout) activity.findViewById(R.id.session_function_item_layout);
        pager = (ViewPager) activity.findViewById(R.id.session_function_item_vPager);
        verticalSpacing = (int) activity.getResources().getDimension(R.dimen.common_margin_dz3);

        emotionPager = (EmotionPackageViewPager) activity.findViewById(R.id.epp_emotion);
        emotionPager.setItemClickListener(new EmotionItemClickListener() {


            @Override
            public void onEmotionClick(View v, int menuTypeId, int position, Item item) {
                // 1 is custom emotions, 2 is emotion packs, 0 is emoji; other ids do nothing.
                switch (menuTypeId) {
                    // 自定义表情，类型-1为编辑入口
                    case 1:
                        // Type -1 is the edit entry and opens the edit screen instead of inserting
                        // anything.
                        if (item.getType() == -1) {
                            ActivityIntentTools.startActivity2(SessionFunctionPanel.this.activity, EmotionEditActivity.class);
                        } else {
                            // Hands display text, file id and name to the insert listener, then
                            // records the click with the file id and name.
                            insertListener.onExpressionInsert(item.getDisplayText(), item.getFileId(), item.getName());

                            //表情点击统计
                            JSONObject jb = new JSONObject();
                            try {
                                jb.put("\u8868\u60c5ID", item.getFileId());
                                jb.put("\u8868\u60c5\u540d\u79f0", item.getName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            SigninEventTracker.trackWithJson(activity, "msg_expression", jb);
                        }
                        break;
                    // 表情包
                    case 2:
                        // Pack items pass name and display text joined by a colon as the sign, and
                        // the display text as the name argument.
                        insertListener.onExpressionInsert(item.getName() + ":" + item.getDisplayText(), item.getFileId(), item.getDisplayText());

                        //点击统计
                        JSONObject jb = new JSONObject();
                        try {
                            jb.put("\u8868\u60c5ID", item.getFileId());
                            jb.put("\u8868\u60c5\u540d\u79f0", item.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SigninEventTracker.trackWithJson(activity, "msg_expression", jb);
                        break;
                    // emoji，类型-2交给备用点击事件处理
                    case 0:

                        // Emoji are written straight into the input field instead of going through
                        // the insert listener.
                        if (item.getType() != -2) {
                            String displayText = item.getDisplayText();
                            StringBuffer sb = new StringBuffer(inputView.getText().toString());
                            // Inserts at the selection end of a plain-text copy. Example: "abcd"
                            // with the cursor at 2 and "[x]" gives "ab[x]cd", and the cursor ends
                            // at 5.
                            int start = inputView.getSelectionEnd();
                            sb.insert(start, displayText);
                            // With the limit on, an insert that takes the text past 140 chars is
                            // removed again. For example, 138 chars plus a 4-char tag gives
                            // 142, so the new tag is dropped and the rest of the text is kept.
                            if (limitLength) {
                                int length = sb.length();
                                if (length > 140) {
                                    sb.delete(start, start + displayText.length());
                                    displayText = "";
                                }
                            }
                            // The whole text is re-rendered: the pattern lazily matches bracketed
                            // runs without whitespace, so "[a][b]" yields two tokens for the span
                            // helper.
                            SpannableString ss = EmojiSpanUtil.createEmojiText(
                                    SessionFunctionPanel.this.activity, sb.toString(),
                                    "\\[\\S*?\\]");
                            inputView.setText(ss);
                            int dlen = 0;
                            if (displayText != null) {
                                dlen = displayText.length();
                            }
                            // 超出长度限制时插入的内容已被删除，光标不能越过文本末尾
                            inputView.setSelection(Math.min(start + dlen, inputView.getText().length()));
                            // IconItem emoji are also recorded as recent for the current user and
                            // logged like the other types.
                            if (item instanceof IconItem) {
                                String time = item.getDisplayText();
                                EmotionPackRepository.addRecentEmoji(Me.get().userId, time);
                                //点击统计
                                JSONObject emojiJb = new JSONObject();
                                try {
                                    emojiJb.put("\u8868\u60c5ID", item.getFileId());
                                    emojiJb.put("\u8868\u60c5\u540d\u79f0", item.getName());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SigninEventTracker.trackWithJson(activity, "msg_expression", emojiJb);
                            }
                        } else if (fallbackClickListener != null) {
                            fallbackClickListener.onClick(v);
                        }
                        break;
                }
            }
        });
        // Loads the emotion data before the function pages are laid out.
        emotionPager.refreshData(isSuppport);
        this.inputView = inputView;
        this.defaultItems = defaultItems;
        this.customItems = customItems;
        initLayout(height);
        if (!isSuppport) {
            loadIcons();
        }
        this.anchorView = anchorView;
        // Registered on the panel's tree but reads anchorView heights; removeLayoutListener
        // detaches it.
        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    private void initLayout(int height) {
        // Example: screen 1080 wide with pager padding 20 + 20 gives (1080 - 40) / 4 = 260 per
        // column.
        if (columnWidth == 0) {
            // 获取屏幕宽度，然后确定高度。
            int paddingWidth = pager.getPaddingLeft() + pager.getPaddingRight();
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            int totalWidth = metrics.widthPixels;
            // A positive height forces the panel to full screen width by that height; 0 keeps the
            // layout's own size.
            if (height > 0) {
                panelLayout.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, height));
            }
            if (firstLayout) {
                int gridSpaceWidth = 0;
                columnWidth = ((totalWidth - paddingWidth - gridSpaceWidth) / 4);
                // 因为考虑到图片资源的尺寸，需要将间隔空间适当增大
                cellSize = columnWidth;
                int imgSize = (int) activity.getResources().getDimension(R.dimen.common_big_avatar_size);
                // Adds 8 px to the cell when the image would leave less than 35 px of room in it.
                if (cellSize - imgSize < 35) {
                    cellSize += 8;
                }
                // Two rows of cells plus one row gap plus vertical padding, matching eight items
                // per page at four columns. Example: cell 260, spacing 20, padding 10 + 10 gives
                // 560.
                LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(totalWidth, cellSize * 2 + verticalSpacing * 1 + pager.getPaddingTop() + pager.getPaddingBottom());
                pager.setLayoutParams(linearParam);
                setupPager(buildPages());
                buildPageIndicator();
                highlightDot(0, R.id.session_function_item_imageDot);
            }
        }
        firstLayout = false;
    }

    /**
     * Starts a load of each section's icon URL into a new ImageView that shows a placeholder
     * first; the views stay local to this method.
     */
    private void loadIcons() {
        ImageView[] imageViews = null;
        final List<Section> sectionList = ItemRegistry.getInstance().getAllItems();
        int size = sectionList.size();
        imageViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            String filePath = sectionList.get(i).getIconUrl();
            ImageView imageView = new ImageView(activity);
            imageView.setImageResource(R.drawable.smile_logo);
            imageViews[i] = imageView;
            ImageLoaderUtils.loadResourceOrBitmap(activity, false, filePath, imageView);
        }
    }

    private boolean isKeyboardHidden() {
        // Example: reference 1600, anchor now 1550 counts as hidden; anchor now 900 counts as
        // shown.
        return Math.abs(keyboardHeight - anchorView.getMeasuredHeight()) < 100;
    }

    private ArrayList<View> buildPages() {
        Iterator iterator;
        if (customItems != null && customItems.size() > 0) {
            // Example: 13 items gives ceil(1.625) = 2 pages.
            pageCount = (int) Math.ceil(customItems.size() / 8.0f);
        } else {
            pageCount = (int) Math.ceil(defaultItems.size() / 8.0f);
        }

        //初始化每页GridView
        ArrayList<View> pageViews = new ArrayList<View>();
        if (customItems != null && customItems.size() > 0) {
            // One iterator is shared by all pages, so each page takes the next entries in map
            // insertion order.
            iterator = customItems.entrySet().iterator();
        } else {
            iterator = defaultItems.entrySet().iterator();
        }
        GridView gridView = null;
        for (int i = 0; i < pageCount; i++) {
            gridView = new GridView(activity);
            gridView.setHorizontalSpacing(0);
            gridView.setVerticalSpacing(verticalSpacing);
            gridView.setNumColumns(4);

            // gridview使用透明的selector
            gridView.setSelector(activity.getResources().getDrawable(R.drawable.transparent_background));

            LinkedHashMap sectionMap = new LinkedHashMap();
            // 每页8个菜单
            int dataLength = 0;
            if (customItems != null && customItems.size() > 0) {
                dataLength = customItems.size();
            } else {
                dataLength = defaultItems.size();
            }

            // Page i takes indices i*8 up to min(n, (i+1)*8); for 13 items, page 1 takes entries 8
            // to 12.
            for (int j = i * 8; j < dataLength &&
                    j < (i + 1) * 8; j++) {
                if (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    sectionMap.put(entry.getKey(), entry.getValue());
                }
            }
            if (customItems != null && customItems.size() > 0) {
                // customAdapter is overwritten per page and ends up holding the last page's
                // adapter, the only one refreshAdapter notifies.
                customAdapter = new AppFunctionAdapter(activity, sectionMap, this);
                gridView.setAdapter(customAdapter);
            } else {
                // This panel is passed to each adapter as the View.OnClickListener whose onClick
                // handles item taps.
                gridView.setAdapter(new SessionFuncAdapter(activity, sectionMap, this));
            }

            pageViews.add(gridView);
        }
        return pageViews;
    }

    private void hidePanel() {
        // GONE frees the panel's space; both visibility callbacks report false.
        panelLayout.setVisibility(View.GONE);
        if (panelVisibilityListener != null) {// 隐藏表情面板.
            panelVisibilityListener.onEmotionPanelVisibility(false);
            panelVisibilityListener.onFunctionPanelVisibility(false);
        }
    }

    private void displayPanel(int mode) {
        panelLayout.setVisibility(View.VISIBLE);

        // Mode 1 shows emotions; any other value shows the function grid.
        if (mode != 1) {
            showFunctionPanel();
        } else {
            showEmotionPanel();
        }

    }

    /**
     * 创建指示器
     */
    private void buildPageIndicator() {
        LinearLayout pointLayout = (LinearLayout) activity.findViewById(R.id.session_function_item_imageDot);
        pointLayout.removeAllViews();
        // Fewer than two pages get no dots, and highlightDot then finds no children to set.
        if (pageCount < 2) {
            return;
        }
        Drawable drawable = activity.getResources().getDrawable(R.drawable.message_btn_display_press); //dots图标按钮
        // Dots are square at the drawable's intrinsic width with half that width on each side.
        // Example: width 12 gives 6 + 6, so 12 px between dots.
        int dotWidth = drawable.getIntrinsicWidth();
        ImageView[] dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotWidth, dotWidth);
            layoutParams.setMargins(dotWidth / 2, 0, dotWidth / 2, 0); //点与点之间的间隔
            dots[i].setLayoutParams(layoutParams);
            pointLayout.addView(dots[i]);
        }
    }

    /**
     * 创建界面翻页及适配器
     */
    private void setupPager(ArrayList<View> viewPages) {
        MyPagerAdapter adapter = new MyPagerAdapter(activity, viewPages);
        pager.setAdapter(adapter);
        // 滑动监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int selectedIndex) {
                NBSActionInstrumentation.onPageSelectedEnter(selectedIndex, this);
                // Kept so that switching back to the function panel highlights this page's dot.
                currentPage = selectedIndex;
                highlightDot(selectedIndex, R.id.session_function_item_imageDot);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
        pager.setCurrentItem(0);
    }

    @SuppressWarnings("deprecation")
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // 有的时候键盘会莫名出现一部分高度，偏差较小时也更新记录的高度
            if (anchorView.getMeasuredHeight() > keyboardHeight
                    || Math.abs(keyboardHeight - anchorView.getMeasuredHeight()) < 150) {
                keyboardHeight = anchorView.getMeasuredHeight();
            }
            if (keyboardHeight > 0) {
                // 以上判断是为了避免在键盘高度未初始化的时候，如果跳过此判断会造成面板出现后又被隐藏.

                if (isKeyboardHidden()) {
                    // A pending show runs 120 ms later and sets skipNextLayout, so the layout pass
                    // that showing the panel triggers is ignored once.
                    if (showPending == true) {
                        showPending = false;
                        panelLayout.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                skipNextLayout = true;
                                displayPanel(panelMode);
                                if (panelStateListener != null) {
                                    panelStateListener.onPanelVisible(true);
                                    panelStateListener.onEmotionVisible(true);
                                }
                            }
                        }, 120);
                    } else if (skipNextLayout) {
                        skipNextLayout = false;
                    } else if (panelStateListener != null && !isPanelShowing()) {
                        panelStateListener.onEmotionVisible(false);
                    }
                } else {
                    // 如果已经展示的状态下，处理如下：
                    // 1.键盘弹出，隐藏表情
                    hidePanel();
                    // A large height drop hides the panel and reports it hidden, while
                    // onEmotionVisible still reports true.
                    if (panelStateListener != null) {
                        panelStateListener.onPanelVisible(false);
                    }
                    if (panelStateListener != null) {
                        panelStateListener.onEmotionVisible(true);
                    }
                }
            }
        }
    };

    public boolean isEmotionVisible() {
        // Both the emotion pager and the panel itself must be VISIBLE.
        return emotionPager.getVisibility() == View.VISIBLE && panelLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelShowing() {
        // In emotion mode the pager must also be visible; in function mode the panel's visibility
        // alone decides.
        if (panelMode == 1) {
            return panelLayout.getVisibility() == View.VISIBLE && isEmotionVisible();
        }
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    public void highlightDot(int position, int viewId) {
        // 为线程创建指示器
        LinearLayout ll = (LinearLayout) activity.findViewById(viewId);
        // Every child of the layout must be an ImageView; a position outside the children leaves
        // every dot normal.
        for (int i = 0; i < ll.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.message_btn_display_press);
            } else {
                ((ImageView) ll.getChildAt(i)).setImageResource(R.drawable.message_btn_display_normal);
            }
        }
    }

    public void removeLayoutListener() {
        // After removal, a show deferred through showPending is never carried out.
        if (android.os.Build.VERSION.SDK_INT == 16) {
            panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            panelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    public void refreshAdapter() {
        // Only the last custom page's adapter is notified; default pages have none stored.
        if (customAdapter != null) {
            customAdapter.notifyDataSetChanged();
        }
    }

    public interface ExpressionInsertListener {
        public void onExpressionInsert(String sign, String fileid, String name);
    }

    //是否限制输入文字不能超过140个
    private boolean limitLength = false;

    /**
     * Read on each emoji insert, so the setting takes effect at once.
     */
    public void setLimitLength(boolean limitLength) {
        this.limitLength = limitLength;
    }

    public void setPanelStateListener(EmotionKeyboardPanel.PanelStateListener listener) {

        this.panelStateListener = listener;

    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPanelVisibilityListener(EmotionKeyboardPanel.PanelVisibilityListener panelVisibilityListener) {
        this.panelVisibilityListener = panelVisibilityListener;
    }

    public void setInsertListener(ExpressionInsertListener insertListener) {
        this.insertListener = insertListener;
    }

    public void show() {
        requestShow(0);
    }

    public void requestShow(int mode) {
        // The mode is stored first so that a deferred show uses it.
        this.panelMode = mode;

        if (isPanelShowing()) {
            return;
        }

        // Exact equality is required here, stricter than the 100 px tolerance in isKeyboardHidden;
        // any difference defers the show.
        if (keyboardHeight == anchorView.getMeasuredHeight()) {// 键盘未弹出，直接显示面板.
            displayPanel(mode);
            if (panelStateListener != null) {
                panelStateListener.onPanelVisible(true);
            }
        } else {// 等布局变化后再显示面板.
            showPending = true;
        }
    }

    public void showEmotionPanel() {
        // Also called by displayPanel, so a deferred show ends up here too.
        panelMode = 1;
        emotionPager.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the grid's space, so the panel does not resize between
        // modes.
        functionPadLayout.setVisibility(View.INVISIBLE);
        if (panelVisibilityListener != null) {
            panelVisibilityListener.onEmotionPanelVisibility(true);// 显示表情面板.
            panelVisibilityListener.onFunctionPanelVisibility(false);
        }
    }

    public void refreshEmotions() {
        CustomEmotionModel.getInstance().syncCustomEmotion();
    }

    /**
     * 功能项的点击事件，由各页的adapter注册。
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Without an item click listener the tap is neither forwarded nor logged.
        if (itemClickListener != null) {
            Integer mode = null;
            String displayText = null;
            // The id comes from the view's Integer tag, or from the tag of a View stored as its
            // tag. A GroupAppInfo found there is posted as an app event, and its name is logged
            // instead.
            if (v.getTag() instanceof Integer) {
                mode = (Integer) v.getTag();
            } else if (v.getTag() instanceof View) {
                if (((View) v.getTag()).getTag() instanceof Integer) {
                    mode = (Integer) ((View) v.getTag()).getTag();
                } else if (((View) v.getTag()).getTag() instanceof GroupAppInfo) {
                    GroupAppInfo info = (GroupAppInfo) ((View) v.getTag()).getTag();
                    SchemeRouter.postAppEvent(info);
                    displayText = info.getAppName();
                }
            }
            if (mode != null) {
                // The Integer is passed as the position, with the view id as the row id, and is
                // then resolved as a string resource for the log.
                itemClickListener.onItemClick(null, v, mode, v.getId());
                displayText = MelvenixApplication.getAppContext().getString(mode);
            }
            if (!TextUtils.isEmpty(displayText)) {
                SigninEventTracker.logPair("session_panel_item", displayText);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void hide() {
        // Unlike hidePanel alone, this also reports the panel hidden to the state listener.
        hidePanel();
        if (panelStateListener != null) {
            panelStateListener.onPanelVisible(false);
        }
    }

    public void showFunctionPanel() {
        panelMode = 0;
        emotionPager.setVisibility(View.INVISIBLE);
        functionPadLayout.setVisibility(View.VISIBLE);

        if (panelVisibilityListener != null) {
            panelVisibilityListener.onEmotionPanelVisibility(false);// 隐藏表情面板.
            panelVisibilityListener.onFunctionPanelVisibility(true);// 显示功能面板.
        }
        // Restores the dot for the page last selected, since the dots are shared with no other
        // view here.
        highlightDot(currentPage, R.id.session_function_item_imageDot);
    }
}
