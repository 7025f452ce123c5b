package functions;

import kotlin.Function;

/**
 * Takes no arguments and returns an untyped Object that callers must cast.
 */
public interface Function0 extends Function {
    Object invoke();
}
