/*
 * Abstract Hilt service-level component that also carries the injector interface for the
 * subscription sync service.
 */
package score;

import di.SyncSubscriptionServiceGeneratedInjector;

import dagger.hilt.internal.GeneratedComponent;

public abstract class ScoreBaseHelper implements
        dagger.hilt.android.components.ServiceComponent, GeneratedComponent, SyncSubscriptionServiceGeneratedInjector {}
