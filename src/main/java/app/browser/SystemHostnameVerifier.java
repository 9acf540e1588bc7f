/*
 * A hostname verifier that passes every check to the default verifier installed on
 * HttpsURLConnection. It accepts exactly the hosts that the default verifier accepts.
 */
package app.browser;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class SystemHostnameVerifier implements HostnameVerifier {
    public static void noop(String first, String second) {}

    public static String blank() {
        return "";
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // Delegate to the platform's standard hostname check.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
