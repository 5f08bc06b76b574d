/*
 * Shows one survey's questionnaire part and collects answers through QuestionnaireAdapter, whose
 * choices land on the topic and option objects themselves. checkAnswers drives both the button's
 * dimming and the click gate. buildAnswers turns those selections into one
 * QuestionnaireCommitModel per topic, and commit sends them through ApiSurvey.sumSurvey. When the
 * survey also has a satisfaction part, the click forwards model to SatisfactionSurveyActivity
 * instead, and this screen closes once that returns RESULT_OK.
 */
package com.lorbera.user.ui.activity.survey;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.api.ApiSurvey;
import com.lorbera.user.model.QuestionnaireCommitModel;
import com.lorbera.user.model.QuestionnaireListModel;
import com.lorbera.user.model.SurveyModel;
import com.lorbera.user.model.SurveyQuestionOptionsListModel;
import com.lorbera.user.model.SurveyQuestionTopicDTOListModel;
import com.lorbera.user.ui.adapter.QuestionnaireAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查（type 2）。调查里还有满意度调查（type 1）时，答完后"下一步"进入
 * SatisfactionSurveyActivity（isNext），由它先提交问卷再提交满意度；否则在这里直接提交。
 */
public class QuestionnaireActivity extends BaseActivity {

    /**
     * Request code for the satisfaction step; only a RESULT_OK under this code closes this screen.
     */
    private static final int REQUEST_CODE_NEXT = 1;

    private SurveyModel model;
    /**
     * Not read here; it is only forwarded to the satisfaction screen.
     */
    private boolean isHaveCommit;
    /** 问卷（type 2） */
    private QuestionnaireListModel questionnaire;
    /** 是否还有满意度调查（type 1） */
    private boolean hasSatisfaction;
    /**
     * Holds the same topic objects as the questionnaire inside model, not copies, so answers
     * recorded on them are also visible through model when it is passed on.
     */
    private List<SurveyQuestionTopicDTOListModel> topics = new ArrayList<>();
    private TextView tv_commit;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A null model leaves the screen with no questions, no "answered" notice and no commit
        // bar.
        model = extras.getParcelable("model");
        isHaveCommit = extras.getBoolean("isHaveCommit");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_questionnaire;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("问卷调查", true);
        TextView tv_name = $(R.id.tv_questionnaire_name);
        TextView tv_introduce = $(R.id.tv_questionnaire_introduce);
        tv_commit = $(R.id.tv_commit);
        RecyclerView recyclerView = $(R.id.recyclerView);

