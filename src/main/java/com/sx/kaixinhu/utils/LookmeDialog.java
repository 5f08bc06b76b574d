/*
 * Builds the viewing-charge dialogs for camera watching. showCurrentWatch and showLastWatch show
 * the minutes watched and the price from the order model with a pay button, and showFreeOver lists
 * purchasable packages once the free quota is used up. The two watch dialogs share a vertical
 * pager of packages that mHandler advances every DELAYED_TIME ms and that loops by duplicating its
 * end pages. Every cancel, close or button path removes pending AUTO_SCROLL messages to stop that
 * loop. Button taps cancel the dialog and then report to the listener fields as they stand at tap
 * time, so listeners can be set before or after showing.
 */
package com.sx.kaixinhu.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorbera.framework.utils.DensityUtil;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.model.CameraVipTypeModel;
import com.sx.kaixinhu.model.LookmeChargeRule;
import com.sx.kaixinhu.model.LookmeOrderModel;
import com.sx.kaixinhu.ui.adapter.LookmeChagesFreeOverAdapter;
import com.sx.kaixinhu.ui.adapter.LookmeViewPagerAdapter;
import com.sx.kaixinhu.ui.widget.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看计费弹窗
 */
public class LookmeDialog {

    private Context mContext;

    private LookmeOrderModel orderModel;
    private LookmeChargeRule chargeRule;
    private List<CameraVipTypeModel> listVipType;

    /**
     * Milliseconds between automatic pager advances.
     */
    int DELAYED_TIME = 3000;
    public static final int AUTO_SCROLL = 1;
    /**
     * Holds the pager of the most recently shown watch dialog. mHandler reads it on every tick, so
     * this is the view that keeps scrolling.
     */
    private VerticalViewPager mVerticalViewPager;

    /**
     * Construct this on a thread with a Looper, since the mHandler field initializer creates a
     * Handler bound to the constructing thread. chargeRule may be null for the watch dialogs, but
     * showFreeOver reads both chargeRule and listVipType.
     */
    public LookmeDialog(Context mContext, LookmeOrderModel orderModel, LookmeChargeRule chargeRule, List<CameraVipTypeModel> listVipType) {
        this.mContext = mContext;
        this.orderModel = orderModel;
        this.chargeRule = chargeRule;
        this.listVipType = listVipType;
    }

    private OnPayClickListener payClickListener;

    public void setOnPayClickListener(OnPayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    private OnBuyDiscountPackageClickListener buyDiscountPackageClickListener;

    public void setOnBuyDiscountPackageClickListener(OnBuyDiscountPackageClickListener buyDiscountPackageClickListener) {
        this.buyDiscountPackageClickListener = buyDiscountPackageClickListener;
    }

    private OnBuyDiscountPackageClickListener2 buyDiscountPackageClickListener2;

    public void setOnBuyDiscountPackageClickListener2(OnBuyDiscountPackageClickListener2 buyDiscountPackageClickListener) {
        this.buyDiscountPackageClickListener2 = buyDiscountPackageClickListener;
    }

    public void showCurrentWatch() {
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        // show() comes first because AlertDialog builds its own content during show, which would
        // replace a layout set earlier. The custom layout, transparent background and fixed width
        // from dip2px of 280 are applied afterward.
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        // Touches outside are ignored, so this covers cancelling with the back key; it stops the
        // auto-scroll then too.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });

        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_pay_hint_2);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 280), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView watchTime = window.findViewById(R.id.tv_dialog_pay_hint);
        TextView moneyToPay = window.findViewById(R.id.tv_dialog_money_to_pay);
        Button toPay = window.findViewById(R.id.btn_dialog_to_pay);
        Button btnBuyDiscountPackage = window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView ivClose = window.findViewById(R.id.iv_dialog_close);
        LinearLayout llChargeDiscountPackage = mDialog.getWindow().findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = mDialog.getWindow().findViewById(R.id.vertical_viewpager);

        watchTime.setText("本次观看视频监控耗时" + orderModel.getViewTime() + "分钟");
        moneyToPay.setText("" + orderModel.getPrice());


        // When packages are hidden, both the package panel and the buy button go away, leaving
        // only pay and close.
        if (showDiscountPackage()) {
            //显示优惠套餐
            llChargeDiscountPackage.setVisibility(View.VISIBLE);
            setViewPager();
        } else {
            llChargeDiscountPackage.setVisibility(View.GONE);
            //隐藏套餐购买按钮
            btnBuyDiscountPackage.setVisibility(View.GONE);
        }

