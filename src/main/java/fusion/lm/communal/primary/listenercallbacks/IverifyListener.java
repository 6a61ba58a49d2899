package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

import fusion.lm.communal.bean.ServerLoginResult;

public interface IverifyListener {
    /** Returns values to add to the login result handed to the game, or null. */
    Map<String, String> onVerifySuccess(ServerLoginResult result);
}
