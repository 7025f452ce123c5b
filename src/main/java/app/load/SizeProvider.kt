package app.load

/**
 * 尺寸的來源。
 *
 */
public sealed class SizeProvider
