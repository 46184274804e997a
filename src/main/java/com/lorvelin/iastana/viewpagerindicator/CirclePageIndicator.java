/*
 * Draws a centred row of circles, one for each page of the attached ViewPager's adapter, and fills
 * the one at mCurrentPage. setViewPager makes this view the pager's page-change listener and reads
 * the pager's current page. From then on, onPageSelected keeps the filled circle in step with the
 * pager. setCurrentItem moves the pager and the filled circle together.
 */
package com.lorvelin.iastana.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled; follows the pager's page changes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final float RADIUS_DP = 4;

    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp in pixels, e.g. 8 px at density 2.
        mRadius = RADIUS_DP * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(Color.LTGRAY);
        mFillPaint.setColor(Color.DKGRAY);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // This setter holds a single listener, so it replaces any listener set earlier on that
        // pager.
        mViewPager.setOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one diameter plus the vertical padding; width follows the parent's measure
        // spec.
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a pager, or a pager without an adapter, the count is 0 and nothing is drawn.
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        float step = 3 * mRadius;
        // Centres the circles, which are 3 radii apart: with r = 8, 4 pages and a width of 200,
        // step is 24 and the centres are at 64, 88, 112 and 136.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
