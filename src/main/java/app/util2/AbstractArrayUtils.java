/*
 * Makes the package-private ArrayUtils helpers reachable outside the package through a public type
 * that cannot be instantiated.
 */
package app.util2;

public abstract class AbstractArrayUtils extends ArrayUtils {
}
