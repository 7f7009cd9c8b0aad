/*
 * Mutable holder pairing a page number with that page's items in a raw, untyped List.
 */
package app.util;

import java.util.List;

public class PageData {

    public int page;
    public List items;

    public void setPage(int page) {
        this.page = page;
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
