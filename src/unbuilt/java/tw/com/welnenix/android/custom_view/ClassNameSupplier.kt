/*
 * Supplies ShowingScorecardView's full class name as the lazy initializer for its TAG.
 */
package tw.com.welnenix.android.custom_view

internal object ClassNameSupplier : Function0<String> {

    override fun invoke(): String {
        return ShowingScorecardView::class.java.name
    }
}
