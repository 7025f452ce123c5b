/*
 * Package-private HolderBase subclass whose only member is an empty public constructor.
 */
package app.io;

class FallbackHolder extends HolderBase {
   public FallbackHolder() {
   }
}
