/*
 * Package-private class whose public constructor only calls the no-argument constructor of
 * RootHolder.
 */
package app.util.base;

class BaseHolder extends RootHolder {
    public BaseHolder() {
        super();
    }
}
