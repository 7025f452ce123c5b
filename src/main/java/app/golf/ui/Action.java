/*
 * Callback type with one no-argument perform method, called for its side effects.
 */
package app.golf.ui;

public interface Action {

    void perform();
}
