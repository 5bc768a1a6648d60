/*
 * Turns a zero-based pager position into its one-based label; for example, position 0 gives "1"
 * and position 4 gives "5".
 */
package com.velrilin.gifstudio.data;

/**
 * Picks what a page of the slideshow maker's pager shows: its number, counted from 1.
 */
public class PagePicker {

    public static String forPosition(int position) {
        return String.valueOf(position + 1);
    }
}
