package com.taldarex.mobile.view.widget.curlpageview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current page of an ImagePageManager; a tap on the right half turns to the next page, one
 * on the left half to the previous.
 */
public class PageWidget extends View {

    private ImagePageManager pageManager;
    private int index;

    public PageWidget(Context context) {
        super(context);
    }

    public void setPageManager(ImagePageManager pageManager) {
        this.pageManager = pageManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageManager != null) {
            pageManager.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pageManager != null && pageManager.isReady) {
            index += event.getX() >= getWidth() / 2 ? 1 : -1;
            index = Math.max(0, Math.min(index, pageManager.size() - 1));
            pageManager.setIndex(index);
            invalidate();
        }
        return true;
    }
}
