/*
 * Abstract subclass of CoroutineBase that adds no members of its own.
 */
package coroutines;

public abstract class CoroutineIntrinsics extends CoroutineBase {
}
