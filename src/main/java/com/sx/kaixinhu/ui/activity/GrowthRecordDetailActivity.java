package com.sx.kaixinhu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.sx.kaixinhu.R;
import com.sx.kaixinhu.api.ApiGrowth;
import com.sx.kaixinhu.model.GrowthRecordResultModel;
import com.sx.kaixinhu.model.LineChartScopeModel;
import com.sx.kaixinhu.ui.widget.LineChartView;
import com.sx.kaixinhu.utils.GrowthUtil;
import com.sx.kaixinhu.utils.LineChartUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长记录（推送 type_growth 打开）：当前学生最近五次的体温 / 身高 / 体重折线，
 * 身高和体重同时画出班级平均值；体温画出 37.3°C 发热参考线。
 */
public class GrowthRecordDetailActivity extends BaseActivity {

    private static final float FEVER_TEMPERATURE = 37.3f;

    private TextView tv_student_name;
    private TextView tv_growth_latest;
    private TextView tv_growth_legend;
    private TextView tv_growth_empty;
    private RadioGroup rg_growth_type;
    private LineChartView line_chart;

    private final List<GrowthRecordResultModel.GrowthRecordModel> records = new ArrayList<>();
    private int currentType = GrowthUtil.TYPE_HEIGHT;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_growth_record_detail;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(getString(R.string.growth_record_title), true);
        tv_student_name = $(R.id.tv_student_name);
        tv_growth_latest = $(R.id.tv_growth_latest);
        tv_growth_legend = $(R.id.tv_growth_legend);
        tv_growth_empty = $(R.id.tv_growth_empty);
        rg_growth_type = $(R.id.rg_growth_type);
        line_chart = $(R.id.line_chart);

        rg_growth_type.check(R.id.rb_growth_height);
        rg_growth_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_growth_temperature) {
                    currentType = GrowthUtil.TYPE_HEAT;
                } else if (checkedId == R.id.rb_growth_weight) {
                    currentType = GrowthUtil.TYPE_WEIGHT;
                } else {
                    currentType = GrowthUtil.TYPE_HEIGHT;
                }
                showChart();
            }
        });
        loadData();
    }

    private void loadData() {
        StudentModel student = UserPreferences.getCurrentStudent();
        if (student == null) {
            showChart();
            return;
        }
        tv_student_name.setText(student.getStudentName());
        mDialog.showLoadingDialog();
        ApiGrowth.getStudentAverageRecordFive(mContext, student.getStudentId(), new ApiBase.ResponseMoldel<GrowthRecordResultModel>() {
            @Override
            public void onSuccess(GrowthRecordResultModel result) {
                mDialog.closeDialog();
                records.clear();
                if (result != null && result.getRecordList() != null) {
                    records.addAll(result.getRecordList());
                }
                showChart();
            }

            @Override
            public void onFailure(int code, String msg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, msg);
                showChart();
            }
        });
    }

    private Float getValue(GrowthRecordResultModel.GrowthRecordModel record, int type) {
        switch (type) {
            case GrowthUtil.TYPE_HEAT:
                return record.getTemperature();
            case GrowthUtil.TYPE_HEIGHT:
                return record.getHeight();
            default:
                return record.getWeight();
        }
    }

    private Float getAverage(GrowthRecordResultModel.GrowthRecordModel record, int type) {
        switch (type) {
            case GrowthUtil.TYPE_HEIGHT:
                return record.getAverageHeight();
            case GrowthUtil.TYPE_WEIGHT:
                return record.getAverageWeight();
            default:
                return null;
        }
    }

    private static String dateLabel(String date) {
        if (date == null) {
            return "";
        }
        // yyyy-MM-dd -> MM-dd
        return date.length() >= 10 ? date.substring(5, 10) : date;
    }

    private void showChart() {
        List<String> xScale = new ArrayList<>();
        List<Float> values = new ArrayList<>();
        List<Float> averages = new ArrayList<>();
        boolean hasAverage = currentType != GrowthUtil.TYPE_HEAT;
        for (GrowthRecordResultModel.GrowthRecordModel record : records) {
            Float value = getValue(record, currentType);
            if (value == null || value == 0) {
                continue;
            }
            xScale.add(dateLabel(record.getRecordDate()));
            values.add(value);
            Float average = getAverage(record, currentType);
            if (average == null || average == 0) {
                hasAverage = false;
            } else {
                averages.add(average);
            }
        }

        String typeName = GrowthUtil.getTypeName(currentType);
        if (values.isEmpty()) {
            line_chart.setVisibility(View.GONE);
            tv_growth_legend.setVisibility(View.GONE);
            tv_growth_empty.setVisibility(View.VISIBLE);
            tv_growth_empty.setText(getString(R.string.growth_record_empty, typeName));
            tv_growth_latest.setText("");
            return;
        }
        line_chart.setVisibility(View.VISIBLE);
        tv_growth_empty.setVisibility(View.GONE);

        Float latest = values.get(values.size() - 1);
        tv_growth_latest.setText(getString(R.string.growth_record_latest, typeName, latest + GrowthUtil.getTypeUnit(currentType)));
        tv_growth_latest.setTextColor(getResources().getColor(GrowthUtil.isNormalArguments(currentType, latest)
                ? R.color.growth_text_normal : R.color.growth_value_abnormal));

        int lineColor = getResources().getColor(R.color.growth_line);
        if (currentType == GrowthUtil.TYPE_HEAT) {
            List<LineChartScopeModel> scopes = new ArrayList<>();
            scopes.add(new LineChartScopeModel(FEVER_TEMPERATURE, getResources().getColor(R.color.growth_value_abnormal),
                    FEVER_TEMPERATURE + GrowthUtil.getTypeUnit(currentType)));
            LineChartUtil.drawLine(line_chart, xScale, values, scopes, lineColor, 0, 0.5f, false);
            tv_growth_legend.setVisibility(View.GONE);
        } else {
            float dev = currentType == GrowthUtil.TYPE_HEIGHT ? 10 : 5;
            if (hasAverage) {
                LineChartUtil.drawLineHasAverage(line_chart, xScale, values, averages, lineColor,
                        getResources().getColor(R.color.growth_line_average), dev, true);
                tv_growth_legend.setVisibility(View.VISIBLE);
            } else {
                LineChartUtil.drawLine(line_chart, xScale, values, new ArrayList<LineChartScopeModel>(), lineColor, 0, dev, true);
                tv_growth_legend.setVisibility(View.GONE);
            }
        }
    }
}
