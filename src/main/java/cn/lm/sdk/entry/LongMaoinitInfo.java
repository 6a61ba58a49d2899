/*
 * Mutable holder for the game values passed to SdkApi.init: game id, game name, fromId, planId and
 * the isLandS flag. Each value has a plain getter and setter, and the no-argument constructor
 * leaves strings null and the flag false.
 */
package cn.lm.sdk.entry;

public class LongMaoinitInfo {

    private String gameId;
    private String gameName;
    private String fromId;
    private boolean isLandS;
    private String planId;

    public LongMaoinitInfo() {

    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isLandS() {
        return isLandS;
    }

    /**
     * The boolean property uses the isLandS getter and setLandS setter pair.
     */
    public void setLandS(boolean landS) {
        isLandS = landS;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setxLocation(int xLocation) {
    }

    public void setyLocation(int yLocation) {
    }
}
