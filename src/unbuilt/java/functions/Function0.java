package functions;

import lambdas.Invocable;

/**
 * Takes no arguments and returns an untyped Object that callers must cast.
 */
public interface Function0 extends Invocable {
    Object invoke();
}
