/*
 * Package-private holder class whose only member is an empty public constructor.
 */
package app.io;

class DefaultHolder {
   public DefaultHolder() {
   }
}
