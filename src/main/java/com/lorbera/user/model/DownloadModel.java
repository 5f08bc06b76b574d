/*
 * Mutable record of one downloaded file, with a setter for every field so it can be built step by
 * step before it is saved.
 */
package com.lorbera.user.model;

/**
 * 已下载的文件，按用户保存在 DownloadPreferences 中。
 */
public class DownloadModel {

    private String name;
    private String url;
    /**
     * Points at the saved copy on the device, while url keeps the remote source.
     */
    private String path;//本地文件路径
    private String fileType;//扩展名，如 doc、pdf

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
