/*
 * Holds one page node with its image src, numeric position and child pages.
 */
package com.taldarex.mobile.view.widget.curlpageview;

import android.graphics.drawable.BitmapDrawable;

import java.util.List;

public class PageDetail {
    public String id;
    public String type;
    public String position;
    public String title;
    public String desc;
    public String src;
    public List<PageDetail> children;

    public BitmapDrawable bmpDraw;

    /**
     * Compares positions as integers, so "2" comes before "10"; a non-numeric position throws
     * NumberFormatException.
     */
    public int compareTo(PageDetail p) {
        return Integer.valueOf(this.position).compareTo(Integer.valueOf(p.position));
    }


    public void add(PageDetail pd) {
        this.children.add(pd);

    }
}
