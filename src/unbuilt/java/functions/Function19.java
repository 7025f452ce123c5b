package functions;

import kotlin.Function;

/**
 * Declares no method of its own; callers see only Invocable.
 */
public interface Function19 extends Function {
}
