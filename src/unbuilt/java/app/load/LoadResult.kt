/*
 * Sealed base for load results; every subtype exposes a LoadStatus.
 */
package app.load

/**
 * 圖片載入的結果。
 *
 */
public sealed class LoadResult {

    public abstract val status: LoadStatus
}
