/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package tw.com.welnenix.android.feature.score.adapter;

public abstract class AbstractAdapterMarker {
}
