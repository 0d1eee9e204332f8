package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;

public class NameValue {
	public static NameValue[] EMPTY_ARRAY = new NameValue[0]; 
	public String name;
	public String value;

	public NameValue(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}
	
	/**
	 * Starts a builder that already holds one pair; chain further add calls, then call build.
	 */
	public static PairBuilder of(String name, String value) {
		PairBuilder builder = new PairBuilder();
		return builder.add(name, value);
	}
	
	public String toString() {
		return name + ":" + value; 
	}
	
	public static class PairBuilder {
		/**
		 * Insertion order and duplicate names are kept; a null value is stored, and senders skip
		 * such pairs.
		 */
		ArrayList<NameValue> pairs = new ArrayList<NameValue>();
		
		public NameValue[] build() {
			// Passing the zero-length array makes toArray allocate a correctly sized new one, so
			// the shared EMPTY_ARRAY is never filled.
			return pairs.toArray(EMPTY_ARRAY);
		}
		
		public PairBuilder addInt(String name, int value) {
			
			pairs.add(new NameValue(name, String.valueOf(value)));
			return this;
		}

		public PairBuilder add(String name, String value) {
			pairs.add(new NameValue(name, value));
			return this;
		}
		
		public PairBuilder addBoolean(String name, boolean value) {
			pairs.add(new NameValue(name, String.valueOf(value)));
			return this;
		}
		
	}
}
