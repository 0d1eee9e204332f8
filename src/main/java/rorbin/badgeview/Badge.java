/*
 * Declares a chainable badge configuration API: every setter except setExactMode returns the Badge
 * so calls can be chained, and DragStateListener reports drag-state changes together with the
 * badge and its target view.
 */
package rorbin.badgeview;

import android.view.View;

//the badge interface
public interface Badge {
    Badge setBadgeText(String text);

    Badge setBadgeNumber(int num);

    void setExactMode(boolean enable);

    Badge setDragStateListener(DragStateListener listener);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeGravityOffset(float offset_x, float offset_y, boolean isDpValue);

    Badge setShowShadow(boolean enable);

    Badge setBadgePadding(float padding, boolean isDpValue);


    interface DragStateListener {
        void onDragStateChanged(int dragState, Badge badge, View targetView);
    }
}
