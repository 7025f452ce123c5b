package functions;

import lambdas.Invocable;

/**
 * Takes one untyped argument and returns an untyped result; callers cast both.
 */
public interface Function1 extends Invocable {
    Object invoke(Object arg1);
}
