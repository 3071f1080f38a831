package com.zalrolix.image.loader;

import java.util.Locale;

/**
 * The schemes an image path can carry.
 */
public class PathScheme {

    public enum Scheme {
        HTTP("http"),
        HTTPS("https"),
        FILE("file"),
        CONTENT("content"),
        ASSETS("assets"),
        DRAWABLE("drawable"),
        UNKNOWN("");

        private final String prefix;

        Scheme(String scheme) {
            this.prefix = scheme + "://";
        }

        /**
         * The scheme a uri starts with (case ignored); UNKNOWN for null or none.
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                String lower = uri.toLowerCase(Locale.US);
                for (Scheme scheme : values()) {
                    if (scheme != UNKNOWN && lower.startsWith(scheme.prefix)) {
                        return scheme;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * Puts this scheme in front of a path.
         */
        public String wrap(String path) {
            return prefix + path;
        }
    }
}
