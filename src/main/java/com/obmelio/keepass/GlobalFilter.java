/*
 * Keeps an entry when the case-insensitive pattern is found anywhere in its group path, title,
 * username, URL, notes or attachment description.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

class GlobalFilter extends RegExFilter {

    public GlobalFilter(final String regex) {
        super(regex);
    }

    @Override
    public boolean filter(final String group, final Entry e) {
        // Negated AND of negations: true unless all six searches fail.
        return !(!pattern.matcher(group).find()
                 && !pattern.matcher(e.getTitle()).find()
                 && !pattern.matcher(e.getUsername()).find()
                 && !pattern.matcher(e.getUrl()).find()
                 && !pattern.matcher(e.getNotes()).find()
                 && !pattern.matcher(e.getBinaryDescription()).find());
    }
}
