package functions;

import kotlin.Function;

/**
 * Takes six untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function6 extends Function {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6);
}
