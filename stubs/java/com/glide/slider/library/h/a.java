// Stand-in for GlideSlider's slide (com.glide.slider.library), which no registry serves: written
// from this app's calls, under the names they use. One slide: the image at its URL, loaded with
// Glide and the given RequestOptions, an optional progress bar while it loads, a Bundle of the
// caller's data, and a listener told when the slide is clicked.
package com.glide.slider.library.h;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public abstract class a {

    // Told when the slide is clicked
    public interface e_2 {
        void a(a slider);
    }

    protected final Context context;
    private String url;
    private RequestOptions requestOptions = new RequestOptions();
    private boolean progressBarVisible;
    private e_2 clickListener;
    private Bundle bundle;

    protected a(Context context) {
        this.context = context;
    }

    // The image's URL
    public a a(String url) {
        this.url = url;
        return this;
    }

    public a a(RequestOptions requestOptions) {
        this.requestOptions = requestOptions;
        return this;
    }

    // Shows a progress bar while the image loads
    public a a(boolean progressBarVisible) {
        this.progressBarVisible = progressBarVisible;
        return this;
    }

    public a a(e_2 clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public a a(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle a() {
        return bundle;
    }

    // The slide's view, shown by SliderLayout
    public abstract View getView();

    protected void bind(View view, ImageView image, final ProgressBar progress) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.a(a.this);
                }
            }
        });
        progress.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        Glide.with(context).load(url).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.setVisibility(View.GONE);
                return false;
            }
        }).into(image);
    }
}
