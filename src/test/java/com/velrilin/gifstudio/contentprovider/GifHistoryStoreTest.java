/*
 * Checks that rows written through GifController come back through the ContentResolver. It also
 * checks how the provider's delete and update treat collection and single-row URIs that carry
 * selections. Each test builds a fresh GifController on the Robolectric application and reads
 * names in _ID order, which the assertions treat as insert order.
 */
package com.velrilin.gifstudio.contentprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifHistoryStoreTest {

    private GifController controller;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        controller = new GifController();
        controller.init(RuntimeEnvironment.getApplication());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * A null selection returns every row; sorting by _ID makes the list follow the order of
     * inserts.
     */
    private List<String> names(String selection) {
        List<String> names = new ArrayList<>();
        try (Cursor c = resolver.query(GifOpsColumns.GIF_OPS_URI, GifOpsColumns.PROJECTION,
                selection, null, GifOpsColumns._ID)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex(GifOpsColumns.NAME)));
            }
        }
        return names;
    }

    @Test
    public void recordWrittenByTheServicesIsReadBackThroughTheProvider() {
        // insertGif returns the new row's item URI, which is then queried on its own.
        Uri row = controller.insertGif("a.gif", "/album/a.gif", GifMode.CREATE, 1234L);

        try (Cursor c = resolver.query(row, GifOpsColumns.PROJECTION, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("a.gif", c.getString(c.getColumnIndex(GifOpsColumns.NAME)));
            assertEquals("/album/a.gif", c.getString(c.getColumnIndex(GifOpsColumns.PATH)));
            // The mode is stored as its enum ordinal.
            assertEquals(GifMode.CREATE.ordinal(), c.getInt(c.getColumnIndex(GifOpsColumns.ACTION)));
            assertEquals(1234L, c.getLong(c.getColumnIndex(GifOpsColumns.DATETIME)));
        }
    }

    @Test
    public void deletePaths() {
        // parseId takes the trailing id from the returned URI; that id builds the item URI used
        // below.
        long a = android.content.ContentUris.parseId(
                controller.insertGif("a", "/a", GifMode.CREATE, 1));
        controller.insertGif("b", "/b", GifMode.VIEW, 2);
        controller.insertGif("a", "/a2", GifMode.VIEW, 3);
        long d = android.content.ContentUris.parseId(
                controller.insertGif("d", "/d", GifMode.CREATE, 4));

        // by id: the collection delete expands the column name into "_id = ?"
        assertEquals(1, controller.deleteById((int) d));
        assertEquals(List.of("a", "b", "a"), names(null));

        // an item delete with a selection removes that row only, not every row the selection names
        int deleted = resolver.delete(GifOpsColumns.withId(a), GifOpsColumns.NAME, new String[]{"a", "b"});
        assertEquals(1, deleted);
        // The other "a" row (/a2) survives, though its name is among the selection arguments.
        assertEquals(List.of("b", "a"), names(null));

        // deleteAll reports how many rows it removed, here the two that were left.
        assertEquals(2, controller.deleteAll());
        assertEquals(List.of(), names(null));
    }

    @Test
    public void updatePaths() {
        controller.insertGif("a", "/a", GifMode.CREATE, 1);
        Uri viewed = controller.insertGif("a", "/a", GifMode.VIEW, 2);

        // updateGif matches the path and the action
        assertEquals(1, controller.updateGif("renamed", "/a", GifMode.VIEW, 5));
        assertEquals(List.of("a", "renamed"), names(null));

        ContentValues values = new ContentValues();
        values.put(GifOpsColumns.NAME, "item");
        // an item update with a selection that matches several rows changes that row only
        assertEquals(1, resolver.update(viewed, values, "name = ? OR name = ?", new String[]{"a", "renamed"}));
        assertEquals(List.of("a", "item"), names(null));

        // the collection update passes the WHERE through
        values.put(GifOpsColumns.NAME, "all");
        // Every ordinal is at least 0, so this selection matches both rows.
        assertEquals(2, resolver.update(GifOpsColumns.GIF_OPS_URI, values, "action >= ?", new String[]{"0"}));
        // The trailing OR 1 is true for every row; both rows returning shows the raw selection
        // reaches SQL.
        assertEquals(List.of("all", "all"), names("action = " + GifMode.CREATE.ordinal() + " OR 1"));
    }
}
