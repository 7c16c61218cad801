/*
 * Page layout that splits its full size into countX by countY equal cells, measures each child to
 * fit within one cell, and centres it in the cell given by the cellX and cellY of its ItemInfo
 * tag.
 */
package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One home screen page: a grid of equal cells; each child sits centred in the cell its item
 * (the view's tag) names.
 */
public class CellLayout extends ViewGroup {
    public final int countX;
    public final int countY;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        this.countX = countX;
        this.countY = countY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division drops the remainder: 1080 px over 5 columns gives 216 px cells, while
        // over 7 columns it gives 154 px and leaves 2 px unused; countX and countY must be
        // non-zero.
        int cellSpecX = MeasureSpec.makeMeasureSpec(width / countX, MeasureSpec.AT_MOST);
        int cellSpecY = MeasureSpec.makeMeasureSpec(height / countY, MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpecX, cellSpecY);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / countX;
        int cellHeight = (b - t) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child must carry an ItemInfo tag; positions come from it, not from child
            // order.
            ItemInfo info = (ItemInfo) child.getTag();
            // E.g. cell 216 px, child 200 px, cellX 2: left = 432 + 8 = 440.
            int left = info.cellX * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
            int top = info.cellY * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
