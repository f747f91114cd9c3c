/*
 * Keeps entries that have no expiration time or whose expiration is not earlier than the current
 * millisecond.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

public class NotExpired implements Filter {
    @Override
    public boolean filter(final String group, final Entry e) {
        if (e.getExpirationTime() == null) {
            return true;
        } else if (e.getExpirationTime().getTime() < System.currentTimeMillis()) {
            return false;
        } else {
            return true;
        }
    }
}
