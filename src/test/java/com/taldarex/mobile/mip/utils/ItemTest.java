/*
 * Checks the natural order of Item and the position order of PageDetail.
 */
package com.taldarex.mobile.mip.utils;

import static org.junit.Assert.assertEquals;

import com.taldarex.mobile.view.widget.curlpageview.PageDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    private static Item item(String text, String top, String date) {
        Item item = new Item();
        item.text = text;
        item.top = top;
        item.date = date;
        return item;
    }

    @Test
    public void topItemsFirstNewestFirstOthersInTheirOrder() {
        List<Item> items = new ArrayList<Item>();
        items.add(item("a", "0", "2026-05-03 08:30:00"));
        items.add(item("b", "1", "2026-05-01 08:30:00"));
        items.add(item("c", null, "2026-05-04 08:30:00"));
        items.add(item("d", "1", "2026-05-02 08:30:00"));
        // b and d have top "1" and come first, newest first, so d, a day newer, precedes b. a (top
        // "0") and c (no top) follow in list order even though c is newer, giving dbac.
        Collections.sort(items);
        StringBuilder order = new StringBuilder();
        for (Item item : items) {
            order.append(item.text);
        }
        assertEquals("dbac", order.toString());
    }

    @Test
    public void pagesOrderByPosition() {
        PageDetail tenth = new PageDetail();
        tenth.position = "10";
        PageDetail second = new PageDetail();
        second.position = "2";
        List<PageDetail> pages = new ArrayList<PageDetail>();
        pages.add(tenth);
        pages.add(second);
        // Positions compare as numbers; compared as text, "10" would sort before "2".
        pages.sort(PageDetail::compareTo);
        assertEquals("2", pages.get(0).position);
    }
}
