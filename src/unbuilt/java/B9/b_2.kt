package B9

import kotlin.reflect.KClass
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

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
        baseClass: KClass<T>,
        serializedClassName: String?
    ): DeserializationStrategy<T>?

    abstract fun <T : Any> e(
        baseClass: KClass<T>,
        value: T
    ): SerializationStrategy<T>?

    abstract fun <T : Any> getContextual(
        kClass: KClass<T>,
        typeArgumentsSerializers: List<KSerializer<*>> = emptyList()
    ): KSerializer<T>?
}
