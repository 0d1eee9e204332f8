/*
 * Plain holder for one user's name and sign bitmap, plus a map from user name to a list of
 * bitmaps, with three string flags valued "0", "1" and "2".
 */
package com.almetix.iapprevision;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RevisionEntity {
	public final static String SIGN_FLAG = "0";
	public final static String WORD_FLAG = "1";
	public final static String UNKNOW_FLAG = "2";
	
	private String userName;
	private String userSort;
	private Map<String,List<Bitmap>> bitmapsByUser;
	
	private Bitmap signBitmap;	
	
	/**
	 * Both constructors create the map, so getBitmapByUser never hits a null map and returns null
	 * only for a name without an entry.
	 */
	public RevisionEntity(){
		this.bitmapsByUser = new HashMap<String, List<Bitmap>>();
	}
	
	public RevisionEntity(String userName, Bitmap signBitmap) {
		super();
		this.bitmapsByUser = new HashMap<String, List<Bitmap>>();
		this.userName = userName;
		this.signBitmap = signBitmap;
	}

	public List<Bitmap> getBitmapByUser(String userName) {
		return bitmapsByUser.get(userName) ;
	}

	public Bitmap getSign_bitmap() {
		return signBitmap;
	}
	
	public String getUser_name() {
		return userName;
	}

	public String getUser_sort() {
		return userSort;
	}

}
