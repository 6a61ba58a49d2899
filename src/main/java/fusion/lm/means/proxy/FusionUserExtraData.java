/*
 * Holds one snapshot of the player's role for the channel, tagged by dataType with the event it
 * reports. The game sets what it knows and submits it. buildJsonStr turns the whole object into
 * JSON through Gson, and the account centre later reads it back; the tests check its roleName.
 */
package fusion.lm.means.proxy;

import org.json.JSONException;

import fusion.lm.communal.utils.various.GsonUtil;

/** 游戏角色数据（dataType 2 创建角色，3 进入服务器，4 升级，5 退出） */
public class FusionUserExtraData {
    /**
     * Gson writes primitive ints even when unset, so a role that never called setVip reads as vip
     * 0, not as missing.
     */
    private int dataType, roleLevel, vip, payTotal, remainCoinNum, partyRoleId, roleLevelUpTime;
    private long roleCreateTime;
    private String serverId, serverName, roleId, roleName, professionId, profession, power, roleGender, partyId,
            partyName, partyRoleName, banlance, friendShip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * vip is an int here but a String in FusionPayParams, so keep the types apart when copying a
     * value between them.
     */
    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /** 角色的 JSON 对象文本，键为字段名 */
    public String buildJsonStr() throws JSONException {
        // Gson reflects over the instance's fields, so renaming a field such as banlance changes
        // the JSON key the reader sees.
        return GsonUtil.GsonToString(this);
    }
}
