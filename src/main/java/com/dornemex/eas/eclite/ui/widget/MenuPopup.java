/*
 * Builds a popup menu with one button per XtMenu in the supplied list, stacked in the inflated
 * rootLayout. Each button is tagged with its menu and wired to the shared click listener, with
 * dividers between items. The constructor configures the window and then calls buildMenu, which
 * sets the popup height from the item count and installs the content view. getContentWidth
 * measures that view afterwards.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvenix.android.util.MediaUtils;
import com.dornemex.eas.eclite.model.XtMenu;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class MenuPopup extends PopupWindow {

	private Activity activity;
	private LayoutInflater inflater;
	private View contentView;
	private List<XtMenu> menus = null;
	private View.OnClickListener clickListener = null;

	public MenuPopup(final Activity activity, final View.OnClickListener clickListener, final List<XtMenu> menus) {
		super(activity);
		this.activity = activity;
		this.menus = menus;
		this.clickListener = clickListener;
		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.transparent_background));
		buildMenu();
	}

	public int getContentWidth(){
		if(null != contentView){
			// Passing 0 for both specs means unspecified, so this yields the content's natural
			// width. It returns 0 if buildMenu has not yet created the view.
			contentView.measure(0, 0);
			return contentView.getMeasuredWidth();
		}else{
			return 0;
		}
	}

	public void buildMenu() {
		inflater = LayoutInflater.from(this.activity);
		contentView = inflater.inflate(R.layout.xt_popu_menu_layout, null);
		LinearLayout rootLayout = (LinearLayout) contentView.findViewById(R.id.rootLayout);
		// Height 0 with weight 1 gives every item an equal share of the root's height; one params
		// object is reused for all items.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1);

		for (int i = 0; i < menus.size(); i++) {
			XtMenu menu = menus.get(i);
			View menuView = inflater.inflate(R.layout.xt_menu_item_v, null);
			Button btn = (Button) menuView.findViewById(R.id.menuBtn);
			ImageView divider = (ImageView) menuView.findViewById(com.aldemex.vvsdk.R.id.divider);
			// The tag carries the XtMenu object itself, so the single listener shared by all
			// buttons can read it from the clicked view.
			btn.setTag(menu);
			btn.setText(menu.getName());
			if (null != clickListener) {
				btn.setOnClickListener(clickListener);
			}
			divider.setVisibility(View.VISIBLE);
			// Only the last item hides its divider, so three items show two dividers.
			if (i == menus.size() - 1) {
				divider.setVisibility(View.GONE);
			}

			menuView.setLayoutParams(lParams);
			rootLayout.addView(menuView);

		}

		if (menus != null) {
			// A fixed height replaces the WRAP_CONTENT set in the constructor: three items give
			// three times the pixel value that dpToPx returns for 44.5 dp.
			this.setHeight(menus.size() * MediaUtils.dpToPx(activity, 44.5f));
		}

		setContentView(contentView);

	}
}
