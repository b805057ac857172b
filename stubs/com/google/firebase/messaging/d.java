// Stand-in for Firebase Cloud Messaging (see FirebaseMessagingService): a push message, built
// from what the push carries.
package com.google.firebase.messaging;

import java.util.Map;

public class d {
    private final String from;
    private final Map<String, String> data;
    private final a_2 notification;

    public d(String from, Map<String, String> data, a_2 notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** The sender. */
    public String a() {
        return from;
    }

    /** The data payload. */
    public Map<String, String> b() {
        return data;
    }

    /** The notification, or null. */
    public a_2 c() {
        return notification;
    }

    /** A notification; each field null where the push has none. */
    public static class a_2 {
        private final Map<String, Object> fields;

        /**
         * Fields: title, titleKey, titleArgs (String[]), body, bodyKey, bodyArgs (String[]),
         * icon, sound, tag, color, clickAction, link.
         */
        public a_2(Map<String, Object> fields) {
            this.fields = fields;
        }

        private String text(String name) {
            return (String) fields.get(name);
        }

        public String a() {
            return text("title");
        }

        public String b() {
            return text("titleKey");
        }

        public String[] c() {
            return (String[]) fields.get("titleArgs");
        }

        public String d() {
            return text("body");
        }

        public String e() {
            return text("bodyKey");
        }

        public String[] f() {
            return (String[]) fields.get("bodyArgs");
        }

        public String g() {
            return text("icon");
        }

        public String h() {
            return text("sound");
        }

        public String i() {
            return text("tag");
        }

        public String j() {
            return text("color");
        }

        public String k() {
            return text("clickAction");
        }

        public String l() {
            return text("link");
        }
    }
}
