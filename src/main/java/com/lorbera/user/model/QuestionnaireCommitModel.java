/*
 * Mutable answer for one question. It is built either empty and filled through setters, or with
 * the question id and answer given up front.
 */
package com.lorbera.user.model;

/**
 * 提交问卷时一道题的答案。answer 是选项 id（多个用逗号连接），customizedAnswer 是“其他”
 * 或填空的文字，openComments 是附加的意见。
 */
public class QuestionnaireCommitModel {

    private long topicId;
    private String answer;
    private String customizedAnswer;
    private String openComments;

    /**
     * Leaves topicId at 0 and all strings null until the setters run.
     */
    public QuestionnaireCommitModel() {
    }

    /**
     * Covers answers with no free text; customizedAnswer and openComments stay null unless they
     * are set afterwards.
     */
    public QuestionnaireCommitModel(long topicId, String answer) {
        this.topicId = topicId;
        this.answer = answer;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCustomizedAnswer() {
        return customizedAnswer;
    }

    public void setCustomizedAnswer(String customizedAnswer) {
        this.customizedAnswer = customizedAnswer;
    }

    public String getOpenComments() {
        return openComments;
    }

    public void setOpenComments(String openComments) {
        this.openComments = openComments;
    }
}
