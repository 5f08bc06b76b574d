/*
 * Binds survey entries into rows showing the name, the organisation, whether the survey has been
 * answered, and an open-to-deadline time range.
 */
package com.lorbera.user.ui.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.CommonUtils;
import com.lorbera.user.R;
import com.lorbera.user.model.SurveyModel;

import java.util.List;

public class SurveyListAdapter extends BaseQuickAdapter<SurveyModel, BaseViewHolder> {

    public SurveyListAdapter(@Nullable List<SurveyModel> data) {
        super(R.layout.adapter_survey_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyModel actionModel) {
        helper.setText(R.id.tv_theme, actionModel.getName());
        // The tv_commit view's visibility is tied to getIsAnswer() == 0, so it changes only for
        // the unanswered state.
        helper.setGone(R.id.tv_commit, actionModel.getIsAnswer() == 0);
        // isAnswer 1 selects the committed icon and 0 the not-committed icon. Any other value
        // falls through to a transparent colour resource, so no icon shows.
        helper.setImageResource(R.id.iv_state, actionModel.getIsAnswer() == 1 ? R.drawable.icon_survey_list_commit :
                        (actionModel.getIsAnswer() == 0 ? R.drawable.icon_survey_list_not_commit : R.color.transparent)
        );
        helper.setText(R.id.tv_org, actionModel.getEduName());
        // Each end of the range is handled on its own: an empty value becomes "-", and anything
        // else goes through CommonUtils.dateRemoveT. The two ends are joined with "至", so a
        // missing start with a deadline present reads as "-至" followed by the cleaned deadline.
        helper.setText(R.id.tv_time, (TextUtils.isEmpty(actionModel.getUpTime()) ? "-" : CommonUtils.dateRemoveT(actionModel.getUpTime())) + "至" +
                        (TextUtils.isEmpty(actionModel.getDeadline()) ? "-" : CommonUtils.dateRemoveT(actionModel.getDeadline()))
        );
    }
}
