// Stand-in for TelegramGallery's picker settings (com.tangxiaolv.telegramgallery), which no
// registry serves: written from this app's calls, under the names they use. f_2 holds how many
// photos may be picked, whether one pick ends the choice, the hint shown and the MIME types
// listed; f_2.b_2 builds it.
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

public class f_2 implements Serializable {

    int limit = 1;
    boolean singlePhoto;
    String hint;
    String[] mimeTypes;

    public static class b_2 {

        private final f_2 config = new f_2();

        // Most photos that may be picked
        public b_2 a(int limit) {
            config.limit = limit;
            return this;
        }

        // One pick returns at once
        public b_2 a(boolean singlePhoto) {
            config.singlePhoto = singlePhoto;
            return this;
        }

        // Text shown above the list
        public b_2 a(String hint) {
            config.hint = hint;
            return this;
        }

        // MIME types listed, such as "image/*"
        public b_2 a(String[] mimeTypes) {
            config.mimeTypes = mimeTypes;
            return this;
        }

        public f_2 a() {
            return config;
        }
    }
}
