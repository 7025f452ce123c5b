/*
 * Combines Hilt's activity-level component interface with many per-activity injector, listener and
 * component interfaces into one abstract type, so that a single concrete subclass can act as the
 * activity-scoped component for all of them. It declares no members of its own, and every method
 * comes from the implemented interfaces. The view-model entry points let Hilt obtain view-model
 * factories from this component. The fragment and view builder entry points let it create child
 * components whose parent is this activity component.
 */
package score;

import app.golf.gps.GpsIssueFeedbackInjector;
import app.golf.gps.GpsScoreCardInjector;
import app.golf.gps.GpsTutorialListener;

import app.tournament2.AddPrizeListener;
import app.tournament2.AddTournamentPostListener;
import app.tournament2.ChangeGroupPlayerListener;
import app.tournament2.EditGroupListener;
import app.tournament2.SelectPrizeMemberListener;
import app.tournament2.TeamGameScoreActivityInjector;
import app.tournament2.TeamNewGameListener;

import tw.com.welnenix.android.feature.team.bulletins.AddBulletinsActivity_GeneratedInjector;

import app.scorecard.viewmodel.SwingRecordInjector2;

import app.cards.ui.PhotoScorecardComponent;

import app.notification2.OpenActivityVisitor;

import app.team.addmember.ManualAddMemberActivityInjector;

import di.AddMemberComponent;

import tvinjection.TVDetailActivityComponent;

import scoring.ScoreInputActivity_GeneratedInjector;

import dagger.hilt.android.components.ActivityComponent;

import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;

import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackActivity_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteActivity_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreCardFullScreenActivity_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactActivity_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartActivity_GeneratedInjector;

/**
 * Because the class is abstract, it need not implement any inherited method; the concrete class
 * that extends it must implement every abstract method of all these interfaces. Adding or removing
 * an interface here therefore changes what that class must provide. Where two interfaces declare a
 * method with the same signature and a compatible return type, one implementation satisfies both.
 */
public abstract class ScoreActivityBase implements ActivityComponent,  dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent, GpsIssueFeedbackInjector,
        app.scorecard.viewmodel.SwingEditInjector, SwingRecordInjector2, PhotoScorecardComponent, CaddyFeedbackActivity_GeneratedInjector, PersonalScoreNoteActivity_GeneratedInjector,
        ScoreCardFullScreenActivity_GeneratedInjector, SelectPlayerFromContactActivity_GeneratedInjector, SyncScoreFromCartActivity_GeneratedInjector, ScoreInputActivity_GeneratedInjector,
        subscription.SubscriptionActivity_GeneratedInjector,
        AddMemberComponent, ManualAddMemberActivityInjector, OpenActivityVisitor, MainActivityListener, WebViewListener,
        GpsScoreCardInjector, GpsTutorialListener, AddPrizeListener, AddTournamentPostListener, ChangeGroupPlayerListener, EditGroupListener,
        SelectPrizeMemberListener, TeamGameScoreActivityInjector, TeamNewGameListener, AddBulletinsActivity_GeneratedInjector,
        TVDetailActivityComponent, app.team.addmember.SearchAccountFromContactActivityInjector {
}
