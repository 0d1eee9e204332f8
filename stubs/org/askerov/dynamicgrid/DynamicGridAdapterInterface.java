// Stand-in for DynamicGrid (org.askerov.dynamicgrid), which no registry here serves: what the grid asks of its adapter.
package org.askerov.dynamicgrid;

public interface DynamicGridAdapterInterface {

    /** Moves the item at originalPosition to newPosition. */
    void reorderItems(int originalPosition, int newPosition);

    int getColumnCount();

    boolean canReorder(int position);
}
