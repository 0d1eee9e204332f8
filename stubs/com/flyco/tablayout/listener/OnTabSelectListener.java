// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry here serves: told when a tab is chosen, or chosen again.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
