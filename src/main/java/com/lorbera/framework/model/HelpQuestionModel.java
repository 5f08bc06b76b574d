/*
 * One help centre entry: a question and its answer text.
 */
package com.lorbera.framework.model;

/**
 * 帮助中心的常见问题。
 */
public class HelpQuestionModel {
    private String problem;
    private String answer;

    public String getProblem() {
        return problem;
    }

    public String getAnswer() {
        return answer;
    }
}
