/*
 * Getter-only ledger entry: direction comes only from ioType and score is a bare amount, while
 * createTime is kept as an unparsed string.
 */
package com.lorbera.user.model;

/**
 * 贝豆流水：ioType 0 为支出，其他为收入；score 为数量。
 */
public class UserScoreModel {

    private int ioType;
    private int score;
    private String sourceDesc;
    private String createTime;

    public int getIoType() {
        return ioType;
    }

    public int getScore() {
        return score;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public String getCreateTime() {
        return createTime;
    }
}
