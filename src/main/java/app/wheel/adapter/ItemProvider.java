/*
 * Gives a wheel indexed access to its items and their count.
 */
package app.wheel.adapter;

public interface ItemProvider<T> {
    T getItem(int position);

    int getItemsCount();
}
