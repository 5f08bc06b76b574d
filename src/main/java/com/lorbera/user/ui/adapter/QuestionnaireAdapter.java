/*
 * Binds each survey question into a row: a numbered title, a nested option list or, for
 * customisable questions without options, a hidden list with an optional marker, plus a free-text
 * box. Text typed in the box is written back to the model's SurveyUserAnswerVO as it changes.
 * Option taps toggle isSelect on the model's own option list. Option taps and the nested adapter's
 * refreshData both end in the onSelectChangeListener passed to the constructor. Listeners and the
 * nested adapter are rebuilt on every bind because rows are recycled.
 */
package com.lorbera.user.ui.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorbera.framework.ui.widgets.SpaceItemDecoration;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.DensityUtil;
import com.lorbera.framework.utils.KeyboardUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.model.SurveyQuestionTopicDTOListModel;
import com.lorbera.user.model.SurveyUserAnswerVOModel;

import java.util.ArrayList;
import java.util.List;

public class QuestionnaireAdapter extends BaseQuickAdapter<SurveyQuestionTopicDTOListModel, BaseViewHolder> {

    private onSelectChangeListener listener;

    public QuestionnaireAdapter(List<SurveyQuestionTopicDTOListModel> data, onSelectChangeListener listener) {
        super(R.layout.adapter_questionnaire, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, SurveyQuestionTopicDTOListModel item) {
        // sort is zero-based, so sort 0 is shown as "1.". The multi-select suffix takes
        // precedence, and the optional suffix appears only for customisable questions with no
        // options.
        helper.setText(R.id.content, (item.getSort() + 1) + "." + item.getContent() +
                (item.getIsMultiple() == 1 ? "【多选】" : (item.getIfCustomized() == 1 && ArrayUtil.isEmpty(item.getSurveyQuestionOptionsList())) ? "【选填】" : ""));
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A customisable question with no options hides the option list and shows the optional
        // label instead.
        recyclerView.setVisibility(item.getIfCustomized() == 1 && ArrayUtil.isEmpty(item.getSurveyQuestionOptionsList()) ? View.GONE : View.VISIBLE);
        helper.setGone(R.id.optional, item.getIfCustomized() == 1 && ArrayUtil.isEmpty(item.getSurveyQuestionOptionsList()));

        final EditText editText = helper.getView(R.id.et_reason);
        if (!TextUtils.isEmpty(item.getCustomizedText())) {
            editText.setHint(item.getCustomizedText());
        } else {
            editText.setHint("【选填】请您在此填写对我们工作的意见或建议，200 字以内");
        }

        // A recycled EditText still holds, in its tag, the watcher of the question it showed
        // before. That watcher is removed first, so neither the text set below nor later edits
        // are written into the earlier question.
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }

        // Restores a saved answer and its character count; a question without one starts empty.
        if (item.getSurveyUserAnswerVO() != null) {
            helper.setText(R.id.et_reason, item.getSurveyUserAnswerVO().getCustomizedAnswer());
            // The count is read back from the EditText after setText, so it matches the restored
            // answer's length.
            helper.setText(R.id.reason_number, editText.getText().length() + "");
        } else {
            helper.setText(R.id.et_reason, "");
            helper.setText(R.id.reason_number, "0");
        }

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first edit creates the answer object, tagged with the question id, and later
                // edits only update its text.
                helper.setText(R.id.reason_number, editText.getText().length() + "");
                if (item.getSurveyUserAnswerVO() == null) {
                    item.setSurveyUserAnswerVO(new SurveyUserAnswerVOModel(editText.getText().toString(), item.getId()));
                } else {
                    item.getSurveyUserAnswerVO().setCustomizedAnswer(editText.getText().toString());
                }
            }
        };
        editText.addTextChangedListener(textWatcher);
        // Kept in the tag so the next bind of this view can find and remove it.
        editText.setTag(textWatcher);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtil.hideSoftKeyboard(mContext, editText);
                }
            }
        });

        // Tapping the row moves focus to the title and hides the keyboard, which takes focus away
        // from the EditText.
        helper.itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                helper.getView(R.id.content).setFocusable(true);
                helper.getView(R.id.content).setFocusableInTouchMode(true);
                helper.getView(R.id.content).requestFocus();
                KeyboardUtil.hideSoftKeyboard(mContext, editText);
            }
        });

        // The layout manager is replaced on each bind. The spacing decoration is added only when
        // none exists, so recycled rows don't stack extra spacing.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(mContext, 4)));
        }
        // An empty list is passed when there are no options, so the nested adapter never receives
        // null.
        QuestionnaireItemAdapter itemAdapter = new QuestionnaireItemAdapter(ArrayUtil.isEmpty(item.getSurveyQuestionOptionsList()) ? new ArrayList<>() : item.getSurveyQuestionOptionsList(), item.getCustomizedText(), new QuestionnaireItemAdapter.RefreshDataListener() {
            @Override
            public void refreshData() {
                if (listener != null) {
                    listener.onSelect();
                }
            }
        });
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                helper.getView(R.id.content).setFocusable(true);
                helper.getView(R.id.content).setFocusableInTouchMode(true);
                helper.getView(R.id.content).requestFocus();

                // Multi-select toggles only the tapped option. Single-select toggles the tapped
                // one and clears the rest. For example, with A selected, tapping B leaves only B
                // selected, and tapping B again leaves none.
                if (item.getIsMultiple() == 1) {
                    item.getSurveyQuestionOptionsList().get(position).setSelect(!item.getSurveyQuestionOptionsList().get(position).isSelect());
                } else {
                    for (int index = 0; index < item.getSurveyQuestionOptionsList().size(); index++) {
                        if (index == position) {
                            item.getSurveyQuestionOptionsList().get(index).setSelect(!item.getSurveyQuestionOptionsList().get(index).isSelect());
                        } else {
                            item.getSurveyQuestionOptionsList().get(index).setSelect(false);
                        }
                    }
                }
                KeyboardUtil.hideSoftKeyboard(mContext, editText);
                // The nested list is redrawn before the host is told, so the icons are already
                // current when onSelect runs.
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    listener.onSelect();
                }
            }
        });
    }

    public interface onSelectChangeListener {
        void onSelect();
    }
}
