/*
 * Base that compiles one case-insensitive pattern; subclasses use find, so partial matches count.
 */
package com.obmelio.keepass;

import java.util.regex.Pattern;

abstract class RegExFilter implements Filter {
    protected Pattern pattern;

    public RegExFilter(final String regex) {
        this.pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    }
}
