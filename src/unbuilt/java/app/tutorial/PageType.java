package app.tutorial;

import app.list.EnumEntries;
import app.list.EnumEntriesKt;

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
