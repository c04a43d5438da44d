package com.cymezo.zuimeiphoto.net;

import com.cymezo.zuimeiphoto.domain.bean.UploadResultBean;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The legacy screens' call to the app's server: a JSON body of spec_id, file (the photo in
 * Base64) and version_number.
 */
public interface ApiService {
    /**
     * The caller chooses to run it synchronously or in the background through Call.
     */
    @POST("upload")
    Call<UploadResultBean> upload(@Body RequestBody body);
}
