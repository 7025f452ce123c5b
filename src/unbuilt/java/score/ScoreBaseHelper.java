package score;

import service.AppServiceInjector;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Groups three interfaces without adding members.
 */
public abstract class ScoreBaseHelper implements
        dagger.hilt.android.components.ServiceComponent, GeneratedComponent, AppServiceInjector {}
