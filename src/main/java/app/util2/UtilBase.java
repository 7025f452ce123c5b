/*
 * Empty package-private base for ArrayUtils; it adds no fields or methods beyond a public
 * no-argument constructor.
 */
package app.util2;

class UtilBase {
    public UtilBase() {
    }

}
