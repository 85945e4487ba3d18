/*
 * Comparator that places items with larger getDate values before items with smaller ones.
 */
package com.sellevia.kiralibrary.multiPhoto.utils;

import java.util.Comparator;

/**
 * Sorts images by date, newest first.
 */

public class ImageComparator implements Comparator<ImageItem> {
    @Override
    public int compare(final ImageItem info1, final ImageItem info2) {
        // For example, dates 5 and 9 give 1, so the item dated 9 sorts first. Equal dates give 0,
        // and their order is left to the sort.
        if (info1.getDate() < info2.getDate()) {
            return 1;
        } else if (info1.getDate() > info2.getDate()) {
            return -1;
        }
        return 0;
    }
}
