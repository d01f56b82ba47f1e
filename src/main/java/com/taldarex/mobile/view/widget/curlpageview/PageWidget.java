package com.taldarex.mobile.view.widget.curlpageview;

import android.content.Context;
import android.view.View;

public class PageWidget extends View {

    public PageWidget(Context context) {
        super(context);
    }
}
