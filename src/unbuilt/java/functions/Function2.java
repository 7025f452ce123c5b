package functions;

import lambdas.Invocable;

/**
 * Takes two untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function2 extends Invocable {
    Object invoke(Object arg1, Object arg2);
}
