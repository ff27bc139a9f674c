/*
 * Plain holder for one app version: its numeric code, display name, update notes and package path,
 * set and read without any checks.
 */
package com.jf.my7y7.entities;

/**
 * 版本信息
 */
public class VersionEntity {
    /**
     * Stays 0 until set, as in ApkUtils.getLocalVersion when the package info cannot be read.
     */
    private int versionCode;
    private String versionName;
    private String versionUpdataContent;
    private String appPath;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionUpdataContent() {
        return versionUpdataContent;
    }

    public void setVersionUpdataContent(String versionUpdataContent) {
        this.versionUpdataContent = versionUpdataContent;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }
}
