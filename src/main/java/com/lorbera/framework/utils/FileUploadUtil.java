/*
 * Uploads a local file in two steps: ApiOther.getAliyunOSSAuthorization fetches an
 * AliyunOssAuthModel, and only on success does ApiOther.uploadFile send the file with it to the
 * caller's responseMoldel. An authorization failure reaches that same callback with its code and
 * message.
 */
package com.lorbera.framework.utils;

import android.content.Context;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiOther;
import com.lorbera.framework.model.AliyunOssAuthModel;

import java.io.File;

/**
 * 文件上传到阿里OSS：先取上传授权，再上传文件，成功时回调文件的完整地址
 */
public class FileUploadUtil {

    public static void uploadFile(Context context, String filePath, final ApiBase.ResponseMoldel<String> responseMoldel) {
        final File file = new File(filePath);
        ApiOther.getAliyunOSSAuthorization(context, new ApiBase.ResponseMoldel<AliyunOssAuthModel>() {
            @Override
            public void onSuccess(AliyunOssAuthModel authModel) {
                ApiOther.uploadFile(authModel, file, responseMoldel);
            }

            @Override
            public void onFailure(int code, String message) {
                responseMoldel.onFailure(code, message);
            }
        });
    }
}
