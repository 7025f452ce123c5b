package coroutines;

import app.list.EnumEntries;
import app.list.EnumEntriesKt;

public enum CoroutineState {
   COROUTINE_SUSPENDED,
   UNDECIDED,
   RESUMED;

   private static final EnumEntries states;

   static {
      states = EnumEntriesKt.enumEntries(values());
   }
}
