/*
 * Gson-mapped upload target: upload_url is where DirectUploader PUTs the file, and file_url is the
 * address CosManager reports to its listener once that upload succeeds.
 */
package com.eldavo.cn.network.bean;

import com.google.gson.annotations.SerializedName;

public class ALCosBean {

    @SerializedName("file_url") public String file_url;
    @SerializedName("upload_url") public String upload_url;

    public String getUpload_url() {
        return upload_url;
    }

    public void setUpload_url(String upload_url) {
        this.upload_url = upload_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
