package functions;

import kotlin.Function;

/**
 * Takes three untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function3 extends Function {
    Object invoke(Object arg1, Object arg2, Object arg3);
}
