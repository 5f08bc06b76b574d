/*
 * Holds version data as plain getters and setters with no parcel support: a version string,
 * content text, an int ifForce and a boolean ifUpdate.
 */
package com.lorbera.framework.model;

public class VersionModel {
    private String content;
    /**
     * Kept as an int, unlike the boolean ifUpdate.
     */
    private int ifForce;
    private boolean ifUpdate;
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIfForce() {
        return ifForce;
    }

    public void setIfForce(int ifForce) {
        this.ifForce = ifForce;
    }

    public boolean isIfUpdate() {
        return ifUpdate;
    }

    public void setIfUpdate(boolean ifUpdate) {
        this.ifUpdate = ifUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
