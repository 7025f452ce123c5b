/*
 * Static helpers, nearly all overloads of m told apart only by parameter types, each build one
 * Android, Material or java.nio.file object or set one property on a passed-in object; nothing is
 * cached or shared between calls.
 */
package androidx.tracing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.session.MediaSessionManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import com.google.android.material.appbar.AppBarLayout;

import dalvik.system.DelegateLastClassLoader;

import java.nio.file.FileSystemException;
import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * The int i is passed through as the channel importance.
     */
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * Per DelegateLastClassLoader, classes found on the str path are preferred over those from the
     * given parent loader.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    /**
     * The single String is taken as the file name, so the other file and reason stay null.
     */
    public static FileSystemException m(String str) {
        return new FileSystemException(str);
    }

    public static void m_2() {
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Stores the array reference itself, so later edits to strArr show through editorInfo.
        editorInfo.contentMimeTypes = strArr;
    }

    public static void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static void m$1() {
    }
}
