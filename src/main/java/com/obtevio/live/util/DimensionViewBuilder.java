/*
 * Scales one bound view from design units through ScreenWidthAdapter1080.scaleWidthPx, applying
 * the width-based conversion to heights, vertical margins and padding as well as widths. A builder
 * holds one view at a time, set by setView or of; each setter then writes directly into that view
 * and returns the builder for chaining. Nothing happens while the view is null, and the margin
 * setters skip views whose params are not MarginLayoutParams.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DimensionViewBuilder {
    /**
     * Needed only to pass to the width adapter on each conversion.
     */
    private Context context;
    private View view;

    public DimensionViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Rebinding moves later calls to the new view without undoing what was applied to the old one.
     */
    public DimensionViewBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DimensionViewBuilder setPadding(int left, int top, int right, int bottom) {
        if (view != null) {
            // All four sides are set together, so any side not meant to change must be passed
            // again.
            view.setPadding(ScreenWidthAdapter1080.scaleWidthPx(context, left),
                    ScreenWidthAdapter1080.scaleWidthPx(context, top),
                    ScreenWidthAdapter1080.scaleWidthPx(context, right),
                    ScreenWidthAdapter1080.scaleWidthPx(context, bottom));
        }
        return this;
    }

    public DimensionViewBuilder setWidth(int width) {
        if (view != null) {
            // The field is changed on the current LayoutParams object without setLayoutParams, so
            // params must already exist and the size is picked up on the next layout.
            view.getLayoutParams().width = ScreenWidthAdapter1080.scaleWidthPx(context, width);
        }
        return this;
    }

    public DimensionViewBuilder setHeight(int height) {
        if (view != null) {
            // Height uses the same width-based call as setWidth, so equal design width and height
            // stay equal after scaling.
            view.getLayoutParams().height = ScreenWidthAdapter1080.scaleWidthPx(context, height);
        }
        return this;
    }

    public DimensionViewBuilder setLeftMargin(int leftMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Non-margin params make this a silent no-op; the same check guards the other three
            // margin setters.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = ScreenWidthAdapter1080.scaleWidthPx(context, leftMargin);
            }
        }
        return this;
    }

    public DimensionViewBuilder setTopMargin(int topMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenWidthAdapter1080.scaleWidthPx(context, topMargin);
            }
        }
        return this;
    }

    public DimensionViewBuilder setRightMargin(int rightMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = ScreenWidthAdapter1080.scaleWidthPx(context, rightMargin);
            }
        }
        return this;
    }

    public DimensionViewBuilder setBottomMargin(int bottomMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ScreenWidthAdapter1080.scaleWidthPx(context, bottomMargin);
            }
        }
        return this;
    }

    public DimensionViewBuilder setTextSize3(float textSize) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1080.scaledWidthToDp(context, textSize));
        }
        return this;
    }

    /*
     * The same setters under the other names that callers use.
     */
    public DimensionViewBuilder of(View view) {
        return setView(view);
    }

    public DimensionViewBuilder width(int width) {
        return setWidth(width);
    }

    public DimensionViewBuilder height(int height) {
        return setHeight(height);
    }

    public DimensionViewBuilder leftMargin(int margin) {
        return setLeftMargin(margin);
    }

    public DimensionViewBuilder padding(int left, int top, int right, int bottom) {
        return setPadding(left, top, right, bottom);
    }

    public DimensionViewBuilder textSize(float textSize) {
        return setTextSize3(textSize);
    }

    public DimensionViewBuilder setTextSize(float textSize) {
        return setTextSize3(textSize);
    }
}
