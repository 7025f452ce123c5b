/*
 * Callback receiving a ScoreInputFragment2 instance through its single onEvent method.
 */
package app.golf.gps;

public interface GpsListener {

    public void onEvent(ScoreInputFragment2 event);

}
