package functions;

import lambdas.Invocable;

/**
 * Declares no method of its own; callers see only Invocable.
 */
public interface Function10 extends Invocable {
}
