package functions;

import kotlin.Function;

/**
 * Declares no method of its own; callers see only Invocable.
 */
public interface Function7 extends Function {
}
