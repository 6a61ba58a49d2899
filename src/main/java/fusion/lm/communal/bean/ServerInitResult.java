package fusion.lm.communal.bean;

/** The fusion server's init reply: the channel's logo settings (JSON text) and the statistics switch. */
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
