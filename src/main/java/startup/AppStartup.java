package startup;

import android.app.Application;

import androidx.startup.AppInitializer;

import tw.com.welnenix.android.infrastructure.startup.FirebaseInit;

/**
 * The application's start: makes sure the androidx.startup initializers have run (FirebaseInit,
 * and ParseInit before it), so the session handling that follows has Parse. The manifest's
 * InitializationProvider runs them first; run again they do nothing.
 */
public final class AppStartup {

	private AppStartup() {
	}

	public static void init(Application app) {
		AppInitializer.getInstance(app).initializeComponent(FirebaseInit.class);
	}
}
