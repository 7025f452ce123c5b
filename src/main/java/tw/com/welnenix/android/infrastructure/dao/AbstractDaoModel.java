/*
 * Empty abstract base class; it declares no fields or methods for subclasses to inherit.
 */
package tw.com.welnenix.android.infrastructure.dao;

public abstract class AbstractDaoModel
{
}
