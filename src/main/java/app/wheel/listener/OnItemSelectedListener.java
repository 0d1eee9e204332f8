/*
 * Receives the index of the item chosen on a wheel.
 */
package app.wheel.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
