/*
 * Grid view that lets a touch-down on blank space go unclaimed, so it is not consumed by the grid.
 */
package com.midevan.securekiosk.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public final class KioskGridView extends GridView {
    public KioskGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // A touch-down on empty space outside any grid item is not consumed.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A touch-down over an item, or any non-down event, goes to GridView's own handling. A
        // touch-down where pointToPosition finds no item returns false without calling super, so
        // Android sends no later events of that gesture to this view.
        return (pointToPosition((int) motionEvent.getX(), (int) motionEvent.getY()) != INVALID_POSITION || motionEvent.getAction() != MotionEvent.ACTION_DOWN) && super.onTouchEvent(motionEvent);
    }
}
