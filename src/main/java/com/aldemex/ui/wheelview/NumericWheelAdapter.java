/*
 * Serves the consecutive integers minValue to maxValue as wheel items; e.g. 1 to 12 gives 12
 * items, with index 0 mapping to 1.
 */
package com.aldemex.ui.wheelview;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	// 最小值
	private int minValue;

	// 最大值
	private int maxValue;

	/**
	 * Constructor
	 * @param minValue 最小值
	 * @param maxValue 最大值
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public Object getItem(int index) {
	    if (index >= 0 && index < getItemsCount())
	        return minValue + index;
	    return 0;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int indexOf(Object object) {
	    try {
	        // A null or non-Integer argument fails the cast or unboxing and gives -1; an Integer
	        // outside the range gives an index outside 0..count-1.
	        return (int) object - minValue;
        } catch (Exception e) {
	        return -1;
        }
	}
}
