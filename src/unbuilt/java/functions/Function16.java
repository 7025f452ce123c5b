package functions;

import lambdas.Invocable;

/**
 * Declares no method of its own; callers see only Invocable.
 */
public interface Function16 extends Invocable {
}
