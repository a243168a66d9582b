/*
 * Wraps a view in a new ScreenViewBuilder built from the view's own context, ready for sizing.
 */
package com.obtevio.live.view;

import android.view.View;

import com.obtevio.live.util.ScreenViewBuilder;

/**
 * Sizes a view from its design size on a 1920-wide screen (see ScreenViewBuilder).
 */
class ViewSizer {
    static ScreenViewBuilder of(View view) {
        return new ScreenViewBuilder(view.getContext()).setView(view);
    }
}
