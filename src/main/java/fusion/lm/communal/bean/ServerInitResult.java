/*
 * init() passes a non-empty logo to changeLogo and statistics to initStatisticsSdkType, but only
 * for a success code.
 */
package fusion.lm.communal.bean;

/** 融合服务端的初始化应答：渠道 logo 设置（JSON 文本）和统计开关 */
public class ServerInitResult extends IResponse {
    private String logo;
    private int statistics;

    public String getLogo() {
        return logo;
    }

    public int getStatistics() {
        return statistics;
    }
}
