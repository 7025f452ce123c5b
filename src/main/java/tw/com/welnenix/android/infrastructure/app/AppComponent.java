/*
 * Wires the app's Hilt dependency graph as a tree of nested components. A singleton component is
 * built once from the application context module, with an activity-retained component under it and
 * view-model, activity, service, fragment, view and view-with-fragment components below that. Each
 * child keeps references to its parents, and each builder checks its one required argument before
 * build(). App-wide objects come from DoubleCheck-wrapped switching providers in the singleton, so
 * each is built on the first get() and then shared; view models and most helper objects are built
 * fresh on every request. View models are found by class-name keys, which two separate key tables
 * must keep identical.
 */
package tw.com.welnenix.android.infrastructure.app;

import viewmodels.VideoPlayerViewModel;
import Da.VideoCategoryViewModelKeyModule;
import Da.VideoDetailViewModelKeyModule;
import Da.VideoHomeViewModelKeyModule;
import Da.VideoListViewModelKeyModule;
import Da.VideoSearchViewModelKeyModule;

import Oa.HomeViewModelKeyModule;
import score.ScoreActivityBase;
import score.ScoreBaseDelegate;
import score.ScoreBaseHelper;
import score.ScoreBaseListener;
import score.ScoreBaseMixin;
import score.ScoreBasePresenter;
import score.ScoreBaseService;
import score.ScoreFragmentBase;

import S9.GpsTutorialViewModelKeyModule;

import T9.GpsHomeViewModelKeyModule;

import Y9.SwingVideoViewModelKeyModule;

import analytics.MixpanelTracker;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import app.cards.ui.PhotoScorecardViewModel;
import app.cards.ui.PhotoScorecardViewModelKeyModule;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import coroutines.DispatcherModule;

import app.course2.AdsRepository;
import app.course2.CourseDetailRepository;
import app.course2.CourseDownloadCounter;
import app.course2.CourseHoleListUseCase;
import app.course2.CourseHoleRepository;
import app.course2.CourseHoleRepository2;
import app.course2.CourseHoleRepository3;
import app.course2.CourseListUseCase;
import app.course2.CourseRepository;
import app.course2.CourseRepository2;
import app.course2.CourseRepository3;
import app.course2.CourseRepository4;
import app.course2.CreateGameUseCase;
import app.course2.FileDownloader;
import app.course2.FlyoverVideoRepository;
import app.course2.FlyoverViewCounter;
import app.course2.GpsIssueReporter;
import app.course2.ImageDownloader;
import app.course2.ScoreSyncRepository;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import app.scoring.ScoreInputViewModel;
import app.scoring.ScoreInputViewModelKeyModule;

import java.util.Map;
import java.util.Set;

import app.media.ImageStore;

import app.notification.FetchNotificationsEndpointImpl;
import app.notification.FetchUnreadIdsEndpointImpl;
import app.notification.MarkNotificationReadEndpointImpl;
import app.notification.NotificationRepository;
import app.notification.ParseMarkNotificationsFetched;
import app.notification.ParseMarkPublicFetched;

import app.subscription2.BillingViewModel;
import app.subscription2.SubscriptionViewModelKeyModule;
import app.subscription3.SubscriptionAdapter;
import app.subscription3.SubscriptionPagerAdapter;

import app.golf.data.ScoreCardDataSource;
import app.game.CachingScoreRepository;
import app.game.CourseRefFactory;
import app.game.FavoriteGameStore;
import app.game.FeedbackStore;
import app.game.GameCreator;
import app.game.GamePlayerAssigner;
import app.game.GamePlayerLinker;
import app.game.GameUpdater;
import app.game.PlayerRemover;
import app.game.ScoreInputModeStore;
import app.game.ScorecardUpdater;
import app.game.GameRepositoryImpl;
import app.game.GolfRepository;
import app.game.LinkedAccountStore;
import app.game.ParseGameLinker;
import app.game.ParseGameReferenceCreator;
import app.game.ParseScoreFetcher;
import app.game.ParseSingleGameSource;
import app.game.PlayerNoteStore;
import app.game.ScoreCardSource;
import app.game.ScoreGateway;
import app.game.ScorePinStore;
import app.game.UserRepository;
import app.game.UserSearchService;
import app.course.CachedCourseLookup;
import app.course.CourseCatalogCache;
import app.course.ParseLocationSource;
import app.course.RetryingCourseLoader;
import app.course.ScorecardCourseCache;
import app.course.ScorecardCourseLoader;
import app.course.ScorecardCourseRepository;
import app.course.UserFavoriteIds;
import kotlinx.coroutines.CoroutineDispatcher;
import session.SessionValidator;

import app.subscription.SubscriptionRepository;

import swing.data.LocalSwingListSource;
import swing.data.ParseSwingEditor;
import swing.data.ParseSwingRecordingSink;
import swing.data.ParseSwingTitleEditor;
import swing.data.SwingCacheWriter;
import swing.data.SwingDetailFetcher;
import swing.data.SwingEditViewModel;
import swing.data.SwingVideoDeleter;
import swing.data.SwingVideoService;

import app.tournament2.TeamGameViewModelKeyModule;
import app.tournament2.TournamentGameViewModelKeyModule;
import app.tournament2.TournamentPlayersViewModel;

import app.golf.data.CancelJoinRequestSource;
import app.golf.data.CommentUpdater;
import app.golf.data.GameDataSource;
import app.golf.data.GameSaveStore;
import app.golf.data.GameSaver;
import app.golf.data.GolfTeamGameRepository;
import app.golf.data.GolfTeamPinRepository;
import app.golf.data.GolfTeamPlayerRepository;
import app.golf.data.GolfTeamPlayerSource;
import app.golf.data.HandicapDeleter;
import app.golf.data.HandicapRepository;
import app.golf.data.HandicapRepository2;
import app.golf.data.HandicapSaver;
import app.golf.data.InvitationResponder;
import app.golf.data.JoinRequestReminder;
import app.golf.data.JoinRequestResponder;
import app.golf.data.JoinTeamRepository;
import app.golf.data.ParseGameDataSource;
import app.golf.data.ParsePollDataSource;
import app.golf.data.ParseTeamDataSource;
import app.golf.data.ParseTeamTournamentDataSource;
import app.golf.data.ParseUserDataSource;
import app.golf.data.PasswordVerifier;
import app.golf.data.TeamPlayerRepository;
import app.golf.data.PendingApplicationsLoader;
import app.golf.data.PlayerHandicapRepository;
import app.golf.data.PollCommentRepository;
import app.golf.data.PollDataSource;
import app.golf.data.PollDeleter;
import app.golf.data.PollFetcher;
import app.golf.data.PollListRepository;
import app.golf.data.PollOptionLoader2;
import app.golf.data.PollOptionSaver;
import app.golf.data.PollRepository;
import app.golf.data.PollRepository2;
import app.golf.data.PollRepository3;
import app.golf.data.PollSource2;
import app.golf.data.PollVoterRepository;
import app.golf.data.PostCommentDeleter2;
import app.golf.data.PostCommentRepository;
import app.golf.data.PostCommentRepository2;
import app.golf.data.PostCommentSaver;
import app.golf.data.PostDataSource;
import app.golf.data.PostDeleter;
import app.golf.data.PostEditRepository;
import app.golf.data.PostFetcher;
import app.golf.data.PostFetcher2;
import app.golf.data.PostNotificationRepository;
import app.golf.data.PostReadPlayerSource;
import app.golf.data.PostRepository;
import app.golf.data.PostUpdater;
import app.golf.data.SocialRepository;
import app.golf.data.TeamFetchSource;
import app.golf.data.TeamMemberPinner2;
import app.golf.data.TeamPhotoSaver;
import app.golf.data.TeamPlayerCreator;
import app.golf.data.TeamPlayerDeleter;
import app.golf.data.TeamPlayerLoader;
import app.golf.data.TeamPlayerLoader2;
import app.golf.data.TeamPlayerQueryRepository;
import app.golf.data.TeamPlayerQueryStore;
import app.golf.data.TeamPlayerRemovalStore;
import app.golf.data.TeamPlayerRepository3;
import app.golf.data.TeamPlayersRepository;
import app.golf.data.TeamPostRepository;
import app.golf.data.TeamRecordLoader;
import app.golf.data.TeamSaveStore;
import app.golf.data.TeamSearchRepository;
import app.golf.data.TeamTournamentPrizeStore;
import app.golf.data.TeamTournamentRepository;
import app.golf.data.TeamTournamentSource2;
import app.golf.data.TournamentCreator;
import app.golf.data.TournamentFetcher;
import app.golf.data.TournamentPostRemover;
import app.golf.data.TournamentPostRepository;
import app.golf.data.TournamentPrizeRepository;
import app.golf.data.TournamentRepository2;
import app.golf.data.TournamentSaveSource;
import app.golf.data.TournamentSaver;
import app.golf.data.UserDataSource;
import app.golf.data.UserRepository2;
import app.golf.data.VotedOptionLoader;

import teamfeed.PollDetailViewModelKeyModule;
import teamfeed.PostDetailViewModelKeyModule;

import app.tournament.TournamentListEndpoint;
import app.tournament.TournamentRepository;
import app.tournament.TournamentSummaryEndpoint;

import app.golf.gps.GpsIssueFeedbackFragment;
import app.golf.gps.GpsIssueFeedbackFragmentModule;
import app.golf.gps.GpsScoreCardViewModel;
import app.golf.gps.GpsScoreCardViewModel2;
import app.golf.gps.ScoreInputFragment;
import app.golf.gps.ScoreInputFragment2;

import app.course2.GameDeleter;
import app.course2.GpsGameRepository;
import app.course2.GpsGameSaverImpl;
import app.course2.ScoreSaver;
import app.course2.Session;
import app.course2.TempGpsStoreImpl;

import R9.GpsCourseViewModelKeyModule;
import R9.GpsPlayViewModelKeyModule;

