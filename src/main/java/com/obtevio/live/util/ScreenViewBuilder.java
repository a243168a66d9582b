/*
 * Scales a bound view from design sizes through ScreenWidthAdapter1920.scaleWidthPx, so padding,
 * width, height and all four margins follow one width-based factor, while text size goes through
 * scaledWidthToDp. The core set* methods hold all the logic; the aliases below only forward to
 * them, and each returns this so calls chain. A view is bound with setView, with or of, and every
 * setter is skipped when none is bound; the margin setters also skip views whose params lack
 * margins.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScreenViewBuilder {
    /**
     * Passed to every ScreenWidthAdapter1920 call; it is fixed at construction and not taken from
     * the bound view.
     */
    private Context context;
    private View view;

    public ScreenViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Later calls go to the new view; sizes already set on an earlier view remain.
     */
    public ScreenViewBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public ScreenViewBuilder setPadding(int left, int top, int right, int bottom) {
        if (view != null) {
            // All four padding sides are replaced together, so sides meant to stay must be passed
            // again.
            view.setPadding(ScreenWidthAdapter1920.scaleWidthPx(context, left),
                    ScreenWidthAdapter1920.scaleWidthPx(context, top),
                    ScreenWidthAdapter1920.scaleWidthPx(context, right),
                    ScreenWidthAdapter1920.scaleWidthPx(context, bottom));
        }
        return this;
    }

    public ScreenViewBuilder setWidth(int width) {
        if (view != null) {
            // Writes into the view's current LayoutParams without setLayoutParams, so the view
            // must already have params and the change appears on its next layout pass.
            view.getLayoutParams().width = ScreenWidthAdapter1920.scaleWidthPx(context, width);
        }
        return this;
    }

    public ScreenViewBuilder setHeight(int height) {
        if (view != null) {
            // Heights use the same width-based call as widths, so equal design width and height
            // stay equal on screen.
            view.getLayoutParams().height = ScreenWidthAdapter1920.scaleWidthPx(context, height);
        }
        return this;
    }

    public ScreenViewBuilder setLeftMargin(int leftMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Params without margin support drop the value silently; the other three margin
            // setters share this check.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = ScreenWidthAdapter1920.scaleWidthPx(context, leftMargin);
            }
        }
        return this;
    }

    public ScreenViewBuilder setTopMargin(int topMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenWidthAdapter1920.scaleWidthPx(context, topMargin);
            }
        }
        return this;
    }

    public ScreenViewBuilder setRightMargin(int rightMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = ScreenWidthAdapter1920.scaleWidthPx(context, rightMargin);
            }
        }
        return this;
    }

    public ScreenViewBuilder setBottomMargin(int bottomMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ScreenWidthAdapter1920.scaleWidthPx(context, bottomMargin);
            }
        }
        return this;
    }

    public ScreenViewBuilder setTextSize4(float textSize) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, textSize));
        }
        return this;
    }

    public ScreenViewBuilder setLetterSpacing2(float letterSpacing) {
        if (view instanceof TextView) {
            ((TextView) view).setLetterSpacing(letterSpacing);
        }
        return this;
    }

    /*
     * The same setters under the other names that callers use: with/of/from/scale/layout for
     * setView, the short names (width, topMargin, marginTop, top, margin, padding, textSize) and
     * setMarginX/setTextSize for the set* names.
     */
    public ScreenViewBuilder with(View view) {
        return setView(view);
    }

    public ScreenViewBuilder of(View view) {
        return setView(view);
    }

    public ScreenViewBuilder width(int width) {
        return setWidth(width);
    }

    public ScreenViewBuilder height(int height) {
        return setHeight(height);
    }

    public ScreenViewBuilder leftMargin(int margin) {
        return setLeftMargin(margin);
    }

    public ScreenViewBuilder topMargin(int margin) {
        return setTopMargin(margin);
    }

    public ScreenViewBuilder rightMargin(int margin) {
        return setRightMargin(margin);
    }

    public ScreenViewBuilder bottomMargin(int margin) {
        return setBottomMargin(margin);
    }

    public ScreenViewBuilder marginLeft(int margin) {
        return setLeftMargin(margin);
    }

    public ScreenViewBuilder marginTop(int margin) {
        return setTopMargin(margin);
    }

    public ScreenViewBuilder marginRight(int margin) {
        return setRightMargin(margin);
    }

    public ScreenViewBuilder marginBottom(int margin) {
        return setBottomMargin(margin);
    }

    public ScreenViewBuilder setMarginLeft(int margin) {
        return setLeftMargin(margin);
    }

    public ScreenViewBuilder setMarginTop(int margin) {
        return setTopMargin(margin);
    }

    public ScreenViewBuilder setMarginRight(int margin) {
        return setRightMargin(margin);
    }

    public ScreenViewBuilder setMarginBottom(int margin) {
        return setBottomMargin(margin);
    }

    public ScreenViewBuilder left(int margin) {
        return setLeftMargin(margin);
    }

    public ScreenViewBuilder top(int margin) {
        return setTopMargin(margin);
    }

    public ScreenViewBuilder right(int margin) {
        return setRightMargin(margin);
    }

    public ScreenViewBuilder margin(int left, int top, int right, int bottom) {
        // Sets the margins in order left, top, right, bottom, each through its own setter, so
        // every side is rewritten, even one passed as 0, and the call cannot change just some
        // sides.
        return setLeftMargin(left).setTopMargin(top).setRightMargin(right).setBottomMargin(bottom);
    }

    public ScreenViewBuilder padding(int left, int top, int right, int bottom) {
        return setPadding(left, top, right, bottom);
    }

    public ScreenViewBuilder textSize(float textSize) {
        return setTextSize4(textSize);
    }

    public ScreenViewBuilder setTextSize(float textSize) {
        return setTextSize4(textSize);
    }

    /**
     * setTextSize, setTextSize2 and textSize all end in setTextSize4.
     */
    public ScreenViewBuilder setTextSize2(float textSize) {
        return setTextSize4(textSize);
    }
}
