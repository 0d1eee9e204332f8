// Stand-in for SmartRefreshLayout 1.0 (com.scwang.smartrefresh.layout), which no registry here serves:
// how the header moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** moves down with the content */
    Translate,
    /** stretches to the pulled height */
    Scale,
    /** stays put behind the content */
    FixedBehind,
    /** stays put in front of the content */
    FixedFront,
    /** fills the layout */
    MatchLayout
}