import app.tournament2.AwardEditFragment;
import app.tournament2.AwardEditFragmentInjector;
import app.tournament2.FragmentRepositoryInjector;
import app.tournament2.GroupGamePlayersFragment;
import app.tournament2.GroupGamePlayersInjector;
import app.tournament2.PlayerSelectFragment;
import app.tournament2.PlayerSelectRepositoryInjector;
import app.tournament2.SourceBinder;
import app.tournament2.TournamentEditFragment;
import app.tournament2.TournamentGroupFragment;
import app.tournament2.TournamentPostFragment2;
import app.tournament2.TournamentPostInjector;

import app.tutorial.TutorialFragment;

import tw.com.welnenix.android.feature.gps.ui.GpsScoreCardActivity;
import tw.com.welnenix.android.feature.gps.ui.GpsTutorialActivity;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoDetailsFragment;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoListFragment;
import tw.com.welnenix.android.feature.team.game.AddPrizeActivity;
import tw.com.welnenix.android.feature.team.game.AddTournamentPostActivity;
import tw.com.welnenix.android.feature.team.game.ChangeGroupPlayerActivity;
import tw.com.welnenix.android.feature.team.game.ChangeGroupPlayerActivity_MembersInjector;
import tw.com.welnenix.android.feature.team.game.EditGroupActivity;
import tw.com.welnenix.android.feature.team.game.EditGroupPlayerFragment;
import tw.com.welnenix.android.feature.team.game.EditGroupPlayerFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.EditScoreListFragment;
import tw.com.welnenix.android.feature.team.game.EditScoreListFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.NetScoreRankFragment;
import tw.com.welnenix.android.feature.team.game.NetScoreRankFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.PlayersGroupingFragment;
import tw.com.welnenix.android.feature.team.game.PlayersGroupingFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.PrizeListFragment;
import tw.com.welnenix.android.feature.team.game.PrizeListFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.ScoreSumRankFragment;
import tw.com.welnenix.android.feature.team.game.ScoreSumRankFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.ScoringProgressFragment;
import tw.com.welnenix.android.feature.team.game.ScoringProgressFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.SelectPrizeMemberActivity;
import tw.com.welnenix.android.feature.team.game.TeamGameDetailFragment;
import tw.com.welnenix.android.feature.team.game.TeamGameDetailMembersInjector;
import tw.com.welnenix.android.feature.team.game.TeamGameScoreActivity;
import tw.com.welnenix.android.feature.team.game.TeamGamesFragment;
import tw.com.welnenix.android.feature.team.game.TeamGamesMembersInjector;
import tw.com.welnenix.android.feature.team.game.TeamNewGameActivity;
import tw.com.welnenix.android.feature.team.game.TournamentPostFragment;
import tw.com.welnenix.android.feature.team.bulletins.AddBulletinsActivity;
import tw.com.welnenix.android.feature.team.bulletins.BulletinCommentsInjector;
import tw.com.welnenix.android.feature.team.bulletins.PostDetailFragment;
import tw.com.welnenix.android.feature.team.bulletins.VoteOptionPlayersFragment;
import tw.com.welnenix.android.feature.team.bulletins.VoteOptionPlayersMembersInjector;

import app.notification2.FragmentVisitor;

import app.scorecard.viewmodel.RepositoryInjector;
import app.scorecard.viewmodel.SwingRecordFragment;
import app.scorecard.viewmodel.SwingRecordInjectorBase;
import app.scorecard.viewmodel.SwingVideoFragment;

import tw.com.welnenix.android.feature.gps.ui.GPSHomeFragment;
import tw.com.welnenix.android.feature.gps.ui.GpsFragmentBase;
import tw.com.welnenix.android.feature.gps.ui.GpsHoleFragment;
import tw.com.welnenix.android.feature.gps.ui.GpsIssueFeedbackActivity;
import tw.com.welnenix.android.feature.gps.ui.HoleListWalkthroughFragment;
import tw.com.welnenix.android.feature.gps.ui.HoleListWalkthroughInjector;
import tw.com.welnenix.android.feature.more.notification_center.NotificationFragment;
import tw.com.welnenix.android.feature.more.notification_center.NotificationFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity;
import tw.com.welnenix.android.feature.more.swing.SwingEditActivity;
import tw.com.welnenix.android.feature.more.swing.SwingListFragment;
import tw.com.welnenix.android.feature.more.swing.SwingRecordActivity;
import tw.com.welnenix.android.feature.more.tournament.TournamentFragment;
import tw.com.welnenix.android.feature.more.tournament.TournamentFragmentInjector;
import tw.com.welnenix.android.feature.more.tournament.TournamentListFragment;
import tw.com.welnenix.android.feature.more.tournament.TournamentListFragmentInjector;
import tw.com.welnenix.android.feature.more.ui.MoreFragment;
import tw.com.welnenix.android.feature.photoscorecard.PhotoScorecardActivity;
import tw.com.welnenix.android.feature.score.ui.BranchIOSaveScoreDialog;
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackActivity;
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackDetailsFragment;
import tw.com.welnenix.android.feature.score.ui.CaddyFeedbackDetailsFragment_MembersInjector;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteActivity;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteFragment;
import tw.com.welnenix.android.feature.score.ui.PersonalScoreNoteFragment_MembersInjector;
import tw.com.welnenix.android.feature.score.ui.ScoreCardFullScreenActivity;
import tw.com.welnenix.android.feature.score.ui.ScoreListFragment;
import tw.com.welnenix.android.feature.score.ui.ScoreStatisticsFragment;
import tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment;
import tw.com.welnenix.android.feature.score.ui.ScorecardSlidePageFragment_MembersInjector;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactActivity;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactFragment;
import tw.com.welnenix.android.feature.score.ui.SelectPlayerFromContactFragment_MembersInjector;
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartActivity;
import tw.com.welnenix.android.feature.score.ui.SyncScoreFromCartFragment;
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel;
import tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel_HiltModules;
import tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel;
import tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel_HiltModules;
import tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel;
import tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel_HiltModules;
import tw.com.welnenix.android.feature.scoreinput.ScoreInputActivity;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionListFragment;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPlanFragment;
import tw.com.welnenix.android.feature.team.bulletins.PollViewModel;
import tw.com.welnenix.android.feature.team.bulletins.PostDetailViewModel;
import tw.com.welnenix.android.feature.team.game.TournamentPostViewModel;
import tw.com.welnenix.android.feature.team.members.AddMemberActivity;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberActivity;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberFragment;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberFragmentInjector;
import tw.com.welnenix.android.feature.team.members.TeamConnectAccountFragment;
import tw.com.welnenix.android.feature.team.members.TeamConnectAccountFragmentInjector;
import tw.com.welnenix.android.feature.team.members.TeamMemberProfileFragment;
import tw.com.welnenix.android.feature.team.members.TeamMemberProfileFragmentInjector;
import tw.com.welnenix.android.feature.team.members.TeamMembersFragment;
import tw.com.welnenix.android.feature.team.members.TeamMembersFragmentInjector;
import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment;
import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.ui.TeamFieldInjector;
import tw.com.welnenix.android.feature.team.ui.TeamHolderFragment;
import tw.com.welnenix.android.feature.team.ui.TeamMembershipsFragment;
import tw.com.welnenix.android.feature.tv.ui.SearchVideoFragment;
import tw.com.welnenix.android.feature.tv.ui.TVMainFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoListFragment;
import tw.com.welnenix.android.feature.tv.ui.QuestionnaireDialogFragment;
import tw.com.welnenix.android.feature.tv.ui.TVDetailActivity;
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment2;
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment3;
import tw.com.welnenix.android.infrastructure.component.RalviTraBinder;
import tw.com.welnenix.android.infrastructure.component.RalviTraDialog;
import tw.com.welnenix.android.infrastructure.component.EditingScorecardView;
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView;
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService;
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionApiInjector;

import app.media.video.VideoRepository;
import app.course.download.CourseDownloadViewModel;
import app.scorecard.viewmodel.ScoreCardViewModel;
import app.tutorial.PagerViewModel;
import score.HomeViewModel;
import viewmodel.SearchVideoResultViewModel;
import viewmodels.FavoritesViewModel;
import viewmodels.NetworkStateViewModel;
import viewmodels.SearchViewModel;

import app.team.addmember.AddMemberFragment;
import app.team.addmember.AddMemberFragment_MembersInjector;
import app.team.addmember.AddMembersViewModel;
import app.team.addmember.TeamMembersViewModelKeyModule;

/**
 * Only the static builder() is reachable from outside. Every component and builder below is a
 * private nested class, reached through that builder and through the builder methods of the parent
 * components.
 */
public abstract class AppComponent {
    /**
     * Each call returns a new, empty Builder. Builders share nothing, so two builds produce two
     * independent singleton components, each with its own app-wide objects.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the one required module; build() refuses to run until it is set.
     */
    public static final class Builder {
        /**
         * Null until applicationContextModule(...) is called. Calling that setter a second time
         * replaces the earlier module.
         */
        private ApplicationContextModule applicationContextModule;

        public Builder applicationContextModule(ApplicationContextModule applicationContextModuleParam) {
            // checkNotNull throws NullPointerException for a null module, so a null never reaches
            // build(). The builder itself is returned so calls can be chained.
            applicationContextModule = (ApplicationContextModule) Preconditions.checkNotNull(applicationContextModuleParam);
            return this;
        }

        /**
         * Returns the component typed as its base class ScoreBaseListener. The caller should keep
         * this one result, because each further build() starts a new graph with fresh app-wide
         * instances.
         */
        public ScoreBaseListener build() {
            // Throws IllegalStateException naming ApplicationContextModule when the setter was
            // never called.
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(applicationContextModule);
        }

        /**
         * Private, so builder() is the only way to obtain one.
         */
        private Builder() {}
    }

