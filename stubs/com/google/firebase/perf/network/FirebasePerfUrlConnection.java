// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (its only served version needs
// androidx.core 1.13, which Debian's aapt can't link): hands the connection back unmeasured.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
