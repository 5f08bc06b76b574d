/*
 * Renders one question's options with a selection icon and highlight, while the parent
 * QuestionnaireAdapter's click handler flips isSelect. An option with id 0 is a free-text choice.
 * While it is selected, it shows an EditText whose text is stored in the option's other field.
 * RefreshDataListener is called on every change to that text and again when the field loses focus.
 */
package com.lorbera.user.ui.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.user.R;
import com.lorbera.user.model.SurveyQuestionOptionsListModel;

import java.util.List;

public class QuestionnaireItemAdapter extends BaseQuickAdapter<SurveyQuestionOptionsListModel, BaseViewHolder> {

    private RefreshDataListener listener;
    private String textHint;

    public QuestionnaireItemAdapter(List<SurveyQuestionOptionsListModel> data, String textHint, RefreshDataListener listener) {
        super(R.layout.adapter_questionnaire_item, data);
        this.listener = listener;
        this.textHint = textHint;
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyQuestionOptionsListModel item) {
        helper.setText(R.id.name, item.getChartSort() + " " + item.getContent());
        helper.setImageResource(R.id.image, item.isSelect() ? R.drawable.questionnaire_item_select : R.drawable.questionnaire_item_default);
        helper.setBackgroundRes(R.id.linearLayout, item.isSelect() ? R.drawable.round_eff7f3_8dp : R.color.transparent);

        // The edit box and star are shown only for a selected option with id 0.
        helper.setGone(R.id.edit, item.isSelect() && item.getId() == 0);
        helper.setGone(R.id.star, item.isSelect() && item.getId() == 0);

        if (item.isSelect() && item.getId() == 0) {
            EditText editText = helper.getView(R.id.edit);

            editText.setHint(textHint);

            // A recycled EditText still carries the watcher of the option it showed before.
            // Removing it keeps the setText below and later typing from being written into that
            // option.
            if (editText.getTag() instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            }

            // The saved text is restored before the new watcher is attached, so restoring it
            // neither rewrites the model nor calls refreshData.
            helper.setText(R.id.edit, item.getOther());

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.setOther(editText.getText().toString());
                    if (listener != null) {
                        listener.refreshData();
                    }
                }
            };
            editText.addTextChangedListener(textWatcher);
            // Stored in the tag so the next bind of this view can detach it.
            editText.setTag(textWatcher);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Losing focus hides the keyboard and notifies the listener once more, after
                    // editing ends.
                    if (!hasFocus) {
                        KeyboardUtil.hideSoftKeyboard(mContext, editText);
                        if (listener != null) {
                            listener.refreshData();
                        }
                    }
                }
            });
        }
    }

    public interface RefreshDataListener {
        void refreshData();
    }

}
