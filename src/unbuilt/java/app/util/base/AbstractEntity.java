/*
 * Abstract subclass of BaseEntity that adds no members of its own.
 */
package app.util.base;

public abstract class AbstractEntity extends BaseEntity {
}
