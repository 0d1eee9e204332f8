/*
 * A bottom sheet listing icon rows, with a cancel button. The constructor builds the whole window,
 * so setItems can be called before show. onCreate then binds the list to whatever adapter setItems
 * created and wires the clicks. A row tap reports its position and the first value of that row's
 * pair, then dismisses; the cancel button calls cancelListener, then dismisses.
 */
package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.IconBottomDialogAdapter;
import com.melvenix.android.util.DensityUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class IconBottomDialog extends Dialog implements View.OnClickListener {

	private IconBottomDialogAdapter adapter;
	/**
	 * Owned copy of the caller's rows; setItems refills it in place, and the adapter and the row
	 * click handler both read it.
	 */
	private List<Pair<Integer, Integer>> items = new ArrayList<Pair<Integer, Integer>>();
	private Context context;
	private ListView listView;
	private View contentView;
	private TextView cancelButton;

	private CancelListener cancelListener;

	public interface CancelListener {
		void onCancel();
	}

	public void setCancelListener(CancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public IconBottomDialog(Context context) {
		super(context);

		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		contentView = LayoutInflater.from(this.context).inflate(
				R.layout.dialog_bottom_icon_list, null);
		setContentView(contentView);

		Window win = getWindow();
		win.setWindowAnimations(R.style.dialog_bottom);
		win.setGravity(Gravity.BOTTOM);
		WindowManager wm = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();

		WindowManager.LayoutParams lp = win.getAttributes();
		// Sized to DensityUtils.getScreenWidth and anchored at the bottom over a transparent
		// background.
		lp.width = DensityUtils.getScreenWidth(this.context);
		win.setAttributes(lp);
		win.setBackgroundDrawableResource(android.R.color.transparent);
	}

	public void setItems(List<Pair<Integer, Integer>> list) {
		// A null list is ignored and keeps the current rows; an empty one clears them.
		if(list == null){
			return ;
		}
		items.clear();
		items.addAll(list);
		// The adapter is made lazily here, so if setItems is not called before the first show,
		// onCreate gives the list a null adapter.
		if (adapter == null) {
			adapter = new IconBottomDialogAdapter(context);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	public interface ItemClickListener {
		void onItemClick(int index, int positionFlag);
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private ItemClickListener itemClickListener;

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// Only the cancel button uses this listener; leaving by back press or an outside touch
		// closes the dialog without calling cancelListener.
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (cancelListener != null) {
				cancelListener.onCancel();
			}
			dismiss();
			break;
		}
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = (ListView) contentView.findViewById(R.id.dialog_lv);
		cancelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSActionInstrumentation.onItemClickEnter(view, position, this);
				if(itemClickListener != null) {
					// Unlike cancel, the listener runs before dismiss. For rows [(x, p), (y, q)],
					// tapping the second reports index 1 and flag y.
					itemClickListener.onItemClick(position, items.get(position).first);
				}
				dismiss();
				NBSActionInstrumentation.onItemClickExit();
			}
		});

	}
}
