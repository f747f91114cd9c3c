/*
 * Keeps entries whose URL contains a match for the case-insensitive pattern; group is ignored.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

class UrlFilter extends RegExFilter {

    public UrlFilter(final String regex) {
        super(regex);
    }

    @Override
    public boolean filter(final String group, final Entry e) {
        return pattern.matcher(e.getUrl()).find();
    }
}
