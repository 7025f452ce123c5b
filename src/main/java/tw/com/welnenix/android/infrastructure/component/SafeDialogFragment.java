package tw.com.welnenix.android.infrastructure.component;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Dialog fragment whose show methods catch an IllegalStateException and only
 * print its stack trace instead of crashing.
 */
public class SafeDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            super.show(fm, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction trx, String tag) {
        try {
            return super.show(trx, tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // -1 stands for no committed transaction.
            return -1;
        }
    }
}
