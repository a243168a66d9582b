/*
 * Sizes a single Android view from design units, converting every length through
 * ScreenHeightAdapter1080.scaleHeightPx, widths and horizontal margins included, so all dimensions
 * follow the height-based scale. Callers bind a view with setView or of, then chain setters, each
 * of which returns the same builder and writes straight into the view. Every setter does nothing
 * while no view is bound, and the margin setters also do nothing unless the layout params are
 * MarginLayoutParams.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DensityViewBuilder {
    /**
     * Used only as the argument to the scaling calls.
     */
    private Context context;
    private View view;

    public DensityViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Replaces the target; changes already written to a previous view stay on it.
     */
    public DensityViewBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DensityViewBuilder setPadding(int left, int top, int right, int bottom) {
        if (view != null) {
            // Replaces all four padding values at once, so a side the caller wants kept has to be
            // passed again.
            view.setPadding(ScreenHeightAdapter1080.scaleHeightPx(context, left),
                    ScreenHeightAdapter1080.scaleHeightPx(context, top),
                    ScreenHeightAdapter1080.scaleHeightPx(context, right),
                    ScreenHeightAdapter1080.scaleHeightPx(context, bottom));
        }
        return this;
    }

    public DensityViewBuilder setWidth(int width) {
        if (view != null) {
            // Writes into the existing LayoutParams in place rather than calling setLayoutParams,
            // so the view needs params already and the new size shows on the next layout pass.
            view.getLayoutParams().width = ScreenHeightAdapter1080.scaleHeightPx(context, width);
        }
        return this;
    }

    public DensityViewBuilder setHeight(int height) {
        if (view != null) {
            view.getLayoutParams().height = ScreenHeightAdapter1080.scaleHeightPx(context, height);
        }
        return this;
    }

    /**
     * When the params are not MarginLayoutParams the value is dropped with no error.
     */
    public DensityViewBuilder setLeftMargin(int leftMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = ScreenHeightAdapter1080.scaleHeightPx(context, leftMargin);
            }
        }
        return this;
    }

    public DensityViewBuilder setTopMargin(int topMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenHeightAdapter1080.scaleHeightPx(context, topMargin);
            }
        }
        return this;
    }

    public DensityViewBuilder setRightMargin(int rightMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = ScreenHeightAdapter1080.scaleHeightPx(context, rightMargin);
            }
        }
        return this;
    }

    public DensityViewBuilder setBottomMargin(int bottomMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ScreenHeightAdapter1080.scaleHeightPx(context, bottomMargin);
            }
        }
        return this;
    }

    public DensityViewBuilder setTextSize2(float textSize) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenHeightAdapter1080.scaledHeightToDp(context, textSize));
        }
        return this;
    }

    /*
     * The same setters under the other names that callers use.
     */
    public DensityViewBuilder of(View view) {
        return setView(view);
    }

    public DensityViewBuilder width(int width) {
        return setWidth(width);
    }

    public DensityViewBuilder height(int height) {
        return setHeight(height);
    }

    public DensityViewBuilder leftMargin(int margin) {
        return setLeftMargin(margin);
    }

    public DensityViewBuilder padding(int left, int top, int right, int bottom) {
        return setPadding(left, top, right, bottom);
    }

    public DensityViewBuilder textSize(float textSize) {
        return setTextSize2(textSize);
    }

    /**
     * Both textSize and setTextSize route to setTextSize2, so text sizing has one implementation.
     */
    public DensityViewBuilder setTextSize(float textSize) {
        return setTextSize2(textSize);
    }
}
