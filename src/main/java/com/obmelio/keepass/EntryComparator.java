/*
 * Orders entries by numeric group id, then case-insensitively by title, URL and username, with
 * each later key consulted only when all earlier keys tie.
 */
package com.obmelio.keepass;

import java.util.Comparator;

import pl.sind.keepass.kdb.v1.Entry;

public class EntryComparator implements Comparator<Entry> {
    @Override
    public int compare(final Entry a, final Entry b) {
        int c = Integer.compare(a.getGroupId(), b.getGroupId());
        if (c == 0) {
            c = a.getTitle().compareToIgnoreCase(b.getTitle());
            if (c == 0) {
                c = a.getUrl().compareToIgnoreCase(b.getUrl());
                if (c == 0) {
                    c = a.getUsername().compareToIgnoreCase(b.getUsername());
                }
            }
        }
        return c;
    }
}
