/*
 * A name and value string pair used for request params and headers, plus a builder that collects
 * pairs in insertion order into an array. Null values may be stored; HttpRemoter skips pairs whose
 * value is null.
 */
package com.dornemex.eas.eclite.support.net;

import java.util.ArrayList;

public class NameValue {
	/**
	 * Shared zero-length array. build returns this same instance when nothing was added, because
	 * toArray reuses a passed array that is already large enough.
	 */
	public static NameValue[] EMPTY_ARRAY = new NameValue[0]; 
	public String name;
	public String value;

	public NameValue(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}
	
	public static Builder of(String name, String value) {
		Builder builder = new Builder();
		builder.add(name, value);
		return builder;
	}
	
	public String toString() {
		return name + ":" + value; 
	}
	
	public static class PairBuilder {
		ArrayList<NameValue> pairs = new ArrayList<NameValue>();
		
		public NameValue[] build() {
			return pairs.toArray(EMPTY_ARRAY);
		}
		
		/**
		 * Ints and booleans are stored as their String.valueOf text; for example, 5 becomes "5"
		 * and true becomes "true".
		 */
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

	/**
	 * The name callers of NameValue.of use; the same builder as PairBuilder.
	 */
	public static class Builder extends PairBuilder {

		@Override
		public Builder addInt(String name, int value) {
			super.addInt(name, value);
			return this;
		}

		@Override
		public Builder add(String name, String value) {
			super.add(name, value);
			return this;
		}

		@Override
		public Builder addBoolean(String name, boolean value) {
			super.addBoolean(name, value);
			return this;
		}
	}
}
