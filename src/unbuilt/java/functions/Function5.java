package functions;

import kotlin.Function;

/**
 * Takes five untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function5 extends Function {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
}
