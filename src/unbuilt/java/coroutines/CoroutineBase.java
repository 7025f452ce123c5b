/*
 * Exposes the COROUTINE_SUSPENDED constant as a plain Object marker.
 */
package coroutines;

class CoroutineBase extends CoroutineParent {
   public CoroutineBase() {
   }

   public static Object getSuspendedMarker() {
      return CoroutineState.COROUTINE_SUSPENDED;
   }
}
