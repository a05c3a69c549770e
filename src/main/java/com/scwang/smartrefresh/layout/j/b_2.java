/*
 * Declares one callback, h, that takes the refresh layout.
 */
package com.scwang.smartrefresh.layout.j;

import com.scwang.smartrefresh.layout.e.i;

public interface b_2 {
    void h(i refreshLayout);
}
