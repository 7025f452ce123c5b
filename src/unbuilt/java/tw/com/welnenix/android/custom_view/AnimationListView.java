/*
 * Gives a ListView an entry animation for its children, loaded from the listview_effect animation
 * resource and applied by a LayoutAnimationController when the list lays out its rows.
 */
package tw.com.welnenix.android.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import tw.com.welnenix.android.R;

public class AnimationListView extends ListView {

    public AnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutAnimation();
    }

    private void setupLayoutAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.listview_effect);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        // ORDER_NORMAL starts the rows one after another from the first child down, each delayed
        // by the controller's default fraction of the animation length.
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);
    }
}
