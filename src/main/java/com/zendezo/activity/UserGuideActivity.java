/*
 * Shows a five-page swipeable guide in which each page combines a background and a foreground
 * image from two parallel drawable arrays. When started normally, it offers a skip button and also
 * opens HomeActivity once the user drags past the last page. When the JumpSource extra is
 * JUMP_SOURCE_SETTINGS, both ways out to HomeActivity are disabled.
 */
package com.zendezo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendezo.R;
import com.viewpagerindicator.CirclePageIndicator;

public class UserGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {
    public static final String EXTRA_JUMP_SOURCE = "JumpSource";
    public static final int JUMP_SOURCE_USER_GUIDE = 0X0;
    public static final int JUMP_SOURCE_SETTINGS = 0X1;

    private ViewPager viewPager;
    private GuidePagerAdapter guideAdapter;
    private ImageView jumpOffView;

    private static final int[] firstPageImages = new int[]{
            R.drawable.android_a1,
            R.drawable.android_b1,
            R.drawable.android_c1,
            R.drawable.android_d1,
            R.drawable.android_e1
    };

    /**
     * Must stay the same length as firstPageImages: getCount uses only the first array, and
     * instantiateItem indexes both arrays by the same position.
     */
    private static final int[] secondPageImages = new int[]{
            R.drawable.android_a2,
            R.drawable.android_b2,
            R.drawable.android_c2,
            R.drawable.android_d2,
            R.drawable.android_e2
    };
    /**
     * False while a drag is in progress and true once the pager has settled or gone idle;
     * onPageScrollStateChanged uses it to tell a drag that changed page from one that did not.
     */
    boolean pageSettled;
    private boolean fromSettings = false;


    @Override
    public void onClick(View view) {
        if (view == jumpOffView) {
            // Skipping replaces the guide with HomeActivity instead of returning to the previous
            // screen.
            startActivity(new Intent(this, HomeActivity.class));
            finishWithoutAnim();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // Any value other than JUMP_SOURCE_SETTINGS, including a missing extra, counts as the
        // first-run guide.
        fromSettings = getIntent().getIntExtra(EXTRA_JUMP_SOURCE, 0) == JUMP_SOURCE_SETTINGS;
        jumpOffView = (ImageView) findViewById(R.id.jump_off_iv);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        guideAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(guideAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        indicator.setViewPager(viewPager);
        if (!fromSettings) {
            // Registered on the indicator, which was just bound to the pager with setViewPager. It
            // is attached only in first-run mode, so the last-page exit never fires from settings.
            indicator.setOnPageChangeListener(this);
            setViewTouchAlph(jumpOffView);
            jumpOffView.setOnClickListener(this);
        } else {
            jumpOffView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                pageSettled = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // 在最后一页继续拖动而没有翻页时进入首页
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    if (!pageSettled) {
                        startActivity(new Intent(this, HomeActivity.class));
                        finishWithoutAnim();
                    }
                }
                pageSettled = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                pageSettled = true;
                break;
        }
    }


    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The page count follows firstPageImages, which has five entries.
            return firstPageImages.length;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent, hence the lint suppression, and then added to the
            // container by hand.
            View view = inflater.inflate(R.layout.user_guide_page_1, null);
            ImageView imageBackGround = (ImageView) view.findViewById(R.id
                    .page);
            imageBackGround.setImageResource(firstPageImages[position]);

            ImageView imageForise = (ImageView) view
                    .findViewById(R.id.pagetext);
            imageForise.setImageResource(secondPageImages[position]);
            if (!fromSettings) {
                if (position == firstPageImages.length - 1) {
                }
            }
            container.addView(view);

            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to View.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

    }

}
