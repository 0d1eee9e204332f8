/*
 * Shows a list of PersonDetail entries grouped under sort-letter headers, with a letter index
 * provided through SectionIndexer. The list stays empty until setPersonList is called, and the
 * index needs setSectionLetters. Row views are cached per position in viewCache instead of being
 * recycled, so highlightSection can recolour the header of any row already built. In non-simple
 * mode, each row shows a note and a subscribe button that changes once and then notifies the
 * listener. Row taps go to listener.onItemClick.
 */
package com.aldemex.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.MediaUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;

import app.util2.DebouncedClickListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PublicSubscriptionAdapter extends BaseAdapter implements SectionIndexer {

	private List<PersonDetail> personList;
	/**
	 * Each character is one index section; '#' is matched exactly, while the other characters are
	 * matched by range in getPositionForSection.
	 */
	private String sectionLetters = "";
	/**
	 * True hides the note and the subscribe button; the default is true.
	 */
	private boolean simpleMode = true;
	private Activity activity;
	private PublicSubscriptionAdapter.SubscriptionListener listener;
	/**
	 * Maps each adapter position to the view inflated for it; convertView is ignored, so each
	 * position keeps its own view.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<>();
	/**
	 * -1 until a section is highlighted.
	 */
	private int selectedPosition = -1;

	public PublicSubscriptionAdapter(Activity context) {
		this.activity = context;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public PersonDetail getItem(int position) {
		return personList.get(position);
	}

	/**
	 * 高亮索引
	 *
	 * @param position 索引
	 */
	public void highlightSection(int position) {
		// Asking for the current position again returns early without recolouring.
		if (selectedPosition != position) {
			selectedPosition = position;
		} else {
			return;
		}
		// Only rows already built are recoloured: the row at position gets the highlight colour
		// and every other cached row gets the gray colour.
		Iterator<Map.Entry<Integer, View>> viewIterator = viewCache.entrySet().iterator();
		while (viewIterator.hasNext()) {
			Map.Entry<Integer, View> entry = viewIterator.next();
			if (entry.getKey() == position) {
				PublicSubscriptionHolder holder = (PublicSubscriptionHolder) entry.getValue().getTag();
				holder.letterView.setTextColor(activity.getResources().getColor(R.color.public_subscript));
			} else {
				PublicSubscriptionHolder holder = (PublicSubscriptionHolder) entry.getValue().getTag();
				holder.letterView.setTextColor(activity.getResources().getColor(R.color.public_subscript_gray));
			}
		}
	}

	public void setSimpleMode(boolean simpleMode) {
		this.simpleMode = simpleMode;
	}

	public void setListener(SubscriptionListener listener) {
		this.listener = listener;
	}

	/**
	 * 绑定视图
	 *
	 * @param holder   ViewHolder
	 * @param position 索引
	 */
	private void bindView(PublicSubscriptionHolder holder, final int position) {
		final PersonDetail person = getItem(position);
		if (person == null) {
			return;
		}
		String currentSortLetter = person.sortLetter;
		// The first row always shows its letter; a later row shows it only when both it and the
		// previous letter are non-empty and differ, e.g. letters A, A, B show A, nothing, B.
		if (position == 0) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(currentSortLetter);
		} else {
			String previousSortLetter = personList.get(position - 1).sortLetter;
			if (TextUtils.isEmpty(currentSortLetter) || TextUtils.isEmpty(previousSortLetter) || currentSortLetter.equals(previousSortLetter)) {
				holder.letterView.setVisibility(View.GONE);
			} else {
				holder.letterView.setVisibility(View.VISIBLE);
				holder.letterView.setText(currentSortLetter);
			}

			// The divider is hidden under the last row of a letter group; getView sets it visible
			// before each bind, so the hidden state does not linger.
			if (position != personList.size() - 1) {
				String nextSortLetter = personList.get(position + 1).sortLetter;
				if (!TextUtils.isEmpty(currentSortLetter) && !TextUtils.isEmpty(nextSortLetter) && !currentSortLetter.equals(nextSortLetter)) {
					holder.dividerView.setVisibility(View.GONE);
				}
			}
		}
		ImageLoaderUtils.loadCircleAvatar(activity, person.photoUrl, holder.avatarView, R.drawable.app_img_app_circle);
		holder.nameView.setText(person.name);
		// INVISIBLE keeps the button's space in the layout, while the note is removed entirely.
		if (simpleMode) {
			holder.contentView.setVisibility(View.GONE);
			holder.subscribeButton.setVisibility(View.INVISIBLE);
		} else {
			if (TextFormatUtil.isEmpty(person.note)) {
				holder.contentView.setVisibility(View.GONE);
			} else {
				holder.contentView.setVisibility(View.VISIBLE);
				holder.contentView.setText(person.note);
			}
			holder.subscribeButton.setVisibility(View.VISIBLE);
			// When subscribe is 1, the one-shot click sets subscribe to 0, switches the label and
			// colour, notifies the listener, and then removes itself so later taps do nothing.
			if (person.subscribe == 1) {
				holder.subscribeButton.setText(AppUtils.getString2(R.string.ext_561));
				holder.subscribeButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc1));
				holder.subscribeButton.setOnClickListener(new DebouncedClickListener() {
					@Override
					protected void onSingleClick(View v) {
						person.subscribe = 0;
						holder.subscribeButton.setText(AppUtils.getString2(R.string.has_subscription));
						holder.subscribeButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc17));
						if (listener != null) {
							listener.onSubscribe(person);
						}
						holder.subscribeButton.setOnClickListener(null);
					}
				});
			} else {
				holder.subscribeButton.setText(AppUtils.getString2(R.string.has_subscription));
				holder.subscribeButton.setTextColor(MelvenixApplication.getAppContext().getResources().getColor(R.color.fc17));
				holder.subscribeButton.setOnClickListener(null);
			}
		}
		// Debounced so that a rapid double tap reports one item click.
		holder.itemLayout.setOnClickListener(new DebouncedClickListener() {
			@Override
			protected void onSingleClick(View v) {
				if (listener != null) {
					listener.onItemClick(person);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return personList == null ? 0 : personList.size();
	}

	@Override
	public int getPositionForSection(int section) {
		// With no section letters, every section maps to row 0.
		if (sectionLetters == null || sectionLetters.length() <= 0) {
			return 0;
		}
		// Searches from the requested section back towards 0. For example, with sections "ABC#",
		// section 1 ('B') and rows with letters A and C, row 0 fails and row 1 matches ('C' >=
		// 'B'), so 1 is returned. If nothing matches, the result is -1.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				PersonDetail person = personList.get(j);
				if (TextUtils.isEmpty(person.sortLetter)) {
					continue;
				}
				if (sectionLetters.charAt(i) == '#') {
					if (person.sortLetter.charAt(0) == sectionLetters.charAt(i)) {
						return j;
					}
				} else {
					if (isAtOrAfter(person.sortLetter.charAt(0), sectionLetters.charAt(i))) {
						return j;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Compares char codes, so 'C' is at or after 'B', and '#' comes before every letter.
	 */
	public static boolean isAtOrAfter(char c1, char c2) {
		return (c1 >= c2);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position is reported as section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Returns null when there are no letters; otherwise each character becomes a one-character
		// string.
		if (sectionLetters == null || sectionLetters.length() <= 0) {
			return null;
		}
		String[] letters = new String[sectionLetters.length()];
		for (int i = 0; i < sectionLetters.length(); i++) {
			letters[i] = String.valueOf(sectionLetters.charAt(i));
		}
		return letters;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		PublicSubscriptionHolder holder = null;
		// The cache is keyed by position, so the same view is returned for a position every time
		// it is shown.
		if (viewCache.get(position) == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.layout_public_subscription_new, null);
			holder = new PublicSubscriptionHolder(view);
			view.setTag(holder);
			viewCache.put(position, view);
		} else {
			view = viewCache.get(position);
			holder = (PublicSubscriptionHolder) view.getTag();
		}
		holder.dividerView.setVisibility(View.VISIBLE);
		if (position == personList.size() - 1) {
			// The last row gets 16dp of bottom padding and no divider.
			view.setPadding(0, 0, 0, MediaUtils.dpToPx(activity, 16.0F));
			holder.dividerView.setVisibility(View.GONE);
		}
		bindView(holder, position);
		return view;
	}

	/**
	 * Only stores the reference; the list view must be refreshed to show the change.
	 */
	public void setPersonList(List<PersonDetail> personList) {
		this.personList = personList;
	}

	public void setSectionLetters(String sectionLetters) {
		this.sectionLetters = sectionLetters;
	}

	public class PublicSubscriptionHolder {
		public TextView letterView;
		public TextView nameView;
		public TextView contentView;
		public TextView subscribeButton;
		public ImageView avatarView;
		public View dividerView;
		public RelativeLayout itemLayout;

		public PublicSubscriptionHolder(View view) {
			letterView = (TextView) view.findViewById(R.id.tv_public_sub_letter);
			nameView = (TextView) view.findViewById(R.id.tv_public_sub_name);
			contentView = (TextView) view.findViewById(R.id.tv_public_sub_content);
			subscribeButton = (TextView) view.findViewById(R.id.tv_button_subscript);
			avatarView = (ImageView) view.findViewById(R.id.iv_avatar_public_sub);
			dividerView = view.findViewById(R.id.view_line);
			itemLayout = (RelativeLayout) view.findViewById(R.id.rl_public_sub_new_item);
		}
	}

	/**
	 * onSubscribe is called after the person's subscribe field has already been set to 0.
	 */
	public interface SubscriptionListener {
		void onItemClick(PersonDetail person);

		void onSubscribe(PersonDetail person);
	}
}
