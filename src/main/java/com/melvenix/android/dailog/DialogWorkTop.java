/*
 * A work-type dialog that takes its bottom placement and full-width window from KdBaseDialog and
 * closes when the header or footer strip of its layout is tapped.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.view.WorkTypesView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

/**
 * 工作类型对话框，点击头部或底部区域关闭
 */
public class DialogWorkTop extends KdBaseDialog {

	private WorkTypesView workTypesView;// 数据源容器
	
	private View header;
	private View footer;
	

	public DialogWorkTop(Context context) {
		super(context);
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
		header = findViewById(R.id.dialog_timeline_header);
		footer = findViewById(R.id.dialog_timeline_footer);
		// Both strips only dismiss; neither reports the tap to a caller.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view, this);
				dismiss();
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_top_work_types);
		workTypesView = (WorkTypesView) findViewById(R.id.dialog_top_content);
		// setupViews looks up the header and footer, so it must run after setContentView has put
		// them in the window.
		setupViews();
	}
}
