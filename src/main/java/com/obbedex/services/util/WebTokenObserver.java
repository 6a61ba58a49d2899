/*
 * Callback base for SdkApiClient requests. Subclasses must handle success, while errors go through
 * onError to onFailure, which by default only logs. onTokenInvalid lets a subclass claim the error
 * by returning true. openVerifyPage, run off the main thread, opens a web verification page built
 * from the envelope's url and ticket, using the activity given at construction.
 */
package com.obbedex.services.util;

import android.app.Activity;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.view.webview.WebVerifyHelper;

/**
 * {@link SdkApiClient} 请求的回调, 除 openVerifyPage 外都在主线程
 */
public abstract class WebTokenObserver<T extends Envelope> {
    private final Activity owner;

    public WebTokenObserver(Activity activity) {
        owner = activity;
    }

    public abstract void onSuccess(T envelope);

    public void onFailure(int code, String msg) {
        Logger.e("request failed: " + code + " " + msg);
    }

    /** 所有失败 (含网络错误, code 为 0) 都经过这里 */
    public void onError(int code, String msg) {
        onFailure(code, msg);
    }

    /** 用户离开了验证页 */
    public void onCancel() {
    }

    /** @return 已处理时返回 true, 否则按 onError 处理 */
    public boolean onTokenInvalid(String msg) {
        return false;
    }

    /** 在工作线程中调用, 返回验证结果, null 表示取消 */
    public String openVerifyPage(T envelope) {
        String url = SdkApiClient.getInstance().getWebUrlWithTicket(envelope.getUrl(), envelope.ticket);
        // Blocks the calling worker thread until the verify page returns its result; the
        // envelope's cancelable flag controls whether the user may back out.
        return WebVerifyHelper.openForResult(owner, url, envelope.cancelable);
    }
}
