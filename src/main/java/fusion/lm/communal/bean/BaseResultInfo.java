/*
 * Data holds the reply's data object. d has both a getter and a setter, but ts can only be read
 * here.
 */
package fusion.lm.communal.bean;

/** 融合服务端的应答: {code, msg, data:{d, ts}}，d 为加密报文 */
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
