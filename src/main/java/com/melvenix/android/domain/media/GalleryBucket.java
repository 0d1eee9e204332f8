/*
 * Holds one media bucket and a tally of its items; two buckets are equal when their bucketId
 * matches, whatever the other fields hold.
 */
package com.melvenix.android.domain.media;

public class GalleryBucket {

	public long bucketId;
	public String bucketDisplayName;
	public String galleryPath;
	public String data;
	public int mediaType;
	public int degree;
	
	/**
	 * Starts at 1 because a new bucket already counts its first item; each add() call adds one, so
	 * two add() calls give 3.
	 */
	public int count = 1;
	
	public GalleryBucket(long bucketId) {
		super();
		this.bucketId = bucketId;
	}
	
	public GalleryBucket() {
		super();
	}
	
	public void add(){
		count++;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o instanceof GalleryBucket) {
			GalleryBucket another = (GalleryBucket) o;
			return another.bucketId == bucketId;
		}
		return false;
	}
}
