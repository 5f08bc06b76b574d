/*
 * Binds a list of NewsCommentModel entries to RecyclerView rows. Each row shows the comment's
 * avatar, name, like count and state, text, time and an optional delete icon. Below these, a
 * nested reply tree is inflated into ll_answer_view on every bind: first-level replies
 * (CommonFirstModal), each holding second-level replies (CommonSecondModal). When a comment has
 * more than one reply in total, only the first first-level reply is shown until the model's
 * expanded flag is set; an appended button row toggles that flag. The adapter's only write to the
 * data is that flag, and every other click is forwarded to the OnItemClickListener as a position
 * or a backing list plus indices, so the listener has to be set before rows can be clicked.
 */
package com.lorbera.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ui.adapter.BaseAdapter;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.news.R;
import com.lorbera.news.model.CommonFirstModal;
import com.lorbera.news.model.CommonSecondModal;
import com.lorbera.news.model.NewsCommentModel;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter<NewsCommentModel,CommonAdapter.ItemViewHolder> {

    /**
     * Stays null until setmOnItemClickListener is called; every click handler in this class calls
     * it directly.
     */
    private OnItemClickListener mOnItemClickListener = null;
    public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
    /**
     * Kept for inflating layouts, loading the avatar and reading color resources during binding.
     */
    private Context mContext;
    public CommonAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the row's layout params, while leaving
        // it to the RecyclerView to add the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_question, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView will not hand this row, with its
        // dynamically built reply views, to another position.
        holder.setIsRecyclable(false);
        // Only the last row hides its divider; with three items, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE.
        if (getList().size() > 0 && position == getList().size() -1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }
        final NewsCommentModel commentModel = getList().get(position);
        final ArrayList<CommonFirstModal> commonFirstList = commentModel.getFirstList();
        ImageLoaderHelper.displayImage(mContext,commentModel.getImageUrl(),holder.iv_user_head,R.drawable.default_user_head);
        holder.tv_name.setText(commentModel.getUserName());
        holder.tv_like_num.setText(String.format("%d",commentModel.getLikeCount()));
        // A liked comment gets the selected icon and the grey count color; otherwise only the icon
        // is set back to the normal one.
        if (commentModel.isLike()){
            holder.iv_like.setImageResource(R.drawable.ic_zan_sel);
            holder.tv_like_num.setTextColor(mContext.getResources().getColor(R.color.__picker_black_40));
        } else{
            holder.iv_like.setImageResource(R.drawable.ic_zan_nor);
        }
        holder.tv_content.setText(commentModel.getContent());
        holder.tv_time.setText(commentModel.getCreateDate());
        // The delete icon shows only when getIfMe() is exactly 1; any other value hides it.
        if(commentModel.getIfMe() == 1){
            holder.iv_delete.setVisibility(View.VISIBLE);
        }else{
            holder.iv_delete.setVisibility(View.GONE);
        }
        // Captures the position this row was bound at, unlike the holder's own listeners, which
        // read getAdapterPosition when clicked.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.deleteComment(position);
            }
        });
        // Total replies are the first-level count plus every non-empty second-level list. For
        // example, two first-level replies holding 3 and 0 second-level replies give 2 + 3 = 5.
        int answerCount = 0;
        if (!ArrayUtil.isEmpty(commonFirstList)){
            int num = 0;
            for (int i = 0; i < commonFirstList.size(); i++) {
                if(!ArrayUtil.isEmpty(commonFirstList.get(i).getSecondList())){
                    num = num+commonFirstList.get(i).getSecondList().size();
                }
            }
            answerCount = commonFirstList.size()+num;
        }
        if (!ArrayUtil.isEmpty(commonFirstList)){
            holder.ll_answer_view.setVisibility(View.VISIBLE);
            // The same holder can be bound again, for example after the expand toggle, so earlier
            // reply views are cleared to avoid stacking duplicates.
            holder.ll_answer_view.removeAllViews();
            // A total above one gets the expand/collapse button. A total of exactly one means a
            // single first-level reply with no second-level replies, which the final else branch
            // shows with no button.
            if (answerCount > 1){
                LinearLayout buttonLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_answer_button, null);
                TextView tv_zhankai = buttonLayout.findViewById(R.id.tv_zhankai);
                ImageView iv_zhankai = buttonLayout.findViewById(R.id.iv_zhankai);
                // Expanded: every first-level reply is inflated along with all of its second-level
                // replies, in list order.
                if (commentModel.isExpanded()){
                    for (int i = 0; i < commonFirstList.size(); i++) {
                        LinearLayout answerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_first_answer, null);
                        TextView tv_first_name = answerLayout.findViewById(R.id.tv_first_name);
                        TextView tv_first_like_num = answerLayout.findViewById(R.id.tv_first_like_num);
                        ImageView iv_first_like = answerLayout.findViewById(R.id.iv_first_like);
                        TextView tv_first_content = answerLayout.findViewById(R.id.tv_first_content);
                        LinearLayout ll_second_view = answerLayout.findViewById(R.id.ll_second_answer);
                        tv_first_name.setText(commonFirstList.get(i).getUserName()+"："+commonFirstList.get(i).getContent());
                        tv_first_like_num.setText(String.format("%d",commonFirstList.get(i).getLikeCount()));
                        if (commonFirstList.get(i).isLike()){
                            iv_first_like.setImageResource(R.drawable.ic_zan_sel);
                            tv_first_like_num.setTextColor(mContext.getResources().getColor(R.color.__picker_black_40));
                        } else{
                            iv_first_like.setImageResource(R.drawable.ic_zan_nor);
                        }
                        // The loop index is copied into a final local so the anonymous click
                        // handlers can capture it.
                        final int finalI = i;
                        iv_first_like.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mOnItemClickListener.addDynamicFristLike(commonFirstList,finalI);
                            }
                        });
                        tv_first_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Passing -1 as the second index marks a reply aimed at the
                                // first-level entry itself; second-level taps pass their own j
                                // instead.
                                mOnItemClickListener.addCommentSecond(commonFirstList,finalI,-1);
                            }
                        });
                        // Each inflated first-level layout has its own second-level container,
                        // hidden when that reply has no nested list or an empty one.
                        if (ArrayUtil.isEmpty(commonFirstList.get(i).getSecondList())){
                            ll_second_view.setVisibility(View.GONE);
                        }else{
                            ll_second_view.setVisibility(View.VISIBLE);
                            ll_second_view.removeAllViews();
                            for (int j = 0; j < commonFirstList.get(i).getSecondList().size(); j++) {
                                LinearLayout secondLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_answer, null);
                                TextView tv_sec_name = secondLayout.findViewById(R.id.tv_sec_name);
                                TextView tv_sec_like_num = secondLayout.findViewById(R.id.tv_sec_like_num);
                                ImageView iv_sec_like = secondLayout.findViewById(R.id.iv_sec_like);
                                // Builds the text as replier name, a reply marker, the target
                                // name, a colon and the content, read from entry j of reply i's
                                // nested list.
                                tv_sec_name.setText(commonFirstList.get(i).getSecondList().get(j).getUserName()+"回复"+ commonFirstList.get(i).getSecondList().get(j).getToName()+ "："+commonFirstList.get(i).getSecondList().get(j).getContent());
                                tv_sec_like_num.setText(String.format("%d",commonFirstList.get(i).getSecondList().get(j).getLikeCount()));
                                if (commonFirstList.get(i).getSecondList().get(j).isLike()){
                                    iv_sec_like.setImageResource(R.drawable.ic_zan_sel);
                                    tv_sec_like_num.setTextColor(mContext.getResources().getColor(R.color.__picker_black_40));
                                } else{
                                    iv_sec_like.setImageResource(R.drawable.ic_zan_nor);
                                }
                                // Copies of both indices, so each second-level handler addresses
                                // its own entry after the loops move on.
                                final int finalI1 = i;
                                final int finalJ = j;
                                iv_sec_like.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Passes the nested list of first-level reply finalI1, so
                                        // finalJ indexes into that list, not into commonFirstList.
                                        mOnItemClickListener.addDynamicSecondLike(commonFirstList.get(finalI1).getSecondList(),finalJ);
                                    }
                                });
                                tv_sec_name.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mOnItemClickListener.addCommentSecond(commonFirstList,finalI1,finalJ);
                                    }
                                });
                                ll_second_view.addView(secondLayout);
                            }
                        }
                        holder.ll_answer_view.addView(answerLayout);
                    }
                }else{
                    // Collapsed: only first-level reply 0 is inflated, and its second-level
                    // replies are not shown even if it has some.
                    LinearLayout answerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_first_answer, null);
                    TextView tv_first_name = answerLayout.findViewById(R.id.tv_first_name);
                    TextView tv_first_like_num = answerLayout.findViewById(R.id.tv_first_like_num);
                    ImageView iv_first_like = answerLayout.findViewById(R.id.iv_first_like);
                    TextView tv_first_content = answerLayout.findViewById(R.id.tv_first_content);
                    tv_first_name.setText(commonFirstList.get(0).getUserName()+"："+commonFirstList.get(0).getContent());
                    tv_first_like_num.setText(String.format("%d",commonFirstList.get(0).getLikeCount()));
                    if (commonFirstList.get(0).isLike()){
                        iv_first_like.setImageResource(R.drawable.ic_zan_sel);
                        tv_first_like_num.setTextColor(mContext.getResources().getColor(R.color.__picker_black_40));
                    } else{
                        iv_first_like.setImageResource(R.drawable.ic_zan_nor);
                    }
                    iv_first_like.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.addDynamicFristLike(commonFirstList,0);
                        }
                    });
                    tv_first_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mOnItemClickListener.addCommentSecond(commonFirstList,0,-1);
                        }
                    });
                    holder.ll_answer_view.addView(answerLayout);
                }
                // The expanded state shows the collapse text and icon. The collapsed label formats
                // answerCount - 1; a total of 5 reads as 4 more replies.
                if(commentModel.isExpanded()){
                    tv_zhankai.setText("收起");
                    iv_zhankai.setImageResource(R.drawable.ic_shouqi);
                }else{
                    tv_zhankai.setText(String.format("展开%d条回复",answerCount-1));
                    iv_zhankai.setImageResource(R.drawable.ic_zhankai);
                }

                // Flips the expanded flag on the shared model object and then calls the base
                // class's dataSetChange; the next bind of this row reads the new flag. After a
                // collapse only, the listener is asked to scroll to this row's bind-time position,
                // since the row shrinks.
                buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        boolean b = commentModel.isExpanded();
                        commentModel.setExpanded(!b);
                        dataSetChange();
                        if(!commentModel.isExpanded()){
                            mOnItemClickListener.scrollToPosition(position);
                        }
                    }
                });
                // Added after the reply layouts, so the toggle always sits at the bottom of the
                // reply area.
                holder.ll_answer_view.addView(buttonLayout);
            }else{
                // Reached only when the total is exactly one, so index 0 exists and has no
                // second-level replies to draw.
                LinearLayout answerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_first_answer, null);
                TextView tv_first_name = answerLayout.findViewById(R.id.tv_first_name);
                TextView tv_first_like_num = answerLayout.findViewById(R.id.tv_first_like_num);
                ImageView iv_first_like = answerLayout.findViewById(R.id.iv_first_like);
                TextView tv_first_content = answerLayout.findViewById(R.id.tv_first_content);
                tv_first_name.setText(commonFirstList.get(0).getUserName()+"："+commonFirstList.get(0).getContent());
                tv_first_like_num.setText(String.format("%d",commonFirstList.get(0).getLikeCount()));
                if (commonFirstList.get(0).isLike()){
                    iv_first_like.setImageResource(R.drawable.ic_zan_sel);
                    tv_first_like_num.setTextColor(mContext.getResources().getColor(R.color.__picker_black_40));
                } else{
                    iv_first_like.setImageResource(R.drawable.ic_zan_nor);
                }
                iv_first_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.addDynamicFristLike(commonFirstList,0);
                    }
                });
                tv_first_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.addCommentSecond(commonFirstList,0,-1);
                    }
                });
                holder.ll_answer_view.addView(answerLayout);
            }
        }else{
            // Comments whose first-level list is null or empty hide the whole reply area.
            holder.ll_answer_view.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出更多  first：一级数据 其他：二级数据
     */
    private void showPopwindowMore(final String type, View anchor, final ArrayList<CommonFirstModal> commonFirstList, final int finalI, final int finalJ) {
        // Builds a focusable popup anchored above the given view, with delete and reply actions.
        // The type string selects the first-level or second-level callbacks, using the same index
        // pair as the bind code.
        View contentView = View.inflate(mContext, R.layout.popup_more_menu, null);
        final PopupWindow popupWindow = new PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together with focusable true in the constructor, this lets a touch outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        int[] arrayOfInt = new int[2];
        anchor.getLocationOnScreen(arrayOfInt);
        // Uses the anchor's absolute screen coordinates from getLocationOnScreen with gravity 0.
        // The y value is the anchor's top minus the popup's reported height, so the popup opens at
        // the anchor's left edge, shifted up from its top.
        popupWindow.showAtLocation(anchor, 0, arrayOfInt[0], arrayOfInt[1] - popupWindow.getHeight());
        TextView tv_delete = contentView.findViewById(R.id.tv_delete);
        TextView tv_reply = contentView.findViewById(R.id.tv_reply);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comparing from the constant side means a null type does not throw; it falls into
                // the second-level branch.
                if("first".equals(type)){
                    mOnItemClickListener.deleteCommentFrist(commonFirstList,finalI);
                }else{
                    // For a second-level item, the nested list of first-level reply finalI is
                    // passed with finalJ as the index within it.
                    mOnItemClickListener.deleteCommentSecond(commonFirstList.get(finalI).getSecondList(),finalJ);
                }
                // Each action forwards first and then dismisses, so the callback runs while the
                // popup is still showing.
                popupWindow.dismiss();
            }
        });
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("first".equals(type)){
                    // A first-level reply passes -1 as the second index, the same convention the
                    // bind code uses for tapping a first-level name.
                    mOnItemClickListener.addCommentSecond(commonFirstList,finalI,-1);
                }else{
                    mOnItemClickListener.addCommentSecond(commonFirstList,finalI,finalJ);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Holds one row's fixed views, looked up once. The content-tap and like listeners are attached
     * here rather than in onBindViewHolder, so they read getAdapterPosition when clicked and
     * report the row's current adapter position; RecyclerView returns NO_POSITION (-1) while a
     * data change is still pending layout.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_user_head;
        TextView tv_name;
        TextView tv_like_num;
        ImageView iv_like;
        TextView tv_content;
        TextView tv_time;
        LinearLayout ll_answer_view;
        ImageView iv_delete;
        View view_line;
        public ItemViewHolder(View view) {
            super(view);
            iv_user_head = (ImageView) view.findViewById(R.id.iv_user_head);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_answer_view = (LinearLayout) view.findViewById(R.id.ll_answer_view);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            view_line = view.findViewById(R.id.view_line);
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.addCommentFirst(getAdapterPosition());
                }
            });
            iv_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.addDynamicLike(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives every user action from the rows and the popup. Top-level actions take an adapter
     * position. Reply actions take the first-level list plus index i, or a nested second-level
     * list plus index j, and a second index of -1 for addCommentSecond means the first-level reply
     * itself is the target.
     */
    public interface OnItemClickListener {
        void scrollToPosition(int position);

        /**
         * 评论动态
         */
        void addCommentFirst(int position);
        /**
         * 点赞动态
         */
        void addDynamicLike(int position);

        /**
         * 删评
         */
        void deleteComment(int position);
        /**
         * 回复评论
         */
        void addCommentSecond(ArrayList<CommonFirstModal> commonFirstList, int finalI, int finalJ);
        /**
         * 评论点赞
         */
        void addDynamicFristLike(ArrayList<CommonFirstModal> commonFirstList, int position);
        /**
         * 评论点赞
         */
        void addDynamicSecondLike(ArrayList<CommonSecondModal> commonFirstList, int position);

        /**
         * Called from the popup's delete action for type "first", with an index into the
         * first-level list.
         */
        void deleteCommentFrist(ArrayList<CommonFirstModal> commonFirstList, int position);

        /**
         * Receives the nested list of the chosen first-level reply, so the position indexes that
         * inner list.
         */
        void deleteCommentSecond(ArrayList<CommonSecondModal> commonSecondList, int position);
    }
}
