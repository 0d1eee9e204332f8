/*
 * Holds a timestamp, two strings and a location object, each behind a final getter and setter with
 * no checks. Three fields carry the l annotation with different values; the location field has
 * none.
 */
package com.welbelio;

import com.amap.api.location.AMapLocation;

@k(a = "c")
public class l1 {
	@l(b = 5, a = "a3")
	private long b;

	@l(b = 6, a = "a2")
	private String a;

	@l(b = 6, a = "a4")
	private String c;
	private AMapLocation d;

	public final AMapLocation a() {
		return d;
	}

	public final void b(long time) {
		b = time;
	}

	public final void c(AMapLocation location) {
		d = location;
	}

	public final void d(String address) {
		c = address;
	}

	public final String e() {
		return c;
	}

	public final void f(String label) {
		a = label;
	}

	public final String g() {
		return a;
	}

	public final long h() {
		return b;
	}
}
