/*
 * Loads one registration record by the id passed in the extras and fills the detail views from it.
 * The record's status decides which of the leave, change-package and leave-record actions appear.
 * The record's items are grouped into meal types and per-date meal lists, which the calendar hint
 * passes to NewFoodDateActivity. Changing the package fetches the package list once, preselects
 * the current package and shows a picker. Picking a different package calls changeSetMeal and then
 * posts RegistrationRecordListEvent, and this class's own handler for that event calls update().
 */
package com.lorbera.user.ui.activity.payfood;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiPackagePay;
import com.lorbera.framework.model.AssigningTimeListModel;
import com.lorbera.framework.model.NewPackageListModel;
import com.lorbera.framework.model.PackageTypeModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.roundimage.RoundedImageView;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.framework.utils.PickerViewUtil;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiFoodMenu;
import com.lorbera.user.eventbus.RegistrationRecordListEvent;
import com.lorbera.user.model.RegistrationRecordItemsModel;
import com.lorbera.user.model.RegistrationRecordModel;
import com.lorbera.user.ui.activity.leave.AskForLeaveActivity;
import com.lorbera.user.ui.activity.leave.LeaveRecordActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报名记录详情
 *
 */
public class RegistrationRecordDetailActivity extends BaseActivity {

    private TextView title_name;
    private TextView tv_order_date;//就餐日期
    private TextView tv_order_content;//套餐内容
    private TextView tv_order_people;//订餐人
    private TextView tv_sign_time;//报名时间
    private TextView tv_user_info;//手机号
    private RoundedImageView im_order;//套餐图片
    private TextView tv_leave;//请假
    private TextView tv_change;//更改套餐
    private TextView tv_to_leave_list;//请假/退餐记录
    private TextView tv_order_state;//预约状态
    private TextView tv_meal_calendar;
    /**
     * getFoodDate replaces this list, and the calendar click reads the field when tapped, so it
     * sends the lists from the latest load; before details arrive they are empty.
     */
    private ArrayList<PackageTypeModel> packageTypeModels = new ArrayList<>();//需要就餐日历

    private ArrayList<AssigningTimeListModel> timeListModels = new ArrayList<>();

