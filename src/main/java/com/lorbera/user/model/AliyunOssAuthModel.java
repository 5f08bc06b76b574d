package com.lorbera.user.model;

/**
 * 旧接口 getAliyunOSSAuthorization 的返回：OSS 表单上传授权。
 */
public class AliyunOssAuthModel {
    private AuthDetail authorization;

    public AuthDetail getAuthorization() {
        return authorization;
    }

    public static class AuthDetail {
        private String accessid;
        private String policy;
        private String signature;
        private String dir;
        private String host;

        public String getAccessid() {
            return accessid;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getDir() {
            return dir;
        }

        public String getHost() {
            return host;
        }
    }
}
