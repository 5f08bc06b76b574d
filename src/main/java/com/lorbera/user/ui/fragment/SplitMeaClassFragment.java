/*
 * Shows one class's meal split for a single day: the package list, the students grouped by
 * package, the total diner count, and a button that confirms the split with the server. The parent
 * hands in a SplitMealModel through setlist or setSplitMealModel. initViewsAndEvents finds the
 * views, builds the two adapters and attaches listeners. When the fragment first becomes visible,
 * onFirstUserVisible calls initData to fill the views, but only if a model was already set. The
 * confirm button and the expand toggle then change the model's ifMeal flag and the package list's
 * layout in place.
 */
package com.lorbera.user.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.MultiStateView;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.model.SplitMealClazzVOListModel;
import com.lorbera.user.model.SplitMealModel;
import com.lorbera.user.ui.adapter.SplitPackageAdapter;
import com.lorbera.user.ui.adapter.SplitStudentAdapter;

import java.util.List;

public class SplitMeaClassFragment extends BaseLazyFragment{
    /**
     * Index of this class in the parent's class list; setlist uses it to pick this fragment's
     * entry.
     */
    private int position;
    private String classId;
    private String className;
    private MultiStateView multiStateView;
    private RelativeLayout rl_expand;
    private TextView tv_split;
    private TextView tv_expand;
    private TextView class_name;
    private TextView number;
    private RecyclerView ry_package;
    private RecyclerView ry_package_student;
    private SplitStudentAdapter splitStudentAdapter;
    private SplitPackageAdapter splitPackageAdapter;

    /**
     * Starts false, and only the rl_expand click handler flips it, so it tracks which of the two
     * layouts the package list is in.
     */
    private boolean isExpand=false;
    /**
     * Must be set before the fragment first becomes visible, because onFirstUserVisible draws
     * nothing and the split button's click returns early while it is null.
     */
    private SplitMealModel splitMealModel;
    private boolean isToday=false;

    /**
     * Values go into the arguments Bundle rather than fields, so they survive the fragment being
     * recreated; onCreate reads them back.
     */
    public static SplitMeaClassFragment getInstance(int position,String classId,String className,boolean isToday) {
        SplitMeaClassFragment sf = new SplitMeaClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("classId", classId);
        bundle.putString("className",className);
        bundle.putBoolean("isToday",isToday);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_split_meal_class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through getInstance, so getArguments() is not null here.
        position=getArguments().getInt("position");
        classId=getArguments().getString("classId");
        className=getArguments().getString("className");
        isToday=getArguments().getBoolean("isToday",false);
    }

    @Override
    protected void initViewsAndEvents() {
        // initView must run first, because initListener attaches handlers to views that initView
        // looks up.
        initView();
        initListener();
    }


    /**
     * Pushes the package list and the per-package student groups into their adapters, sums the
     * students into the total, and sets the button and page state from the model. It does nothing
     * when no model is set.
     */
    private void initData() {
        if (splitMealModel!=null){
            class_name.setText(className+"就餐总人数：");
            List<SplitMealModel.FoodMenuInfoListBean> foodMenuInfoList = splitMealModel.getFoodMenuInfoList();
            splitPackageAdapter.setFoodMenuInfoList(foodMenuInfoList);
            List<SplitMealModel.PackeageStudentListBean> packeageStudentList = splitMealModel.getPackeageStudentList();
            splitStudentAdapter.setPackeageStudentListBeanList(packeageStudentList);
            // Adds up every group's student list; groups with an empty list count zero, so groups
            // of 3, 0 and 5 students show 8.
            int num=0;
            for (SplitMealModel.PackeageStudentListBean p:packeageStudentList){
                if (!ArrayUtil.isEmpty(p.getStudentList())){
                    num+=p.getStudentList().size();
                }
            }
            number.setText(num+"");

            // An ifMeal of 1 means the split was already confirmed, so the button is disabled; any
            // other value leaves it clickable.
            if (splitMealModel.getIfMeal()==1){
                tv_split.setEnabled(false);
                tv_split.setText("已分餐");

            }else {
                tv_split.setEnabled(true);
                tv_split.setText("确认分餐");
            }
            // With no student groups the empty state is shown and the button is hidden whatever
            // isToday says.
            if (packeageStudentList.size()>0){
                // content state
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                // Only today's split can be confirmed, so other days hide the button even when it
                // is enabled.
                if (!isToday){
                    tv_split.setVisibility(View.GONE);
                }else {
                    tv_split.setVisibility(View.VISIBLE);
                }

            }else {
                // empty state
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                tv_split.setVisibility(View.GONE);
            }

        }
    }

