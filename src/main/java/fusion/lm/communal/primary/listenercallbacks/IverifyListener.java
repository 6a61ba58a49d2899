/*
 * Hook called with the parsed server result after the fusion server verifies a channel login.
 */
package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

import fusion.lm.communal.bean.ServerLoginResult;

public interface IverifyListener {
    /** 返回要加入交给游戏的登录结果中的值，或 null */
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
