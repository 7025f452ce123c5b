package tw.com.welnenix.android.feature.team.promotion_records;

import app.golf.data.SocialRepository;
import m8.a_2;

public abstract class PromotionRecordsFragmentInjector implements a_2 {
  /**
   * Sets the package-visible field directly, so the field must stay non-private.
   */
  public static void injectPresenter(PromotionRecordsFragment instance,
      SocialRepository presenter) {
    instance.presenter = presenter;
  }
}