    private void initListener() {
        tv_split.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Needs the model for the package type id sent to the server.
                if (splitMealModel==null)return;
                mDialog.showLoadingDialog();
                // Sends the package type id and this class's id; the loading dialog stays up until
                // one of the two callbacks closes it.
                ApiFoodMenu.teacherMealConfirmation(mContext, splitMealModel.getPackageTypeId(), classId, new ApiBase.ResponseMoldel<String>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        mDialog.closeDialog();
                        mDialog.showMsgDialog(null, msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        mDialog.closeDialog();
                        mToast.showMessage("分餐完成");
                        // Updates the local model too, so a later run of initData still shows the
                        // button as done instead of clickable.
                        splitMealModel.setIfMeal(1);
                        tv_split.setEnabled(false);
                        tv_split.setText("已分餐");
                    }
                });
            }
        });
        rl_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding lets the package list grow to its full height and moves the toggle bar
                // from the bottom edge to just below the list, so it no longer covers the items.
                if (! isExpand){
                    ViewGroup.LayoutParams layoutParams = ry_package.getLayoutParams();
                    layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    ry_package.setLayoutParams(layoutParams);

                    tv_expand.setText("收起套餐");
                    // The icon needs explicit bounds, because setCompoundDrawables uses the bounds
                    // set on the drawable and draws nothing without them.
                    Drawable img = getResources().getDrawable(R.drawable.ic_split_right_shrink);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    tv_expand.setCompoundDrawables(null, null, img, null);

                    ((RelativeLayout.LayoutParams)rl_expand.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    ((RelativeLayout.LayoutParams)rl_expand.getLayoutParams()).addRule(RelativeLayout.BELOW,R.id.ry_package);

                    // Fully opaque when expanded; the collapsed state uses half alpha.
                    rl_expand.getBackground().mutate().setAlpha(255);
                    isExpand=true;

                }else {
                    // Collapsing clamps the list to 106dp and pins the toggle bar to the bottom
                    // again, the reverse of every change the expand branch made.
                    ViewGroup.LayoutParams layoutParams = ry_package.getLayoutParams();
                    layoutParams.height=DensityUtil.dip2px(mContext,106);
                    ry_package.setLayoutParams(layoutParams);

                    tv_expand.setText("展开套餐");
                    Drawable img = getResources().getDrawable(R.drawable.ic_split_right);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    tv_expand.setCompoundDrawables(null, null, img, null);

                    ((RelativeLayout.LayoutParams)rl_expand.getLayoutParams()).addRule(RelativeLayout.BELOW,0);
                    ((RelativeLayout.LayoutParams)rl_expand.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                    // 255 × 0.5 truncates to 127, the same value initView sets at start.
                    rl_expand.getBackground().mutate().setAlpha((int)(255*0.5));
                    isExpand=false;
                }
            }
        });
    }

    private void initView() {
        multiStateView = $(R.id.multiStateView);
        rl_expand =$(R.id.rl_expand);
        tv_split = $(R.id.tv_split);
        class_name =$(R.id.class_name);
        number = $(R.id.number);
        // mutate() gives this view its own drawable state, so the alpha change does not carry over
        // to other views that share the same background resource.
        rl_expand.getBackground().mutate().setAlpha((int)(255*0.5));
        ry_package=$(R.id.ry_package);
        ry_package_student=$(R.id.ry_package_student);
        tv_expand = $(R.id.tv_expand);

        splitPackageAdapter=new SplitPackageAdapter(mContext);
        ry_package.setLayoutManager(new LinearLayoutManager(mContext));
        ry_package.setAdapter(splitPackageAdapter);
        splitStudentAdapter=new SplitStudentAdapter(mContext);
        ry_package_student.setLayoutManager(new LinearLayoutManager(mContext));
        ry_package_student.setAdapter(splitStudentAdapter);
        // Adds 24dp between student groups, converted to pixels for the device density.
        ry_package_student.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext,24)));
    }

    @Override
    protected void onFirstUserVisible() {
        // If no model has been set yet, the views are left as the layout defines them.
        if (splitMealModel!=null){
            initData();
        }
    }

    /**
     * Takes the entry at this fragment's position, so the list must have at least position + 1
     * items.
     */
    public void setlist(List<SplitMealClazzVOListModel> list) {
        splitMealModel=list.get(position).getSplitMealVO();
    }

    public void setSplitMealModel(SplitMealModel splitMealModel) {
        this.splitMealModel = splitMealModel;
    }
}