    /**
     * Root of the graph. It owns every app-wide provider and the application context module,
     * builds the activity-retained and service components, and has helper factories that lower
     * components call to get fresh per-use objects.
     */
    private static final class SingletonCImpl extends ScoreBaseListener {
        /**
         * Each provider field is set once in initialize to a DoubleCheck over a SwitchingProvider
         * whose id picks the type built. get() returns Object, so every reader casts. This one has
         * id 0 and yields a SocialRepository.
         */
        private Provider teamRepositoryProvider;
        /**
         * Id 1: a CourseRepository2, the GPS port that the hole, walkthrough and issue feedback
         * fragments all receive.
         */
        private Provider gpsGatewayProvider;
        /**
         * Id 3: a NotificationRepository shared by every NotificationFragment.
         */
        private Provider notificationRepositoryProvider;
        /**
         * Id 4: one SwingEditViewModel object held for the whole app and handed to both swing
         * fragments.
         */
        private Provider swingRepositoryProvider;
        /**
         * Id 5: a TournamentRepository shared by the tournament and tournament list fragments.
         */
        private Provider tournamentRepositoryProvider;
        /**
         * Id 6: a GolfRepository. The ScoreGateway inside it is built a single time, when this
         * provider first runs.
         */
        private Provider golfRepositoryProvider;
        /**
         * Id 11: the ScorecardCourseRepository used by the picker dialog and the tournament
         * settings fragment.
         */
        private Provider scorecardCourseRepositoryProvider;
        /**
         * Id 12: the CourseCatalogCache that every scorecard course loader and lookup reads.
         */
        private Provider courseCatalogCacheProvider;
        /**
         * Id 13: the Session that all GPS play view models share.
         */
        private Provider gpsSessionProvider;
        /**
         * Handed to every SwitchingProvider and child builder so they can reach these providers
         * and the helper methods below.
         */
        private final SingletonCImpl singletonCImpl = this;
        /**
         * Final and set in the constructor. application(), swingVideoRepository() and the
         * view-model component read it to get the application or its context.
         */
        private final ApplicationContextModule applicationContextModule;

        /**
         * Asks the module's factory on every call rather than caching the result. The analytics
         * trackers built by several view models use it.
         */
        private Application application() {
            return ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule);
        }

        /**
         * The GPS downloads' port: each endpoint is built with the IO dispatcher, the course list
         * endpoint once, shared by the snapshot use case.
         */
        private CourseRepository3 gpsCourseRepository() {
            // Nothing here is cached. Each call, and so each CourseDownloadViewModel, gets its own
            // repository together with its own endpoints and downloaders.
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            // courses is passed both to CourseRepository3 directly and into CourseListUseCase, so
            // the two refer to the same object.
            CourseRepository4 courses = new CourseRepository4(io);
            return new CourseRepository3(courses, new CourseListUseCase(courses), new AdsRepository(io),
                    new CourseHoleListUseCase(new CourseHoleRepository(io)), new CourseDownloadCounter(io),
                    new ScoreSyncRepository(io), new FileDownloader(io), new ImageDownloader(io));
        }

        /**
         * Uses the application context from the module, so the list and the deleter do not keep
         * an activity alive.
         */
        private SwingVideoService swingVideoRepository() {
            // Built per call: case 15 of the view-model provider calls this once for each
            // ScoreCardViewModel it creates.
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            android.content.Context context = ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
            // Only the list source and the deleter take the context. The title editor and the
            // cache writer get just the dispatcher.
            return new SwingVideoService(new LocalSwingListSource(context, io), new ParseSwingTitleEditor(io),
                    new SwingVideoDeleter(context, io), new SwingCacheWriter(io));
        }