    /**
     * Registration id, 0 when the extra is missing; it is used to load the details and again when
     * changing the package.
     */
    private long id_2;//报名id
    /**
     * The package this record currently uses, 0 until details load; the picker compares the chosen
     * package against it.
     */
    private long packageId;//套餐id
    /**
     * Index into newPackageListModels, used as the picker's default and set to the option the user
     * last chose.
     */
    private int packagePosition;
    private List<NewPackageListModel> newPackageListModels = new ArrayList<>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        id_2 = extras.getLong("id",0);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_registration_record_detail;
    }

    @Override
    protected void initViewsAndEvents() {
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).titleBar($(R.id.titlebar)).init();
        initTitleBarTransparent("报名详情", true);
        initView();
        initListener();
        update();
    }

    private void initView() {
        title_name = $(R.id.title_name);


        tv_order_date = $(R.id.tv_order_date);
        tv_order_content = $(R.id.tv_order_content);
        tv_order_people = $(R.id.tv_order_people);
        tv_sign_time = $(R.id.tv_sign_time);
        tv_user_info = $(R.id.tv_user_info);
        im_order = $(R.id.im_order);
        tv_leave = $(R.id.tv_leave);
        tv_change = $(R.id.tv_change);
        tv_to_leave_list = $(R.id.tv_to_leave_list);
        tv_order_state = $(R.id.tv_order_state);
        tv_meal_calendar = $(R.id.tv_meal_calendar);

        SpannableString span = new SpannableString("提示：具体就餐日期可查看供餐日历");
        // The text has 16 characters, so the span from index 12 to the end styles its last four
        // characters.
        span.setSpan(new TextAppearanceSpan(mContext, R.style.orderDetailMealTextStyle), 12, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_meal_calendar.setText(span, TextView.BufferType.SPANNABLE);


    }

    private void initListener() {
        tv_meal_calendar.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(mContext, NewFoodDateActivity.class);
                intent.putParcelableArrayListExtra("packageTypeModels", packageTypeModels);
                intent.putParcelableArrayListExtra("TimeListModels", timeListModels);
                startActivity(intent);
            }
        });

        tv_leave.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The leave screen opens with no extras, so it is not told which registration it
                // came from.
                Intent intent = new Intent(mContext, AskForLeaveActivity.class);
                startActivity(intent);
            }
        });
        tv_to_leave_list.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                startActivity(new Intent(mContext, LeaveRecordActivity.class)
                        .putExtra("isUnPurchased", 1));
            }
        });

        tv_change.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The package list is fetched only when the cache is empty; if the fetch returns
                // nothing, the next tap fetches again.
                if (ArrayUtil.isEmpty(newPackageListModels)) {
                    loadNewPackage();
                } else {
                    getPackageDialog();
                }
            }
        });
    }

    private void update() {
        mDialog.showLoadingDialog();
        ApiFoodMenu.getRegistrationRecordInfo(mContext, id_2, new ApiBase.ResponseModel<RegistrationRecordModel>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(RegistrationRecordModel model) {
                mDialog.closeDialog();
                if (model == null) {
                    // A null model closes the dialog and leaves every view as it was.
                    return;
                }
                if (model != null) {
                    tv_order_date.setText("就餐日期：" + model.getMealTime());
                    tv_order_content.setText(model.getSetmealName());

                }
                // The picture field may hold a comma-separated list, and only the first entry is
                // shown: "a.jpg,b.jpg" becomes "a.jpg". An empty field passes null.
                String url = TextUtils.isEmpty(model.getSetmealPic()) ? null : model.getSetmealPic().split(",")[0];
                ImageLoaderHelper.displayImage(mContext, url, im_order, R.drawable.ic_default_empty_spuare, R.drawable.ic_default_empty_spuare);
                // Status 1 shows leave and change. Status 2 shows all three actions. Status 3
                // shows only the leave-record link. Any other value hides all three and clears the
                // status text.
                switch (model.getStatus()) {
                    case 1:
                        tv_leave.setVisibility(View.VISIBLE);
                        tv_change.setVisibility(View.VISIBLE);
                        tv_to_leave_list.setVisibility(View.GONE);
                        tv_order_state.setText("报名成功");
                        break;
                    case 2:
                        tv_leave.setVisibility(View.VISIBLE);
                        tv_change.setVisibility(View.VISIBLE);
                        tv_to_leave_list.setVisibility(View.VISIBLE);
                        tv_order_state.setText("部分取消");
                        break;
                    case 3:
                        tv_leave.setVisibility(View.GONE);
                        tv_change.setVisibility(View.GONE);
                        tv_to_leave_list.setVisibility(View.VISIBLE);
                        tv_order_state.setText("全部取消");
                        break;
                    default:
                        tv_leave.setVisibility(View.GONE);
                        tv_change.setVisibility(View.GONE);
                        tv_to_leave_list.setVisibility(View.GONE);
                        tv_order_state.setText("");
                        break;
                }

                tv_order_people.setText("就餐人：" + model.getDinerName());
                tv_sign_time.setText(CommonUtils.dateRemoveT(model.getReservationTime()));
                tv_user_info.setText(model.getUserPhone());
                // Stored so that loadNewPackage can preselect the current package and the picker
                // can skip a choice that changes nothing.
                packageId = model.getSetmealId();
                // Runs after the views are filled, so a record with no items still shows its
                // details.
                getFoodDate(model);
            }
        });
    }

    private void getFoodDate(RegistrationRecordModel model) {
        // With no items it returns early, and the calendar lists from the previous load stay in
        // place.
        if (ArrayUtil.isEmpty(model.getItems())) {
            return;
        }
        Map<String, AssigningTimeListModel> dateMap = new HashMap<>();
        // Keyed by meal type, so repeated types collapse to one entry; put overwrites, so the name
        // from the last item wins.
        Map<Integer, PackageTypeModel> stringMap = new HashMap<>();
        for (RegistrationRecordItemsModel assigningTimeModel : model.getItems()) {
            stringMap.put(assigningTimeModel.getMealType(), new PackageTypeModel(assigningTimeModel.getMealType(), assigningTimeModel.getMealTypeName()));
            // Only the exact suffix " 00:00:00" is removed, so "D 00:00:00" becomes the key "D". A
            // time of day other than midnight stays in the key.
            String date = assigningTimeModel.getDineTime().replace(" 00:00:00", "");
            if (dateMap.containsKey(date)) {
                // Each date collects the meal types of its items in a list, so the same type
                // appearing twice on one date is added twice.
                dateMap.get(date).getMealTypes().add(assigningTimeModel.getMealType());
            } else {
                List<Integer> dateList = new ArrayList<>();
                dateList.add(assigningTimeModel.getMealType());
                AssigningTimeListModel AssigningTimeListModel = new AssigningTimeListModel(date, dateList);
                dateMap.put(date, AssigningTimeListModel);
            }
        }

        // New lists replace the old ones, so each load reflects only the current record's items.
        packageTypeModels = new ArrayList<>();
        timeListModels = new ArrayList<>();

        // HashMap.values() has no defined order, so neither list follows item order or date order.
        for (PackageTypeModel model1 : stringMap.values()) {
            packageTypeModels.add(model1);
        }
        for (AssigningTimeListModel model1 : dateMap.values()) {
            timeListModels.add(model1);
        }
    }

    private void loadNewPackage() {
        mDialog.showLoadingDialog();
        ApiPackagePay.packageList(mContext, new ApiBase.ResponseModel<List<NewPackageListModel>>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(List<NewPackageListModel> mPackageList) {
                mDialog.closeDialog();
                newPackageListModels = mPackageList;
                // 设置套餐默认项

                packagePosition = 0;
                // Linear search: if packageId is 7 and sits at index 2, packagePosition becomes 2.
                // With no match, or while packageId is 0, it stays 0, and a repeated id resolves
                // to its last index.
                if (packageId != 0 && !ArrayUtil.isEmpty(newPackageListModels)) {
                    for (int i = 0; i < newPackageListModels.size(); i++) {
                        if (packageId == newPackageListModels.get(i).getId()) {
                            packagePosition = i;
                        }
                    }

                }
                getPackageDialog();
            }
        });
    }

    private void getPackageDialog() {
        // A toast takes the place of the picker when there are no packages to choose from.
        if (ArrayUtil.isEmpty(newPackageListModels)) {
            mToast.showMessage("暂无可选套餐");
        } else {
            new PickerViewUtil<NewPackageListModel>().showOptionsPickerViewT(mContext, newPackageListModels, "选择套餐", packagePosition, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Saved before the request, so reopening the picker preselects this choice
                    // even if the change fails.
                    packagePosition = options1;
                    // Picking the package the record already uses sends no request.
                    if (packageId != newPackageListModels.get(packagePosition).getId()) {
                        changeMeal();
                    }

                }
            });
        }
    }

    private void changeMeal() {
        mDialog.showLoadingDialog();
        // The chosen id is fixed here, so a later picker selection does not change which id is
        // stored on success.
        final long newPackageId = newPackageListModels.get(packagePosition).getId();
        ApiPackagePay.changeSetMeal(mActivity, id_2, newPackageId, new ApiBase.ResponseModel<Object>() {
            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }

            @Override
            public void onSuccess(Object o) {
                // packageId changes only on success, so after a failure the old package still
                // counts as current.
                packageId = newPackageId;
                // The list screen's handler reloads from page 1, and this class's handler calls
                // update() to refresh the details.
                EventBus.getDefault().post(new RegistrationRecordListEvent());
                mDialog.closeDialog();
                mToast.showMessage("套餐修改成功");
            }
        });
    }

    @Subscribe
    public void onEventMainThread(RegistrationRecordListEvent event){
        // Re-fetches the same id_2 and rebuilds the views and calendar lists.
        update();
    }
}
