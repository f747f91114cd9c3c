package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

/**
 * Returns true to keep entry e; g is the full group path built by KeePass.search.
 */
interface Filter {
    boolean filter(String g, Entry e);
}
