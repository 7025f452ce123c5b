package score;

import app.golf.gps.GpsDialogInjector;
import app.golf.gps.HoleListWalkthroughInjector;
import app.golf.gps.GpsScoreCardFragmentInjector;
import app.golf.gps.GpsListener;

import media.MediaListFragmentInjector;
import media.MediaDetailFragmentInjector;

import app.scorecard.viewmodel.SwingRecordInjector;
import app.scorecard.viewmodel.SwingListInjector;

import subscription.CaddyFetchEndpoint;

import league.LeagueDetailFragmentInjector;
import league.LeagueMemberFragmentInjector;
import league.LeagueScoreFragmentInjector;
import league.TeamEditMemberViewModel;
import league.TeamTournamentDataSource;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.tournament2.SelectFragmentInjector;
import app.tournament2.PlayerSelectFragmentInjector;
import app.tournament2.EditGroupPlayerFragmentInjector;
import app.tournament2.TournamentPostFragmentInjector;
import app.tournament2.GroupGamePlayersListener;
import app.tournament2.NetScoreRankListener;
import app.tournament2.PlayersGroupingListener;
import app.tournament2.PrizeListListener;
import app.tournament2.AwardFragmentCallback;
import app.tournament2.AsyncResultCallback;
import app.tournament2.ScoringProgressListener;
import app.tournament2.TeamGamesListener;

import tw.com.welnenix.android.feature.score.ui.BranchIOSaveScoreDialog_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackDetailsFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreListFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreStatisticsFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactFragment_GeneratedInjector;
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartFragment_GeneratedInjector;

import team.TeamRankFragmentInjector;
import team.TournamentLoader;
import team.TeamInviteFragmentInjector;
import team.TeamSettingFragmentInjector;

import profile.ProfileSettingFragmentInjector;

/**
 * Collects the fragment and dialog injector, listener and callback interfaces into one abstract
 * type. It declares nothing itself, so every member comes from these interfaces. Removing one
 * drops it for every user of this type, and adding one that clashes with an existing method breaks
 * the build here. Several names are given both as imports and as fully qualified names, and either
 * form refers to the same type.
 */
public abstract class ScoreFragmentBase implements dagger.hilt.android.components.FragmentComponent,  DefaultViewModelFactories.FragmentEntryPoint, dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent, app.golf.gps.GpsHomeListener,
        GpsDialogInjector, app.golf.gps.GpsIssueFeedbackFragmentInjector, GpsScoreCardFragmentInjector, GpsListener, HoleListWalkthroughInjector, tutorial.GolfFragment,
        MediaListFragmentInjector, MediaDetailFragmentInjector, photo.PhotoFragmentInjector, app.scorecard.viewmodel.VideoFragmentInjector, SwingListInjector, SwingRecordInjector,
        round.RoundListFragmentInjector, round.RoundDetailFragmentInjector,
        course.CourseFragmentInjector, BranchIOSaveScoreDialog_GeneratedInjector, CaddyFeedbackDetailsFragment_GeneratedInjector, PersonalScoreNoteFragment_GeneratedInjector, ScoreListFragment_GeneratedInjector,
        ScoreStatisticsFragment_GeneratedInjector, ScorecardSlidePageFragment_GeneratedInjector, SelectPlayerFromContactFragment_GeneratedInjector,
        SyncScoreFromCartFragment_GeneratedInjector, subscription.BaseTournamentFragment, CaddyFetchEndpoint, subscription.SubscriptionFragmentInjector,
        league.LeagueListFragmentInjector, TeamEditMemberViewModel, LeagueDetailFragmentInjector, LeagueMemberFragmentInjector, league.LeagueRankFragmentInjector,
        LeagueScoreFragmentInjector, TeamTournamentDataSource,
        app.tournament2.TournamentPostListener, SelectFragmentInjector, EditGroupPlayerFragmentInjector, app.tournament2.EditScoreListFragmentInjector, NetScoreRankListener, PlayersGroupingListener, PrizeListListener,
        AwardFragmentCallback, app.tournament2.ScoreSumRankListener, ScoringProgressListener, PlayerSelectFragmentInjector, app.tournament2.TeamGameDetailFragmentInjector, GroupGamePlayersListener,
        AsyncResultCallback, TeamGamesListener, TournamentPostFragmentInjector, app.handicap.HandicapFragmentListener, member.MemberListFragmentInjector,
        member.MemberDetailFragmentInjector, app.team.FragmentInjectorComponent, team.TeamListFragmentInjector, team.TeamDetailFragmentInjector,
        team.TeamMemberFragmentInjector, team.TeamScoreFragmentInjector, TeamRankFragmentInjector, TournamentLoader,
        TeamInviteFragmentInjector, TeamSettingFragmentInjector, news.NewsFragmentInjector, profile.ProfileFragmentInjector, profile.ProfileEditFragmentInjector,
        ProfileSettingFragmentInjector, settings.SettingsFragmentInjector, settings.AccountFragmentInjector, settings.NotificationFragmentInjector,
        settings.LanguageFragmentInjector, settings.PrivacyFragmentInjector,
        settings.AboutFragmentInjector, settings.FeedbackFragmentInjector, tw.com.welnenix.android.infrastructure.component.RalviTraOpenListener {
}
