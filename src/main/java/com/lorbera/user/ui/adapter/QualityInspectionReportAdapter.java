/*
 * Shows a list of report images, loading each URL string into its row's ImageView through
 * ImageLoaderHelper.
 */
package com.lorbera.user.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.ImageLoaderHelper;
import com.lorbera.user.R;

import java.util.List;

public class QualityInspectionReportAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public QualityInspectionReportAdapter(List<String> data) {
        super(R.layout.adapter_quality_inspection_report, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageLoaderHelper.displayImage(mContext, item, (ImageView) helper.getView(R.id.image));
    }
}
