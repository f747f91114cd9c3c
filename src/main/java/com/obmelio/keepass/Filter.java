package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

/**
 * Returns true to keep entry e; group is the full group path built by KeePass.search.
 */
interface Filter {
    boolean filter(String group, Entry e);
}
