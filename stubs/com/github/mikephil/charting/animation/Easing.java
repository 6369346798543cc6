// Stand-in for MPAndroidChart (not served here): only what this app calls, drawing plainly.
package com.github.mikephil.charting.animation;

/** Easing choices for chart animations; this stand-in does not animate. */
public final class Easing {
    private Easing() {
    }

    public enum EasingOption {
        EaseInOutQuad
    }
}
