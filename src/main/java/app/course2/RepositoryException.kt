package app.course2

/**
 * 自訂例外類別
 */
sealed class RepositoryException(message: String? = null, cause: Throwable? = null) : Exception(message, cause) {

    /** 包裝原始例外（保留 cause 以利上層解析） */
    class WrappedException(cause: Throwable) : RepositoryException(cause = cause)
}
