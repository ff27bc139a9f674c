package com.jf.my7y7;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import site.Site;

/** The site stand-in for tests: a copy of stubs/site/www whose api.php the test chooses. */
class TestSite {

    static final String APK_URL = "http://app.vendor.example:80/my7y7.apk";

    static void serve(int code, String url) throws IOException {
        serveApi("{\"code\":" + code + ",\"name\":\"2.0\",\"info\":\"修复问题\",\"url\":\"" + url + "\"}");
    }

    static void serveApi(String body) throws IOException {
        Path root = Files.createTempDirectory("site");
        Files.copy(Paths.get("stubs/site/www/my7y7.apk"), root.resolve("my7y7.apk"));
        Files.write(root.resolve("api.php"), body.getBytes("UTF-8"));
        Site.start(root.toFile());
    }

    static void down() {
        Site.stop();
    }

    /** Runs the main looper until done: the HTTP client posts its results there. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }
}
