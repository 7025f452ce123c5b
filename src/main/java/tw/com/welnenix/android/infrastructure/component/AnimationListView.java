/*
 * ListView whose constructor installs a layout animation, so its children slide in using the
 * slide_in_left resource whenever the layout animation runs.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

public class AnimationListView extends ListView {

    public AnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutAnimation();
    }

    /**
     * 設置列表項的入場動畫
     */
    private void setupLayoutAnimation() {
        Animation slideInLeft = AnimationUtils.loadAnimation(
            getContext(),
            tw.com.welnenix.android.R.anim.slide_in_left
        );

        LayoutAnimationController controller =
            new LayoutAnimationController(slideInLeft);
        // In normal order the first child starts first and each later child is offset by the
        // controller's default delay.
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        setLayoutAnimation(controller);
    }
}
