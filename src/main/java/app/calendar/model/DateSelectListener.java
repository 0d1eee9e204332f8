/*
 * Callback that receives the chosen date as an int array named yearMonth.
 */
package app.calendar.model;

public interface DateSelectListener {

    void onDateSelected(int[] yearMonth);

}