        /**
         * Called once, from the constructor. It only creates providers and builds nothing, so a
         * binding that nobody asks for is never constructed.
         */
        private void initialize(ApplicationContextModule applicationContextModuleParam) {
            // DoubleCheck caches the first result. The first get() calls the switching provider,
            // and every later call, from any thread, returns that same object.
            teamRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
            gpsGatewayProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 1));
            notificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
            swingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
            tournamentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
            golfRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
            // The id 11 binding reads courseCatalogCacheProvider, which is assigned two lines
            // later. This works because the read happens only at get() time, after initialize has
            // returned.
            scorecardCourseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
            // One scorecard course catalog cache for the app: the course picker and score entry
            // read and fill the same list.
            courseCatalogCacheProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
            // The GPS game being played: the score card's loader stores it, its savers read it.
            gpsSessionProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 13));
        }

        /**
         * The score port over the Parse endpoints; the games' single-game source and the scores
         * fetcher and pins are shared by the caching parts built on them.
         */
        private ScoreGateway scoreGateway() {
            // Built on each call. GolfRepository gets one through id 6, while each ScoreViewModel,
            // ScoreInputViewModel, SyncScoreFromCartViewModel and ImageStore builds a gateway of
            // its own.
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            ParseScoreFetcher fetcher = new ParseScoreFetcher(io);
            ScorePinStore pins = new ScorePinStore(io);
            ParseSingleGameSource single = new ParseSingleGameSource(io);
            // Within one gateway, fetcher and pins go both to the gateway and to
            // CachingScoreRepository, and single goes to both the gateway and GameRepositoryImpl.
            // The package-qualified names pick the app.game classes, because classes with the
            // simple names GameRepository and GameDeleter2 from other packages are also used in
            // this file.
            return new ScoreGateway(fetcher, single, new ScoreCardSource(io), new ParseGameLinker(io),
                    new LinkedAccountStore(io), pins, new app.game.GameRepository(io), new FavoriteGameStore(io),
                    new app.game.GameDeleter2(io), new PlayerNoteStore(io), new FeedbackStore(io),
                    new CachingScoreRepository(fetcher, pins), new GameRepositoryImpl(single),
                    new ParseGameReferenceCreator(), new CourseRefFactory());
        }

        /**
         * The scorecard course catalog: one cache over the stored list, read by the loader, the
         * course lookup and the favourites peek.
         */
        private ScorecardCourseRepository scorecardCourseRepository() {
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            // The catalog cache comes from the singleton provider, so this lookup shares it with
            // the loader built by scorecardCourseLoader(). The detail repository, favourite ids
            // and location source are new on each call.
            return new ScorecardCourseRepository(scorecardCourseLoader(),
                    new CachedCourseLookup((CourseCatalogCache) courseCatalogCacheProvider.get(), new app.course.CourseDetailRepository(io),
                            new UserFavoriteIds(io), io),
                    new ParseLocationSource(io));
        }

        /**
         * Built per call, both here and for each ScoreInputViewModel. Only the cache inside it is
         * shared.
         */
        private ScorecardCourseLoader scorecardCourseLoader() {
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            // Fetched once, so both loaders below receive the same cache. Each of them gets its
            // own UserFavoriteIds.
            CourseCatalogCache cache = (CourseCatalogCache) courseCatalogCacheProvider.get();
            return new ScorecardCourseLoader(
                    new RetryingCourseLoader(cache, new app.course.CourseListRepository(io), new UserFavoriteIds(io), io),
                    new app.course.CourseRepository(cache, new UserFavoriteIds(io), io));
        }

        /**
         * Each call returns a new builder bound to this component, and that builder's build()
         * needs a service set first.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * An empty set means no flag is supplied, so Hilt keeps its default handling of a
         * fragment's getContext().
         */
        @Override
        public Set getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Casting is needed because the raw Provider returns Object. Every caller gets the same
         * SocialRepository instance.
         */
        @Override
        public SocialRepository socialRepository() {
            return (SocialRepository) teamRepositoryProvider.get();
        }

        /**
         * WelnenixApp gets no members from this component, so injection does nothing.
         */
        @Override
        public void onAppReady(WelnenixApp app) {}

        /**
         * Each call returns a new builder. Every retained component built from it keeps a
         * reference to this singleton and so shares its providers.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * Private, so only Builder.build() constructs it.
         */
        private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            applicationContextModule = applicationContextModuleParam;
            // The module is stored first, then initialize creates the providers. No provider runs
            // during construction, so nothing is built yet when build() returns.
            initialize(applicationContextModuleParam);
        }

        /**
         * One class serves all singleton bindings. The int id decides in get() which object to
         * build, and the DoubleCheck around each instance adds the caching.
         */
        private static final class SwitchingProvider implements Provider {
            private final SingletonCImpl singletonCImpl;
            /**
             * Set once, and it must be one of the ids that the switch handles.
             */
            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImplParam, int idParam) {
                singletonCImpl = singletonCImplParam;
                id = idParam;
            }

            @Override
            public Object get() {
                // The ids must match those passed in initialize. Any other id reaches the default
                // branch and throws AssertionError. Results are cached by the DoubleCheck wrappers,
                // not here, so each call to this method constructs anew.
                CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
                switch (id) {
                    case 0:
                        // The SocialRepository constructor takes every team endpoint in a fixed
                        // order. Each endpoint is freshly built and gets its own IO dispatcher
                        // reference. Reordering arguments only compiles where adjacent types
                        // differ.
                        return new SocialRepository(new TeamRecordLoader(io), new ParseTeamDataSource(io),
                                new JoinTeamRepository(io), new TeamSearchRepository(io), new TeamPlayerRepository3(io),
                                new GolfTeamPinRepository(io), new InvitationResponder(io), new CancelJoinRequestSource(io),
                                new JoinRequestReminder(io), new TeamPhotoSaver(io), new TeamPlayerDeleter(io),
                                new PasswordVerifier(io), new TeamPlayerLoader(io), new TeamPlayersRepository(io),
                                new TeamSaveStore(io), new TeamFetchSource(io), new JoinRequestResponder(io),
                                new ParseUserDataSource(io), new UserDataSource(io), new UserRepository2(io),
                                new TeamMemberPinner2(io), new TeamPlayerQueryRepository(io), new TeamPlayerQueryStore(io),
                                new GolfTeamPlayerSource(io), new PendingApplicationsLoader(io), new PostDataSource(io),
                                new PollDataSource(io), new TeamPostRepository(io), new PollListRepository(io),
                                new PollVoterRepository(io), new PostRepository(io), new PostUpdater(io), new PostFetcher(io),
                                new PollFetcher(io), new PollRepository3(io), new PollRepository(io),
                                new PostCommentRepository(io), new PollCommentRepository(io), new PostCommentRepository2(io),
                                new PostCommentSaver(io), new CommentUpdater(io), new PostCommentDeleter2(io),
                                new PostReadPlayerSource(io), new PollSource2(io), new PollOptionLoader2(io),
                                new VotedOptionLoader(io), new PollOptionSaver(io), new PollRepository2(io),
                                new TournamentRepository2(io), new TeamTournamentSource2(io), new TournamentFetcher(io),
                                new TournamentSaver(io), new TeamTournamentRepository(io), new GameSaveStore(io),
                                new GameSaver(io), new app.golf.data.GameDeleter2(io), new app.golf.data.GameRepository(io),
                                new GameDataSource(io), new TournamentCreator(io), new TournamentSaveSource(io),
                                new app.golf.data.TournamentRepository(io), new TournamentPrizeRepository(io),
                                new TeamTournamentPrizeStore(io), new TournamentPostRepository(io), new PostEditRepository(io),
                                new ParseGameDataSource(io), new ParseTeamTournamentDataSource(io),
                                new PlayerHandicapRepository(io), new TeamPlayerLoader2(io), new ScoreCardDataSource(io),
                                new HandicapRepository(io), new HandicapRepository2(io), new HandicapSaver(io),
                                new GolfTeamGameRepository(io), new TeamPlayerRemovalStore(io), new HandicapDeleter(io));
                    case 1:
                        // The GPS play port: one course endpoint, read by the walkthrough and the
                        // game creation.
                        CourseRepository courses = new CourseRepository(io);
                        // Inside one CourseRepository2, courses is shared by the port,
                        // CourseDetailRepository and CreateGameUseCase. The three hole
                        // repositories and the other parts each get their own instance.
                        return new CourseRepository2(new GpsIssueReporter(io), courses, new CourseDetailRepository(courses),
                                new CreateGameUseCase(courses, io), new app.course2.GameRepository(io),
                                new app.course2.GameDeleter(io), new FlyoverVideoRepository(io), new FlyoverViewCounter(io),
                                new CourseHoleRepository2(io), new CourseHoleRepository(io), new CourseHoleRepository3(io));
                    // Cached by notificationRepositoryProvider, so every NotificationFragment
                    // fetches and marks notifications through this one repository and its five
                    // endpoints.
                    case 3:
                        return new NotificationRepository(new FetchUnreadIdsEndpointImpl(io),
                                new FetchNotificationsEndpointImpl(io), new MarkNotificationReadEndpointImpl(io),
                                new ParseMarkPublicFetched(io), new ParseMarkNotificationsFetched(io));
                    // Cached by swingRepositoryProvider, so SwingVideoFragment and
                    // SwingRecordFragment both receive this single object.
                    case 4:
                        return new SwingEditViewModel(new SwingDetailFetcher(io), new ParseSwingEditor(io),
                                new ParseSwingEditor(io), new ParseSwingRecordingSink(io));
                    // Kept once by tournamentRepositoryProvider for TournamentFragment and
                    // TournamentListFragment.
                    case 5:
                        return new TournamentRepository(new TournamentSummaryEndpoint(io), new TournamentListEndpoint(io));
                    // DoubleCheck makes this case run once, so the scoreGateway() built here is
                    // the one gateway behind every fragment that reads golfRepositoryProvider. The
                    // user search and user repository call provideIoDispatcher again instead of
                    // using io.
                    case 6:
                        return new GolfRepository(singletonCImpl.scoreGateway(),
                                new UserSearchService(DispatcherModule.provideIoDispatcher()),
                                new UserRepository(DispatcherModule.provideIoDispatcher()));
                    // Building this binding calls courseCatalogCacheProvider.get(), which first
                    // builds case 12 if no cache exists yet. For example, opening the picker
                    // dialog before any score entry creates the cache here.
                    case 11:
                        return singletonCImpl.scorecardCourseRepository();
                    // The cache receives a new ScorecardCourseCache, System::currentTimeMillis as
                    // its millisecond time source, and the IO dispatcher. It is built once, so all
                    // loaders and lookups share it.
                    case 12:
                        return new CourseCatalogCache(new ScorecardCourseCache(), System::currentTimeMillis,
                                DispatcherModule.provideIoDispatcher());
                    // The sharing comes from gpsSessionProvider's DoubleCheck. Called on its own,
                    // this case would hand out a new Session each time.
                    case 13:
                        return new Session();
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Service component made by ServiceCBuilder. Its one injection target,
     * SyncSubscriptionService, receives a subscription repository.
     */
    private static final class ServiceCImpl extends ScoreBaseHelper {
        private final ServiceCImpl serviceCImpl = this;
        private final SingletonCImpl singletonCImpl;

        /**
         * Each injected service gets a new SubscriptionRepository, separate from the ones
         * BillingViewModel instances build. The method returns the same service it was given.
         */
        private SyncSubscriptionService injectSyncSubscriptionService2(SyncSubscriptionService service) {
            SyncSubscriptionApiInjector.injectSubscriptionApi(service, new SubscriptionRepository());
            return service;
        }

        @Override
        public void injectSyncSubscriptionService(SyncSubscriptionService service) {
            // Delegates to the private helper and drops its return value.
            injectSyncSubscriptionService2(service);
        }

        private ServiceCImpl(SingletonCImpl singletonCImplParam, Service service) {
            singletonCImpl = singletonCImplParam;
        }
    }

    /**
     * Activity-retained component, one per ActivityRetainedCBuilder.build(). It is the parent of
     * an activity's components and of the view-model components they create, and it holds the
     * retained lifecycle.
     */
    private static final class ActivityRetainedCImpl extends ScoreBaseDelegate {
        /**
         * Set in initialize to a DoubleCheck, so one ActivityRetainedLifecycle exists per retained
         * component.
         */
        private Provider provideActivityRetainedLifecycleProvider;
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        private final SingletonCImpl singletonCImpl;

        private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
            provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
                    new SwitchingProvider(singletonCImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each activity gets its own ActivityCImpl, but all of them built from here share this
            // component's lifecycle and the singleton.
            return new AppComponent.ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // The cast is needed because the raw provider returns Object. Repeated calls return
            // the same lifecycle.
            return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
        }

        private ActivityRetainedCImpl(SingletonCImpl singletonCImplParam, SavedStateHandleHolder savedStateHandleHolderParam) {
            singletonCImpl = singletonCImplParam;
            // initialize must run after singletonCImpl is assigned, because it passes that field
            // to the new SwitchingProvider. Called earlier, the provider would hold null.
            initialize(savedStateHandleHolderParam);
        }

        /**
         * Serves this component's single binding. The id check stops an unexpected id from quietly
         * returning a lifecycle.
         */
        private static final class SwitchingProvider implements Provider {
            private final SingletonCImpl singletonCImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam, int idParam) {
                singletonCImpl = singletonCImplParam;
                activityRetainedCImpl = activityRetainedCImplParam;
                id = idParam;
            }

            @Override
            public Object get() {
                if (id != 0) {
                    throw new AssertionError(id);
                }
                // Delegates to Hilt's lifecycle module factory. The caching lives in the
                // DoubleCheck set up in initialize, not here.
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                        .provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * View-model component, built per view model by ViewModelCBuilder. It exposes the class-name
     * map that Hilt's factory uses to find a provider and create the requested view model.
     */
    private static final class ViewModelCImpl extends ScoreBasePresenter {
        /**
         * These are plain SwitchingProviders without DoubleCheck. Every get() therefore builds a
         * new view model with new dependencies, except for parts read from singleton providers.
         */
        private Provider tournamentGameViewModelProvider;
        private Provider teamMembersViewModelProvider;
        private Provider teamEditMemberViewModelProvider;
        private Provider homeViewModelProvider;
        private Provider teamGameViewModelProvider;
        private Provider gpsHomeViewModelProvider;
        private Provider gpsTutorialViewModelProvider;
        private Provider gpsCourseViewModelProvider;
        private Provider gpsPlayViewModelProvider;
        private Provider photoScorecardViewModelProvider;
        private Provider postDetailViewModelProvider;
        private Provider pollDetailViewModelProvider;
        private Provider scoreInputViewModelProvider;
        private Provider scoreViewModelProvider;
        private Provider scorecardViewModelProvider;
        private Provider subscriptionViewModelProvider;
        private Provider swingVideoViewModelProvider;
        private Provider syncScoreFromCartViewModelProvider;
        private Provider videoHomeViewModelProvider;
        private Provider videoCategoryViewModelProvider;
        private Provider videoListViewModelProvider;
        private Provider videoSearchViewModelProvider;
        private Provider videoDetailViewModelProvider;
        private Provider teamInfoEditViewModelProvider;
        private final ViewModelCImpl viewModelCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Assigns ids 0 to 21 and 24. Each number must match a case in SwitchingProvider.get(); if
         * none does, the first request for that view model throws AssertionError.
         */
        private void initialize(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            teamMembersViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            homeViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            teamGameViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            gpsHomeViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            gpsCourseViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            gpsPlayViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            gpsTutorialViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
            photoScorecardViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            postDetailViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            pollDetailViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            teamEditMemberViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            scoreInputViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            scoreViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            scorecardViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            subscriptionViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            swingVideoViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            syncScoreFromCartViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            videoHomeViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
            videoCategoryViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            videoListViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            videoSearchViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            videoDetailViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
            teamInfoEditViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
        }

        /**
         * Assigns id 25 to tournamentGameViewModelProvider. The constructor calls this right after
         * initialize.
         */
        private void initialize2(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            tournamentGameViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
        }

        /**
         * A new image store per call, holding its own score port built by scoreGateway(), not a
         * shared one.
         */
        private ImageStore photoScorecardUploader() {
            return new ImageStore(
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
                    singletonCImpl.scoreGateway());
        }

        /**
         * The keys are class names as strings, taken from this class's LazyClassKeyProvider. They
         * must equal the keys ActivityCImpl.getViewModelKeys() uses, or a view model listed there
         * finds no provider here. The expected size matches the number of entries; a duplicate key
         * makes build() throw IllegalArgumentException.
         */
        @Override
        public Map getHiltViewModelMap() {
            // LazyClassKeyMap.of lets lookups by view-model class be answered from these string
            // names. Example: a request for ScoreCardViewModel finds the key
            // app.scorecard.viewmodel.ScoreCardViewModel and so calls swingVideoViewModelProvider,
            // id 15, which builds it.
            return LazyClassKeyMap.of(ImmutableMap.<String, Provider>builderWithExpectedSize(24)
                    .put(LazyClassKeyProvider.teamMembersViewModel, teamMembersViewModelProvider)
                    .put(LazyClassKeyProvider.teamEditMemberViewModel, teamEditMemberViewModelProvider)
                    .put(LazyClassKeyProvider.homeViewModel, homeViewModelProvider)
                    .put(LazyClassKeyProvider.teamGameViewModel, teamGameViewModelProvider)
                    .put(LazyClassKeyProvider.gpsHomeViewModel, gpsHomeViewModelProvider)
                    .put(LazyClassKeyProvider.gpsCourseViewModel, gpsCourseViewModelProvider)
                    .put(LazyClassKeyProvider.gpsPlayViewModel, gpsPlayViewModelProvider)
                    .put(LazyClassKeyProvider.gpsTutorialViewModel, gpsTutorialViewModelProvider)
                    .put(LazyClassKeyProvider.photoScorecardViewModel, photoScorecardViewModelProvider)
                    .put(LazyClassKeyProvider.postDetailViewModel, postDetailViewModelProvider)
                    .put(LazyClassKeyProvider.pollDetailViewModel, pollDetailViewModelProvider)
                    .put(LazyClassKeyProvider.scoreInputViewModel, scoreInputViewModelProvider)
                    .put(LazyClassKeyProvider.scoreViewModel, scoreViewModelProvider)
                    .put(LazyClassKeyProvider.scorecardViewModel, scorecardViewModelProvider)
                    .put(LazyClassKeyProvider.subscriptionViewModel, subscriptionViewModelProvider)
                    .put(LazyClassKeyProvider.swingVideoViewModel, swingVideoViewModelProvider)
                    .put(LazyClassKeyProvider.syncScoreFromCartViewModel, syncScoreFromCartViewModelProvider)
                    .put(LazyClassKeyProvider.videoHomeViewModel, videoHomeViewModelProvider)
                    .put(LazyClassKeyProvider.videoCategoryViewModel, videoCategoryViewModelProvider)
                    .put(LazyClassKeyProvider.videoListViewModel, videoListViewModelProvider)
                    .put(LazyClassKeyProvider.videoSearchViewModel, videoSearchViewModelProvider)
                    .put(LazyClassKeyProvider.videoDetailViewModel, videoDetailViewModelProvider)
                    .put(LazyClassKeyProvider.tournamentGameViewModel, tournamentGameViewModelProvider)
                    .put(LazyClassKeyProvider.teamInfoEditViewModel, teamInfoEditViewModelProvider).build());
        }

        @Override
        public Map getHiltViewModelAssistedMap() {
            // Empty: no view model is bound here with assisted injection, so a lookup in this map
            // finds nothing.
            return ImmutableMap.of();
        }

        private ViewModelCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            // Both initializers run in the constructor, so every provider field is set before the
            // component is returned. Without initialize2, tournamentGameViewModelProvider would
            // stay null, and the map builder would throw NullPointerException on that entry.
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
        }

        /**
         * Keeps all three component references, so a case can read singleton providers or call
         * helper methods on the singleton and on this view-model component.
         */
        private static final class SwitchingProvider implements Provider {
            private final SingletonCImpl singletonCImpl;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final ViewModelCImpl viewModelCImpl;
            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                    ViewModelCImpl viewModelCImplParam, int idParam) {
                singletonCImpl = singletonCImplParam;
                activityRetainedCImpl = activityRetainedCImplParam;
                viewModelCImpl = viewModelCImplParam;
                id = idParam;
            }

            @Override
            public Object get() {
                // The ids must match those assigned in initialize and initialize2. Unknown ids
                // throw AssertionError.
                CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
                switch (id) {
                    case 0:
                        // Key teamMembersViewModel. The field name differs from the class it
                        // builds; only the key string has to match the class name.
                        return new AddMembersViewModel(new TeamPlayerCreator(io));
                    case 1:
                        // HomeViewModel takes no constructor arguments.
                        return new HomeViewModel();
                    case 2:
                        // Key teamGameViewModel. Each view model gets new tournament and
                        // player-query repositories.
                        return new TournamentPlayersViewModel(new TournamentRepository2(io), new TeamPlayerQueryRepository(io));
                    case 3:
                        // Each CourseDownloadViewModel gets its own repository tree from
                        // gpsCourseRepository() and the application from the module. The
                        // dispatcher is fetched again rather than reusing io.
                        return new CourseDownloadViewModel(singletonCImpl.gpsCourseRepository(), DispatcherModule.provideIoDispatcher(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 4: {
                        // courses is shared by the detail repository and the create-game use case
                        // of this one view model. TempGpsStoreImpl is new per view model, unlike
                        // the Session that case 5 reads from the singleton.
                        CourseRepository courses = new CourseRepository(io);
                        return new GpsScoreCardViewModel(new CourseDetailRepository(courses), new CreateGameUseCase(courses, io),
                                new TempGpsStoreImpl());
                    }
                    case 5: {
                        // Taken from the singleton provider. The game repository, score saver and
                        // game saver of every GpsScoreCardViewModel2 use this one Session, and the
                        // singleton keeps it after the view model is cleared.
                        Session session = (Session) singletonCImpl.gpsSessionProvider.get();
                        return new GpsScoreCardViewModel2(new GpsGameRepository(io, new app.course2.GameRepository(io), session),
                                new ScoreSaver(session), new GpsGameSaverImpl(io, session), new GameDeleter(io));
                    }
                    case 6:
                        return new PagerViewModel();
                    case 7:
                        // photoScorecardUploader() builds a new ImageStore, with a new score
                        // gateway, for each view model.
                        return new PhotoScorecardViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                singletonCImpl.applicationContextModule), viewModelCImpl.photoScorecardUploader());
                    case 8:
                        // Post detail: every creation gets a fresh set of endpoints and a new
                        // analytics tracker over the application.
                        return new PostDetailViewModel(new PostFetcher2(io), new GolfTeamPlayerRepository(io),
                                new PostNotificationRepository(io), new PasswordVerifier(io), new PostDeleter(io),
                                new MixpanelTracker(singletonCImpl.application()));
                    case 9:
                        // Poll detail: the same pattern as case 8, with a poll source and a poll
                        // deleter in place of the post ones.
                        return new PollViewModel(new ParsePollDataSource(io), new PasswordVerifier(io), new PollDeleter(io),
                                new MixpanelTracker(singletonCImpl.application()));
                    case 10:
                        // Registered under teamEditMemberViewModel. In ActivityCImpl's key table
                        // its value is set to true directly rather than read from a key module.
                        return new tw.com.welnenix.android.feature.team.members.TeamMembersViewModel(new PasswordVerifier(io),
                                new TeamPlayerRepository(io), new TeamPlayerRepository(io), new app.golf.data.TeamCaptainRepository(io),
                                new app.golf.data.TeamCaptainRepository(io), new MixpanelTracker(singletonCImpl.application()));
                    case 11:
                        // The course loader is new but shares the singleton course cache with the
                        // picker dialog. The score gateway is a new one, not the one
                        // GolfRepository holds.
                        return new ScoreInputViewModel(singletonCImpl.scorecardCourseLoader(), singletonCImpl.scoreGateway(),
                                new GameCreator(io), new GameUpdater(io), new GamePlayerLinker(io), new GamePlayerAssigner(io),
                                new PlayerRemover(io), new ScorecardUpdater(io), new ScoreInputModeStore(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 12:
                        // Each ScoreViewModel gets a new gateway and a new SessionValidator.
                        // TVMainFragment receives validators of its own.
                        return new ScoreViewModel(singletonCImpl.scoreGateway(), new SessionValidator(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 13:
                        // ScorecardViewModel takes no constructor arguments.
                        return new ScorecardViewModel();
                    case 14:
                        // A new SubscriptionRepository per BillingViewModel.
                        return new BillingViewModel(new SubscriptionRepository());
                    case 15:
                        // The key swingVideoViewModel maps to ScoreCardViewModel, and
                        // swingVideoRepository() builds a new service for each one.
                        return new ScoreCardViewModel(singletonCImpl.swingVideoRepository(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 16:
                        // This view model's score gateway is its own, separate from
                        // GolfRepository's and from any ScoreViewModel's.
                        return new SyncScoreFromCartViewModel(singletonCImpl.scoreGateway());
                    case 17:
                        // Cases 17 to 21 each build a new VideoRepository, so the video view
                        // models never share one.
                        return new NetworkStateViewModel(new VideoRepository());
                    case 18:
                        return new SearchVideoResultViewModel();
                    case 19:
                        return new FavoritesViewModel(new VideoRepository());
                    case 20:
                        return new SearchViewModel(new VideoRepository());
                    case 21:
                        return new VideoPlayerViewModel(new VideoRepository());
                    // The classes are written with their full names here. The key string must
                    // equal app.team.TeamInfoEditViewModel for this case to be reached.
                    case 24:
                        return new app.team.TeamInfoEditViewModel(new app.golf.data.GolfTeamLeaveRepository(io),
                                new PasswordVerifier(io), new app.golf.data.DeleteGolfTeamRepository(io));
                    case 25:
                        // The key tournamentGameViewModel maps to TournamentPostViewModel, whose
                        // provider is set in initialize2.
                        return new TournamentPostViewModel(new PostNotificationRepository(io), new PasswordVerifier(io),
                                new TournamentPostRemover(io), new MixpanelTracker(singletonCImpl.application()));
                    default:
                        throw new AssertionError(id);
                }
            }
        }

        // View model class names used as keys of the lazy class key map
        private abstract static class LazyClassKeyProvider {
            /**
             * Field names are labels only. Each string must equal the full class name of what its
             * same-named provider builds; for example, gpsHomeViewModel holds the name of
             * CourseDownloadViewModel, which case 3 builds.
             */
            static String swingVideoViewModel = "app.scorecard.viewmodel.ScoreCardViewModel";
            static String pollDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.PollViewModel";
            static String photoScorecardViewModel = "app.cards.ui.PhotoScorecardViewModel";
            static String scoreInputViewModel = "app.scoring.ScoreInputViewModel";
            static String scorecardViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel";
            static String videoSearchViewModel = "viewmodels.SearchViewModel";
            static String homeViewModel = "score.HomeViewModel";
            static String postDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.PostDetailViewModel";
            static String tournamentGameViewModel = "tw.com.welnenix.android.feature.team.game.TournamentPostViewModel";
            static String videoHomeViewModel = "viewmodels.NetworkStateViewModel";
            static String scoreViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel";
            static String videoListViewModel = "viewmodels.FavoritesViewModel";
            static String teamGameViewModel = "app.tournament2.TournamentPlayersViewModel";
            static String subscriptionViewModel = "app.subscription2.BillingViewModel";
            static String teamMembersViewModel = "app.team.addmember.AddMembersViewModel";
            static String teamEditMemberViewModel = "tw.com.welnenix.android.feature.team.members.TeamMembersViewModel";
            static String videoCategoryViewModel = "viewmodel.SearchVideoResultViewModel";
            static String videoDetailViewModel = "viewmodels.VideoPlayerViewModel";
            static String syncScoreFromCartViewModel = "tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel";
            static String gpsHomeViewModel = "app.course.download.CourseDownloadViewModel";
            static String gpsTutorialViewModel = "app.tutorial.PagerViewModel";
            static String gpsCourseViewModel = "app.golf.gps.GpsScoreCardViewModel";
            static String gpsPlayViewModel = "app.golf.gps.GpsScoreCardViewModel2";
            static String teamInfoEditViewModel = "app.team.TeamInfoEditViewModel";
        }
    }

    /**
     * Per-activity component built by ActivityCBuilder. It supplies the view-model factory, the
     * key table and the builders for fragment, view and view-model components. Most of its inject
     * methods have empty bodies, because those activities take nothing from this graph.
     */
    private static final class ActivityCImpl extends ScoreActivityBase {
        private final ActivityCImpl activityCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Empty body: nothing is injected into this activity, and the same holds for every other
         * empty inject method in this class.
         */
        @Override
        public void injectAddMemberActivity(AddMemberActivity activity) {}

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // The key table decides which view models Hilt's factory may build through this graph.
            // The new ViewModelCBuilder then creates a ViewModelCImpl for each view model it
            // builds.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
                    new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        @Override
        public void inject(GpsIssueFeedbackActivity activity) {}

        /**
         * The keys must be the same strings as in ViewModelCImpl.getHiltViewModelMap; only view
         * models whose key appears here can be created through the Hilt factory.
         */
        @Override
        public Map getViewModelKeys() {
            // Most values come from each view model's key module; teamEditMemberViewModel and
            // teamInfoEditViewModel are set to true directly. The expected size, 24, equals the
            // number of entries, and a repeated key makes build() throw IllegalArgumentException.
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(24)
                    .put(LazyClassKeyProvider.teamMembersViewModel, TeamMembersViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamEditMemberViewModel, true)
                    .put(LazyClassKeyProvider.homeViewModel, HomeViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamGameViewModel, TeamGameViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsHomeViewModel, GpsHomeViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsCourseViewModel, GpsCourseViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsPlayViewModel, GpsPlayViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsTutorialViewModel, GpsTutorialViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.photoScorecardViewModel, PhotoScorecardViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.postDetailViewModel, PostDetailViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.pollDetailViewModel, PollDetailViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.scoreInputViewModel, ScoreInputViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.scoreViewModel, ScoreViewModel_HiltModules.KeyModule.provide())
                    .put(LazyClassKeyProvider.scorecardViewModel, ScorecardViewModel_HiltModules.KeyModule.provide())
                    .put(LazyClassKeyProvider.subscriptionViewModel, SubscriptionViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.swingVideoViewModel, SwingVideoViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.syncScoreFromCartViewModel,
                            SyncScoreFromCartViewModel_HiltModules.KeyModule.provide())
                    .put(LazyClassKeyProvider.videoHomeViewModel, VideoHomeViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.videoCategoryViewModel, VideoCategoryViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.videoListViewModel, VideoListViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.videoSearchViewModel, VideoSearchViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.videoDetailViewModel, VideoDetailViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.tournamentGameViewModel, TournamentGameViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamInfoEditViewModel, true)
                    .build());
        }

        @Override
        public void injectManualAddMemberActivity(ManualAddMemberActivity activity) {}

        @Override
        public void onWebViewReady(WebViewActivity activity) {}

        @Override
        public void inject(SwingRecordActivity activity) {}

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            // A new builder per call. Each view component it builds keeps this activity component
            // as its parent.
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void onActivityReady(MainKotlinActivity activity) {}

        @Override
        public void inject(SwingEditActivity activity) {}

        @Override
        public void injectSubscriptionActivity(SubscriptionActivity activity) {}

        @Override
        public void injectSearchAccountFromContactActivity(
                tw.com.welnenix.android.feature.team.members.SearchAccountFromContactActivity activity) {}

        @Override
        public void injectScoreInputActivity(ScoreInputActivity activity) {}

        @Override
        public void injectPhotoScorecardActivity(PhotoScorecardActivity activity) {}

        @Override
        public void visitNotificationOpenActivity(NotificationOpenActivity activity) {}

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // A second route to ViewModelCBuilder, besides the one inside the factory. Both
            // produce components under this activity's retained parent.
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // A new builder per call. Fragment components built from it send view-model creation
            // back to this activity's factory.
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Private; only ActivityCBuilder.build() calls it, after checking that the activity is
         * set.
         */
        private ActivityCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                Activity activity) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
        }

        @Override
        public void injectCaddyFeedbackActivity(CaddyFeedbackActivity activity) {}

        @Override
        public void injectPersonalScoreNoteActivity(PersonalScoreNoteActivity activity) {}

        @Override
        public void injectScoreCardFullScreenActivity(ScoreCardFullScreenActivity activity) {}

        @Override
        public void injectSelectPlayerFromContactActivity(SelectPlayerFromContactActivity activity) {}

        @Override
        public void injectSyncScoreFromCartActivity(SyncScoreFromCartActivity activity) {}

        @Override
        public void inject(GpsScoreCardActivity activity) {}

        @Override
        public void onTutorialAction(GpsTutorialActivity activity) {}

        @Override
        public void onTeamGameCreated(TeamNewGameActivity activity) {}

        @Override
        public void onEditGroup(EditGroupActivity activity) {}

        @Override
        public void onPlayerChangeRequested(ChangeGroupPlayerActivity activity) {
            // The only activity injection here with a body: it hands the activity the app-wide
            // SocialRepository from id 0.
            ChangeGroupPlayerActivity_MembersInjector.injectRepository(activity,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
        }

        @Override
        public void bindAddPrize(AddPrizeActivity activity) {}

        @Override
        public void bindAddTournamentPost(AddTournamentPostActivity activity) {}

        @Override
        public void onPrizeMemberSelected(SelectPrizeMemberActivity activity) {}

        @Override
        public void inject(TeamGameScoreActivity activity) {}

        @Override
        public void injectAddBulletinsActivity(AddBulletinsActivity activity) {}

        @Override
        public void inject(TVDetailActivity activity) {}

        // View model class names used as keys of the lazy class key map
        private abstract static class LazyClassKeyProvider {
            /**
             * A second copy of the same 24 names held by ViewModelCImpl's table. Renaming or
             * moving a view model means editing both copies, or the key table and the provider map
             * stop matching.
             */
            static String subscriptionViewModel = "app.subscription2.BillingViewModel";
            static String videoHomeViewModel = "viewmodels.NetworkStateViewModel";
            static String teamMembersViewModel = "app.team.addmember.AddMembersViewModel";
            static String teamEditMemberViewModel = "tw.com.welnenix.android.feature.team.members.TeamMembersViewModel";
            static String videoSearchViewModel = "viewmodels.SearchViewModel";
            static String tournamentGameViewModel = "tw.com.welnenix.android.feature.team.game.TournamentPostViewModel";
            static String postDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.PostDetailViewModel";
            static String scoreInputViewModel = "app.scoring.ScoreInputViewModel";
            static String gpsHomeViewModel = "app.course.download.CourseDownloadViewModel";
            static String gpsTutorialViewModel = "app.tutorial.PagerViewModel";
            static String gpsCourseViewModel = "app.golf.gps.GpsScoreCardViewModel";
            static String gpsPlayViewModel = "app.golf.gps.GpsScoreCardViewModel2";
            static String videoCategoryViewModel = "viewmodel.SearchVideoResultViewModel";
            static String videoListViewModel = "viewmodels.FavoritesViewModel";
            static String pollDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.PollViewModel";
            static String scorecardViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel";
            static String swingVideoViewModel = "app.scorecard.viewmodel.ScoreCardViewModel";
            static String scoreViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel";
            static String homeViewModel = "score.HomeViewModel";
            static String videoDetailViewModel = "viewmodels.VideoPlayerViewModel";
            static String teamGameViewModel = "app.tournament2.TournamentPlayersViewModel";
            static String photoScorecardViewModel = "app.cards.ui.PhotoScorecardViewModel";
            static String syncScoreFromCartViewModel = "tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel";
            static String teamInfoEditViewModel = "app.team.TeamInfoEditViewModel";
        }
    }

    /**
     * Per-view component. Both scorecard views get nothing, so its two inject methods are empty.
     */
    private static final class ViewCImpl extends ScoreBaseMixin {
        private final ViewCImpl viewCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        @Override
        public void injectEditingScorecardView(EditingScorecardView view) {}

        @Override
        public void injectShowingScorecardView(ShowingScorecardView view) {}

        private ViewCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, View view) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
        }
    }

    /**
     * Per-fragment component. Its inject methods hand fragments either app-wide objects from the
     * singleton providers or new adapters and validators, and it reuses the activity's view-model
     * factory.
     */
    private static final class FragmentCImpl extends ScoreFragmentBase {
        private final FragmentCImpl fragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        /**
         * Kept so that the subscription pages' adapter can be bound to this fragment.
         */
        private final Fragment fragment;

        /**
         * The dialog gets the single ScorecardCourseRepository, the same object tournament
         * settings receive in onResult.
         */
        private RalviTraDialog injectRalviTraDialog2(RalviTraDialog instance) {
            RalviTraBinder.injectPresenter(instance,
                    (ScorecardCourseRepository) singletonCImpl.scorecardCourseRepositoryProvider.get());
            return instance;
        }

        private GpsHoleFragment injectGpsHoleFragment2(GpsHoleFragment instance) {
            // GpsHoleFragment, HoleListWalkthroughFragment and GpsIssueFeedbackFragment all
            // receive the same CourseRepository2 from gpsGatewayProvider.
            GpsFragmentBase.injectGpsService(instance, (CourseRepository2) singletonCImpl.gpsGatewayProvider.get());
            return instance;
        }

        private HoleListWalkthroughFragment injectHoleListWalkthroughFragment2(HoleListWalkthroughFragment fragment) {
            HoleListWalkthroughInjector.injectGpsService(fragment,
                    (CourseRepository2) singletonCImpl.gpsGatewayProvider.get());
            return fragment;
        }

        private GpsIssueFeedbackFragment injectGpsIssueFeedbackFragment2(GpsIssueFeedbackFragment fragment) {
            GpsIssueFeedbackFragmentModule.injectFeedbackRepository(fragment,
                    (CourseRepository2) singletonCImpl.gpsGatewayProvider.get());
            return fragment;
        }

        @Override
        public void attachManagementFragment(tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment fragment) {
            // Goes through socialRepository(), which reads teamRepositoryProvider just as the
            // private helpers do, so every team fragment holds the same object.
            tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment_MembersInjector.injectService(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectPromotionRecords(tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment fragment) {
            tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragmentInjector.injectPresenter(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectTeamEditMemberFragment(tw.com.welnenix.android.feature.team.members.TeamEditMemberFragment fragment) {
            tw.com.welnenix.android.feature.team.members.TeamEditMemberFragmentInjector.injectPresenter(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectTeamSearchAccount(tw.com.welnenix.android.feature.team.members.TeamSearchAccountFragment fragment) {
            tw.com.welnenix.android.feature.team.members.TeamSearchAccountFragmentInjector.injectPresenter(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectTeamDialogFragment(app.team.addmember.ContactSearchFragment fragment) {
            app.team.addmember.ContactSearchFragment_MembersInjector.injectSocialRepository(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectIntroduction(tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragment fragment) {
            tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragmentInjector.injectService(fragment, singletonCImpl.socialRepository());
        }

        @Override
        public void injectTeamInfoEditFragment(tw.com.welnenix.android.feature.team.introduction.TeamInfoEditFragment fragment) {
            tw.com.welnenix.android.feature.team.introduction.TeamInfoEditFragmentInjector.injectService(fragment, singletonCImpl.socialRepository());
        }

        private ManualAddMemberFragment injectManualAddMemberFragment2(ManualAddMemberFragment fragment) {
            // Like the other team helpers below, this casts the provider result and passes the
            // shared SocialRepository. A wrong cast here would fail only at run time, with
            // ClassCastException.
            ManualAddMemberFragmentInjector.injectPresenter(fragment,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private NotificationFragment injectNotificationFragment2(NotificationFragment fragment) {
            // Every NotificationFragment receives the one cached NotificationRepository.
            NotificationFragment_MembersInjector.injectNotificationRepository(fragment,
                    (NotificationRepository) singletonCImpl.notificationRepositoryProvider.get());
            return fragment;
        }

        private PersonalScoreNoteFragment injectPersonalScoreNoteFragment2(PersonalScoreNoteFragment fragment) {
            // The PersonalScoreNote, ScorecardSlidePage, SelectPlayerFromContact and
            // CaddyFeedbackDetails fragments all receive the single GolfRepository, even though
            // the injector method is named for a score gateway.
            PersonalScoreNoteFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private ScorecardSlidePageFragment injectScorecardSlidePageFragment2(ScorecardSlidePageFragment fragment) {
            ScorecardSlidePageFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private AddMemberFragment injectAddMemberFragment2(AddMemberFragment instance) {
            AddMemberFragment_MembersInjector.injectSocialRepository(instance,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private SelectPlayerFromContactFragment injectSelectPlayerFromContactFragment2(SelectPlayerFromContactFragment fragment) {
            SelectPlayerFromContactFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        /**
         * A new adapter per fragment injection; it is not shared between fragments.
         */
        private SubscriptionListFragment injectSubscriptionListFragment2(SubscriptionListFragment instance) {
            instance.setAdapter(new SubscriptionAdapter());
            return instance;
        }

        private SubscriptionPlanFragment injectSubscriptionPlanFragment2(SubscriptionPlanFragment instance) {
            // The adapter is bound to the fragment this component was built for, which
            // FragmentCBuilder required to be non-null.
            instance.setAdapter(subscriptionPagerAdapter());
            return instance;
        }

        private SwingVideoFragment injectSwingVideoFragment2(SwingVideoFragment instance) {
            // The same SwingEditViewModel object that SwingRecordFragment receives below.
            RepositoryInjector.injectRepository(instance, (SwingEditViewModel) singletonCImpl.swingRepositoryProvider.get());
            return instance;
        }

        private SwingRecordFragment injectSwingRecordFragment2(SwingRecordFragment instance) {
            SwingRecordInjectorBase.setPresenter(instance, (SwingEditViewModel) singletonCImpl.swingRepositoryProvider.get());
            return instance;
        }

        /**
         * Each TVMainFragment gets its own SessionValidator; ScoreViewModel also builds a separate
         * one.
         */
        private TVMainFragment injectTVMainFragment2(TVMainFragment fragment) {
            fragment.setSessionValidator(new SessionValidator());
            return fragment;
        }

        private TeamConnectAccountFragment injectTeamConnectAccountFragment2(TeamConnectAccountFragment fragment) {
            TeamConnectAccountFragmentInjector.injectPresenter(fragment,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        /**
         * Named for a team list, but it injects TeamMembershipsFragment through the inject
         * overload for that type.
         */
        private TeamMembershipsFragment injectTeamListFragment2(TeamMembershipsFragment instance) {
            TeamFieldInjector.injectField(instance,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private TeamMemberProfileFragment injectTeamMemberProfileFragment2(TeamMemberProfileFragment fragment) {
            TeamMemberProfileFragmentInjector.injectPresenter(fragment,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamMembersFragment injectTeamMembersFragment2(TeamMembersFragment fragment) {
            TeamMembersFragmentInjector.injectPresenter(fragment,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TournamentFragment injectTournamentFragment2(TournamentFragment fragment) {
            // Both tournament fragments get the one cached TournamentRepository.
            TournamentFragmentInjector.setRepository(fragment,
                    (TournamentRepository) singletonCImpl.tournamentRepositoryProvider.get());
            return fragment;
        }

        private TournamentListFragment injectTournamentListFragment2(TournamentListFragment fragment) {
            TournamentListFragmentInjector.setRepository(fragment,
                    (TournamentRepository) singletonCImpl.tournamentRepositoryProvider.get());
            return fragment;
        }

        private AddNewTeamFragment injectAddNewTeamFragment2(AddNewTeamFragment fragment) {
            AddNewTeamFragment_MembersInjector.injectApi(fragment,
                    (SocialRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        /**
         * A new adapter per call, always bound to the fragment this component was built for.
         */
        private SubscriptionPagerAdapter subscriptionPagerAdapter() {
            return new SubscriptionPagerAdapter(fragment);
        }

        private CaddyFeedbackDetailsFragment injectCaddyFeedbackDetailsFragment2(CaddyFeedbackDetailsFragment fragment) {
            CaddyFeedbackDetailsFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        @Override
        public void onPickerOpened(RalviTraDialog instance) {
            // Public entry point for the dialog; the work is done in the private helper.
            injectRalviTraDialog2(instance);
        }

        @Override
        public void inject(VideoListFragment fragment) {}

        @Override
        public void inject(HoleListWalkthroughFragment fragment) {
            injectHoleListWalkthroughFragment2(fragment);
        }

        @Override
        public void injectTeamFragment(AddMemberFragment instance) {
            injectAddMemberFragment2(instance);
        }

        @Override
        public void onTournamentSelected(TournamentFragment fragment) {
            injectTournamentFragment2(fragment);
        }

        @Override
        public void injectTeamConnectAccountFragment(TeamConnectAccountFragment fragment) {
            injectTeamConnectAccountFragment2(fragment);
        }

        @Override
        public void injectManualAddMemberFragment(ManualAddMemberFragment fragment) {
            injectManualAddMemberFragment2(fragment);
        }

        @Override
        public void injectFragment(MoreFragment fragment) {}

        @Override
        public void visitNotificationFragment(NotificationFragment fragment) {
            injectNotificationFragment2(fragment);
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Fragments reuse the activity's factory, so a view model requested from a fragment
            // goes through the same key table and ViewModelCBuilder.
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void inject(GpsHoleFragment instance) {
            injectGpsHoleFragment2(instance);
        }

        @Override
        public void inject(GpsIssueFeedbackFragment fragment) {
            injectGpsIssueFeedbackFragment2(fragment);
        }

        @Override
        public void injectFragment(TournamentListFragment fragment) {
            injectTournamentListFragment2(fragment);
        }

        @Override
        public void inject(SearchVideoFragment fragment) {}

        @Override
        public void inject(VideoPlayerFragment fragment) {}

        @Override
        public void inject(VideoPlayerFragment2 fragment) {}

        @Override
        public void inject(VideoPlayerFragment3 fragment) {}

        @Override
        public void injectTvDialogFragment(QuestionnaireDialogFragment fragment) {}

        @Override
        public void injectListFragment(SubscriptionListFragment instance) {
            injectSubscriptionListFragment2(instance);
        }

        @Override
        public void injectPlanFragment(SubscriptionPlanFragment instance) {
            injectSubscriptionPlanFragment2(instance);
        }

        @Override
        public void injectCaddyFeedbackDetailsFragment(CaddyFeedbackDetailsFragment fragment) {
            injectCaddyFeedbackDetailsFragment2(fragment);
        }

        @Override
        public void injectPersonalScoreNoteFragment(PersonalScoreNoteFragment fragment) {
            injectPersonalScoreNoteFragment2(fragment);
        }

        @Override
        public void injectScorecardSlidePageFragment(ScorecardSlidePageFragment fragment) {
            injectScorecardSlidePageFragment2(fragment);
        }

        @Override
        public void injectSelectPlayerFromContactFragment(SelectPlayerFromContactFragment fragment) {
            injectSelectPlayerFromContactFragment2(fragment);
        }

        @Override
        public void injectTeamHolderFragment(TeamHolderFragment fragment) {}

        @Override
        public void inject(SwingVideoFragment instance) {
            injectSwingVideoFragment2(instance);
        }

        @Override
        public void inject(SwingRecordFragment instance) {
            injectSwingRecordFragment2(instance);
        }

        @Override
        public void injectTeamMemberProfile(TeamMemberProfileFragment fragment) {
            injectTeamMemberProfileFragment2(fragment);
        }

        @Override
        public void injectTeamMembers(TeamMembersFragment fragment) {
            injectTeamMembersFragment2(fragment);
        }

        @Override
        public void inject(SwingListFragment fragment) {}

        @Override
        public void inject(TeamMembershipsFragment instance) {
            injectTeamListFragment2(instance);
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Each builder carries this fragment component, so views built from it keep the whole
            // parent chain up to the singleton.
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        @Override
        public void inject(TVMainFragment fragment) {
            injectTVMainFragment2(fragment);
        }

        @Override
        public void onHomeAction(GPSHomeFragment fragment) {}

        @Override
        public void injectAddNewTeamFragment(AddNewTeamFragment fragment) {
            injectAddNewTeamFragment2(fragment);
        }

        /**
         * Private; only FragmentCBuilder.build() calls it, after checking that the fragment is
         * non-null.
         */
        private FragmentCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, Fragment fragmentParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
            fragment = fragmentParam;
        }

        @Override
        public void injectBranchIOSaveScoreDialog(BranchIOSaveScoreDialog dialog) {}

        @Override
        public void injectScoreListFragment(ScoreListFragment fragment) {}

        @Override
        public void injectScoreStatisticsFragment(ScoreStatisticsFragment fragment) {}

        @Override
        public void injectSyncScoreFromCartFragment(SyncScoreFromCartFragment fragment) {}

        @Override
        public void inject(ScoreInputFragment fragment) {}

        @Override
        public void onEvent(ScoreInputFragment2 fragment) {}

        @Override
        public void inject(TutorialFragment fragment) {}

        @Override
        public void injectCourseInfoListFragment(CourseInfoListFragment fragment) {}

        @Override
        public void injectCourseInfoDetailsFragment(CourseInfoDetailsFragment fragment) {}

        /**
         * The team games' screens all share the one SocialRepository.
         */
        private SocialRepository teamRepository() {
            return (SocialRepository) singletonCImpl.teamRepositoryProvider.get();
        }

        @Override
        public void onTeamGamesReady(TeamGamesFragment fragment) {
            // From here to the end of the class, every team game, bulletin and tournament screen
            // gets the same SocialRepository through teamRepository().
            TeamGamesMembersInjector.injectFragment(fragment, teamRepository());
        }

        @Override
        public void inject(TeamGameDetailFragment fragment) {
            TeamGameDetailMembersInjector.injectFragment(fragment, teamRepository());
        }

        @Override
        public void bindNetScoreRank(NetScoreRankFragment fragment) {
            NetScoreRankFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void inject(EditScoreListFragment fragment) {
            EditScoreListFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void inject(EditGroupPlayerFragment fragment) {
            EditGroupPlayerFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void bindPlayersGrouping(PlayersGroupingFragment fragment) {
            PlayersGroupingFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void bindPrizeList(PrizeListFragment fragment) {
            PrizeListFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void onSumRankSelected(ScoreSumRankFragment fragment) {
            ScoreSumRankFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void onProgressUpdated(ScoringProgressFragment fragment) {
            ScoringProgressFragment_MembersInjector.injectRepository(fragment, teamRepository());
        }

        /**
         * The game settings pick the course from the same catalog as the course picker.
         */
        @Override
        public void onResult(TournamentEditFragment fragment) {
            // Besides the course catalog, the same call gives the fragment the shared
            // SocialRepository through a second binder method.
            SourceBinder.bindFirstSource(fragment,
                    (ScorecardCourseRepository) singletonCImpl.scorecardCourseRepositoryProvider.get());
            SourceBinder.bindSecondSource(fragment, teamRepository());
        }

        @Override
        public void inject(TournamentGroupFragment fragment) {
            FragmentRepositoryInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void onFragmentBound(AwardEditFragment fragment) {
            AwardEditFragmentInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void bindGroupGamePlayers(GroupGamePlayersFragment fragment) {
            GroupGamePlayersInjector.injectDataService(fragment, teamRepository());
        }

        @Override
        public void bindTournamentPost(TournamentPostFragment2 fragment) {
            TournamentPostInjector.injectDataService(fragment, teamRepository());
        }

        @Override
        public void inject(PlayerSelectFragment fragment) {
            PlayerSelectRepositoryInjector.injectRepository(fragment, teamRepository());
        }

        @Override
        public void injectPostDetailFragment(PostDetailFragment fragment) {
            // The same injector method serves PostDetailFragment here and TournamentPostFragment
            // below, both with the shared SocialRepository.
            BulletinCommentsInjector.setCommentService(fragment, teamRepository());
        }

        @Override
        public void inject(TournamentPostFragment fragment) {
            BulletinCommentsInjector.setCommentService(fragment, teamRepository());
        }

        @Override
        public void injectVoteOptionPlayersFragment(VoteOptionPlayersFragment fragment) {
            VoteOptionPlayersMembersInjector.injectFragment(fragment, teamRepository());
        }
    }

    /**
     * Component for views inside a fragment. It injects nothing and only keeps its parent chain.
     */
    private static final class ViewWithFragmentCImpl extends ScoreBaseService {
        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        private ViewWithFragmentCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, FragmentCImpl fragmentCImplParam, View view) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
            fragmentCImpl = fragmentCImplParam;
        }
    }

    /**
     * Builds a ServiceCImpl once a Service has been set. build() may be called again and gives a
     * new component each time.
     */
    private static final class ServiceCBuilder implements ServiceComponentBuilder {
        private Service service;
        private final SingletonCImpl singletonCImpl;

        @Override
        public ScoreBaseHelper build() {
            // Throws IllegalStateException if service(...) was never called.
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonCImpl, service);
        }

        @Override
        public ServiceCBuilder service(Service serviceParam) {
            // A null service throws NullPointerException here, before build() is ever reached.
            service = (Service) Preconditions.checkNotNull(serviceParam);
            return this;
        }

        private ServiceCBuilder(SingletonCImpl singletonCImplParam) {
            singletonCImpl = singletonCImplParam;
        }
    }

    /**
     * The SavedStateHandle and the ViewModelLifecycle must both be set, in either order, before
     * build(). Each build() gives a new ViewModelCImpl.
     */
    private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        @Override
        public ScoreBasePresenter build() {
            // Checked in order, so a missing handle is reported before a missing lifecycle.
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            savedStateHandle = (SavedStateHandle) Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycleParam) {
            viewModelLifecycle = (ViewModelLifecycle) Preconditions.checkNotNull(viewModelLifecycleParam);
            return this;
        }

        private ViewModelCBuilder(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
        }
    }

    /**
     * Needs the View set before build(); the view is then passed on to ViewCImpl.
     */
    private static final class ViewCBuilder implements ViewComponentBuilder {
        private View view;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        @Override
        public ScoreBaseMixin build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }

        @Override
        public ViewCBuilder view(View viewParam) {
            view = (View) Preconditions.checkNotNull(viewParam);
            return this;
        }

        private ViewCBuilder(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
        }
    }

    /**
     * Same check as ViewCBuilder, plus the fragment component fixed at construction.
     */
    private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
        private View view;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        @Override
        public ScoreBaseService build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }

        @Override
        public ViewWithFragmentCBuilder view(View viewParam) {
            view = (View) Preconditions.checkNotNull(viewParam);
            return this;
        }

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, FragmentCImpl fragmentCImplParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
            fragmentCImpl = fragmentCImplParam;
        }
    }

    /**
     * The fragment set here is the one that subscriptionPagerAdapter() later binds adapters to.
     */
    private static final class FragmentCBuilder implements FragmentComponentBuilder {
        private Fragment fragment;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        @Override
        public ScoreFragmentBase build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragmentParam) {
            fragment = (Fragment) Preconditions.checkNotNull(fragmentParam);
            return this;
        }

        private FragmentCBuilder(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
        }
    }

    /**
     * Needs the Activity set before build(). The activity-retained parent is fixed at
     * construction, so every activity component built from one builder shares it.
     */
    private static final class ActivityCBuilder implements ActivityComponentBuilder {
        private Activity activity;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        @Override
        public ActivityCBuilder activity(Activity activityParam) {
            activity = (Activity) Preconditions.checkNotNull(activityParam);
            return this;
        }

        @Override
        public ScoreActivityBase build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }

        private ActivityCBuilder(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
        }
    }

    /**
     * Needs the SavedStateHandleHolder before build(). Each build() gives a new retained component
     * under the same singleton.
     */
    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final SingletonCImpl singletonCImpl;

        @Override
        public ScoreBaseDelegate build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolderParam) {
            savedStateHandleHolder = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolderParam);
            return this;
        }

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImplParam) {
            singletonCImpl = singletonCImplParam;
        }
    }
}
