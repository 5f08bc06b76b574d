/*
 * Binds a list of history order models into a RecyclerView and picks one of two row layouts per
 * item from the model's management type. Type 2 gets a fruit-order row with a horizontal strip of
 * images, and every other type gets a meal or package row with one picture and a month label. Both
 * holders wire their tap targets once, when they are created, to a single listener field set from
 * outside, and pass the row's layout position at tap time. On each bind, the order state picks a
 * status label, a colour and the set of visible action views, and prices held in cents are shown
 * with two decimals.
 */
package com.lorbera.user.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.model.HistoryFoodOrderDetailModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Reads its rows through getList() and its context through mContext, both from the BaseAdapter
 * superclass. getItemViewType and onCreateViewHolder must agree on the value 2, or the holder
 * casts in onBindViewHolder fail.
 */
public class HistoryOrderAdapter extends BaseAdapter<HistoryFoodOrderDetailModel, RecyclerView.ViewHolder> {


    /**
     * One listener shared by every holder and read only when a tap happens, so replacing it later
     * also affects rows already on screen.
     */
    private onItemClickListener onItemClickListener;


    public HistoryOrderAdapter(Context mContext) {
        super(mContext);
    }


    /**
     * Must be set before any row can be tapped, because every click handler in both holders and
     * the nested image adapter calls this listener directly, with no null check.
     */
    public void setOnItemClickListener(HistoryOrderAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Each callback receives the row's position in this adapter, and onMoreClick also receives the
     * tapped view. The fruit row raises item, more, again, continue, delete and cancel taps, while
     * the meal row raises item, share, continue, delete and cancel taps.
     */
    public interface onItemClickListener {
        void onItemClick(int position);

        void onShareClick(int position);

        void onContinueClick(int position);

        void onCancleClick(int position);

        void onDelectClick(int position);

        void onAgainClick(int position);

        void onMoreClick(int position, View view);
    }


    /**
     * Holds the meal or package row built from item_food_order. Views are looked up once here and
     * reused when the holder is recycled for another position, and onBindViewHolder decides which
     * of them are visible.
     */
    class OrderHolder extends RecyclerView.ViewHolder {

        private final TextView tv_fin_message;
        private final TextView tv_pay_month;
        private final LinearLayout ll_btn;
        private final TextView tv_time;
        private final ImageView im_order;
        private final TextView tv_order_name;
        private final TextView tv_order_state;
        private final TextView tv_order_content;
        private final TextView tv_order_people;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final ImageView im_delect;
        private final TextView tv_share;
        private final TextView tv_continue;

        public OrderHolder(View itemView) {
            super(itemView);
            tv_fin_message = itemView.findViewById(R.id.tv_fin_message);
            tv_pay_month = itemView.findViewById(R.id.tv_pay_month);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            tv_time = itemView.findViewById(R.id.tv_time);
            im_order = itemView.findViewById(R.id.im_order);
            tv_order_name = itemView.findViewById(R.id.tv_order_name);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
            tv_order_content = itemView.findViewById(R.id.tv_order_content);
            tv_order_people = itemView.findViewById(R.id.tv_order_people);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            im_delect = itemView.findViewById(R.id.im_delect);
            tv_share = itemView.findViewById(R.id.tv_share);
            tv_continue = itemView.findViewById(R.id.tv_continue);

            itemView.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // getLayoutPosition is read when the tap happens, not when the listener is
                    // attached, so the callback gets the position this recycled holder currently
                    // shows.
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });


            tv_share.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onShareClick(getLayoutPosition());
                }
            });

            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });

            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });

            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });

        }
    }

    /**
     * Holds the fruit-order row built from item_food_order_table_fruits. Next to the status, price
     * and action views it has an item count, a nested image list and a more view.
     */
    class OrderTableFruitsHolder extends RecyclerView.ViewHolder {

        private final LinearLayout ll_btn;
        private final TextView tv_time;
        private final TextView tv_order_state;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final ImageView im_delect;
        private final TextView tv_again;
        private final TextView tv_continue;
        private final TextView tv_number;
        private final TextView tv_date;
        private final RecyclerView recyclerView;
        private final TextView more;
        private final View view;

        public OrderTableFruitsHolder(View itemView) {
            super(itemView);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_order_state = itemView.findViewById(R.id.tv_order_state);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_cancel_order = itemView.findViewById(R.id.tv_cancel_order);
            im_delect = itemView.findViewById(R.id.im_delect);
            tv_again = itemView.findViewById(R.id.tv_again);
            tv_continue = itemView.findViewById(R.id.tv_continue);

            tv_number = itemView.findViewById(R.id.tv_number);
            tv_date = itemView.findViewById(R.id.tv_date);
            recyclerView = itemView.findViewById(R.id.recyclerView);
            more = itemView.findViewById(R.id.more);
            view = itemView.findViewById(R.id.view);

            itemView.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });

            // Taps on this inner view go to the same onItemClick as taps on the whole row.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });


            more.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // Hands the more view itself to the callback along with the position.
                    onItemClickListener.onMoreClick(getLayoutPosition(), more);
                }
            });

            tv_again.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onAgainClick(getLayoutPosition());
                }
            });

            tv_continue.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onContinueClick(getLayoutPosition());
                }
            });

            im_delect.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onDelectClick(getLayoutPosition());
                }
            });

            tv_cancel_order.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onCancleClick(getLayoutPosition());
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is the management type returned by getItemViewType. Exactly 2 selects the fruit
        // layout, and every other value, including unknown ones, falls back to the meal layout.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order_table_fruits, parent, false);
            // 一定要返回一个Holder
            return new OrderTableFruitsHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order, parent, false);
            // 一定要返回一个Holder
            return new OrderHolder(view);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The model is fetched by adapter position, and the same position decides the view type
        // below, so each cast matches the layout created for that type.
        HistoryFoodOrderDetailModel foodOrderDetailModels = getList().get(position);
        //水果订单
        if (getItemViewType(position) == 2) {
            OrderTableFruitsHolder orderHolder = (OrderTableFruitsHolder) holder;
            orderHolder.tv_time.setText(foodOrderDetailModels.getPayDate());
            DecimalFormat format = new DecimalFormat("#0.00");
            // Price is held in cents: 1250 becomes 12.5 and shows as 12.50, and 5 becomes 0.05.
            // The #0.00 pattern keeps at least one integer digit and exactly two decimals.
            String result = format.format(foodOrderDetailModels.getPrice() / (double) 100);
            orderHolder.tv_price.setText(result);
            //设置RecyclerView样式
            orderHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            // A meal count of 3 reads 共计3件.
            orderHolder.tv_number.setText("共计" + foodOrderDetailModels.getMealNum() + "件");

            OrderTableFruitsAdapter orderNewAdapter;
            // The image field is a comma-separated URL list, so a,b yields two thumbnails. The
            // emptiness check matters because splitting an empty string would yield one empty
            // entry. A new adapter is built on every bind and replaces whatever the recycled
            // holder showed.
            if (!TextUtils.isEmpty(foodOrderDetailModels.getMealImage())) {
                orderNewAdapter = new OrderTableFruitsAdapter(Arrays.asList((foodOrderDetailModels.getMealImage().split(","))));
            } else {
                orderNewAdapter = new OrderTableFruitsAdapter(new ArrayList<String>());
            }
            orderHolder.recyclerView.setAdapter(orderNewAdapter);

            // A tap on a thumbnail is forwarded as a tap on the whole order. It uses the position
            // captured when this row was bound, not the thumbnail index position1.
            orderNewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                    onItemClickListener.onItemClick(position);
                }
            });


            // State 1, awaiting payment, is the only state that shows cancel and uses the orange
            // colour. Every branch sets all six action views explicitly, because a recycled holder
            // keeps the visibility left by its previous order.
            if (foodOrderDetailModels.getOrderState() == 1) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("待付款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));


                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.VISIBLE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_again.setVisibility(View.GONE);

                orderHolder.more.setVisibility(View.GONE);

            } else if (foodOrderDetailModels.getOrderState() == 2) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("支付成功");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));

                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_again.setVisibility(View.GONE);

                // The paid state is the only fruit state that shows the more view.
                orderHolder.more.setVisibility(View.VISIBLE);
            }
            //退款
            else if (foodOrderDetailModels.getOrderState() == 3) {
                // Refunded and completed fruit rows keep the button row visible, but every action
                // in it is hidden.
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("已退款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));

                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_again.setVisibility(View.GONE);

                orderHolder.more.setVisibility(View.GONE);
            }

            //完成
            else if (foodOrderDetailModels.getOrderState() == 4) {
                orderHolder.tv_order_state.setText("已完成");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_again.setVisibility(View.GONE);

                orderHolder.more.setVisibility(View.GONE);
            }

            //取消
            else {
                // Any state other than 1 to 4 lands here and is shown as cancelled. It is the only
                // fruit state that offers delete.
                orderHolder.tv_order_state.setText("已取消");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_again.setVisibility(View.GONE);

                orderHolder.more.setVisibility(View.GONE);
            }

        }

        //餐食订单、套餐订单
        else {
            // Meal and package rows use the same state values, but each state shows a different
            // set of actions.
            OrderHolder orderHolder = (OrderHolder) holder;
            //初始化状态
            orderHolder.tv_time.setText(foodOrderDetailModels.getPayDate());
            ImageLoaderHelper.displayImage(mContext, foodOrderDetailModels.getImageUrl(), orderHolder.im_order, 0);
            orderHolder.tv_order_name.setText(foodOrderDetailModels.getName());
            orderHolder.tv_order_content.setText("套餐包含：" + foodOrderDetailModels.getPackageTypes());
            orderHolder.tv_order_people.setText("用餐身份：" + foodOrderDetailModels.getIdentity());

            // The month arrives as text in yyyy-MM form, and only its month part is shown.
            String time = foodOrderDetailModels.getMonth();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

            Date date = new Date();
            // If parsing fails, date keeps the current time set above, so the label shows the
            // current month rather than the order's month.
            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Date.getMonth is zero-based, hence the +1. A month string ending in -03 parses to
            // getMonth() 2 and is shown as 3月营养餐.
            orderHolder.tv_pay_month.setText("餐品类别：" + (date.getMonth() + 1) + "月营养餐");

            DecimalFormat format = new DecimalFormat("#0.00");
            // Same cents-to-two-decimals conversion as the fruit row, so 990 shows as 9.90.
            String result = format.format(foodOrderDetailModels.getPrice() / (double) 100);
            orderHolder.tv_price.setText(result);

            // State 1 shows only cancel, and states 3, 4 and the fallback show delete. Share and
            // continue stay hidden in every state. Each branch sets all five views so that
            // recycled rows do not keep their old visibility.
            if (foodOrderDetailModels.getOrderState() == 1) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("待付款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));


                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.VISIBLE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);


            } else if (foodOrderDetailModels.getOrderState() == 2) {
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.tv_order_state.setText("支付成功");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));

                orderHolder.im_delect.setVisibility(View.GONE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            }
            //退款
            else if (foodOrderDetailModels.getOrderState() == 3) {
                // Refunded is the only meal state that hides the whole button row.
                orderHolder.ll_btn.setVisibility(View.GONE);
                orderHolder.tv_order_state.setText("已退款");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));

                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            }

            //完成
            else if (foodOrderDetailModels.getOrderState() == 4) {
                orderHolder.tv_order_state.setText("已完成");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            }

            //取消
            else {
                // Unrecognised states fall through to cancelled, with delete shown.
                orderHolder.tv_order_state.setText("已取消");
                orderHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderHolder.ll_btn.setVisibility(View.VISIBLE);
                orderHolder.im_delect.setVisibility(View.VISIBLE);
                orderHolder.tv_cancel_order.setVisibility(View.GONE);

                orderHolder.tv_continue.setVisibility(View.GONE);
                orderHolder.tv_share.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the model, so any management type other than 2 gets the
        // meal layout.
        return getList().get(position).getManagementType();
    }

}
