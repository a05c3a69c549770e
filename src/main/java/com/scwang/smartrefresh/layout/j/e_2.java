/*
 * Declares callback a, which receives the refresh layout with an old and a new state.
 */
package com.scwang.smartrefresh.layout.j;

import com.scwang.smartrefresh.layout.e.i;

public interface e_2 {
    void a(i refreshLayout, com.scwang.smartrefresh.layout.f.b_2 oldState, com.scwang.smartrefresh.layout.f.b_2 newState);
}
