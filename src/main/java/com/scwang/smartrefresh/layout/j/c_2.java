/*
 * Merges the callbacks of d_2, b_2 and e_2 with eight more. Each of the eight receives a header or
 * footer together with heights, drag limits, locations, percentages or a success flag, so a single
 * implementer can take all of these calls.
 */
package com.scwang.smartrefresh.layout.j;

import com.scwang.smartrefresh.layout.e.f_2;

public interface c_2 extends d_2, b_2, e_2 {
    void d(f_2 header, int maxDragHeight, int headerHeight);

    void g(com.scwang.smartrefresh.layout.e.e_2 footer, boolean fromLoading, float totalOverPercent, int maxDragHeight, int footerHeight, int extendHeight);

    void i(com.scwang.smartrefresh.layout.e.e_2 footer, int footerLocation, int footerHeight);

    void l(com.scwang.smartrefresh.layout.e.e_2 footer, boolean success);

    void r(com.scwang.smartrefresh.layout.e.e_2 footer, int maxDragHeight, int footerHeight);

    void s(f_2 header, boolean success);

    void v(f_2 header, int headerLocation, int headerHeight);

    void w(f_2 header, boolean fromRefreshing, float clickOverPercent, int headerLocation, int headerHeight, int extendHeight);
}
