/*
 * Pairs optional Android and Global settings, and either one may be null.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class WelnenixStoreConfig(
        val android: Android?,
        val global: Global?
)
