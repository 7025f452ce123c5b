/*
 * Holds one shared instance; the private constructor stops code outside the class from creating
 * another.
 */
package app.util.base;

public final class SingletonMarker {
    public static final SingletonMarker INSTANCE = new SingletonMarker();
    private SingletonMarker() {}
}
