package com.easemob.applib.utils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * The type parameter named String hides java.lang.String, so every String inside this interface
 * means the caller's type argument.
 */
public interface HttpRequestCallback<String> {

     public void onStart();

     public void onCancelled();

     public void onLoading(long total, long current, boolean isUploading);

     public void onSuccess(ResponseInfo<String> responseInfo);

     public void onFailure(HttpException error, String msg);

     /**
      * Not invoked by MyHttpUtils.request.
      */
     public void onException(int code);
}
