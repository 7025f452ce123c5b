package B9

import w9.j_2

/**
 * Serializer lookup by class.
 */
sealed class b_2 {

    abstract fun c(): Boolean

    /**
     * Both lookups return null when nothing is registered, so callers must handle the missing case
     * themselves.
     */
    abstract fun <T : Any> d(
        baseClass: g9.c_2<T>,
        serializedClassName: String?
    ): w9.a_2<T>?

    abstract fun <T : Any> e(
        baseClass: g9.c_2<T>,
        value: T
    ): j_2<T>?

    abstract fun <T : Any> getContextual(
        kClass: g9.c_2<T>,
        typeArgumentsSerializers: List<w9.b_2<*>> = emptyList()
    ): w9.b_2<T>?
}
