/* Stand-in for the Alibaba Gism attribution SDK's event builders, not served by any registry. */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    /** A built event: its name and fields. */
    public static class GismEvent {
        final String name;
        final Map<String, Object> fields;

        GismEvent(String name, Map<String, Object> fields) {
            this.name = name;
            this.fields = fields;
        }
    }

    public static class RegisterEventBuilder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            fields.put("success", success);
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            fields.put("type", type);
            return this;
        }

        public GismEvent build() {
            return new GismEvent("register", fields);
        }
    }

    public static class PayEventBuilder {
        private final Map<String, Object> fields = new LinkedHashMap<>();

        public PayEventBuilder contentType(String type) {
            fields.put("content_type", type);
            return this;
        }

        public PayEventBuilder contentNum(int num) {
            fields.put("content_num", num);
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            fields.put("amount", amount);
            return this;
        }

        public PayEventBuilder isPaySuccess(boolean success) {
            fields.put("success", success);
            return this;
        }

        public PayEventBuilder payChannelName(String channel) {
            fields.put("channel", channel);
            return this;
        }

        public GismEvent build() {
            return new GismEvent("pay", fields);
        }
    }
}
