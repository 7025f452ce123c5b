package res;

import tw.com.welnenix.android.R;

/** The strings the account view models read (R.string under the name they use). */
public final class StringRes {
    public static final int resend_code = R.string.resend_code;

    private StringRes() {
    }
}
