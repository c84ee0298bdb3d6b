/*
 * Input for requesting upload settings that target one instance's data center rather than shared
 * cloud storage. It holds FileUpConfBO's four fields plus an upload-type string and an instance
 * number, and matches FileUpIdcConfReq field for field. Values are stored as given, with no
 * checks.
 */
package com.smart.uisdk.bo;

/**
 * 获取机房上传配置的参数。
 */
public class FileUpIdcConfBO {
    /**
     * Kept as a String, so this class defines and checks no set of allowed upload types.
     */
    private String fileUploadType;
    /**
     * The instance whose data center receives the file; FileUpConfBO has no such field.
     */
    private String instanceNo;
    private String fileName;
    private String businessType;
    private String md5;
    private String iconMd5;

    public String getFileUploadType() {
        return fileUploadType;
    }

    public void setFileUploadType(String fileUploadType) {
        this.fileUploadType = fileUploadType;
    }

    public String getInstanceNo() {
        return instanceNo;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIconMd5() {
        return iconMd5;
    }

    public void setIconMd5(String iconMd5) {
        this.iconMd5 = iconMd5;
    }
}
