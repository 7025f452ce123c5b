/*
 * ViewModel that keeps the pager position as a plain int and publishes a PageType through lazily
 * created LiveData. The int and the LiveData are updated separately, by setPage and postPage.
 */
package app.tutorial;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class PagerViewModel extends ViewModel {
   /**
    * The MutableLiveData is created on first access, and that same instance is returned on every
    * later call.
    */
   private final Lazy mutableLiveData$delegate = LazyKt.lazy(PagerViewModel::mutableLiveData_delegate$lambda$0);
   private int page;

   private final MutableLiveData getMutableLiveData() {
      return (MutableLiveData)this.mutableLiveData$delegate.getValue();
   }

   private static final MutableLiveData mutableLiveData_delegate$lambda$0() {
      return new MutableLiveData();
   }

   public final LiveData getLiveData() {
      return this.getMutableLiveData();
   }

   public final int getPage() {
      return this.page;
   }

   /**
    * Maps index 0 to 3 onto Page1 to Page4 through setValue, so it must be called on the main
    * thread. Any other index leaves the current value unchanged.
    */
   public final void postPage(int index) {
      switch(index) {
         case 0:
            this.getMutableLiveData().setValue(PageType.Page1);
            return;
         case 1:
            this.getMutableLiveData().setValue(PageType.Page2);
            return;
         case 2:
            this.getMutableLiveData().setValue(PageType.Page3);
            return;
         case 3:
            this.getMutableLiveData().setValue(PageType.Page4);
         default:
      }
   }

   /**
    * Only stores the number; nothing is posted to the LiveData, so observers are not notified.
    */
   public final void setPage(int page) {
      this.page = page;
   }
}
