package com.lorbera.framework.model;

/**
 * A picked or uploaded picture/video. An entry without a path is an add button.
 * commit is true once the file is uploaded (path is then a remote path).
 */
public class ImageVideoModel {
    private String path;
    private boolean video;
    private boolean commit;

    public ImageVideoModel() {
    }

    public ImageVideoModel(String path, boolean video) {
        this(path, video, false);
    }

    public ImageVideoModel(String path, boolean video, boolean commit) {
        this.path = path;
        this.video = video;
        this.commit = commit;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isCommit() {
        return commit;
    }
}
