/*
 * Fetches the floating-panel config over HTTP and passes the raw response string to the view's
 * showWebView, or an error message to showToast. The constructor registers itself with the view
 * through setPresenter, so constructing it is enough to link the pair.
 */
package cn.lm.sdk.ui.fragment;

import cn.lm.sdk.http.HttpRequestManager;
import cn.lm.sdk.http.ResponseErrorListener;
import cn.lm.sdk.http.ResponseListener;

public class FloatPresenter implements FloatContract.Presenter {

    private FloatContract.View floatview;

    public FloatPresenter(FloatContract.View floatview) {
        this.floatview = floatview;
        floatview.setPresenter(this);
    }


    public void start() {

    }

    @Override
    public void getWebviewURL(String url) {
        HttpRequestManager.getInstance().submitStringHttpRequest("https://sdk-config.example/conf.json", new ResponseListener<String>() {
            @Override
            public void onResponse(String result) {

                if (floatview != null) {
                    floatview.showWebView(result);
                }
            }
        },new ResponseErrorListener(){
            @Override
            public void onErrorResponse(Exception e) {
                if (floatview != null) {
                    floatview.showToast("网络异常，获取失败");
                }
            }
        });
    }


}
