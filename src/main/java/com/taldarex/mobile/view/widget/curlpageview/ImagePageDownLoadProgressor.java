/*
 * Receives the fraction of missing page images downloaded so far.
 */
package com.taldarex.mobile.view.widget.curlpageview;

public interface ImagePageDownLoadProgressor{

    void showProgress(final float progress);
}
