/*
 * Shows a satisfaction survey from the SurveyModel passed in the launch bundle and submits its
 * answers. initData loads the type-1 entry's topics into allList. The first topic drives the star
 * rating bar, and the rest go to the adapter through list, which holds the same topic objects. On
 * submit with isNext set, each type-2 questionnaire entry is sent first, and the satisfaction
 * answers follow only after every one of those requests has succeeded; otherwise the satisfaction
 * answers are sent straight away. Each path that finishes the activity sets RESULT_OK only when
 * isNext is true.
 */
package com.lorbera.user.ui.activity.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.eventbus.BaseEventConstants;
import com.lorbera.framework.eventbus.EventCenter;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.ui.widgets.CustomRatingBar;
import com.lorbera.framework.utils.ArrayUtil;
import com.lorbera.framework.utils.NoDoubleListener;
import com.lorbera.user.R;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.api.ApiSurvey;
import com.lorbera.user.model.QuestionnaireCommitModel;
import com.lorbera.user.model.QuestionnaireListModel;
import com.lorbera.user.model.SurveyModel;
import com.lorbera.user.model.SurveyQuestionOptionsListModel;
import com.lorbera.user.model.SurveyQuestionTopicDTOListModel;
import com.lorbera.user.model.SurveyUserAnswerVOModel;
import com.lorbera.user.ui.adapter.SatisfactionSurveyAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SatisfactionSurveyActivity extends BaseActivity {

    private TextView tv_introduce, title, rat_type, rewards, rating_title, tv_none;
    private RecyclerView recyclerView;
    private CustomRatingBar rating_bar;
    private LinearLayout ll_commit;
    private RelativeLayout topic_layout, total_topic_layout;
    private EditText editText;

    /**
     * Survey data from the bundle; it stays null when the bundle has no "model" entry.
     */
    private SurveyModel model;
    /**
     * surveyId is the id of the type-1 entry and is sent with the satisfaction answers. The two
     * integral fields hold the reward amounts for the satisfaction part and the questionnaire
     * part; a "0" server response resets each one.
     */
    private long surveyId, integralSatisfactionNumber, integralNumber;
    private SatisfactionSurveyAdapter adapter;
    /**
     * Topics after the first one, shown by the adapter; it is filled only by copying references
     * out of allList or the model's topic list.
     */
    private List<SurveyQuestionTopicDTOListModel> list = new ArrayList<>();
    /**
     * Every topic of the type-1 entry in model order, with the rating-bar topic at index 0; the
     * submit and skip actions read this list.
     */
    private List<SurveyQuestionTopicDTOListModel> allList = new ArrayList<>();
    /**
     * isHaveCommit decides whether "later on" just closes or first stores the model; isNext routes
     * submission through the type-2 questionnaires and makes each finish report RESULT_OK.
     */
    private boolean isHaveCommit, isNext;
    /**
     * Number of questionnaire requests still waiting for success; the satisfaction request starts
     * when it reaches zero.
     */
    private int pendingCommits;

    @Override
    protected void getBundleExtras(Bundle myBundle) {
        model = myBundle.getParcelable("model");
        isHaveCommit = myBundle.getBoolean("isHaveCommit");
        isNext = myBundle.getBoolean("isNext");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_satisfaction_survey1;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("满意度调查", true);
        // Views must be bound before initListener and initData use them, and initView also creates
        // the adapter that initData refreshes.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        recyclerView = $(R.id.recyclerView);
        tv_introduce = $(R.id.tv_introduce);
        title = $(R.id.title);
        rating_title = $(R.id.rating_title);
        rating_bar = $(R.id.rating_bar);
        rat_type = $(R.id.rat_type);
        rewards = $(R.id.rewards);
        tv_none = $(R.id.tv_none);
        ll_commit = $(R.id.ll_commit);
        topic_layout = $(R.id.topic_layout);
        total_topic_layout = $(R.id.total_topic_layout);
        editText = $(R.id.editText);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter keeps a reference to list, so later changes to list appear only after
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new SatisfactionSurveyAdapter(list));
    }

    private void initListener() {
        // The stars accept taps only while the survey has not been answered (isAnswer other than
        // 1), or when there is no model.
        rating_bar.setClickable(model == null || model.getIsAnswer() != 1);
        rating_bar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Only whole values 1 to 5 get a label from getRatType; any other value shows an
                // empty label.
                rat_type.setText(getRatType(RatingCount));
                if (!ArrayUtil.isEmpty(allList)) {
                    // The first rating creates the answer for the title topic, and later ratings
                    // only update that answer.
                    if (allList.get(0).getSurveyUserAnswerVO() == null) {
                        // The float is truncated, so a rating of 3.5 would be stored as "3".
                        int score = (int) RatingCount;
                        SurveyUserAnswerVOModel answerVO = new SurveyUserAnswerVOModel(String.valueOf(score));
                        allList.get(0).setSurveyUserAnswerVO(answerVO);
                        // A full 5-star rating also answers every topic, index 0 included, with
                        // "5". The adapter list is then rebuilt from allList without the first
                        // item so that the new answers are shown.
                        if (RatingCount == 5) {
                            for (SurveyQuestionTopicDTOListModel bean : allList) {
                                SurveyUserAnswerVOModel userAnswerVO = new SurveyUserAnswerVOModel(String.valueOf(score));
                                bean.setSurveyUserAnswerVO(userAnswerVO);
                            }
                            list.clear();
                            list.addAll(allList.subList(1, allList.size()));
                            adapter.notifyDataSetChanged();
                        }
                        // The topic section is revealed on the first rating only; an answer loaded
                        // in initData reveals it there instead.
                        topic_layout.setVisibility(View.VISIBLE);
                    } else {
                        allList.get(0).getSurveyUserAnswerVO().setAnswer(String.valueOf((int) RatingCount));
                    }
                }
            }
        });

        $(R.id.tv_commit).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Answers are collected in allList order, and the first topic with no answer stops
                // the submission with a toast before any request is sent.
                List<QuestionnaireCommitModel> qlist = new ArrayList<>();
                for (SurveyQuestionTopicDTOListModel bean : allList) {
                    if (bean.getSurveyUserAnswerVO() == null) {
                        mToast.showMessage("还有未完成的调查评分");
                        return;
                    }
                    QuestionnaireCommitModel qbean = new QuestionnaireCommitModel(bean.getId(), bean.getSurveyUserAnswerVO().getAnswer());
                    // The free-text comment is attached only to the title topic, and only when the
                    // trimmed text is not empty.
                    if (bean.getIsTitle() == 1 && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                        qbean.setOpenComments(editText.getText().toString().trim());
                    }
                    qlist.add(qbean);
                }
                if (isNext) {
                    getQuestionnaireGson(qlist, false);
                } else {
                    commit(qlist, false);
                }
            }
        });


        $(R.id.later_on).setOnClickListener(new NoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // If the survey was not submitted yet, the model is tagged with the current user
                // id and saved to preferences before the activity closes.
                if (isHaveCommit) {
                    if (isNext) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    model.setUserId(UserPreferences.getUserDetailInfoModel().getUserId() + "");
                    UserPreferences.setSurveyModel(model);
                    if (isNext) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }

            }
        });

        // Skip is offered only while the survey is unanswered. It submits "5" for every topic with
        // the skip flag set, or just closes when there are no topics.
        if (model == null || model.getIsAnswer() != 1) {
            mTitleBarView.setRightText("跳过", new NoDoubleListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    if (!ArrayUtil.isEmpty(allList)) {
                        List<QuestionnaireCommitModel> qlist = new ArrayList<>();
                        for (SurveyQuestionTopicDTOListModel bean : allList) {
                            QuestionnaireCommitModel qbean = new QuestionnaireCommitModel(bean.getId(), "5");
                            qlist.add(qbean);
                        }
                        if (isNext) {
                            // With isNext, skipping still builds and validates the type-2
                            // questionnaire answers from their current selections, so a blank
                            // "other" option can stop the skip.
                            getQuestionnaireGson(qlist, true);
                        } else {
                            commit(qlist, true);
                        }
                    } else {
                        if (isNext) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }
            });
        }
    }

    private void initData() {
        if (model != null) {
            // An answered survey shows the "none" notice and hides the commit area.
            tv_none.setVisibility(model.getIsAnswer() == 1 ? View.VISIBLE : View.GONE);
            ll_commit.setVisibility(model.getIsAnswer() == 1 ? View.GONE : View.VISIBLE);
            if (!ArrayUtil.isEmpty(model.getSurveySatisfactionVOList())) {
                for (QuestionnaireListModel tbean : model.getSurveySatisfactionVOList()) {

                    // Only type-1 entries feed this screen. If several exist, their topics are
                    // appended together and the last one's id and texts remain.
                    if (tbean.getType() == 1) {
                        if (tbean.getAwardIntegral() == 1) {
                            integralSatisfactionNumber = tbean.getIntegralNumber();
                        }
                        editText.setVisibility(tbean.getAllowComment() == 1 ? View.VISIBLE : View.GONE);
                        surveyId = tbean.getId();
                        // Four tabs are put before the first line and after each newline, so every
                        // paragraph line of the introduction is indented.
                        tv_introduce.setText("\t\t\t\t" + tbean.getIntroduce().replace("\n", "\n\t\t\t\t"));
                        title.setText(tbean.getName());
                        String intergealContent = "\t\t\t\t" + tbean.getIntegealContent();
                        rewards.setVisibility(View.GONE);
                        // The reward line is shown only when the entry awards integral, the amount
                        // is positive and the text contains the {xx} placeholder.
                        if (!TextUtils.isEmpty(intergealContent) && tbean.getAwardIntegral() == 1 && integralSatisfactionNumber > 0) {
                            // The index is found before replacing, which stays valid because text
                            // before the first placeholder is unchanged. Example: "\t\t\t\tGet
                            // {xx} points" with integral 20 gives index 8, so the orange span
                            // covers characters 8 to 10, which is "20".
                            int index = intergealContent.indexOf("{xx}");
                            if (index != -1) {
                                rewards.setVisibility(View.VISIBLE);
                                SpannableString span = new SpannableString(intergealContent.replace("{xx}", tbean.getIntegralNumber() + ""));
                                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8000")), index,
                                        String.valueOf(tbean.getIntegralNumber()).length() + index,
                                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                rewards.setText(span);
                            }
                        }
                        total_topic_layout.setVisibility(View.VISIBLE);
                        if (!ArrayUtil.isEmpty(tbean.getSurveyQuestionTopicDTOList())) {
                            allList.addAll(tbean.getSurveyQuestionTopicDTOList());
                            for (SurveyQuestionTopicDTOListModel rbean : tbean.getSurveyQuestionTopicDTOList()) {
                                // The title topic sets the rating caption, and any saved answer
                                // restores the stars, the label, the visible topic section and the
                                // comment text.
                                if (rbean.getIsTitle() == 1) {
                                    rating_title.setText(rbean.getContent());
                                    if (rbean.getSurveyUserAnswerVO() != null) {
                                        // Float.valueOf parses the stored answer string, so a
                                        // saved answer of "4" shows four stars and the label for
                                        // 4.
                                        rating_bar.setStar(Float.valueOf(rbean.getSurveyUserAnswerVO().getAnswer()));
                                        rat_type.setText(getRatType(Float.valueOf(rbean.getSurveyUserAnswerVO().getAnswer())));
                                        topic_layout.setVisibility(View.VISIBLE);
                                        editText.setText(rbean.getSurveyUserAnswerVO().getOpenComments());
                                    }
                                }
                            }
                            // The first topic is left out of the adapter because the rating bar
                            // shows it.
                            list.addAll(tbean.getSurveyQuestionTopicDTOList().subList(1, tbean.getSurveyQuestionTopicDTOList().size()));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }


    //发送调查；
    private void getQuestionnaireGson(final List<QuestionnaireCommitModel> ratinglist, final boolean isShip) {
        // Builds one answer list per type-2 entry and checks all of them before any request is
        // sent, so a failed check returns without contacting the server.
        QuestionnaireCommitModel bean;
        List<Long> ids = new ArrayList<>();
        List<List<QuestionnaireCommitModel>> lists = new ArrayList<>();
        if (!ArrayUtil.isEmpty(model.getSurveySatisfactionVOList())) {
            for (QuestionnaireListModel tbean : model.getSurveySatisfactionVOList()) {
                if (tbean.getType() == 2) {
                    List<QuestionnaireCommitModel> list = new ArrayList<>();
                    // If several type-2 entries award integral, the last one's amount is kept.
                    if (tbean.getAwardIntegral() == 1) {
                        integralNumber = tbean.getIntegralNumber();
                    }
                    long id = tbean.getId();
                    for (SurveyQuestionTopicDTOListModel qtbean : tbean.getSurveyQuestionTopicDTOList()) {
                        // Topics with options are choice questions. Selected option ids other than
                        // 0 become a comma-joined answer, and a selected option with id 0 supplies
                        // free text as the customized answer.
                        if (!ArrayUtil.isEmpty(qtbean.getSurveyQuestionOptionsList())) {
                            StringBuffer sb = new StringBuffer();
                            String other = null;
                            for (SurveyQuestionOptionsListModel obean : qtbean.getSurveyQuestionOptionsList()) {
                                // A selected id-0 option with empty text aborts the whole
                                // submission with a toast.
                                if (obean.isSelect() && obean.getId() == 0 && TextUtils.isEmpty(obean.getOther())) {
                                    mToast.showMessage("您勾选了其他选项但并未填写内容");
                                    return;
                                }
                                if (obean.isSelect() && obean.getId() == 0 && TextUtils.isEmpty(obean.getOther())) {
                                    mToast.showMessage("还有未完成的问卷调查");
                                    return;
                                }
                                if (obean.isSelect() && obean.getId() != 0) {
                                    sb.append(obean.getId() + ",");
                                }
                                if (obean.isSelect() && obean.getId() == 0 && !TextUtils.isEmpty(obean.getOther())) {
                                    other = obean.getOther();
                                }
                            }
                            bean = new QuestionnaireCommitModel();
                            bean.setTopicId(qtbean.getId());
                            if (!TextUtils.isEmpty(other)) {
                                bean.setCustomizedAnswer(other);
                            }
                            if (!TextUtils.isEmpty(sb.toString())) {
                                // Example: selected ids 3 and 7 build "3,7,", and the trailing
                                // comma is cut to give "3,7".
                                bean.setAnswer(sb.toString().substring(0, sb.toString().length() - 1));//切除最后一个逗号；
                            } else {
                                bean.setAnswer("");
                            }
                            list.add(bean);
                        } else {
                            // Topics without options are text questions, so only the trimmed
                            // customized answer of the saved user answer is sent, or "" when there
                            // is none.
                            bean = new QuestionnaireCommitModel();
                            bean.setTopicId(qtbean.getId());
                            if (qtbean.getSurveyUserAnswerVO() != null) {
                                bean.setCustomizedAnswer(qtbean.getSurveyUserAnswerVO().getCustomizedAnswer().trim());
                            } else {
                                bean.setCustomizedAnswer("");
                            }
                            list.add(bean);
                        }
                    }
                    // Sent once per type-2 entry, with that entry's answers only.
                    ids.add(id);
                    lists.add(list);
                }
            }
            // The counter is set before any request starts, so a response that arrives early
            // cannot reach zero too soon.
            pendingCommits = ids.size();
            for (int i = 0; i < ids.size(); i++) {
                commit(ids.get(i), lists.get(i), ratinglist, isShip);
            }
        }
    }

    /*
    发送调查 isSkip = 是否跳过
    * */
    private void commit(long id, List<QuestionnaireCommitModel> list, final List<QuestionnaireCommitModel> ratinglist, final boolean isSkip) {
        // Sends one type-2 questionnaire with skip flag "0". The loading dialog stays open until
        // the final satisfaction request ends or any request fails.
        mDialog.showLoadingDialog();
        ApiSurvey.sumSurvey(mContext, id, list, "0", new ApiBase.ResponseModel<String>() {

            @Override
            public void onSuccess(String t) {
                // A "0" response clears the questionnaire reward; any other response keeps the
                // amount read in getQuestionnaireGson.
                integralNumber = "0".equals(t) ? 0 : integralNumber;
                // Only the last successful questionnaire response sends the satisfaction answers,
                // passing on the skip flag.
                if (--pendingCommits == 0) {
                    commit(ratinglist, isSkip);
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                // A failure closes the dialog and shows the message; the remaining questionnaire
                // responses still decrement the counter.
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }

    /*
     调查 isSkip 是否跳过；
    * */
    private void commit(List<QuestionnaireCommitModel> list, final boolean isSkip) {
        mDialog.showLoadingDialog();
        // The skip flag is sent as "1" or "0" with the type-1 entry's id.
        ApiSurvey.sumSurvey(mContext, surveyId, list, isSkip ? "1" : "0", new ApiBase.ResponseModel<String>() {

            @Override
            public void onSuccess(String t) {
                mDialog.closeDialog();
                // Other screens are told about the submission before the reward check runs.
                EventBus.getDefault().post(new EventCenter<>(BaseEventConstants.EVENTCODE_QUESTION));
                // A "0" response leaves out the satisfaction integral from the reward dialog.
                integralSatisfactionNumber = "0".equals(t) ? 0 : integralSatisfactionNumber;

                // The reward dialog appears when either amount is left above zero, for example 10
                // + 0. With both at zero, a success toast is shown and the activity closes.
                if (integralNumber + integralSatisfactionNumber > 0) {
                    getRewardDialog(isSkip);
                } else {
                    mToast.showMessage("提交成功");
                    if (isNext) {
                        setResult(RESULT_OK);
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String errorCode, String msg) {
                mDialog.closeDialog();
                mToast.showMessage(msg);
            }
        });
    }


    /**
     * 获得奖励显示
     */
    private void getRewardDialog(boolean isSkip) {
        View view = View.inflate(mContext, R.layout.dialog_survey_reward, null);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        ImageView button = (ImageView) view.findViewById(R.id.button);
        TextView bei_num = (TextView) view.findViewById(R.id.bei_num);
        // The dialog cannot be dismissed by back or an outside tap, so only its two image buttons
        // close it and the activity.
        final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The transparent window background lets the inflated layout supply the dialog's whole
        // look.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Only integral confirmed by the server responses is shown.
        bei_num.setText("x" + (integralNumber + integralSatisfactionNumber));
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons do the same thing: cancel the dialog, report RESULT_OK when isNext,
                // and finish.
                dialog.cancel();
                if (isNext) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (isNext) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    // 1差 2一般 3基本满意 4满意 5非常满意；
    private String getRatType(float count) {
        // The checks use exact float equality, so a value such as 4.5 matches none of them and
        // returns "".
        String s = "";
        if (count == 1) {
            s = "差";
        }
        if (count == 2) {
            s = "一般";
        }
        if (count == 3) {
            s = "基本满意";
        }
        if (count == 4) {
            s = "满意";
        }
        if (count == 5) {
            s = "非常满意";
        }
        return s;
    }
}
