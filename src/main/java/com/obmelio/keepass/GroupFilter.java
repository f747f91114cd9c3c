/*
 * Keeps entries whose full group path contains a match for the case-insensitive pattern.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

class GroupFilter extends RegExFilter {

    public GroupFilter(final String regex) {
        super(regex);
    }

    @Override
    public boolean filter(final String group, final Entry e) {
        return pattern.matcher(group).find();
    }
}
