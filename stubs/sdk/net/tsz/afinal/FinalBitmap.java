package net.tsz.afinal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/**
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal, not served): loads an image from a URL or a
 * local path into a view. Loading, caching and decoding are handed on to Glide 3.7.0.
 */
public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context context) {
        // A new instance each call, unlike afinal, which keeps one shared instance.
        return new FinalBitmap(context);
    }

    /**
     * Shows the image at uri in the view: as the picture of an ImageView, as the background of any
     * other view.
     */
    public void display(View view, String uri) {
        if (view instanceof ImageView) {
            Glide.with(context).load(uri).into((ImageView) view);
        } else {
            Glide.with(context).load(uri).into(new ViewTarget<View, GlideDrawable>(view) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    view.setBackground(resource);
                }
            });
        }
    }
}
