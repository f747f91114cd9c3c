/*
 * Keeps entries whose username contains a match for the case-insensitive pattern; group is
 * ignored.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

class UsernameFilter extends RegExFilter {

    public UsernameFilter(final String regex) {
        super(regex);
    }

    @Override
    public boolean filter(final String group, final Entry e) {
        return pattern.matcher(e.getUsername()).find();
    }
}
