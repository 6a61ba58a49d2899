/*
 * Holds one game role's identity, server, money and VIP values as strings and renders them as a
 * JSON object string through toString.
 */
package cn.lm.sdk.entry;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData {

    /**
     * roleId
     */
    private String roleId = "";

    /**
     * 角色的名字
     */
    private String roleName = "";
    /**
     * 服务器
     */
    private String serverName = "";
    /**
     * 服务器id
     */
    private String serverId = "";
    /**
     * 角色拥有的钱数
     */
    private String userMoney = "";
    /**
     * vip 等级
     */
    private String vipLevel = "";

    /**
     * A null argument replaces the empty-string default, leaving that field null.
     */
    public RoleData(String roleId, String roleName, String serverName, String serverId, String userMoney, String vipLevel) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
        this.serverId = serverId;
        this.userMoney = userMoney;
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // org.json's put drops a key whose value is null, so such a field is missing from the
        // output. A JSONException is only printed, and the keys added before it are still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roleId", roleId);
            jsonObject.put("roleName", roleName);
            jsonObject.put("serverName", serverName);
            jsonObject.put("serverId", serverId);
            jsonObject.put("userMoney", userMoney);
            jsonObject.put("vipLevel", vipLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


}
