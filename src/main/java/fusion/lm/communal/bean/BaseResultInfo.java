package fusion.lm.communal.bean;

/** The fusion server's reply: {code, msg, data:{d, ts}}, d being the encrypted payload. */
public class BaseResultInfo extends IResponse {

    public static class Data {
        private String d;
        private String ts;

        public String getD() {
            return d;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getTs() {
            return ts;
        }
    }
}
