/*
 * Stand-in for the crash-report kit registry (not served): a(Context, kit) registers the kit,
 * j() tells whether one is registered.
 */
package a.a.a.a;

import android.content.Context;

public final class c {
    private static com.a.a.a_2 kit;

    private c() {
    }

    public static synchronized void a(Context context, com.a.a.a_2 crashKit) {
        kit = crashKit;
    }

    public static synchronized boolean j() {
        return kit != null;
    }
}
