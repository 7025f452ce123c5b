package background;

import app.golf.ui.AesKeyGenerator;

/**
 * The work the app does off the main thread once at each start: the device's AES key for the
 * downloaded course images is made on first start (AesKeyGenerator does nothing when one is saved).
 */
public final class BackgroundJobs {

	private BackgroundJobs() {
	}

	public static void start() {
		// A new thread on each call; calling start twice runs the generator twice.
		new Thread(new AesKeyGenerator()).start();
	}
}
