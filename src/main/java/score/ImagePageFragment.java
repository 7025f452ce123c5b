/*
 * Shows one full-size image, chosen by an integer page index, in a fragment. The index comes from
 * the fragment arguments on first creation and from the saved state after recreation. It is
 * written back on save so both paths read the same key, and it is mapped to a drawable when the
 * view is inflated.
 */
package score;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import tw.com.welnenix.android.R;

public class ImagePageFragment extends Fragment {

    private static final String ARG_KEY = "arg_page";
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the caller must have set arguments containing ARG_KEY. getArguments()
        // returns null if no arguments were set, and getInt then yields 0 if the key is absent.
        // After recreation, the copy saved in onSaveInstanceState is used instead.
        if (savedInstanceState == null) pageIndex = getArguments().getInt(ARG_KEY);
        else pageIndex = savedInstanceState.getInt(ARG_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.photo_scorecard_list_image_overlay, container, false);
        ImageView page = root.findViewById(R.id.page_image);
        // Indexes 0 through 4 each select one drawable; for example, index 2 shows the GPS
        // scorecard image.
        switch (pageIndex) {
            case 0:
                page.setImageResource(R.drawable.new_quick_start);
                break;
            case 1:
                page.setImageResource(R.drawable.new_photo_scorecard);
                break;
            case 2:
                page.setImageResource(R.drawable.new_gps_scorecard);
                break;
            case 3:
                page.setImageResource(R.drawable.new_swing_record);
                break;
            case 4:
                page.setImageResource(R.drawable.new_personal_score_note);
                break;
            // Any other index, such as 5 or -1, sets no image, so the ImageView keeps whatever the
            // layout gives it and no error is raised.
            default:
                break;
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key as the argument, so onCreate reads either source the same way.
        outState.putInt(ARG_KEY, pageIndex);
    }
}
