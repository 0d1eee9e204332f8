/*
 * Builds a full-width dropdown popup from a filter layout with three titled sections, two radio
 * groups and a four-column uploader grid. On construction it collects each RadioButton that is a
 * direct child of the two radio groups into a SparseArray keyed by view id. The check, text,
 * visibility and listener helpers look buttons up there and skip ids that were not found. Callers
 * set titles, section visibility, the uploader adapter and one shared click listener, then call
 * showBelow. A click on the layout's outside-touch view dismisses the popup.
 */
package com.galvonex.search.ingroup;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.logsdk.Logger;

/**
 * description: 群内搜索，点击上传者的筛选View.
 */
public class SearchFilterPopWindow extends PopupWindow {
    /**
     * Title, section and radio-group views, resolved once in initViews from the inflated content
     * view.
     */
    private TextView titleOne;
    private TextView titleTwo;
    private TextView titleThree;
    private View layoutOne;
    private View layoutTwo;
    private View layoutThree;

    private ViewGroup radioGroupOne;
    private ViewGroup radioGroupTwo;
    private RecyclerView uploaderList;

    /**
     * Filled once by bindRadioButtons, so a radio button added to the layout later is never found
     * by the lookup helpers.
     */
    private SparseArray<RadioButton> radioButtons = new SparseArray<>();

    public SearchFilterPopWindow(@NonNull Context context) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(context).inflate(R.layout.search_filter_layout, null));
        // Focusable together with outside-touchable lets the popup be dismissed by touching
        // outside the window.
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.pop_anim_style);
        // Must follow setContentView, because initViews searches getContentView() for every child
        // view.
        initViews(getContentView());
    }

    private void initViews(View popView) {
        titleOne = popView.findViewById(R.id.search_filter_title1);
        titleTwo = popView.findViewById(R.id.search_filter_title2);
        titleThree = popView.findViewById(R.id.search_filter_title3);

        layoutOne = popView.findViewById(R.id.search_filter_l1);
        layoutTwo = popView.findViewById(R.id.search_filter_l2);
        layoutThree = popView.findViewById(R.id.search_filter_l3);

        radioGroupOne = popView.findViewById(R.id.search_filter_rg1);
        radioGroupTwo = popView.findViewById(R.id.search_filter_rg2);
        uploaderList = popView.findViewById(R.id.search_filter_uploader_recycler);

        // Four-column vertical staggered grid, with auto-measure so the list can size itself
        // inside the wrap-content popup.
        uploaderList.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        uploaderList.setLayoutManager(manager);

        // Radio buttons are indexed here, before any caller uses the setters; on an empty map
        // every setter would silently do nothing.
        bindRadioButtons(radioGroupOne, radioGroupTwo);

        // The layout's own outside-touch area closes the popup; the instrumentation enter/exit
        // calls bracket the click.
        popView.findViewById(R.id.search_pop_outside_touch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Only direct children are scanned, so a RadioButton nested inside another layout within a
     * group is not indexed.
     */
    private void bindRadioButtons(ViewGroup... groups) {
        for (ViewGroup group : groups) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view instanceof RadioButton) {
                    // append falls back to a replacing put when a key is not larger than the last
                    // one, so a repeated id keeps the later button.
                    radioButtons.append(view.getId(), (RadioButton) view);
                }
            }
        }
        Logger.debug("filterPop", "mRbs size ："+radioButtons.size());


    }

    /**
     * Resets every indexed button to unchecked and its tag to null, the third tag state besides
     * the true and false written by setRadioChecked.
     */
    public void clearRadioSelection() {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.valueAt(i).setChecked(false);
            radioButtons.valueAt(i).setTag(null);
        }
    }

    /**
     * Returns null for any id that bindRadioButtons did not index.
     */
    public RadioButton findRadioButton(@IdRes int radioId) {
        return radioButtons.get(radioId);
    }

    /**
     * One listener is shared by all buttons, so it has to tell them apart by view id.
     */
    public void setRadioClickListener(View.OnClickListener listener) {
        for (int i = 0; i < radioButtons.size(); i++) {
            radioButtons.valueAt(i).setOnClickListener(listener);
        }
    }

    /**
     * The tag records the last explicit call: checking leaves tag true and unchecking leaves it
     * false. Example: setRadioChecked(Option_11.getId(), false) leaves that button unchecked with
     * tag false, whereas clearRadioSelection would leave the tag null.
     */
    public void setRadioChecked(@IdRes int radioId, boolean isChecked) {
        RadioButton radioButton = radioButtons.get(radioId);
        if (radioButton != null) {
            radioButton.setChecked(isChecked);
            radioButton.setTag(true);
            if (!isChecked) {
                radioButton.setTag(false);
            }
        }
    }

    public void setRadioTextRes(@IdRes int radioId, @StringRes int textRes) {
        RadioButton radioButton = radioButtons.get(radioId);
        if (radioButton != null) {
            radioButton.setText(textRes);
        }
    }

    public void setRadioText(@IdRes int radioId, String text) {
        RadioButton radioButton = radioButtons.get(radioId);
        if (radioButton != null) {
            radioButton.setText(text);
        }
    }

    public void setRadioVisibility(@IdRes int radioId, int visibility) {
        RadioButton radioButton = radioButtons.get(radioId);
        if (radioButton != null) {
            radioButton.setVisibility(visibility);
        }
    }

    public void setUploaderAdapter(RecyclerView.Adapter adapter) {
        uploaderList.setAdapter(adapter);
    }

    /**
     * A resource id of 0 leaves that section's current title unchanged, so callers can update only
     * some titles.
     */
    public void setTitleTexts(@StringRes int titleOneRes, @StringRes int titleTwoRes, @StringRes int titleThreeRes) {
        if (titleOneRes != 0) {
            titleOne.setText(titleOneRes);
        }
        if (titleTwoRes != 0) {
            titleTwo.setText(titleTwoRes);
        }
        if (titleThreeRes != 0) {
            titleThree.setText(titleThreeRes);
        }
    }

    /**
     * Each value goes straight to View.setVisibility; for example, passing View.GONE as the third
     * argument hides the whole third section.
     */
    public void setLayoutVisibilities(int visibilityOne, int visibilityTwo, int visibilityThree) {
        layoutOne.setVisibility(visibilityOne);
        layoutTwo.setVisibility(visibilityTwo);
        layoutThree.setVisibility(visibilityThree);
    }

    /**
     * With no offsets, the popup opens just below anchorView, aligned to its left edge.
     */
    public void showBelow(View anchorView) {
        showAsDropDown(anchorView);
    }

    /**
     * Each constant carries the view id of the radio button in its name, rb11 to rb25; pass
     * getId() to findRadioButton or the radio setters.
     */
    public enum Option {
        Option_11(R.id.search_filter_rb11),
        Option_12(R.id.search_filter_rb12),
        Option_13(R.id.search_filter_rb13),
        Option_14(R.id.search_filter_rb14),

        Option_21(R.id.search_filter_rb21),
        Option_22(R.id.search_filter_rb22),
        Option_23(R.id.search_filter_rb23),
        Option_24(R.id.search_filter_rb24),
        Option_25(R.id.search_filter_rb25);

        private int id;

        Option(@IdRes int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
