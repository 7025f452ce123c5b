package app.tutorial;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PageType {
   Page1,
   Page2,
   Page3,
   Page4;

   private static final EnumEntries states;

   static {
      states = EnumEntriesKt.enumEntries(values());
   }
}
