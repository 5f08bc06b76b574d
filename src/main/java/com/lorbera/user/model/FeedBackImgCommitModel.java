/*
 * Pairs one feedback image's path with an upload-success flag. The no-argument constructor leaves
 * the flag false and the path null, and setCommit writes the isCommit field.
 */
package com.lorbera.user.model;

public class FeedBackImgCommitModel {
    public boolean isCommit() {
        return isCommit;
    }

    public void setCommit(boolean commit) {
        isCommit = commit;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private boolean isCommit;//是否上传成功
    private String path;//网络路径 或者 本地路径

    public FeedBackImgCommitModel() {
    }

    public FeedBackImgCommitModel(boolean isCommit, String path) {
        this.isCommit = isCommit;
        this.path = path;
    }
}
