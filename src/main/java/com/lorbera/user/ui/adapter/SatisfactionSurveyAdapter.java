/*
 * Shows one survey question per row with a CustomRatingBar and a text label for the chosen score.
 * The user's rating is written back into the row's SurveyUserAnswerVO, so the list data itself
 * carries the answers. When a row is bound again, the stored answer string restores the stars and
 * the label.
 */
package com.lorbera.user.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.user.R;
import com.lorbera.user.model.SurveyQuestionTopicDTOListModel;
import com.lorbera.user.model.SurveyUserAnswerVOModel;

import java.util.List;

public class SatisfactionSurveyAdapter extends BaseQuickAdapter<SurveyQuestionTopicDTOListModel, BaseViewHolder> {

    public SatisfactionSurveyAdapter(List<SurveyQuestionTopicDTOListModel> surveyQuestionTopicModel) {
        super(R.layout.adapter_satisfaction_survey, surveyQuestionTopicModel);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final SurveyQuestionTopicDTOListModel item) {
        CustomRatingBar ratingBar = helper.getView(R.id.rating_bar);
        // The stored answer is a numeric string, parsed to an int for both the stars and the
        // label. With no answer, the stars go to 0 and the label is cleared, because a recycled
        // holder may still show a previous row's rating.
        if (item.getSurveyUserAnswerVO() != null) {
            ratingBar.setStar(Integer.valueOf(item.getSurveyUserAnswerVO().getAnswer()));
            helper.setText(R.id.rat_type, getRatType(Integer.valueOf(item.getSurveyUserAnswerVO().getAnswer())));
        } else {
            ratingBar.setStar(0);
            helper.setText(R.id.rat_type, "");
        }
        helper.setText(R.id.content, item.getContent());

        // The listener is replaced on every bind, so it always refers to the current item and
        // holder. The rating is truncated with (int) before it is stored, so 4.0 becomes "4". The
        // first rating creates the answer object, and later ratings update it in place.
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChange(float RatingCount) {
                helper.setText(R.id.rat_type, getRatType(RatingCount));
                if (item.getSurveyUserAnswerVO() == null) {
                    item.setSurveyUserAnswerVO(new SurveyUserAnswerVOModel(String.valueOf((int)RatingCount)));
                } else {
                    item.getSurveyUserAnswerVO().setAnswer(String.valueOf((int)RatingCount));
                }
            }
        });

    }

    /**
     * Exact float comparison means only the whole values 1 to 5 get a label; 0 or a fractional
     * rating such as 3.5 falls through to the empty string.
     */
    private String getRatType(float rating) {
        if (rating == 1) {
            return "差";
        } else if (rating == 2) {
            return "一般";
        } else if (rating == 3) {
            return "基本满意";
        } else if (rating == 4) {
            return "满意";
        } else if (rating == 5) {
            return "非常满意";
        } else {
            return "";
        }
    }

}
