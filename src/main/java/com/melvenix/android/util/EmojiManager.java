/*
 * Loads emoji groups from bundled assets into the shared emojiGroups list and looks items up in
 * it. initEmojiAsync wipes the emoji directory when the stored version differs, then runs
 * loadDefaultEmoji in the background. That method parses each asset folder's config.xml with
 * parseEmojiConfig, tags each group with its asset URL prefix and sorts the groups by index. The
 * two find methods only scan emojiGroups, so they return null until loading has filled it.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.SignalEvent;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import e.k.a.task.TaskManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class EmojiManager {
	/**
	 * Shared mutable list: loadDefaultEmoji replaces and fills it on a background task, and the
	 * find methods read it directly.
	 */
	public static List<EmojiGroup> emojiGroups = new ArrayList<EmojiGroup>();
	
	/**
	 * These names are compared case-insensitively by parseEmojiConfig; extPng and extGif are
	 * element names, and keyWidth/keyHeight serve both as entry attributes and as item child
	 * elements.
	 */
	private static String tagExpression = "expression";
    private static String tagEntry = "entry";
    private static String tagItem = "item";
    private static String tagName = "name";
    private static String tagInfo = "info";
    private static String extPng = "png";
    private static String extGif = "gif";
    private static String keyFileId = "file_id";
    private static String keyLogo = "logo";
    private static String keyCount = "count";
    private static String keyIndex = "index";
    private static String keyWidth = "width";
    private static String keyHeight = "height";
	/**
	 * When AppPrefs holds a different number, initEmojiAsync deletes emojiDirectory and stores
	 * this value, so changing it clears that directory once.
	 */
	private static int version = 2;
	public static String emojiDirectory = Environment.getExternalStorageDirectory() + File.separator + "kd_emp" + File.separator + "10201" + File.separator + "emoji" + File.separator;

	/**
	 * Deletes depth-first: children go first because File.delete fails on a non-empty directory.
	 * listFiles also gives null on an I/O error, and then only the directory itself is tried.
	 * Delete results are not checked.
	 */
	public static void deleteRecursively(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if ((files == null) || (files.length == 0)) {
				file.delete();
			} else {
				for (File child : files)
					deleteRecursively(child);
				file.delete();
			}
		}
	}

	public static EmojiManager.EmojiItem findEmojiByKeyword(String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}
		if (EmojiManager.emojiGroups != null) {
			if (EmojiManager.emojiGroups.isEmpty()) {
				return null;
			}
			EmojiManager.EmojiItem result = null;
			for (EmojiGroup ee : EmojiManager.emojiGroups) {
				if ((ee != null) && (ee.getItems() != null)) {
					for (EmojiItem item : ee.getItems()) {
						if (item != null) {
							if (item.getName().toLowerCase().contains(keyword.toLowerCase())) {
								result = new EmojiManager.EmojiItem();
								result.setName(ee.getPath() + item.getName());
								result.setFileId(item.getFileId());
								result.setInfo(item.getInfo());
								return result;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Matches on file id ignoring case, not on name, and returns the stored item itself. On a hit
	 * it fills width and height from the group where they are 0, so an item without a width
	 * element in a group with width=60 gets 60. It also sets typeName to the group name, and these
	 * changes persist. The inner loop runs up to the count attribute, so count must not exceed the
	 * number of parsed items. fileId must be non-null.
	 */
	public static EmojiManager.EmojiItem findEmojiByName(String fileId) {
		// Unbounded loop, left only by a match or once i passes the last group.
		for (int i = 0;; i++) {
			if (i < EmojiManager.emojiGroups.size()) {
				EmojiManager.EmojiGroup group = EmojiManager.emojiGroups.get(i);
				for (int j = 0; j < group.getCount(); j++) {
					EmojiManager.EmojiItem item = group.getItems().get(j);
					if (fileId.equalsIgnoreCase(item.getFileId())) {
						if (item.getHeight() == 0) {
							item.setHeight(group.getHeight());
						}
						if (item.getWidth() == 0) {
							item.setWidth(group.getWidth());
						}
						item.setTypeName(group.getName());
						return item;
					}
				}
			} else {
				return null;
			}
		}
	}

	/**
	 * The version check and delete run on the calling thread before loadDefaultEmoji is queued on
	 * TaskManager; on success a SignalEvent is posted so subscribers can read the filled list.
	 */
	public static void initEmojiAsync(Context context) {
		int i = AppPrefs.getEmojiVersion();
		if (version != i) {
			deleteRecursively(new File(emojiDirectory));
			AppPrefs.setEmojiVersion(version);
		}
		TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
			@Override
			public void doInBackground(Object param) throws AbsException {
				EmojiManager.loadDefaultEmoji();
			}

			@Override
			public void onError(Object param, AbsException exception) {
			}

			@Override
			public void onSuccess(Object param) {
				BusProvider.getBus().post(new SignalEvent());
			}
		});
	}

	/**
	 * Runs only while the list is null or empty, so repeat calls after a load do nothing. A folder
	 * whose config.xml can't be opened is skipped, and a failing asset listing leaves the new list
	 * empty.
	 */
	public static void loadDefaultEmoji() {
		if ((emojiGroups == null) || (emojiGroups.isEmpty())) {
			emojiGroups = new ArrayList();
			AssetManager assetManager = MelvenixApplication.getAppContext().getAssets();
			String[] folders = null;
			try {
				folders = assetManager.list("default_emoji");
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (folders == null) {
				return;
			}
			for (int j = 0; j < folders.length; j++) {
				String configPath = "default_emoji" + File.separator + folders[j] + File.separator + "config.xml";
				InputStream inputStream = null;
				try {
					inputStream = MelvenixApplication.getAppContext().getAssets().open(configPath);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (inputStream != null) {
					EmojiManager.EmojiGroup group = parseEmojiConfig(inputStream);
					group.setPath("file:///android_asset/default_emoji" + File.separator + folders[j] + File.separator);
					emojiGroups.add(group);
				}
			}
			// Sorts ascending by index. Groups without an index attribute have 0 and come before
			// positive ones, and Collections.sort is stable, so ties keep listing order.
			Collections.sort(emojiGroups, new Comparator<EmojiGroup>() {
				@Override
				public int compare(EmojiGroup g1, EmojiGroup g2) {
					return g1.getIndex() - g2.getIndex();
				}
			});
		}
	}

	/**
	 * Builds one group from a config.xml. An entry start tag creates the group from its
	 * attributes, an item start tag creates an EmojiItem that child elements fill through
	 * nextText, and the item end tag adds that item to the group. Parse and I/O errors are printed
	 * and the group built so far is returned; with no entry element the result is null.
	 */
	public static EmojiGroup parseEmojiConfig(InputStream is) {
		EmojiGroup group = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int event = parser.getEventType();

			EmojiItem emoji = null;

			while (event != XmlPullParser.END_DOCUMENT) {

				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;

					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (tagExpression.equalsIgnoreCase(name)) {
						} else if (tagEntry.equalsIgnoreCase(name)) {
							group = new EmojiGroup();
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								String key = parser.getAttributeName(i);
								if ("name".equalsIgnoreCase(key)) {
									group.setName(parser.getAttributeValue(i));
								} else if (keyLogo.equalsIgnoreCase(key)) {
									// A logo attribute of smile is stored as smile.png.
									group.setLogo(parser.getAttributeValue(i) + ".png");
								} else if (keyCount.equalsIgnoreCase(key)) {
									group.setCount(Integer.parseInt(parser.getAttributeValue(i)));
								} else if (keyIndex.equalsIgnoreCase(key)) {
									group.setIndex(Integer.parseInt(parser.getAttributeValue(i)));
								} else if (keyWidth.equalsIgnoreCase(key)) {
									group.setWidth(Integer.parseInt(parser.getAttributeValue(i)));
								} else if (keyHeight.equalsIgnoreCase(key)) {
									group.setHeight(Integer.parseInt(parser.getAttributeValue(i)));
								}
							}
						} else if (tagItem.equalsIgnoreCase(name)) {
							emoji = new EmojiItem();
						} else if (tagName.equalsIgnoreCase(name)) {
							if (emoji != null) {
								// nextText leaves the parser on the child's END_TAG, and the
								// next() at the loop bottom steps past it, so child end tags are
								// never handled by the END_TAG case.
								emoji.setName(parser.nextText());
							}
						} else if (extPng.equalsIgnoreCase(name)) {
							if (emoji != null) {
								emoji.setPng(parser.nextText());
							}
						} else if (extGif.equalsIgnoreCase(name)) {
							if (emoji != null) {
								emoji.setGif(parser.nextText());
							}
						} else if (tagInfo.equalsIgnoreCase(name)) {
							if (emoji != null) {
								emoji.setInfo(parser.nextText());
							}
						} else if (keyFileId.equalsIgnoreCase(name)) {
							if (emoji != null) {
								emoji.setFileId(parser.nextText());
							}
						} else if (keyWidth.equalsIgnoreCase(name)) {
							// nextText runs even without a current item so the text is consumed
							// either way. Empty text keeps the value 0, which findEmojiByName
							// later replaces with the group value.
							String content = parser.nextText();
							if (emoji != null && !TextUtils.isEmpty(content)) {
								emoji.setWidth(Integer.valueOf(content));
							}
						} else if (keyHeight.equalsIgnoreCase(name)) {
							String content = parser.nextText();
							if (emoji != null && !TextUtils.isEmpty(content)) {
								emoji.setHeight(Integer.valueOf(content));
							}
						}
						break;
					case XmlPullParser.END_TAG:
						String name2 = parser.getName();
						if (tagItem.equalsIgnoreCase(name2)) {
							group.getItems().add(emoji);
						} else if (tagEntry.equalsIgnoreCase(name2)) {
						} else if (tagExpression.equalsIgnoreCase(name2)) {
						}
						break;
				}

				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return group;
	}

	/**
	 * Holds one entry of a config.xml plus the asset URL prefix. items starts empty and is handed
	 * out by getItems, which is how the parser appends to it.
	 */
	public static class EmojiGroup {
		private String name;
		private String logo;
		private int count;
		private String path;
		private int width;
		private int height;
		private int index;
		private List<EmojiItem> items;
		
		public EmojiGroup(){
			items = new ArrayList<EmojiItem>();
		}
		
		public int getCount() {
			return this.count;
		}

		public int getHeight() {
			return this.height;
		}

		public int getIndex() {
			return this.index;
		}

		public String getLogo() {
			return this.logo;
		}

		public String getName() {
			return this.name;
		}

		@SuppressWarnings("unused")
		public String getPath() {
			return this.path;
		}

		public int getWidth() {
			return this.width;
		}

		public List<EmojiItem> getItems() {
			return this.items;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public void setWidth(int width) {
			this.width = width;
		}
	}

	/**
	 * Holds one item element's values; typeName and zero sizes are filled in later by
	 * findEmojiByName. equals and hashCode cover all eight fields, so an item's hash changes once
	 * findEmojiByName updates it.
	 */
	public static class EmojiItem {
		private String name;
		private String info;
		private String fileId;
		private String png;
		private String gif;
		private int width;
		private int height;
		private String typeName;

		/**
		 * equals calls this on the other object, letting a subclass refuse equality with a plain
		 * EmojiItem and keep equals symmetric.
		 */
		protected boolean canEqual(Object other) {
			return other instanceof EmojiManager.EmojiItem;
		}

		public String getFileId() {
			return this.fileId;
		}

		public String getGif() {
			return this.gif;
		}

		public int getHeight() {
			return this.height;
		}

		public String getInfo() {
			return this.info;
		}

		@Override
		public String toString() {
			return "GifExpressionUtil.ExpressionItem(name=" + getName() + ", info=" + getInfo() + ", fileId=" + getFileId() + ", png=" + getPng() + ", gif=" + getGif() + ", width=" + getWidth() + ", height="
					+ getHeight() + ", typeName=" + getTypeName() + ")";
		}

		@Override
		public boolean equals(Object other) {
			if (other == this) {
				return true;
			}
			if (!(other instanceof EmojiManager.EmojiItem)) {
				return false;
			}
			EmojiManager.EmojiItem item = (EmojiManager.EmojiItem) other;
			if (!item.canEqual(this)) {
				return false;
			}
			String mine = getName();
			String theirs = item.getName();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			mine = getInfo();
			theirs = item.getInfo();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			mine = getFileId();
			theirs = item.getFileId();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			mine = getPng();
			theirs = item.getPng();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			mine = getGif();
			theirs = item.getGif();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			if (getWidth() != item.getWidth()) {
				return false;
			}
			if (getHeight() != item.getHeight()) {
				return false;
			}
			mine = getTypeName();
			theirs = item.getTypeName();
			if (mine == null ? theirs != null : !mine.equals(theirs)) {
				return false;
			}
			return true;
		}

		public String getName() {
			return this.name;
		}

		public String getPng() {
			return this.png;
		}

		public String getTypeName() {
			return this.typeName;
		}

		public int getWidth() {
			return this.width;
		}

		public void setFileId(String fileId) {
			this.fileId = fileId;
		}

		public void setGif(String gif) {
			this.gif = gif;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPng(String png) {
			this.png = png;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		@Override
		public int hashCode() {
			// Starts at 59 plus the first field's hash, then multiplies by 59 before adding each
			// next field, using 43 for a null string. A null name gives 102 after the first step,
			// and int overflow just wraps.
			String value = getName();
			int nullHash = 43;
			int result = 59 + (value == null ? nullHash : value.hashCode());

			value = getInfo();
			result = result * 59 + (value == null ? nullHash : value.hashCode());

			value = getFileId();
			result = result * 59 + (value == null ? nullHash : value.hashCode());

			value = getPng();
			result = result * 59 + (value == null ? nullHash : value.hashCode());

			value = getGif();
			result = result * 59 + (value == null ? nullHash : value.hashCode());
			result = result * 59 + getWidth();
			result = result * 59 + getHeight();

			value = getTypeName();
			result = result * 59 + (value == null ? nullHash : value.hashCode());

			return result;
		}
	}
}
