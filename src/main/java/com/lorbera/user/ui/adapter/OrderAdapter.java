/*
 * Shows a list of OrderListModel rows as one of two cards, chosen per row by its order type. Types
 * 5 and 6 get the fruits-table card with a horizontal strip of meal images, and every other type
 * gets the meal-package card. onCreateViewHolder and onBindViewHolder branch on the same type
 * test, so the holder cast during binding matches the holder that was created. Each bind fills in
 * the submit time, a two-decimal price taken from an amount kept in hundredths, and a status
 * label, and shows or hides the action buttons by status code. Holders wire their click listeners
 * once, and each click reports a position through the single onItemClickListener. That listener is
 * called with no null test, so it has to be set before rows can be clicked.
 */
package com.lorbera.user.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorbera.framework.model.OrderListModel;
import com.lorbera.framework.model.OrderPreferenceIngredientsModel;
import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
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
 * The row list and mContext come from BaseAdapter through getList() and its field; this class adds
 * the two holder types, the view-type mapping and the callback interface.
 */
public class OrderAdapter extends BaseAdapter<OrderListModel, RecyclerView.ViewHolder> {


    public OrderAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row's order type returned by getItemViewType. Values 5 and 6 share the
        // fruits-table layout, and every other value, unknown ones included, falls through to
        // item_food_order.
        if (viewType == 5 || viewType == 6) {
            View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order_table_fruits, parent, false);
            return new OrderTableFruitsHolder(view1);
        }
        View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_order, parent, false);
        return new OrderHolder(view2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        OrderListModel orderListModel = getList().get(pos);
        // This must stay the same test as in onCreateViewHolder; if the two ever differ, the cast
        // below throws ClassCastException.
        if (getItemViewType(pos) == 5 || getItemViewType(pos) == 6) {
            OrderTableFruitsHolder orderTableFruitsHolder = (OrderTableFruitsHolder) holder;
            orderTableFruitsHolder.tv_time.setText(orderListModel.getSubmitTime());
            DecimalFormat df = new DecimalFormat("#0.00");
            // The amount is held in hundredths. Dividing by 100.0 and formatting with #0.00 always
            // gives two decimals, so 1250 shows as 12.50 and 5 shows as 0.05.
            String p2 = df.format(orderListModel.getTotalAmount() / (double) 100);
            orderTableFruitsHolder.tv_price.setText(p2);
            // A new horizontal LinearLayoutManager and a new OrderTableFruitsAdapter are built on
            // every bind, so no thumbnail state carries over from the row this holder showed
            // before.
            orderTableFruitsHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            orderTableFruitsHolder.tv_number.setText("共计" + orderListModel.getMealNum() + "件");
            OrderTableFruitsAdapter orderTableFruitsAdapter;
            // mealImage is a comma-separated string, and each piece becomes one thumbnail, so
            // a,b,c gives three. Null or empty text gets an empty list, so the strip is cleared
            // instead of showing a recycled row's images.
            if (!TextUtils.isEmpty(orderListModel.getMealImage())) {

                orderTableFruitsAdapter = new OrderTableFruitsAdapter(Arrays.asList(orderListModel.getMealImage().split(",")));
                orderTableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);

            } else {
                orderTableFruitsAdapter = new OrderTableFruitsAdapter(new ArrayList<>());
                orderTableFruitsHolder.recyclerView.setAdapter(orderTableFruitsAdapter);
            }
            // Tapping any thumbnail opens the whole order. The thumbnail position is ignored, and
            // pos, captured when this row was bound, is forwarded.
            orderTableFruitsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    onItemClickListener.onItemClick(pos);
                }
            });
            // Status rules for this card: 1 shows cancel and continue in the orange-red colour. 2
            // shows only more. 5 shows no actions. 10 and any other value show the delete icon.
            // ll_btn stays visible and again stays hidden in every branch.
            if (orderListModel.getStatus() == 1) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("待付款");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else if (orderListModel.getStatus() == 2) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("支付成功");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.VISIBLE);
            } else if (orderListModel.getStatus() == 5) {
                orderTableFruitsHolder.tv_order_state.setText("已完成");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.im_delect.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else if (orderListModel.getStatus() == 10) {
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_order_state.setText("已退款");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderTableFruitsHolder.im_delect.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            } else {
                orderTableFruitsHolder.tv_order_state.setText("已取消");
                orderTableFruitsHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                orderTableFruitsHolder.ll_btn.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.im_delect.setVisibility(View.VISIBLE);
                orderTableFruitsHolder.tv_cancel_order.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_continue.setVisibility(View.GONE);
                orderTableFruitsHolder.tv_again.setVisibility(View.GONE);
                orderTableFruitsHolder.more.setVisibility(View.GONE);
            }
        } else {
            OrderHolder viewHolder = (OrderHolder) holder;
            // Only the first comma-separated entry of setmealPic is shown, so a,b uses a. url
            // stays null when the field is empty and is passed on as is, with
            // ic_default_empty_spuare as the fallback resource argument.
            String url = null;
            if (!TextUtils.isEmpty(orderListModel.getSetmealPic())) {
                url = orderListModel.getSetmealPic().split(",")[0];
            }

            // Accompany orders (isAccompany equal to 1) take their time text from the first item's
            // dine time, passed through stringDateToString, and label the diner differently.
            // tv_time is cleared when there are no items, so a recycled card shows no old date.
            // Other orders show getAssigningPlantRemark as it is.
            if (orderListModel.getIsAccompany() == 1) {
                if (!ArrayUtil.isEmpty(orderListModel.getItems())) {
                    viewHolder.tv_time.setText("陪餐交费（" + stringDateToString(orderListModel.getItems().get(0).getDineTime()) + "）");
                } else {
                    viewHolder.tv_time.setText("");
                }
                viewHolder.tv_order_people.setText("陪餐人：" + orderListModel.getDinerName());
            } else {
                viewHolder.tv_time.setText(orderListModel.getAssigningPlantRemark());
                viewHolder.tv_order_people.setText("就餐人：" + orderListModel.getDinerName());
            }


            ImageLoaderHelper.displayImage(mContext, url, viewHolder.im_order, R.drawable.ic_default_empty_spuare);
            viewHolder.tv_order_name.setText(orderListModel.getSetmealName());
            viewHolder.tv_order_content.setText("套餐包含：" + orderListModel.getMealTypeName());

            // Visibility and text both follow the same emptiness test. The text is also cleared in
            // the empty case, so a hidden view holds nothing from an earlier row.
            viewHolder.tv_order_preference.setVisibility(ArrayUtil.isEmpty(orderListModel.getIngredients()) ? View.GONE : View.VISIBLE);
            if (!ArrayUtil.isEmpty(orderListModel.getIngredients())) {
                String title = "优选食材：";
                // Each name is appended with a trailing separator, and substring then drops the
                // final character. For example, names A and B build 优选食材：A、B、 and show 优选食材：A、B.
                for (OrderPreferenceIngredientsModel item : orderListModel.getIngredients()) {
                    title += item.getName() + "、";
                }
                viewHolder.tv_order_preference.setText(title.substring(0, title.length() - 1));
            } else {
                viewHolder.tv_order_preference.setText("");

            }
            SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
                    "yyyy-MM");
            // The submit time is shown as the model gives it, with no parsing or reformatting.
            viewHolder.tv_pay_month.setText("下单时间：" + orderListModel.getSubmitTime());
            // 来获取2位小数点
            DecimalFormat df = new DecimalFormat("#0.00");
            // Same hundredths-to-two-decimals conversion as the fruits card, so 999 shows as 9.99.
            String p2 = df.format(orderListModel.getTotalAmount() / (double) 100);
            viewHolder.tv_price.setText(p2);
            // Status rules for this card: 1 shows cancel and continue. 2 shows no actions. 5 shows
            // delete, plus accompany in the case below. 6 shows delete. 10 hides the whole ll_btn
            // bar and shows delete. Share is hidden in every branch.
            if (orderListModel.getStatus() == 1) {
                viewHolder.ll_btn.setVisibility(View.VISIBLE);
                viewHolder.tv_order_state.setText("待付款");
                viewHolder.tv_order_state.setTextColor(Color.parseColor("#FF3F00"));
                viewHolder.im_delect.setVisibility(View.GONE);
                viewHolder.tv_cancel_order.setVisibility(View.VISIBLE);
                viewHolder.tv_continue.setVisibility(View.VISIBLE);
                viewHolder.tv_share.setVisibility(View.GONE);
                viewHolder.tv_accompany.setVisibility(View.GONE);

            } else if (orderListModel.getStatus() == 2) {
                viewHolder.tv_cancel_order.setVisibility(View.GONE);
                viewHolder.tv_continue.setVisibility(View.GONE);
                viewHolder.tv_share.setVisibility(View.GONE);
                viewHolder.ll_btn.setVisibility(View.VISIBLE);
                viewHolder.tv_order_state.setText("支付成功");
                viewHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                viewHolder.im_delect.setVisibility(View.GONE);
                viewHolder.tv_accompany.setVisibility(View.GONE);
            } else if (orderListModel.getStatus() == 5) {
                viewHolder.tv_order_state.setText("已完成");
                viewHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                viewHolder.ll_btn.setVisibility(View.VISIBLE);
                viewHolder.im_delect.setVisibility(View.VISIBLE);
                viewHolder.tv_cancel_order.setVisibility(View.GONE);
                viewHolder.tv_continue.setVisibility(View.GONE);
                viewHolder.tv_share.setVisibility(View.GONE);
                // Accompany shows only for an accompany order not yet commented on. isAccompany 1
                // with isComment 0 shows it; isComment 1 hides it.
                viewHolder.tv_accompany.setVisibility(orderListModel.getIsAccompany() == 1 && orderListModel.getIsComment() != 1 ? View.VISIBLE : View.GONE);
            } else if (orderListModel.getStatus() == 6) {
                viewHolder.tv_order_state.setText("已取消");
                viewHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));
                viewHolder.ll_btn.setVisibility(View.VISIBLE);
                viewHolder.im_delect.setVisibility(View.VISIBLE);
                viewHolder.tv_cancel_order.setVisibility(View.GONE);
                viewHolder.tv_continue.setVisibility(View.GONE);
                viewHolder.tv_share.setVisibility(View.GONE);
                viewHolder.tv_accompany.setVisibility(View.GONE);
            } else if (orderListModel.getStatus() == 10) {

                viewHolder.tv_cancel_order.setVisibility(View.GONE);
                viewHolder.tv_continue.setVisibility(View.GONE);
                viewHolder.tv_share.setVisibility(View.GONE);
                viewHolder.ll_btn.setVisibility(View.GONE);
                viewHolder.tv_order_state.setText("已退款");
                viewHolder.tv_order_state.setTextColor(Color.parseColor("#00A95F"));

                viewHolder.im_delect.setVisibility(View.VISIBLE);
                viewHolder.tv_accompany.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Turns a server date-time into display text. A T separator is replaced with a space, the
     * result is parsed as yyyy-MM-dd hh:mm:ss and written out as yyyy.MM.dd. Null or empty input
     * returns an empty string.
     */
    private String stringDateToString(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return "";
        }
        // New formatter instances are created on each call because SimpleDateFormat keeps mutable
        // parsing state.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");
        // Starts as the current time. If parsing fails, the exception is only printed and the
        // current date is formatted instead.
        Date date1 = new Date();
        try {
            date1 = sdf.parse(strDate.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sdf1.format(date1);
    }

    @Override
    public int getItemViewType(int i) {
        // The row's order type doubles as the RecyclerView view type, so rows of equal type share
        // a pool of recycled holders.
        return getList().get(i).getOrderType();
    }

    /**
     * Sets the single listener used by both holder types and by the thumbnail strip. It is read at
     * click time, so setting it after rows are bound still takes effect.
     */
    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private onItemClickListener onItemClickListener;


    /**
     * Each callback receives the position of the tapped row; onMoreClick also receives the more
     * view itself. The package card calls item, share, continue, delete, cancel and accompany. The
     * fruits card calls item, more, again, continue, delete and cancel.
     */
    public interface onItemClickListener {
        void onItemClick(int pos);

        void onMoreClick(int pos, View view);

        void onAgainClick(int pos);

        void onContinueClick(int pos);

        void onShareClick(int pos);

        void onDelectClick(int pos);

        void onCancleClick(int pos);

        void onAccompanyClick(int pos);
    }

    /**
     * Card for every order type other than 5 and 6. Views are looked up once here, and
     * onBindViewHolder fills them for each row.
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
        private final TextView tv_accompany;
        private final TextView tv_order_preference;
        private final TextView tv_continue;

        public OrderHolder(View view) {
            super(view);
            tv_fin_message = view.findViewById(R.id.tv_fin_message);
            tv_pay_month = view.findViewById(R.id.tv_pay_month);
            ll_btn = view.findViewById(R.id.ll_btn);
            tv_time = view.findViewById(R.id.tv_time);
            im_order = view.findViewById(R.id.im_order);
            tv_order_name = view.findViewById(R.id.tv_order_name);
            tv_order_state = view.findViewById(R.id.tv_order_state);
            tv_order_content = view.findViewById(R.id.tv_order_content);
            tv_order_people = view.findViewById(R.id.tv_order_people);
            tv_price = view.findViewById(R.id.tv_price);
            tv_cancel_order = view.findViewById(R.id.tv_cancel_order);
            im_delect = view.findViewById(R.id.im_delect);
            tv_share = view.findViewById(R.id.tv_share);
            tv_accompany = view.findViewById(R.id.tv_accompany);
            tv_order_preference = view.findViewById(R.id.tv_order_preference);
            tv_continue = view.findViewById(R.id.tv_continue);
            // Listeners are attached once per holder and read getLayoutPosition at click time, so
            // they report the row currently shown even after the holder has been rebound
            // elsewhere.
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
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
            tv_accompany.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onAccompanyClick(getLayoutPosition());

                }
            });
        }
    }

    /**
     * Card for order types 5 and 6, holding the thumbnail strip, the item count and the more and
     * again buttons.
     */
    class OrderTableFruitsHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final TextView tv_date;

        private final LinearLayout ll_btn;
        private final TextView tv_time;
        private final View view;
        private final TextView tv_order_state;
        private final TextView tv_price;
        private final TextView tv_cancel_order;
        private final ImageView im_delect;
        private final TextView tv_again;
        private final TextView tv_continue;
        private final TextView tv_number;
        private final TextView more;

        public OrderTableFruitsHolder(View view) {
            super(view);
            ll_btn = view.findViewById(R.id.ll_btn);
            tv_time = view.findViewById(R.id.tv_time);
            tv_order_state = view.findViewById(R.id.tv_order_state);
            tv_price = view.findViewById(R.id.tv_price);
            tv_cancel_order = view.findViewById(R.id.tv_cancel_order);
            im_delect = view.findViewById(R.id.im_delect);
            tv_again = view.findViewById(R.id.tv_again);
            tv_continue = view.findViewById(R.id.tv_continue);
            tv_number = view.findViewById(R.id.tv_number);
            tv_date = view.findViewById(R.id.tv_date);
            recyclerView = view.findViewById(R.id.recyclerView);
            more = view.findViewById(R.id.more);
            // this.view is the child with id view, not the constructor's root parameter. The two
            // item listeners below attach to different views, and both open the same order.
            this.view = view.findViewById(R.id.view);
            view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            this.view.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            more.setOnClickListener(new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    // more passes itself along with the position, so the callback gets the tapped
                    // view as well as the row.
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

}
