/*
 * Shows a centered dialog with a version label and update notes, an update button and an optional
 * skip button. setContent must be called before the view is built, because initView reads the
 * values it stores.
 */
package com.sx.kaixinhu.ui.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lorbera.framework.BaseDialogFragment;
import com.lorbera.framework.utils.MarketUtils;
import com.sx.kaixinhu.AppPreferences;
import com.sx.kaixinhu.R;

public class UpdateVersionAppDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private String VersionCode;//版本号
    private String Content;   //更新内容
    private TextView version_code, version_content;
    private boolean isShowSkip;
    private String appUrl;

    @Override
    protected void initView() {
        isCancel = false;
        version_code = (TextView) $(R.id.version_code);
        version_content = (TextView) $(R.id.version_content);
        // The label is "V" followed by the stored code, so 2.1 shows as V2.1.
        version_code.setText("V" + VersionCode);
        version_content.setText(Content);
        // The skip button is removed from the layout, not just hidden, unless isShowSkip was set.
        // These two calls are the only ones given this, and onClick handles exactly their ids.
        $(R.id.version_next, this).setVisibility(isShowSkip ? View.VISIBLE : View.GONE);
        $(R.id.update, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.version_next://下次再说
                // Stores the skipped version code through AppPreferences and closes; the update
                // button leaves the dialog open while the market is launched.
                AppPreferences.setSkipUpdate(VersionCode);
                dismiss();
                break;
            case R.id.update://立即更新
                MarketUtils.getTools().startMarket(mContext, appUrl);
                break;

        }
    }

    public UpdateVersionAppDialogFragment setContent(String VersionCode, String Content, String url, boolean isShowSkip) {
        this.VersionCode = VersionCode;
        this.Content = Content;
        this.isShowSkip = isShowSkip;
        this.appUrl = url;
        return this;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.layout_update_version_app;
    }


    @Override
    protected int setGravity() {
        return Gravity.CENTER;
    }


}
