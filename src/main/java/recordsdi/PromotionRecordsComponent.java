package recordsdi;

import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment;

/**
 * The fragment component of the app's graph implements this for the promotion records' Hilt base;
 * it sets the screen's SocialRepository through PromotionRecordsFragmentInjector.
 */
public interface PromotionRecordsComponent {
    void injectPromotionRecords(PromotionRecordsFragment fragment);
}
