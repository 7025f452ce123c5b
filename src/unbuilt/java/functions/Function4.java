package functions;

import kotlin.Function;

/**
 * Takes four untyped arguments and returns an untyped result; callers cast all.
 */
public interface Function4 extends Function {
    Object invoke(Object arg1, Object arg2, Object arg3, Object arg4);
}
