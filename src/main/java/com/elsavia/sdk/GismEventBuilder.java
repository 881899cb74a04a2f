/*
 * Entry points that each return a builder owning one GismEvent, created with the action register,
 * pay or role. Setters add string entries to that event's map, and build hands back the same event
 * instance.
 */
package com.elsavia.sdk;

/**
 * Gism 事件构建
 */
public class GismEventBuilder {

    public static RegisterEventBuilder onRegisterEvent() {
        return new RegisterEventBuilder();
    }

    public static PayEventBuilder onPayEvent() {
        return new PayEventBuilder();
    }

    public static RoleEventBuilder onRoleEVent() {
        return new RoleEventBuilder();
    }

    public static class RegisterEventBuilder {
        private final GismEvent event = new GismEvent("register");

        public RegisterEventBuilder isRegisterSuccess(boolean success) {
            // Booleans are sent as strings: true becomes "1" and false becomes "0".
            event.values.put("suc", success ? "1" : "0");
            return this;
        }

        public RegisterEventBuilder registerType(String type) {
            event.values.put("type", type);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class PayEventBuilder {
        private final GismEvent event = new GismEvent("pay");

        public PayEventBuilder isPaySuccess(boolean success) {
            event.values.put("suc", success ? "1" : "0");
            return this;
        }

        public PayEventBuilder payAmount(float amount) {
            // String.valueOf on a float gives decimal text, e.g. 6.0f becomes "6.0" and 0.1f
            // becomes "0.1".
            event.values.put("amount", String.valueOf(amount));
            return this;
        }

        public PayEventBuilder contentName(String name) {
            event.values.put("name", name);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class RoleEventBuilder {
        private final GismEvent event = new GismEvent("role");

        /**
         * Role events carry only the category and action entries set by the GismEvent constructor.
         */
        public GismEvent build() {
            return event;
        }
    }
}
