/*
 * Single-method callback that receives an EncodedResult each time onEvent runs.
 */
package app.bus;

public interface EventCallback {
    void onEvent(EncodedResult result);
}
