/*
 * Shows the cameras of one open-kitchen model through a three-level filter: a left list of
 * second-level categories, a dropdown of third-level categories, and a two-column grid of matching
 * cameras with total and offline counts. initView flattens every camera in the model and its
 * nested categories into one full list. It also puts an id -1 entry holding that list at the head
 * of both category lists. Picking a second-level entry rebuilds the third-level list; picking a
 * third-level entry refills the shown camera list in place and recounts. initView must run before
 * initPopView and initListener, which use the lists and adapters it creates.
 */
package com.sx.kaixinhu.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.lorbera.framework.ui.BaseLazyFragment;
import com.lorbera.framework.ui.widgets.LineFeedLayoutManager;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.model.CameraVOListModel;
import com.lorbera.user.model.ChildrenModel;
import com.lorbera.user.model.OpenKitchenModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.eventbus.OpenKitchenLiveCoverEvent;
import com.sx.kaixinhu.ui.activity.lookme.detail.BaseNewLookmeDetailActivity;
import com.sx.kaixinhu.ui.adapter.OpenKitchenLeftAdapter;
import com.sx.kaixinhu.ui.adapter.OpenKitchenRightAdapter;
import com.sx.kaixinhu.ui.adapter.OpenKitchenThirdAdapter;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 开厨房 三级联动
 */
public class OpenKitchenFragment extends BaseLazyFragment {
    @BindView(R.id.recyclerView_left)
    RecyclerView recyclerViewLeft;//二级分类
    @BindView(R.id.tv_total)
    TextView tvTotal;//总数
    @BindView(R.id.tv_offline)
    TextView tvOffline;//离线个数
    @BindView(R.id.tv_cam_type)
    TextView tvCamType;//三级筛选
    @BindView(R.id.rv_content)
    RecyclerView rvContent;//开厨房视频列表
    @BindView(R.id.layout_nodata)
    LinearLayout layoutNoData;
    private OpenKitchenLeftAdapter leftAdapter;
    private OpenKitchenRightAdapter rightAdapter;
    private List<ChildrenModel> secondList = new ArrayList<>();//二级分类
    private List<ChildrenModel> thirdList = new ArrayList<>();//三级分类
    private List<ChildrenModel> thirdAllList = new ArrayList<>();//所有三级分类
    private List<CameraVOListModel> cameraVOListModels = new ArrayList<>();//当前显示的视频数据
    private List<CameraVOListModel> cameraVOAllListModels = new ArrayList<>();//所有分类的视频总数据
    private CustomPopWindow customPopWindow;
    private View typeView;
    /**
     * These views live in the popup layout, not the fragment layout, so initPopView looks them up
     * in typeView instead of their being bound.
     */
    RecyclerView recyclerViewThird;
    private OpenKitchenThirdAdapter thirdAdapter;
    View viewDismiss;
    View viewDismissSecond;

    public static OpenKitchenFragment getInstance(OpenKitchenModel model) {
        OpenKitchenFragment fragment = new OpenKitchenFragment();
        Bundle args = new Bundle();
        args.putParcelable("model", model);
        fragment.setArguments(args);
        return fragment;
    }

    private OpenKitchenModel model;

    public OpenKitchenFragment() {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_open_kitchen;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }


    @Override
    protected void initViewsAndEvents() {
        initView();
        initPopView();
        initListener();
    }

    private void initPopView() {
        typeView = LayoutInflater.from(getContext()).inflate(R.layout.pop_open_kitchen_layout, null);
        recyclerViewThird = (RecyclerView) $(typeView, R.id.recyclerView_third);
        viewDismiss = $(typeView, R.id.view);
        viewDismissSecond = $(typeView, R.id.view1);
        LineFeedLayoutManager lineFeedLayoutManager = new LineFeedLayoutManager();
        lineFeedLayoutManager.setAutoMeasureEnabled(true);
        recyclerViewThird.setLayoutManager(lineFeedLayoutManager);
        // thirdAdapter wraps the thirdList instance created by initView. Later code only clears
        // and refills that list, so adapter and list stay the same object.
        thirdAdapter = new OpenKitchenThirdAdapter(thirdList);
        recyclerViewThird.setAdapter(thirdAdapter);

    }

