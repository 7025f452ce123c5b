package functions;

import kotlin.Function;

/**
 * Takes two untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function2 extends Function {
    Object invoke(Object arg1, Object arg2);
}
