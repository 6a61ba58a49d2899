/*
 * Account request client that passes the context up to ApiClient and also keeps it in mContext.
 */
package cn.lm.sdk.apiAndCallback;

import android.content.Context;

/**
 * 网络请求
 */
public class ApiClientAccount extends ApiClient {

	public ApiClientAccount(Context context) {
		super(context);
		this.mContext = context;
	}

}
