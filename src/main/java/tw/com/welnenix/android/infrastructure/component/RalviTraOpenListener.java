/*
 * Callback that receives a RalviTraDialog when a picker opens.
 */
package tw.com.welnenix.android.infrastructure.component;

public interface RalviTraOpenListener {

    void onPickerOpened(RalviTraDialog dialog);
}
