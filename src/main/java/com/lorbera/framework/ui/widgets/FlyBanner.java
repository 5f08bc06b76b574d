/*
 * Image carousel on an inner ViewPager. For two or more images the adapter reports size ×
 * LOOP_FACTOR pages and maps each page back by position modulo size, and the first page sits in
 * the middle, so swiping appears endless both ways. A main-thread Handler moves one page every
 * AUTO_PLAY_DELAY ms while the view is attached and no finger is down; mAutoPlaying keeps only one
 * task posted at a time. Listeners receive real positions 0..size-1.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.R;
import com.lorbera.framework.utils.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：按 url 列表显示图片，多于一张时自动循环翻页（手指按住时暂停）。
 * 翻页回调真实位置（0 起），点击回调被点图片的位置。
 */
public class FlyBanner extends FrameLayout {

    /**
     * Milliseconds between pages, and before the first move after auto play starts.
     */
    private static final long AUTO_PLAY_DELAY = 4000;
    /** 循环用的虚拟页数倍数，起始页放在中间 */
    private static final int LOOP_FACTOR = 1000;

    private final ViewPager mViewPager;
    private final List<String> mImageUrls = new ArrayList<>();
    /**
     * Main looper so the task changes the ViewPager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPageScrollListener mOnPageScrollListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * startAutoPlay posts only while this is false; two posted tasks would each reschedule
     * themselves and double the speed.
     */
    private boolean mAutoPlaying;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The task stops rescheduling itself once the list has one image or none.
            if (mImageUrls.size() > 1) {
                // Moves one page right; with 3 images there are 3000 pages and the start at 1500
                // leaves 1500 pages before the end.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPageScrollListener != null && !mImageUrls.isEmpty()) {
                    // Maps a virtual page to an image: with 3 images, page 1502 is image 2.
                    mOnPageScrollListener.onPageScroll(position % mImageUrls.size());
                }
            }
        });
    }

    public interface OnPageScrollListener {
        void onPageScroll(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setmOnPageScrollListen(OnPageScrollListener listener) {
        mOnPageScrollListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setImagesUrl(List<String> urls) {
        // Stopping first removes the old task and resets the flag, so startAutoPlay below can post
        // again.
        stopAutoPlay();
        mImageUrls.clear();
        if (urls != null) {
            mImageUrls.addAll(urls);
        }
        // A new adapter each time makes the pager rebuild its pages from the new list.
        mViewPager.setAdapter(new BannerAdapter());
        int size = mImageUrls.size();
        if (size > 1) {
            // 从中间一组的第 0 张开始，左右都能继续翻
            mViewPager.setCurrentItem(size * (LOOP_FACTOR / 2), false);
            // Only while attached; otherwise onAttachedToWindow starts auto play.
            if (getWindowToken() != null) {
                startAutoPlay();
            }
        }
        if (mOnPageScrollListener != null && size > 0) {
            // Reports the first image directly, also for a single image, where no page change is
            // selected.
            mOnPageScrollListener.onPageScroll(0);
        }
    }

    private void startAutoPlay() {
        // Nothing is posted for zero or one image.
        if (!mAutoPlaying && mImageUrls.size() > 1) {
            mAutoPlaying = true;
            mHandler.postDelayed(mAutoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    private void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // dispatchTouchEvent sees every event before the pager does, so a press always pauses and
        // a release or cancel restarts with a full delay.
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the task on detach stops the Handler from running it while the view is off
        // screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mImageUrls.size();
            // One image gives one page with no looping; an empty list gives 0 pages.
            return size > 1 ? size * LOOP_FACTOR : size;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the ImageView itself.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Computed once per page and captured by the click listener, so clicks report the real
            // image index.
            final int realPosition = position % mImageUrls.size();
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImage(getContext(), mImageUrls.get(realPosition), imageView, R.color.fly_banner_placeholder);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