        // Pay cancels the dialog, stops scrolling, then hands the same orderModel back to the
        // caller.
        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });

        btnBuyDiscountPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });

        // Tapping the package panel behaves exactly like the buy button.
        llChargeDiscountPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
    }

    /**
     * Primary accounts never see packages. Any other account, including one with a null
     * chargeRule, sees them whenever listVipType is non-null and non-empty.
     */
    private boolean showDiscountPackage() {
        if (chargeRule != null && chargeRule.isPrimaryAccount()) {
            return false;
        } else {
            return listVipType != null && listVipType.size() != 0 ? true : false;
        }
    }

    /**
     * Same flow as showCurrentWatch, but with the last-watch layout, a width from 300 instead of
     * 280, and text about the previous session's minutes.
     */
    public void showLastWatch() {
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mHandler.removeMessages(AUTO_SCROLL);
            }
        });
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_pay_hint);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 300), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView watchTime = window.findViewById(R.id.tv_dialog_watch_time);
        TextView moneyToPay = window.findViewById(R.id.tv_dialog_money_to_pay);
        Button toPay = window.findViewById(R.id.btn_dialog_to_pay);
        Button btnBuyDiscountPackage = window.findViewById(R.id.btn_dialog_buy_discount_package);
        ImageView ivClose = window.findViewById(R.id.iv_dialog_close);
        LinearLayout llChargeDiscountPackage = mDialog.getWindow().findViewById(R.id.ll_lookme_charges);
        mVerticalViewPager = mDialog.getWindow().findViewById(R.id.vertical_viewpager);


        watchTime.setText("上次观看：" + orderModel.getViewTime() + "分钟");
        moneyToPay.setText("" + orderModel.getPrice());

        if (showDiscountPackage()) {
            //显示优惠套餐
            llChargeDiscountPackage.setVisibility(View.VISIBLE);
            setViewPager();
        } else {
            llChargeDiscountPackage.setVisibility(View.GONE);
            //隐藏套餐购买按钮
            btnBuyDiscountPackage.setVisibility(View.GONE);
        }

        toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (payClickListener != null) {
                    payClickListener.onClick(orderModel);
                }
            }
        });

        btnBuyDiscountPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });

        llChargeDiscountPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                mHandler.removeMessages(AUTO_SCROLL);
                if (buyDiscountPackageClickListener != null) {
                    buyDiscountPackageClickListener.onClick();
                }
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeMessages(AUTO_SCROLL);
                mDialog.cancel();

            }
        });
    }

    /**
     * Each AUTO_SCROLL tick moves the pager one page forward and schedules the next tick. The
     * chain runs until some path calls removeMessages; it only stops by itself when no pager was
     * ever set.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTO_SCROLL:
                    if (mVerticalViewPager != null) {
                        int currentItem = mVerticalViewPager.getCurrentItem();
                        // Advancing onto the trailing duplicate page triggers the jump back in the
                        // page listener of setViewPager.
                        mVerticalViewPager.setCurrentItem(currentItem + 1, true);
                        //会自动调用handler的handleMessage方法
                        mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
                    }
                    break;
            }
        }
    };


    /**
     * 设置View
     */
    private void setViewPager() {
        // Copies listVipType and, when it has more than one entry, wraps it with duplicates: [A,
        // B, C] becomes [C, A, B, C, A]. The first element is appended at the end, and the
        // original last element is inserted at the front. A single package stays unwrapped and
        // never auto-scrolls.
        List<CameraVipTypeModel> vipTypes = new ArrayList<>();
        vipTypes.addAll(listVipType);
        if (vipTypes.size() > 1) {
            vipTypes.add(vipTypes.get(0));
            vipTypes.add(0, vipTypes.get(vipTypes.size() - 2));
        }
        List<View> viewPagerItems = LookmeHelper.getViewPagerItems(mContext, vipTypes, R.layout.item_lookme_top_pager_index_2);

        mVerticalViewPager.setAdapter(new LookmeViewPagerAdapter(viewPagerItems));

        mVerticalViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 首尾为复制页，滚动停稳后跳回对应的真实页以实现循环
                if (positionOffset == 0) {
                    // With five pages, settling on page 0 jumps to page 3 and settling on page 4
                    // jumps to page 1, both without animation.
                    if (position == 0) {
                        mVerticalViewPager.setCurrentItem(vipTypes.size() - 2, false);
                    } else if (position == vipTypes.size() - 1) {
                        mVerticalViewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Start on the first real page and drop any pending tick, so only one scroll chain runs.
        if (vipTypes.size() > 1) {
            mVerticalViewPager.setCurrentItem(1, false);
            mHandler.removeMessages(AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(AUTO_SCROLL, DELAYED_TIME);
        }
    }


    /**
     * 免费额度已使用完成时弹窗
     */
    public void showFreeOver() {
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        // No cancel listener is set here because this dialog has no pager to stop.
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        window.setContentView(R.layout.dialog_lookme_free_over);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setLayout(DensityUtil.dip2px(mContext, 320), WindowManager.LayoutParams.WRAP_CONTENT);

        TextView tvHint = window.findViewById(R.id.tv_hint);
        RecyclerView recyclerView = window.findViewById(R.id.recyclerview);
        TextView tvBuy = window.findViewById(R.id.tv_buy);
        ImageView ivClose = window.findViewById(R.id.iv_dialog_close);

        // The hint text comes from chargeRule, so chargeRule must be non-null for this dialog.
        tvHint.setText(chargeRule.getAndroid_over_content());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // With more than four packages, the list is fixed at a height from dip2px of 369 and
        // scrolls; with four or fewer, it wraps its content.
        int maxListHeight = DensityUtil.dip2px(mContext, 369);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = listVipType.size() > 4 ? maxListHeight : ViewGroup.LayoutParams.WRAP_CONTENT;/* 最多显示4个 */
        recyclerView.setLayoutParams(params);
        LookmeChagesFreeOverAdapter adapter = new LookmeChagesFreeOverAdapter(mContext, listVipType);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LookmeChagesFreeOverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mDialog.cancel();
                // An item tap reports its adapter position, while the buy text below always
                // reports position 0, the first package.
                if (buyDiscountPackageClickListener2 != null) {
                    buyDiscountPackageClickListener2.onClick(position);
                }
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (buyDiscountPackageClickListener2 != null) {
                    buyDiscountPackageClickListener2.onClick(0);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

    }

    /**
     * Receives the order model shown in the watch dialog when pay is tapped.
     */
    public interface OnPayClickListener {
        void onClick(LookmeOrderModel orderModel);
    }

    public interface OnBuyDiscountPackageClickListener {
        void onClick();
    }

    /**
     * Receives the adapter position of the chosen package, or 0 from the buy text.
     */
    public interface OnBuyDiscountPackageClickListener2 {
        void onClick(int position);
    }

}
