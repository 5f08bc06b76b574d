/*
 * Guide overlay that darkens the whole screen, shows inflated hint layouts, and cuts transparent
 * holes over chosen views. Callers start a step with setStep, which wipes earlier hints and holes,
 * then add hint layouts with addLayoutRes and highlights with addHighLight. Each draw paints the
 * dim colour, then the children, then clears each highlight's shape using the view's on-screen
 * bounds shifted up by the status bar height.
 */
package com.sx.kaixinhu.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lorbera.framework.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 引导层页面
 */
public class GuideView extends FrameLayout {

    public static final int ROUND_RECTANGLE = 1;//圆角矩形
    public static final int CIRCLE = 2;//圆形

    private Paint mPaint = new Paint();
    /**
     * Stored only for callers to read back; drawing never uses it.
     */
    private int step;//当前步骤
    private ArrayList<HighLightBean> list = new ArrayList<>();

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //清除模式的画笔，高亮区域变成透明
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //允许执行draw绘制
        setWillNotDraw(false);
    }

    /**
     * 获取当前步骤
     *
     * @return 当前步骤
     */
    public int getStep() {
        return step;
    }

    /**
     * 设置当前步骤
     *
     * @param step 当前步骤
     */
    public void setStep(int step) {
        //移除所有View，清除所有高亮
        list.clear();
        removeAllViews();
        // Redraws at once so the old highlights disappear even if nothing is added for the new
        // step.
        invalidate();
        this.step = step;
    }

    /**
     * 根据布局资源ID,添加引导提示
     *
     * @param layoutRes 引导提示的布局ID
     */
    public void addLayoutRes(int layoutRes) {
        // Inflated without a parent, so the layout's root params are dropped and FrameLayout gives
        // it its default full-size params.
        addView(LayoutInflater.from(getContext()).inflate(layoutRes, null));
    }

    /**
     * 添加一个高亮
     *
     * @param highLightBean 高亮信息封装类
     */
    public void addHighLight(HighLightBean highLightBean) {
        list.add(highLightBean);
        // Each addition triggers a redraw, so highlights can be added one by one after the view is
        // shown.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // The dim colour is painted before the children, so hint layouts appear on top of it.
        canvas.drawColor(0xb2000000);
        super.draw(canvas);
        // Highlights are cleared after the children are drawn, so any hint drawn over a
        // highlighted area is cut away too.
        for (int i = 0; i < list.size(); i++) {
            drawHighLight(list.get(i), canvas);
        }
    }

    /**
     * 绘制高亮
     *
     * @param highLightBean 高亮信息bean
     * @param canvas        画布
     */
    private void drawHighLight(HighLightBean highLightBean, Canvas canvas) {
        RectF rectF = getViewRectF(highLightBean.view);
        // ROUND_RECTANGLE uses a 6dp corner radius; CIRCLE is centred on the view and spans its larger side.
        if (highLightBean.mode == ROUND_RECTANGLE) {
            canvas.drawRoundRect(rectF, DensityUtil.dip2px(getContext(), 6), DensityUtil.dip2px(getContext(), 6), mPaint);
        } else if (highLightBean.mode == CIRCLE) {
            // For example, an 80 by 40 view gets a radius of 40, so the circle reaches 20 pixels
            // above and below the view; a mode other than the two constants draws no hole.
            canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.max(rectF.width(), rectF.height()) / 2, mPaint);
        }
    }


    /**
     * 获取view对象对应的区域
     * 返回的对象是处理过状态栏的对象
     *
     * @param view 需要高亮的view对象
     * @return 高亮区域
     */
    private RectF getViewRectF(View view) {
        Rect rect = new Rect();
        RectF rectF = new RectF();
        // getGlobalVisibleRect gives screen coordinates that include the status bar.
        view.getGlobalVisibleRect(rect);
        // Subtracting the status bar height maps screen coordinates into this view's own when its
        // top sits just below the status bar; for example, a view top at 200 with a 72-pixel bar
        // becomes 128.
        rectF.top = rect.top - getStatusBarByResId(getContext());
        rectF.bottom = rect.bottom - getStatusBarByResId(getContext());
        rectF.left = rect.left;
        rectF.right = rect.right;
        return rectF;
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文信息
     * @return 状态栏高度
     */
    private int getStatusBarByResId(Context context) {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name; if it is absent or reading
        // it throws, the height stays 0 and no shift is applied.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            try {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {

            }
        }
        return statusBarHeight;
    }

    public static class HighLightBean {
        private int mode;
        private View view;

        /**
         * 高亮信息封装类
         *
         * @param mode 模式 可选择{@link GuideView#ROUND_RECTANGLE}和{@link GuideView#CIRCLE}
         * @param view 需要高亮的view
         */
        public HighLightBean(int mode, View view) {
            this.mode = mode;
            this.view = view;
        }

    }
}
