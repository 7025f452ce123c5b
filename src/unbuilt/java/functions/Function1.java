package functions;

import kotlin.Function;

/**
 * Takes one untyped argument and returns an untyped result; callers cast both.
 */
public interface Function1 extends Function {
    Object invoke(Object arg1);
}
