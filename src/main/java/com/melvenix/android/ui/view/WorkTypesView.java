package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melvenix.android.util.DebugLog;
import com.aldemex.melvenix.client.R;

public class WorkTypesView extends LinearLayout {
    private Context context;
    private TimelineTypeButton todoButton;
    private TimelineTypeButton doneButton;
    private TimelineTypeButton ignoreButton;
    private WorkTypeListener listener = null;
    private int selectedType = 0;


    public WorkTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated with this view as the root, so its buttons become children of
        // this view.
        LayoutInflater.from(context).inflate(R.layout.dialog_work_type, this);
        initViews();
    }

    public WorkTypesView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_work_type, this);
        // The constructor used from code also makes the view fill its parent; the XML constructor
        // leaves sizing to the attributes.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initViews();
    }

    private void initViews() {
        final Handler handler = new Handler();

        todoButton = (TimelineTypeButton) this.findViewById(R.id.dialog_work_type_todo);
        doneButton = (TimelineTypeButton) this.findViewById(R.id.dialog_work_type_done);
        ignoreButton = (TimelineTypeButton) this.findViewById(R.id.dialog_work_type_ignore);

        todoButton.setText(R.string.work_type_todo);
        doneButton.setText(R.string.work_type_done);
        ignoreButton.setText(R.string.work_type_ignore);

        // The initial selection is applied before the click listeners exist, so no callback fires
        // for it.
        setSelectedType(0);

        setClickListeners();
    }

    public void pauseForMillis(int pause) {
    }

    private void setClickListeners() {
        todoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseForMillis(200);

                // Tapping the tab that is already selected only logs and returns, so the listener
                // hears about real changes only.
                if (selectedType == 0) {
                    DebugLog.log("dialog", "已在未处理");
                    return;
                } else {
                    selectedType = 0;
                    applyTodoColors();
                }

                if (listener != null) {
                    listener.onTodo();
                }

            }

        });

        doneButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseForMillis(200);

                if (selectedType == 1) {
                    DebugLog.log("dialog", "已在已处理");
                    return;
                } else {
                    selectedType = 1;
                    applyDoneColors();
                }

                if (listener != null) {
                    listener.onDone();
                }


            }

        });

        ignoreButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                pauseForMillis(200);

                if (selectedType == 2) {
                    DebugLog.log("dialog", "已在忽略");
                    return;
                } else {
                    selectedType = 2;
                    applyIgnoreColors();
                }

                if (listener != null) {
                    listener.onIgnore();
                }
            }

        });

    }

    /**
     * Each colour helper sets all three buttons, so exactly one tab shows the selected colour
     * whatever the previous state was.
     */
    private void applyDoneColors() {
        todoButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        doneButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        ignoreButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));

    }

    private void applyIgnoreColors() {
        todoButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        doneButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        ignoreButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));

    }

    private void applyTodoColors() {
        todoButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_selected));
        doneButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
        ignoreButton.setTextColor(context.getResources().getColor(R.color.timeline_types_text_normal));
    }


    public void setSelectedType(int type) {
        this.selectedType = type;

        switch (type) {
            case 0:
                applyTodoColors();
                break;
            case 1:
                applyDoneColors();
                break;
            case 2:
                applyIgnoreColors();
                break;
            default:
                applyTodoColors();
        }


    }


    /**
     * One callback per tab, each called only when that tab becomes the newly selected one.
     */
    public static interface WorkTypeListener {
        public void onTodo();

        public void onDone();

        public void onIgnore();
    }
}
