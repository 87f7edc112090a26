// Stand-in for GlideSlider's pager (com.glide.slider.library.Tricks), which no registry serves:
// written from this app's calls. The pager under SliderLayout; g is its page-change listener.
package com.glide.slider.library.Tricks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    public interface g extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
