/*
 * Looks at a view and, when it is a CoordinatorLayout, calls refreshLayout.d().a(false). It then
 * attaches a callback to each AppBarLayout child that reports two flags to listener.h. Any
 * Throwable raised here is printed and swallowed.
 */
package com.scwang.smartrefresh.layout.k;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.e.h;

public class a {

    public static void a(View view, h refreshLayout, com.scwang.smartrefresh.layout.j.a listener) {
        try {
            if (view instanceof CoordinatorLayout) {
                refreshLayout.d().a(false);
                ViewGroup layout = (ViewGroup) view;
                for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                    View child = layout.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        AppBarLayout appBar = (AppBarLayout) child;
                        // Forward app bar offset changes to the listener
                        appBar.b(new AppBarLayout.e_2() {
                            @Override
                            public void a(AppBarLayout appBarLayout, final int state) {
                                // The int is treated as an offset. The first flag is true when the
                                // offset is 0 or more, and the second is true when the offset plus
                                // the total scroll range is 0 or less. For example, a range of 200
                                // with an offset of -200 gives false, true.
                                listener.h(state >= 0, appBarLayout.getTotalScrollRange() + state <= 0);
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
