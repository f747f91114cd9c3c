/*
 * Inverts a wrapped filter, keeping exactly the entries it rejects; main builds one per "!
 * "-prefixed expression.
 */
package com.obmelio.keepass;

import pl.sind.keepass.kdb.v1.Entry;

public class ReverseFilter implements Filter {

      private final Filter filter;

      public ReverseFilter(final Filter filter) {
          this.filter = filter;
      }

      @Override
      public boolean filter(final String group, final Entry e) {
          return !filter.filter(group, e);
      }
}
