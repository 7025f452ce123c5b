/*
 * Stores the given SocialRepository in a PromotionRecordsFragment's presenter field during Dagger
 * members injection.
 */
package tw.com.welnenix.android.feature.team.promotion_records;

import app.golf.data.SocialRepository;
import dagger.MembersInjector;

public abstract class PromotionRecordsFragmentInjector implements MembersInjector {
  public static void injectPresenter(PromotionRecordsFragment instance,
      SocialRepository presenter) {
    instance.presenter = presenter;
  }
}
