/*
 * Combines Hilt's fragment-level component interface with a long set of per-fragment, per-dialog
 * and callback interfaces into one abstract type. This lets a single concrete subclass serve as
 * the fragment-scoped component for all of them. It adds no members, and every method comes from
 * the implemented interfaces. The fragment view-model entry point lets Hilt supply view-model
 * factories to fragments. The view-with-fragment builder entry point lets it create components for
 * views that sit inside a fragment, with this fragment component as their parent.
 */
package score;

import app.golf.gps.GpsDialogInjector;
import app.golf.gps.HoleListWalkthroughInjector;
import app.golf.gps.GpsListener;
import app.golf.gps.GpsScoreCardFragmentInjector;

import app.tournament2.AsyncResultCallback;
import app.tournament2.AwardFragmentCallback;
import app.tournament2.EditGroupPlayerFragmentInjector;
import app.tournament2.EditScoreListFragmentInjector;
import app.tournament2.GroupGamePlayersListener;
import app.tournament2.NetScoreRankListener;
import app.tournament2.PlayerSelectFragmentInjector;
import app.tournament2.PlayersGroupingListener;
import app.tournament2.PrizeListListener;
import app.tournament2.ScoreSumRankListener;
import app.tournament2.ScoringProgressListener;
import app.tournament2.SelectFragmentInjector;
import app.tournament2.TeamGameDetailFragmentInjector;
import app.tournament2.TeamGamesListener;
import app.tournament2.TournamentPostListener;
import app.tournament2.TournamentPostFragmentInjector;

import di.PostDetailFragmentInjector;
import di.TeamTournamentDataSource;

import app.tutorial.Injector;

import courseinfo.CourseInfoDetailsFragment_GeneratedInjector;
import courseinfo.CourseInfoListFragment_GeneratedInjector;

import app.notification2.FragmentVisitor;

import app.scorecard.viewmodel.SwingRecordInjector;
import app.scorecard.viewmodel.SwingListInjector;

import app.team.addmember.ManualAddMemberFragmentInjector;
import app.team.addmember.TeamFragmentInjector;

import aa.MoreComponent;

import Z9.TournamentListComponent;

import scoreboard.TournamentListener;

import subscription.SubscriptionListComponent;
import subscription.UserSession2_GeneratedInjector;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import di.TeamConnectAccountFragmentComponent;

import teaminjection.TeamMembershipsFragmentComponent;

import tvinjection.SearchVideoFragmentComponent;
import tvinjection.TVMainFragmentComponent;
import tvinjection.VideoListFragmentComponent;
import tvinjection.VideoPlayer2Component;
import tvinjection.VideoPlayer3Component;
import tvinjection.VideoPlayerFragmentComponent;

import di.TvDialogFragmentInjector;

import tw.com.welnenix.android.feature.score.ui.BranchIOSaveScoreDialog_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackDetailsFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreListFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreStatisticsFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.team.ui.TeamHolderFragment_GeneratedInjector;

import membersdi.TeamMembersComponent;
import membersdi.TournamentLoader;

/**
 * Being abstract, this class can list all these interfaces without implementing any method. The
 * concrete class that extends it must implement every abstract method they declare, so adding or
 * removing an interface here changes that class's obligations. Interfaces under the dagger.hilt
 * packages come from Hilt's own runtime, and the rest are application types. Listing the same
 * interface twice directly would not compile. When two listed interfaces declare a method with the
 * same signature and a compatible return type, one implementation satisfies both.
 */
public abstract class ScoreFragmentBase implements dagger.hilt.android.components.FragmentComponent,  DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent, app.golf.gps.GpsHomeListener,
        GpsDialogInjector, app.golf.gps.GpsIssueFeedbackFragmentInjector, HoleListWalkthroughInjector,
        VideoListFragmentComponent, SearchVideoFragmentComponent, TVMainFragmentComponent, app.scorecard.viewmodel.VideoFragmentInjector, SwingListInjector, SwingRecordInjector,
        BranchIOSaveScoreDialog_GeneratedInjector, CaddyFeedbackDetailsFragment_GeneratedInjector, PersonalScoreNoteFragment_GeneratedInjector, ScoreListFragment_GeneratedInjector,
        ScoreStatisticsFragment_GeneratedInjector, ScorecardSlidePageFragment_GeneratedInjector, SelectPlayerFromContactFragment_GeneratedInjector,
        SyncScoreFromCartFragment_GeneratedInjector, SubscriptionListComponent, UserSession2_GeneratedInjector,
        TeamMembershipsFragmentComponent, TeamHolderFragment_GeneratedInjector, AddNewTeamFragment_GeneratedInjector,
        TeamMembersComponent, TournamentLoader, TeamFragmentInjector, ManualAddMemberFragmentInjector, TeamConnectAccountFragmentComponent,
        MoreComponent, FragmentVisitor, TournamentListComponent, TournamentListener,
        tw.com.welnenix.android.infrastructure.component.RalviTraOpenListener,
        GpsListener, GpsScoreCardFragmentInjector, Injector, CourseInfoListFragment_GeneratedInjector, CourseInfoDetailsFragment_GeneratedInjector,
        TeamGamesListener, TeamGameDetailFragmentInjector, NetScoreRankListener, EditScoreListFragmentInjector, EditGroupPlayerFragmentInjector,
        PlayersGroupingListener, PrizeListListener, ScoreSumRankListener, ScoringProgressListener, AsyncResultCallback, SelectFragmentInjector,
        AwardFragmentCallback, GroupGamePlayersListener, TournamentPostListener, PlayerSelectFragmentInjector,
        PostDetailFragmentInjector, TournamentPostFragmentInjector, TeamTournamentDataSource,
        VideoPlayerFragmentComponent, VideoPlayer2Component, VideoPlayer3Component, TvDialogFragmentInjector,
        app.handicap.HandicapFragmentListener, recordsdi.PromotionRecordsComponent, di.TeamEditMemberFragmentComponent,
        membersdi.TeamSearchAccountComponent, app.team.addmember.TeamDialogFragmentInjector, app.team.FragmentInjectorComponent {
}
