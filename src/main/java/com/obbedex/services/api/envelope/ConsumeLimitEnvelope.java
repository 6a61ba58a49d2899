/*
 * Consume-limit reply; data and its notice stay null when the JSON lacks them, because Gson fills
 * only keys that are present.
 */
package com.obbedex.services.api.envelope;

public class ConsumeLimitEnvelope extends Envelope {
    private Data data;

    public Data getData() {
        return data;
    }
    public static class Data {
        /** 不为空时不允许消费 */
        private String notice;

        public String getNotice() {
            return notice;
        }    }
}
