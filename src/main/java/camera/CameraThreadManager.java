/*
 * Shares one background HandlerThread among camera users through a reference count. open raises
 * the count and posts its task, and post starts the thread lazily on first need. close lowers the
 * count and at zero quits the thread and drops the handler, so a later open starts a fresh thread.
 * Every state change happens under lock.
 */
package camera;

import android.os.Handler;
import android.os.HandlerThread;

class CameraThreadManager {
    private static CameraThreadManager instance;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Opens not yet matched by close; ensureHandler refuses to build a thread unless this is
     * positive.
     */
    private int openCount = 0;
    private final Object lock = new Object();

    private CameraThreadManager() {
        // Private constructor to prevent instantiation
    }

    private void ensureHandler() {
        synchronized (lock) {
            if (this.handler != null) {
                return;
            }
            if (this.openCount <= 0) {
                throw new IllegalStateException("CameraThread is not open");
            }
            this.handlerThread = new HandlerThread("CameraThread");
            this.handlerThread.start();
            this.handler = new Handler(this.handlerThread.getLooper());
        }
    }

    public static CameraThreadManager getInstance() {
        if (instance == null) {
            instance = new CameraThreadManager();
        }
        return instance;
    }

    private void stopThread() {
        synchronized (lock) {
            this.handlerThread.quit();
            this.handlerThread = null;
            this.handler = null;
        }
    }

    protected void close() {
        synchronized (lock) {
            this.openCount--;
            if (this.openCount == 0) {
                this.stopThread();
            }
        }
    }

    protected void post(Runnable runnable) {
        synchronized (lock) {
            this.ensureHandler();
            this.handler.post(runnable);
        }
    }

    protected void open(Runnable runnable) {
        synchronized (lock) {
            this.openCount++;
            // Entering lock again inside post is allowed because Java monitors are reentrant.
            this.post(runnable);
        }
    }
}
