/*
 * Shows one comment for editing with its author, date and photo, and passes the edited text back
 * to the caller as an activity result. initViews fills the screen from the launching intent on
 * first creation and from the saved bundle after recreation. onSaveInstanceState writes the same
 * "arg_*" keys, so both paths restore the same state. The custom action bar built in
 * onCreateOptionsMenu wires its cancel and confirm icons to one shared click listener, which
 * closes the screen with a slide-down animation.
 */
package tw.com.welnenix.android.feature.team.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import tw.com.welnenix.android.R;

import app.golf.ui.AppUtils;

public class EditCommentActivity extends AppCompatActivity {

    private EditText commentInput;
    private TextView authorView;
    private String authorPhotoUrl;
    private TextView dateView;
    /**
     * Row index of the comment being edited, or -1 when the intent carries none; it is returned
     * unchanged in the result alongside commentId.
     */
    private int editPosition;
    private String commentId;

    /**
     * Shared by the cancel and confirm icons. Only the confirm id with non-empty text sets
     * RESULT_OK with the text, position and id. An empty input shows a toast instead. Every click,
     * cancel included, falls through to finish(), so in those cases the activity closes with no
     * result set.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.confirm_button) {

                if (commentInput.length() > 0) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("arg_comment", commentInput.getText().toString());
                    bundle.putInt("arg_edit_position", editPosition);
                    bundle.putString("arg_edit_comment_id", commentId);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                } else {
                    Toast.makeText(getApplicationContext(), R.string.error_1bitRequired, Toast.LENGTH_SHORT).show();
                }
            }

            finish();
            // Called after finish() so the exit uses the slide-to-bottom animation instead of the
            // default; onBackPressed does the same.
            EditCommentActivity.this.overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
        }
    };

    private void initViews(Bundle savedInstanceState) {

        commentInput = (EditText) findViewById(R.id.comment);
        authorView = (TextView) findViewById(R.id.author);
        ImageView authorPhotoView = (ImageView) findViewById(R.id.author_photo);
        dateView = (TextView) findViewById(R.id.date);
        String comment;
        String author;
        String date;

        // A null bundle means first launch, so values come from the intent; otherwise they come
        // from what onSaveInstanceState stored, which keeps edits made before recreation.
        if (savedInstanceState == null) {
            comment = getIntent().getStringExtra("arg_comment");
            author = getIntent().getStringExtra("arg_author");
            authorPhotoUrl = getIntent().getStringExtra("arg_author_photo_url");
            date = getIntent().getStringExtra("arg_date");
            editPosition = getIntent().getIntExtra("arg_edit_position", -1);
            commentId = getIntent().getStringExtra("arg_edit_comment_id");
        } else {
            comment = savedInstanceState.getString("arg_comment");
            author = savedInstanceState.getString("arg_author");
            authorPhotoUrl = savedInstanceState.getString("arg_author_photo_url");
            date = savedInstanceState.getString("arg_date");
            // No default is given here, so a missing key yields 0 rather than the -1 used when
            // reading the intent.
            editPosition = savedInstanceState.getInt("arg_edit_position");
            commentId = savedInstanceState.getString("arg_edit_comment_id");
        }

        commentInput.setText(comment);
        // Places the cursor after the last character so typing continues the existing text.
        commentInput.setSelection(commentInput.length());
        authorView.setText(author);
        dateView.setText(date);

        // Without a photo URL, the bundled placeholder is decoded and circled by hand. With one,
        // Glide loads it and applies its own circle crop, so both cases show a round image.
        if (authorPhotoUrl == null) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.user_no_photo);
            Bitmap circleBitmap = AppUtils.toCircleBitmap(bitmap);
            authorPhotoView.setImageBitmap(circleBitmap);
        } else {
            Glide.with(this)
                    .load(authorPhotoUrl)
                    .apply(new RequestOptions().circleCrop())
                    .into(authorPhotoView);
        }

        // Posted with a 20 ms delay rather than called directly, so the keyboard request runs
        // after onCreate has returned.
        commentInput.postDelayed(this::showKeyboard, 20);
    }

    private void showKeyboard() {
        AppUtils.showSoftKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.always_show, R.anim.translate_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comment);
        initViews(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        ActionBar actionBar = getSupportActionBar();
        View customView = View.inflate(this, R.layout.action_bar_custom_normal_with_icon, null);

        // Both icons share clickListener, whose id check tells confirm from cancel.
        if (actionBar != null && customView != null) {
            TextView title = (TextView) customView.findViewById(R.id.title);
            title.setText(R.string.team_postCommentEditor_title_editComment);

            ImageView cancelBtn = (ImageView) customView.findViewById(R.id.cancel_button);
            cancelBtn.setOnClickListener(clickListener);

            ImageView confirmBtn = (ImageView) customView.findViewById(R.id.confirm_button);
            confirmBtn.setOnClickListener(clickListener);

            actionBar.setCustomView(customView);
            // Setting only DISPLAY_SHOW_CUSTOM replaces the default title and home display with
            // the custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commentInput = null;
        authorView = null;
        dateView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground, the counterpart of the
        // delayed showKeyboard call.
        AppUtils.hideKeyboard(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current text of the input and labels, not the original extras, under the keys
        // initViews reads back.
        outState.putString("arg_comment", commentInput.getText().toString());
        outState.putString("arg_author", authorView.getText().toString());
        outState.putString("arg_author_photo_url", authorPhotoUrl);
        outState.putString("arg_date", dateView.getText().toString());
        outState.putInt("arg_edit_position", editPosition);
        outState.putString("arg_edit_comment_id", commentId);
    }

}
