/*
 * Reply to the online-time report: screenTimeInfo holds the remaining time and a notice, and
 * userToken, unlike the other fields, can also be set after Gson parses the reply.
 */
package com.obbedex.services.api.envelope;

public class ScreenTimeEnvelope extends Envelope {
    private ScreenTimeInfo screenTimeInfo;
    private String userToken;

    public ScreenTimeInfo getScreenTimeInfo() {
        return screenTimeInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public static class ScreenTimeInfo {
        /** 剩余可玩的分钟数 */
        private long remainTime;
        private String notice;

        public long getRemainTime() {
            return remainTime;
        }

        public String getNotice() {
            return notice;
        }
    }
}
