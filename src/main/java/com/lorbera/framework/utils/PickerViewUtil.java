/*
 * Builds wheel pickers from the PickerView library with one shared look: option pickers with one
 * or two linked columns, and date pickers limited to a given range. getOptionsPickerViewBuilder
 * supplies the common styling that the option methods build and show at once. The time-picker
 * factories return built views that the caller shows, and setTimePickerViewDate can then move such
 * a view to a date parsed from text. The type parameter is used only by the instance method that
 * takes a list of any item type.
 */
package com.lorbera.framework.utils;

import android.content.Context;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lorbera.framework.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 基于PickerView封装
 */
public class PickerViewUtil<T> {
    /**
     * 封装  OptionsPickerBuilder
     *
     * @param context
     * @param optionsSelectListener
     * @return
     */
    public static OptionsPickerBuilder getOptionsPickerViewBuilder(Context context, OnOptionsSelectListener optionsSelectListener) {

        // Returns the builder before build(), so callers can add a title or other settings first.
        // A line spacing of 2.0 gives each row double height.
        return new OptionsPickerBuilder(context, optionsSelectListener)
                .setLineSpacingMultiplier(2.0f)
                .setSubmitText("完成")//确定按钮文字
                .setSubCalSize(16)
                .setContentTextSize(17)
                .setTitleSize(17)
                .setTitleBgColor(context.getResources().getColor(R.color.white))//标题背景颜色
                .setSubmitColor(context.getResources().getColor(R.color.app_default))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.text_default_color));
    }

    /**
     * 一级选择器
     *
     * @param context
     * @param list                  数据
     * @param option1               选中项
     * @param optionsSelectListener
     */
    public static void showOptionsPickerView(Context context, List<String> list, int option1, OnOptionsSelectListener optionsSelectListener) {
        OptionsPickerView optionsPickerView = PickerViewUtil.getOptionsPickerViewBuilder(context, optionsSelectListener).build();
        // option1 is the position in list that is selected when the picker opens.
        optionsPickerView.setPicker(list);//一级选择器
        optionsPickerView.setSelectOptions(option1);
        optionsPickerView.show();
    }

    /**
     * 一级选择器
     *
     * @param context
     * @param list                  点选项
     */
    public void showOptionsPickerViewT(Context context, List<T> list, String title, int option1, OnOptionsSelectListener optionsSelectListener) {
        // Unlike the static variant, this one adds a title and title colour before building. It
        // accepts items of type T, whose row text the library derives from each item.
        OptionsPickerView optionsPickerView = PickerViewUtil.getOptionsPickerViewBuilder(context, optionsSelectListener).setTitleText(title)
                .setTitleColor(context.getResources().getColor(R.color.text_default_color)).build();
        optionsPickerView.setPicker(list);//一级选择器
        optionsPickerView.setSelectOptions(option1);
        optionsPickerView.show();
    }

    /**
     * 二级选择器
     *
     * @param context
     * @param list                  数据
     * @param list2                 数据
     * @param optionsSelectListener
     */
    public static void showOptionsPickerView(Context context, List<String> list, List<List<String>> list2, OnOptionsSelectListener optionsSelectListener) {
        OptionsPickerView optionsPickerView = PickerViewUtil.getOptionsPickerViewBuilder(context, optionsSelectListener).build();
        // list2 must hold one sub-list for each entry of list, at the same index. That sub-list
        // gives the second-column choices for that first-column item.
        optionsPickerView.setPicker(list, list2);
        optionsPickerView.show();
    }

    /**
     * 封装 TimePickerBuilder
     *
     * @param context
     * @param startDate
     * @param endDate
     * @param timeSelectListener
     * @return
     */
    public static TimePickerView getTimePickerView(Context context, Calendar startDate, Calendar endDate, OnTimeSelectListener timeSelectListener) {
        // The six flags stand for year, month, day, hour, minute and second, and only the first
        // three are true. Dates outside startDate to endDate cannot be chosen.
        return new TimePickerBuilder(context, timeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setSubmitText("完成")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleBgColor(context.getResources().getColor(R.color.white))//标题背景颜色
                .setSubmitColor(context.getResources().getColor(R.color.app_default))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.text_default_color))
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .isCyclic(false)
                .build();
    }

    /**
     * Matches getTimePickerView except that only the year and month wheels are shown and the
     * submit text differs. The day label is set, but its wheel stays hidden.
     */
    public static TimePickerView getMonthPickerView(Context context, Calendar startDate, Calendar endDate, OnTimeSelectListener timeSelectListener) {
        return new TimePickerBuilder(context, timeSelectListener)
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleBgColor(context.getResources().getColor(R.color.white))//标题背景颜色
                .setSubmitColor(context.getResources().getColor(R.color.app_default))//确定按钮文字颜色
                .setCancelColor(context.getResources().getColor(R.color.text_default_color))
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)
                .isCyclic(false)
                .build();
    }

    /**
     * 日期选择器显示当前日期
     *
     * @param mTimes
     * @param format
     * @param xxx
     */
    public static void setTimePickerViewDate(TimePickerView mTimes, SimpleDateFormat format, String xxx) {
        // If xxx is null or does not match the caller's pattern, the catch below prints the error
        // and the picker keeps its current date. The same happens if mTimes is null.
        Date date2 = null;
        try {
            date2 = format.parse(xxx);
            Calendar instance = Calendar.getInstance();
            instance.setTime(date2);
            mTimes.setDate(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
