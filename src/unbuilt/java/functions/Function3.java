package functions;

import lambdas.Invocable;

/**
 * Takes three untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function3 extends Invocable {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
