/*
 * Extends ShadowApplication, so the usual application shadow still applies; its one
 * @Implementation, an empty onTerminate, is all it changes.
 */
package cn.ralvotro.shikao.app;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric calls Application.onTerminate after each test, which a device never does, and
 * MyApplication's System.exit there would end the test JVM. Only that call is shadowed; the
 * rest of MyApplication runs as it is.
 */
@Implements(MyApplication.class)
public class ShadowMyApplication extends ShadowApplication {

    @Implementation
    public void onTerminate() {
    }
}
