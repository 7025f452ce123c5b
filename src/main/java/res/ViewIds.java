package res;

import tw.com.welnenix.android.R;

/** The view ids the account screens' bindings look up (R.id under the name the bindings use). */
public final class ViewIds {
    public static final int button = R.id.button;
    public static final int header = R.id.header;
    public static final int footer = R.id.footer;
    public static final int check_box = R.id.check_box;
    public static final int frame = R.id.frame;
    public static final int check_label = R.id.check_label;
    public static final int country_spinner = R.id.country_spinner;
    public static final int country_input = R.id.country_input;
    public static final int country_input_layout = R.id.country_input_layout;
    public static final int input = R.id.input;
    public static final int second_input = R.id.second_input;
    public static final int image_button = R.id.image_button;
    public static final int header_title = R.id.header_title;
    public static final int input_layout = R.id.input_layout;
    public static final int edit_text = R.id.edit_text;
    public static final int title = R.id.title;
    public static final int avatar = R.id.avatar;
    public static final int action_button = R.id.action_button;
    public static final int second_input_layout = R.id.second_input_layout;
    public static final int country_header = R.id.country_header;
    public static final int status_text = R.id.status_text;
    public static final int detail_text = R.id.detail_text;
    public static final int container = R.id.container;
    public static final int text_layout = R.id.text_layout;
    public static final int text_input = R.id.text_input;
    public static final int hint_text = R.id.hint_text;
    public static final int text_field = R.id.text_field;
    public static final int extra_field = R.id.extra_field;
    public static final int detail_field = R.id.detail_field;
    public static final int label = R.id.label;
    public static final int note_field = R.id.note_field;
    public static final int form_container = R.id.form_container;
    public static final int option_field = R.id.option_field;
    public static final int toolbar = R.id.toolbar;
    public static final int image = R.id.image;

    private ViewIds() {
    }
}