        if (model != null && !ArrayUtil.isEmpty(model.getSurveySatisfactionVOList())) {
            for (QuestionnaireListModel bean : model.getSurveySatisfactionVOList()) {
                // Only the first type-2 entry is used; later type-2 entries are skipped, and any
                // type-1 entry marks the satisfaction step.
                if (bean.getType() == 2 && questionnaire == null) {
                    questionnaire = bean;
                } else if (bean.getType() == 1) {
                    hasSatisfaction = true;
                }
            }
        }
        if (questionnaire != null) {
            tv_name.setText(questionnaire.getName());
            // Indents each paragraph with four tabs, so "a\nb" becomes "\t\t\t\ta\n\t\t\t\tb"; a
            // null introduction shows nothing.
            tv_introduce.setText(questionnaire.getIntroduce() == null ? "" : "\t\t\t\t" + questionnaire.getIntroduce().replace("\n", "\n\t\t\t\t"));
            if (!ArrayUtil.isEmpty(questionnaire.getSurveyQuestionTopicDTOList())) {
                topics.addAll(questionnaire.getSurveyQuestionTopicDTOList());
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter calls back after every selection change, so the button's dimming follows the
        // answers.
        recyclerView.setAdapter(new QuestionnaireAdapter(topics, new QuestionnaireAdapter.onSelectChangeListener() {
            @Override
            public void onSelect() {
                updateCommitState();
            }
        }));

        // 已答过的问卷只查看
        boolean answered = model != null && model.getIsAnswer() == 1;
        $(R.id.tv_none).setVisibility(answered ? View.VISIBLE : View.GONE);
        // The bar also stays hidden without a questionnaire, which keeps commit from ever running
        // with a null questionnaire.
        $(R.id.ll_commit).setVisibility(answered || questionnaire == null ? View.GONE : View.VISIBLE);
        // The label shows a second step whenever a satisfaction part exists.
        tv_commit.setText(hasSatisfaction ? "下一步" : "提交");
        // Sets the initial dimming before any user input.
        updateCommitState();
        tv_commit.setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The dimmed button is still clickable, so this check is the real gate; it reports
                // the first problem it finds.
                String error = checkAnswers();
                if (error != null) {
                    mToast.showMessage(error);
                    return;
                }
                if (hasSatisfaction) {
                    Intent intent = new Intent(mContext, SatisfactionSurveyActivity.class);
                    intent.putExtra("model", model);
                    intent.putExtra("isHaveCommit", isHaveCommit);
                    intent.putExtra("isNext", true);
                    // On this path nothing is sent from this screen; the result only decides
                    // whether it closes.
                    startActivityForResult(intent, REQUEST_CODE_NEXT);
                } else {
                    commit();
                }
            }
        });
    }

    /**
     * 有选项的题都选了、勾选的"其他"都填了内容时，提交按钮显示为可用
     */
    private void updateCommitState() {
        // Half alpha only dims the button; it does not disable clicks.
        tv_commit.setAlpha(checkAnswers() == null ? 1f : 0.5f);
    }

    /**
     * @return 未答完时的提示，答完返回 null
     */
    private String checkAnswers() {
        for (SurveyQuestionTopicDTOListModel topic : topics) {
            // Topics without options are free text and never required, so a blank one passes.
            if (ArrayUtil.isEmpty(topic.getSurveyQuestionOptionsList())) {
                continue;
            }
            boolean selected = false;
            for (SurveyQuestionOptionsListModel option : topic.getSurveyQuestionOptionsList()) {
                if (option.isSelect()) {
                    // Option id 0 is the "other" choice; ticking it without text fails even when
                    // another option is also ticked.
                    if (option.getId() == 0 && TextUtils.isEmpty(option.getOther())) {
                        return "您勾选了其他选项但并未填写内容";
                    }
                    selected = true;
                }
            }
            // For example, a topic with all options unticked stops the check here, even if every
            // later topic is complete.
            if (!selected) {
                return "还有未完成的问卷调查";
            }
        }
        // null means every topic with options has at least one pick and every ticked "other" has
        // text.
        return null;
    }

    /**
     * 每题一条：选中的选项 id 用逗号连接，"其他"和填空的文字放在 customizedAnswer
     */
    private List<QuestionnaireCommitModel> buildAnswers() {
        List<QuestionnaireCommitModel> answers = new ArrayList<>();
        for (SurveyQuestionTopicDTOListModel topic : topics) {
            QuestionnaireCommitModel answer = new QuestionnaireCommitModel();
            answer.setTopicId(topic.getId());
            if (ArrayUtil.isEmpty(topic.getSurveyQuestionOptionsList())) {
                // Free-text topics send only the trimmed customized answer, or an empty string
                // when none exists, and no answer ids.
                answer.setCustomizedAnswer(topic.getSurveyUserAnswerVO() == null || topic.getSurveyUserAnswerVO().getCustomizedAnswer() == null
                        ? "" : topic.getSurveyUserAnswerVO().getCustomizedAnswer().trim());
            } else {
                StringBuilder ids = new StringBuilder();
                for (SurveyQuestionOptionsListModel option : topic.getSurveyQuestionOptionsList()) {
                    if (!option.isSelect()) {
                        continue;
                    }
                    // The "other" text goes into customizedAnswer untrimmed, and id 0 is left out
                    // of the id list.
                    if (option.getId() == 0) {
                        answer.setCustomizedAnswer(option.getOther());
                    } else {
                        // For example, ticked ids 5 and 7 plus "other" with text "x" give answer
                        // "5,7" and customizedAnswer "x"; only "other" ticked gives answer "".
                        ids.append(ids.length() == 0 ? "" : ",").append(option.getId());
                    }
                }
                answer.setAnswer(ids.toString());
            }
            answers.add(answer);
        }
        return answers;
    }

    private void commit() {
        mDialog.showLoadingDialog();
        // Answers are rebuilt from the current selections at send time.
        ApiSurvey.sumSurvey(mContext, questionnaire.getId(), buildAnswers(), "0", new ApiBase.ResponseModel<String>() {
            @Override
            public void onSuccess(String data) {
                mDialog.closeDialog();
                // 通知调查列表刷新
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_QUESTION));
                mToast.showMessage("提交成功");
                finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                mDialog.closeDialog();
                // The screen stays open with the selections intact, so the user can send again.
                mToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 满意度调查提交（或跳过、稍后）后一起关闭
        if (requestCode == REQUEST_CODE_NEXT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
