/*
 * Handles the confirm action of a notice dialog. When the notice has a jump target, it logs the
 * click and opens the URL: in an external browser for URL type "1", or in the SDK's web view
 * activity otherwise. Its package-private fields must be set before the dialog is confirmed.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.InitNotice;
import cn.lm.sdk.ui.TipsDialog;

final class NoticeConfirmListener implements TipsDialog.TipsActionListener {
    
    boolean hasUrlJump;
    Activity context;
    InitNotice initNotice;

    @Override
    public void onConfirm() {
        if (!hasUrlJump) {
            return;
        }
        ApiClient.getInstance(context).sendNoticeLog(1, initNotice.getId(), "0");
        Intent intent;
        if ("1".equals(initNotice.getUrlType())) {//1.外部链接方式, 跳转用的外部浏览器
            Uri uri = Uri.parse(initNotice.getUrl());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, CommonWebviewActivity.class);
            intent.putExtra("webview_url", initNotice.getUrl());
            intent.putExtra("flag", 1);
            context.startActivity(intent);
        }
    }
    
}
