/*
 * Immutable snapshot of one upload record. All five fields are fixed in the constructor, and
 * createTime is kept as text rather than a date.
 */
package com.smart.uisdk.application.form;

/**
 * 上传记录，status 取值见 AppInstallRecord
 */
public class UploadRecord {
    private final String fileName;
    private final String previewIconUrl;
    private final int status;
    private final String resultText;
    private final String createTime;

    public UploadRecord(String fileName, String previewIconUrl, int status, String resultText, String createTime) {
        this.fileName = fileName;
        this.previewIconUrl = previewIconUrl;
        // Not range-checked; callers pass values such as those returned by
        // AppInstallRecord.convertStatus.
        this.status = status;
        this.resultText = resultText;
        this.createTime = createTime;
    }

    public String getFileName() {
        return fileName;
    }

    public int getStatus() {
        return status;
    }

    public String getResultText() {
        return resultText;
    }
}
