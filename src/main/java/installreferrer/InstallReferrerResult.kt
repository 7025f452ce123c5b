package installreferrer

/**
 * 包含从安装来源获取的结果的数据类。
 */
data class InstallReferrerResult(
    var appStore: String?, // 应用程序安装来源
    var latestInstallTimestamp: Long, // 最新安装时间戳
    var latestRawReferrer: String?, // 未经处理的应用程序安装来源
    var latestClickTimestamp: Long, // 应用上一次点击的时间
    var isClickThrough: Boolean = true, // 接收到的 referrer 是否由点击触发
)
