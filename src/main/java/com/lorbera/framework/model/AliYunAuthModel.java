package com.lorbera.framework.model;

import java.util.List;

/**
 * OSS 上传凭证 (GET /mall4cloud_biz/ua/oss/info)：表单上传用的 policy/签名，
 * ossList holds one dir + fileName per requested file (fileNum).
 */
public class AliYunAuthModel {
    private String accessid;
    private String policy;
    private String signature;
    private String host; // 上传地址
    private String dir; // 上传目录
    private String fileName; // 服务端生成的文件名
    private List<AliYunAuthModel> ossList;

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getHost() {
        return host;
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public List<AliYunAuthModel> getOssList() {
        return ossList;
    }
}
