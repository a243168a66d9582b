/*
 * Loads images with Glide into a view, choosing where the image lands by the view's type. For a
 * ViewGroup or TextView the drawable arrives in an anonymous SimpleTarget and becomes the view's
 * background; for an ImageView Glide loads straight into the view as its image content. Views of
 * any other type get nothing. The load variants differ only in source (resource id or URL string)
 * and request options (none, centerCrop or rounded corners), and each method catches and prints
 * exceptions instead of throwing them.
 */
package com.obtevio.live.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class ImageLoader {
    /**
     * Clears the Glide request tied to the view; a null view throws inside the try and is only
     * printed.
     */
    public static void clearImage(View view) {
        try {
            Glide.with(view.getContext()).clear(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadResource(View view, int resource) {
        try {
            // A null view matches neither instanceof test, so the call returns without loading;
            // since ImageView is neither a ViewGroup nor a TextView, the second branch is reached
            // only for image views.
            if (view instanceof ViewGroup || view instanceof TextView) {
                // The target is not attached to the view, so clearImage on this view does not
                // reach this request.
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // setBackgroundDrawable replaces the whole background, so any earlier
                        // background drawable is dropped.
                        view.setBackgroundDrawable(resource);
                    }
                };
                Glide.with(view.getContext()).load(resource).into(target);
            } else if (view instanceof ImageView) {
                // Here Glide binds the request to the ImageView, so a newer load into the same
                // view replaces the older one.
                Glide.with(view.getContext()).load(resource).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same type routing as loadResource; the string is handed unchanged to Glide's load(String).
     */
    public static void loadUrl(View view, String url) {
        try {
            if (view instanceof ViewGroup || view instanceof TextView) {
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackgroundDrawable(resource);
                    }
                };
                Glide.with(view.getContext()).load(url).into(target);
            } else if (view instanceof ImageView) {
                Glide.with(view.getContext()).load(url).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as loadResource, with the centerCrop() RequestOptions applied in both branches.
     */
    public static void loadResourceCenterCrop(View view, int resource) {
        try {
            if (view instanceof ViewGroup || view instanceof TextView) {
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackgroundDrawable(resource);
                    }
                };
                Glide.with(view.getContext()).load(resource).apply(new RequestOptions().centerCrop()).into(target);
            } else if (view instanceof ImageView) {
                Glide.with(view.getContext()).load(resource).apply(new RequestOptions().centerCrop()).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same routing as loadUrl, with the centerCrop() RequestOptions applied in both branches.
     */
    public static void loadUrlCenterCrop(View view, String url) {
        try {
            if (view instanceof ViewGroup || view instanceof TextView) {
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackgroundDrawable(resource);
                    }
                };
                Glide.with(view.getContext()).load(url).apply(new RequestOptions().centerCrop()).into(target);
            } else if (view instanceof ImageView) {
                Glide.with(view.getContext()).load(url).apply(new RequestOptions().centerCrop()).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadResourceRounded(View view, int resource) {
        try {
            // The radius is scaleWidthPx of 20 design units and the margin is 0; it is computed
            // before the type check, so a null view fails here and is caught.
            jp.wasabeef.glide.transformations.RoundedCornersTransformation roundedCorners = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ScreenWidthAdapter1920.scaleWidthPx(view.getContext(), 20.0F), 0);
            if (view instanceof ViewGroup || view instanceof TextView) {
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackgroundDrawable(resource);
                    }
                };
                // Whichever branch runs uses this one transformation, so backgrounds and ImageView
                // content get the same corner radius.
                Glide.with(view.getContext()).load(resource).apply(new RequestOptions().transform(roundedCorners)).into(target);
            } else if (view instanceof ImageView) {
                Glide.with(view.getContext()).load(resource).apply(new RequestOptions().transform(roundedCorners)).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUrlRounded(View view, String url) {
        try {
            // Built the same way as in loadResourceRounded, from 20 scaled units.
            jp.wasabeef.glide.transformations.RoundedCornersTransformation roundedCorners = new jp.wasabeef.glide.transformations.RoundedCornersTransformation(ScreenWidthAdapter1920.scaleWidthPx(view.getContext(), 20.0F), 0);
            if (view instanceof ViewGroup || view instanceof TextView) {
                SimpleTarget target = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        view.setBackgroundDrawable(resource);
                    }
                };
                Glide.with(view.getContext()).load(url).apply(new RequestOptions().transform(roundedCorners)).into(target);
            } else if (view instanceof ImageView) {
                // An exception thrown while building or starting this request is printed and
                // swallowed; load failures that happen later are not seen here.
                Glide.with(view.getContext()).load(url).apply(new RequestOptions().transform(roundedCorners)).into((ImageView) view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
