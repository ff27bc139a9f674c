/*
 * Stand-in for the app's web site: the files of a folder (stubs/site/www: the version JSON at
 * api.php and the update package) served by NanoHTTPD on 127.0.0.1:80. stubs/site/hosts, given
 * to the JVM as -Djdk.net.hosts.file, maps the site's host names to this machine.
 */
package site;

import java.io.File;
import java.io.IOException;

import fi.iki.elonen.SimpleWebServer;

public class Site {

    private static SimpleWebServer server;

    /** Serves root in place of what was served before. */
    public static synchronized void start(File root) throws IOException {
        stop();
        server = new SimpleWebServer("127.0.0.1", 80, root, true);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
