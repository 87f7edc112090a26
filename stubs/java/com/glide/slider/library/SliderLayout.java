// Stand-in for GlideSlider's slider view (com.glide.slider.library), which no registry serves:
// written from this app's calls, under the names they use. Pages through its slides, moving on by
// itself every setDuration milliseconds while shown, and tells its page-change listeners.
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.glide.slider.library.Tricks.ViewPagerEx;
import com.glide.slider.library.h.a;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    // Page transitions; only the plain slide is drawn
    public enum g {
        Default
    }

    private final List<a> slides = new ArrayList<>();
    private final ViewPagerEx pager;
    private long duration = 4000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (slides.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % slides.size(), true);
            }
            postDelayed(this, duration);
        }
    };

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = slides.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // Adds a slide at the end
    public void a(a slide) {
        slides.add(slide);
        adapter.notifyDataSetChanged();
    }

    // Adds a page-change listener
    public void a(ViewPagerEx.g listener) {
        pager.addOnPageChangeListener(listener);
    }

    // Every preset shows as the plain slide
    public void setPresetTransformer(g transformer) {
    }

    // Time each slide stays before the next
    public void setDuration(long duration) {
        this.duration = duration;
        restartCycle();
    }

    private void restartCycle() {
        removeCallbacks(next);
        if (isAttachedToWindow()) {
            postDelayed(next, duration);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
