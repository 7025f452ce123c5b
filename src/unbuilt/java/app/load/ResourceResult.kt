package app.load

import app.source.DataSource

/**
 * 呈現載入的資源。
 *
 * @property status 不是 CLEARED。
 * @property resource 呈現的資源物件，型別不確定。
 * @property isFirstResource 是否為第一個資源。
 * @property dataSource 資源的來源。
 */
public data class ResourceResult(
    override val status: LoadStatus,
    val resource: Any?,
    val isFirstResource: Boolean,
    val dataSource: DataSource
) : LoadResult() {
    init {
        when (status) {
            // CLEARED fails construction. Every other status, including FAILED, is allowed.
            LoadStatus.CLEARED -> throw IllegalArgumentException("Failed requirement.")
            LoadStatus.SUCCEEDED,
            LoadStatus.RUNNING,
            LoadStatus.FAILED -> {
                // no-op
            }
        }
    }

    /**
     * 回傳一個設定 `FAILED` 狀態的副本。
     *
     * @return 設定 `FAILED` 狀態的副本。
     */
    public fun toFailed(): ResourceResult {
        // Keeps resource, isFirstResource and dataSource. copy reruns init, and FAILED passes that
        // check, so this never throws.
        return copy(status = LoadStatus.FAILED)
    }

    override fun toString(): String {
        return "Resource(status=$status, resource=$resource, isFirstResource=$isFirstResource, dataSource=$dataSource)"
    }
}
