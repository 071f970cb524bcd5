/*
 * Keeps the focused direct child on top by drawing it last. Key events and every drawing pass
 * record the focused child's index, and getChildDrawingOrder swaps that index with the last
 * drawing slot.
 */
package com.pelnemex.mirror.tv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class DrawingOrderRelativeLayout extends RelativeLayout {


    private int currentPosition = 0;

    public DrawingOrderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setChildrenDrawingOrderEnabled(true);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // findFocus may return a grandchild, for which indexOfChild gives -1, leaving the stored
        // position unchanged. This runs before super, so it records the focus as it was before the
        // key moves it.
        int index = indexOfChild(findFocus());

        if (index >= 0 && index < getChildCount()) {

            setCurrentPosition(index);

            postInvalidate();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        int currentIndex = indexOfChild(getFocusedChild());
        if (currentIndex >= 0 && currentIndex < childCount) {
            setCurrentPosition(currentIndex);
        }

        int result;
        int last_index = childCount - 1;  //get last index
        // Example: with four children and focus at index 1, the children are drawn in the order 0,
        // 3, 2, 1.
        if (i == last_index) {  //the last one
            result = this.currentPosition;
        } else if (i == this.currentPosition) {  //change the focus item with the last one
            result = last_index;
        } else {
            result = i;
        }
        return result;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

}
