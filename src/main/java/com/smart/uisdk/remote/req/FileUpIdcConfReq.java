/*
 * Request body for data-center upload settings, matching FileUpIdcConfBO field for field. Compared
 * with FileUpConfReq, it adds an upload type and an instance number. It has setters only.
 */
package com.smart.uisdk.remote.req;

/**
 * 获取机房上传配置的请求。
 */
public class FileUpIdcConfReq extends BaseReq {
    /**
     * Free-form string; this class defines and checks no set of allowed values.
     */
    private String fileUploadType;
    private String instanceNo;
    private String fileName;
    private String businessType;
    private String md5;
    private String iconMd5;

    public void setFileUploadType(String fileUploadType) {
        this.fileUploadType = fileUploadType;
    }

    public void setInstanceNo(String instanceNo) {
        this.instanceNo = instanceNo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIconMd5(String iconMd5) {
        this.iconMd5 = iconMd5;
    }
}
