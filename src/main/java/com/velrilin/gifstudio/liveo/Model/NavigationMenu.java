/*
 * Collects the drawer's rows in the order they are added, each as an immutable Entry. The entry's
 * type decides how LiveoActivity's adapter draws the row and whether it can be tapped. getItems()
 * hands out the live list, which is what gets passed to Navigation.items().
 */
package com.velrilin.gifstudio.liveo.Model;

import java.util.ArrayList;
import java.util.List;

/** The drawer's rows in order: headers, items (enabled or not) and separators. */
public class NavigationMenu {

    /**
     * Also used as adapter view types, so they must stay 0 to 2, in step with getViewTypeCount()
     * returning 3.
     */
    public static final int HEADER = 0;
    public static final int ITEM = 1;
    public static final int SEPARATOR = 2;

    /** One row; title and icon are unused by separators, icon by headers. */
    public static class Entry {
        public final int type;
        public final String title;
        public final int icon;
        public final boolean enabled;

        /**
         * Package-private, so code in other packages creates entries only through the add methods.
         */
        Entry(int type, String title, int icon, boolean enabled) {
            this.type = type;
            this.title = title;
            this.icon = icon;
            this.enabled = enabled;
        }
    }

    private final List<Entry> items = new ArrayList<Entry>();

    public void addHeader(String title) {
        items.add(new Entry(HEADER, title, 0, false));
    }

    public void addItem(String title, int icon) {
        items.add(new Entry(ITEM, title, icon, true));
    }

    public void addDisabledItem(String title, int icon) {
        items.add(new Entry(ITEM, title, icon, false));
    }

    public void addSeparator() {
        items.add(new Entry(SEPARATOR, null, 0, false));
    }

    public List<Entry> getItems() {
        return items;
    }
}
