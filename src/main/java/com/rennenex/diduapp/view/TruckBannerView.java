package com.rennenex.diduapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rennenex.diduapp.R;
import com.rennenex.diduapp.glide.GlideApp;

/**
 * A swipeable row of truck pictures, one page per url. Whenever the shown page changes the callback
 * hears its position, posted to the main thread so it runs after the page settles.
 * Written in Java so Kotlin callers can use both currentSelected and setCurrentSelected().
 */
public class TruckBannerView extends ViewPager {

    public interface TruckImageCallback {
        void getCurrentSelected(int position);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public TruckBannerView(Context context) {
        this(context, null);
    }

    public TruckBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesUrl(final String[] urls, final TruckImageCallback callback, int startIndex) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A plain block stands in while a truck has no picture.
                imageView.setBackgroundResource(R.color.main_color1_light);
                GlideApp.with(container.getContext()).load(urls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                mHandler.post(() -> callback.getCurrentSelected(position));
            }
        });
        setCurrentItem(startIndex, false);
    }

    public int getCurrentSelected() {
        return getCurrentItem();
    }

    public void setCurrentSelected(int position) {
        setCurrentItem(position);
    }

    /**
     * Drops callbacks not yet delivered; call before the host goes away.
     */
    public void removeCallbacksAndMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
