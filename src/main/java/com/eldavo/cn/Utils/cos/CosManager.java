/*
 * Uploads a local file to the pre-signed upload_url held in an ALCosBean and reports the result to
 * a CusKeyValueInterface listener as a status, message and empty extra. The transfer is handed to
 * DirectUploader. On success the listener receives the bean's own file_url, not anything the
 * server returned.
 */
package com.eldavo.cn.Utils.cos;

import com.eldavo.cn.Utils.CusKeyValueInterface;
import com.eldavo.cn.Utils.hsos.DirectUploader;
import com.eldavo.cn.network.bean.ALCosBean;

import java.io.File;

public class CosManager {

    public static void uploadFile(ALCosBean alCosBean, String filePath, CusKeyValueInterface listen) {
        File file = new File(filePath);
        // Missing paths, directories and zero-length files are rejected before any network call is
        // made.
        if (!file.isFile() || file.length() <= 0) {
            listen.onResult("error", "文件异常", "");
            return;
        }
        String url = alCosBean.getUpload_url();
        DirectUploader.uploadFile(url, file, new DirectUploader.UploadCallback() {
            @Override
            public void onProgress(int progress) {
                ;
            }


            @Override
            public void onSuccess(String result) {
                    listen.onResult("success",""+alCosBean.getFile_url(),"");
            }

            @Override
            public void onFailure(String errorMessage) {
                    listen.onResult("error",""+errorMessage,"");
            }
        });
    }
}
