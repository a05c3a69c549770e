package com.scwang.smartrefresh.layout.e;

/**
 * Stand-in for the 1.x refresh layout type that listeners receive (1.x is not served here).
 */
public interface i {
}
