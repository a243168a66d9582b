/*
 * Three entry points, with, of and from, act the same: each wraps a view in a new
 * ScreenViewBuilder built from that view's own context.
 */
package com.obtevio.live.activity;

import android.view.View;

import com.obtevio.live.util.ScreenViewBuilder;

/**
 * Sizes a view from its design size on a 1920-wide screen (see ScreenViewBuilder).
 */
class AutoLayout {
    static ScreenViewBuilder with(View view) {
        return new ScreenViewBuilder(view.getContext()).setView(view);
    }

    static ScreenViewBuilder of(View view) {
        return with(view);
    }

    static ScreenViewBuilder from(View view) {
        return with(view);
    }
}
