package res;

import tw.com.welnenix.android.R;

/** The layouts the account screens' bindings inflate (R.layout under the name the bindings use). */
public final class Layouts {
    public static final int button_layout = R.layout.button_layout;
    public static final int check_box_form = R.layout.check_box_form;
    public static final int dual_input_button = R.layout.dual_input_button;
    public static final int profile_form = R.layout.profile_form;
    public static final int text_button_input = R.layout.text_button_input;
    public static final int text_input_button = R.layout.text_input_button;
    public static final int text_input_form = R.layout.text_input_form;
    public static final int toolbar_form = R.layout.toolbar_form;

    private Layouts() {
    }
}
