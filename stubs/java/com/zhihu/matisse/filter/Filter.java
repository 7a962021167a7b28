// Stand-in for Matisse's Filter: the base of the app's selection filters. The system picker the
// stand-in hands on to takes no filters, so addFilter accepts them without applying them; K is
// the size unit.
package com.zhihu.matisse.filter;

public abstract class Filter {

    /** Bytes in a kilobyte, for size limits such as 5 * K * K. */
    public static final int K = 1024;
}
