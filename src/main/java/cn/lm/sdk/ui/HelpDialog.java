/*
 * Dialog filled once, in its constructor, from CallbackResultService.initResult. A later change to
 * that result shows only in a new dialog, and the close view dismisses this one.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.util.ResourceUtil;

/**
 * Customer service info: help_url is split on "_"; the first part is the service QQ, the rest QQ groups etc.
 */
public class HelpDialog extends Dialog {

    public HelpDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, "lmDialog"));
        setContentView(ResourceUtil.getLayoutId(activity, "lmsdk_help_dialog"));
        TextView qq = findViewById(ResourceUtil.getId(activity, "lmsdk_help_qq"));
        TextView group = findViewById(ResourceUtil.getId(activity, "lmsdk_help_group"));
        // initResult may not be set yet, so a null result is treated the same as an empty help
        // string. In both cases only the QQ view gets text.
        String help = CallbackResultService.initResult == null ? null : CallbackResultService.initResult.getHelpUrl();
        if (TextUtils.isEmpty(help)) {
            qq.setText("暂无客服信息");
        } else {
            // Example: "123_456_789" shows 123 after the QQ label and puts 456 and 789 on separate
            // lines in the group view. A string with no "_" gives the group view empty text.
            String[] parts = help.split("_");
            qq.setText("客服QQ：" + parts[0]);
            StringBuilder others = new StringBuilder();
            for (int i = 1; i < parts.length; i++) {
                // The newline goes before every part after the first, so the text has no leading
                // or trailing break.
                others.append(i > 1 ? "\n" : "").append(parts[i]);
            }
            group.setText(others);
        }
        findViewById(ResourceUtil.getId(activity, "lmsdk_help_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
