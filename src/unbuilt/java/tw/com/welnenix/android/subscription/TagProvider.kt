/*
 * Returns SubscriptionActivity's fully qualified class name, used as the value of that activity's
 * lazily computed tag.
 */
package tw.com.welnenix.android.subscription

internal class TagProvider : () -> String {
    override fun invoke(): String {
        return SubscriptionActivity::class.java.name
    }
}