    private void initView() {
        if (getArguments() != null) {
            model = getArguments().getParcelable("model");
        }
        recyclerViewLeft.setLayoutManager(new LinearLayoutManager(mContext));
        secondList = new ArrayList<>();
        thirdAllList = new ArrayList<>();
        thirdList = new ArrayList<>();
        cameraVOAllListModels = new ArrayList<>();
        cameraVOListModels = new ArrayList<>();
        // Needs model to be set. The cameras of the model, of each second-level child and of each
        // third-level grandchild are appended in that order.
        if (!ArrayUtil.isEmpty(model.getCameraVOList()))
            cameraVOAllListModels.addAll(model.getCameraVOList());//添加大分类的视频数据
        if (!ArrayUtil.isEmpty(model.getChildren())) {
            secondList.addAll(model.getChildren());
            for (ChildrenModel childrenModel2 : model.getChildren()) {
                if (!ArrayUtil.isEmpty(childrenModel2.getCameraVOList()))
                    cameraVOAllListModels.addAll(childrenModel2.getCameraVOList());//添加第二级的视频数据
                if (!ArrayUtil.isEmpty(childrenModel2.getChildren())) {
                    thirdAllList.addAll(childrenModel2.getChildren());//添加第三级分类
                    for (ChildrenModel childrenModel3 : childrenModel2.getChildren()) {
                        if (!ArrayUtil.isEmpty(childrenModel3.getCameraVOList()))
                            cameraVOAllListModels.addAll(childrenModel3.getCameraVOList());//添加第三级的视频数据
                    }
                }
            }
        }
        // Example: two cameras on the model, child A with one camera and grandchild A1 with three,
        // and child B with none. That gives a six-camera full list, secondList of the id -1 entry
        // followed by A and B, and thirdList of the id -1 entry followed by A1.
        secondList.add(0, new ChildrenModel(-1L, "全部", cameraVOAllListModels));
        thirdList.add(new ChildrenModel(-1L, "全部", cameraVOAllListModels));
        thirdList.addAll(thirdAllList);
        leftAdapter = new OpenKitchenLeftAdapter(secondList);
        recyclerViewLeft.setAdapter(leftAdapter);
        rvContent.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.VERTICAL, false));
        // cameraVOListModels is a separate list, so clearing it in selectThirdCamData leaves
        // cameraVOAllListModels intact.
        cameraVOListModels.addAll(cameraVOAllListModels);
        rightAdapter = new OpenKitchenRightAdapter(cameraVOListModels);
        rvContent.setAdapter(rightAdapter);
        layoutNoData.setVisibility(ArrayUtil.isEmpty(cameraVOListModels) ? View.VISIBLE : View.GONE);
        getOfflineNumber();
    }

    /**
     * Builds the cameras for the id -1 entry of the third-level list from the selected
     * second-level item. That is the item's own cameras plus, unless it is the id -1 item, the
     * cameras of every entry currently in thirdList. The id -1 item already holds the full list,
     * so nothing more is added for it. This must run before the id -1 entry is inserted into
     * thirdList, or that entry would be counted as well.
     */
    private List<CameraVOListModel> getThirdAllCameraModels() {
        List<CameraVOListModel> cameraVOAllListModels = new ArrayList<>();
        if (!ArrayUtil.isEmpty(secondList.get(leftAdapter.getSelect()).getCameraVOList()))
            cameraVOAllListModels.addAll(secondList.get(leftAdapter.getSelect()).getCameraVOList());//添加当前二级分类的视频数据
        if (secondList.get(leftAdapter.getSelect()).getId() != -1L) {
            for (ChildrenModel childrenModel3 : thirdList) {
                if (!ArrayUtil.isEmpty(childrenModel3.getCameraVOList()))
                    cameraVOAllListModels.addAll(childrenModel3.getCameraVOList());//添加第三级的视频数据
            }
        }
        return cameraVOAllListModels;
    }

    private void initListener() {
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Select first, because getThirdAllCameraModels and selectThirdCamData both read
                // leftAdapter.getSelect().
                leftAdapter.setSelect(position);//二级分类 位置
                thirdList.clear();
                // The id -1 item offers every third-level category; any other item offers only its
                // own children, which may be none.
                if (secondList.get(position).getId() == -1L) {//全部 添加数据
                    thirdList.addAll(thirdAllList);
                } else {
                    if (!ArrayUtil.isEmpty(secondList.get(position).getChildren()))//当前二级分类 子分类数据
                        thirdList.addAll(secondList.get(position).getChildren());//当前二级分类 子分类数据
                }
                // The argument is evaluated before add runs, so the new entry gathers cameras from
                // the children just added and not from itself.
                thirdList.add(0, new ChildrenModel(-1L, "全部", getThirdAllCameraModels()));// 多添加一个 全部
                // Restores the third-level position stored on this second-level item, which must
                // be a valid index into the rebuilt thirdList. selectThirdCamData then sets the
                // stored value back to 0.
                thirdAdapter.setPosition(secondList.get(position).getSelectThird());// 初始化三级分类选中
                tvCamType.setText(thirdList.get(thirdAdapter.getPosition()).getName());// 三级分类 初始化名字
                selectThirdCamData(thirdAdapter.getPosition());
                thirdAdapter.notifyDataSetChanged();
            }
        });
        // Adds the spacing decoration only when none is present, so offsets are never stacked.
        if (rvContent.getItemDecorationCount() == 0)
            rvContent.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // In the two-column grid, even adapter positions form the left column and get
                    // a 10 px right gap, while odd positions get a 10 px left gap, for a 20 px
                    // gutter. For example, position 3 is in the right column and gets a left gap
                    // of 10. Every item also gets 10 px on top.
                    if (parent.getChildAdapterPosition(view) % 2 == 0) {
                        outRect.right = 10;
                    } else {
                        outRect.left = 10;
                    }
                    outRect.top = 10;
                }
            });
        tvCamType.setOnClickListener(new NoDoubleListener() {

            @Override
            protected void onNoDoubleClick(View view) {
                // The popup is built from typeView on the first tap and reused afterwards. It
                // opens under tvCamType, and the arrow points up while it is shown.
                if (customPopWindow == null)
                    customPopWindow = new CustomPopWindow.PopupWindowBuilder(getContext())
                            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setView(typeView)
                            .create()
                            .showAsDropDown(tvCamType);
                else customPopWindow.showAsDropDown(tvCamType);
                tvCamType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_open_kitchen_third_up), null);
            }
        });
        // Either dismiss area inside the popup closes it and turns the arrow back down.
        viewDismiss.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                tvCamType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_open_kitchen_third_down), null);
                customPopWindow.dissmiss();
            }
        });
        viewDismissSecond.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                tvCamType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_open_kitchen_third_down), null);
                customPopWindow.dissmiss();
            }
        });
        thirdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A third-level pick closes the popup and applies the filter; selectThirdCamData
                // resets the arrow.
                customPopWindow.dissmiss();
                selectThirdCamData(position);
            }
        });
        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the currently shown list and the id identifies this
                // fragment's model; the cover event later uses both to find the same camera.
                BaseNewLookmeDetailActivity.startActivityForResult(OpenKitchenFragment.this, cameraVOListModels.get(position), model.getName(), position, model.getId());
            }
        });
    }

    /**
     * Applies the third-level entry at position as the filter. It marks the entry in the adapter
     * and the label, then clears and refills cameraVOListModels in place from that entry's
     * cameras, since rightAdapter was built over that list. It also resets the selected
     * second-level item's stored third position to 0 and shows the no-data layout when nothing
     * matches.
     */
    private void selectThirdCamData(int position) {
        secondList.get(leftAdapter.getSelect()).setSelectThird(0);//重置当前二级分类选中的三级分类位置
        tvCamType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_open_kitchen_third_down), null);
        tvCamType.setText(thirdList.get(position).getName());// 三级分类 名字
        thirdAdapter.setPosition(position);// 选中的三级分类位置
        //筛选摄像头列表
        cameraVOListModels.clear();
        if (!ArrayUtil.isEmpty(thirdList.get(position).getCameraVOList()))
            cameraVOListModels.addAll(thirdList.get(position).getCameraVOList());
        layoutNoData.setVisibility(ArrayUtil.isEmpty(cameraVOListModels) ? View.VISIBLE : View.GONE);
        rightAdapter.notifyDataSetChanged();
        getOfflineNumber();
    }

    /**
     * Counts every shown camera whose pushflowStatus is not 1 as offline, then writes the offline
     * count and the total. For statuses 1, 0 and 2, that is 2 offline of 3.
     */
    private void getOfflineNumber() {
        //统计离线摄像头个数
        int off = 0;
        for (CameraVOListModel cameraVOListModel : cameraVOListModels) {
            if (cameraVOListModel.getPushflowStatus() != 1) {
                off = off + 1;
            }
        }
        tvOffline.setText(off + "");
        tvTotal.setText(cameraVOListModels.size() + "");
    }

    /**
     * 刷新封面
     */
    @Subscribe
    public void onEventMainThread(OpenKitchenLiveCoverEvent event) {
        // Events for other models are ignored by comparing ids. The event position is used
        // directly as an index into the shown list, so it relies on that list not having been
        // refiltered since the camera was opened.
        if (event != null) {
            if (event.getId() == model.getId()) {
                cameraVOListModels.get(event.getPosition()).setLiveCover(event.getLiveCover());
                rightAdapter.notifyItemChanged(event.getPosition());
            }
        }
    }
}
