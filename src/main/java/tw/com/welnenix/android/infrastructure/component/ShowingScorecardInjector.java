/*
 * Entry point that injects dependencies into a ShowingScorecardView instance.
 */
package tw.com.welnenix.android.infrastructure.component;

public interface ShowingScorecardInjector {
    public void injectShowingScorecardView(ShowingScorecardView view);
}
