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

import R9.GpsCourseViewModelKeyModule;
import R9.GpsHoleFragment;
import R9.GpsHoleFragment_MembersInjector;
import R9.GpsMapFragment;
import R9.GpsPlayViewModelKeyModule;
import R9.GpsScoreFragment;
import R9.p0_2;

import app.tutorial.TutorialFragment;
import S9.GpsTutorialViewModelKeyModule;

import T9.GpsHomeViewModelKeyModule;

import Y9.SwingPlayerFragment;
import Y9.SwingPlayerFragment_MembersInjector;
import Y9.SwingVideoListFragment;
import Y9.SwingVideoListFragment_MembersInjector;
import Y9.SwingVideoViewModelKeyModule;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import billing.BillingFlowLauncher;
import billing.PurchaseRepository;

import app.cards.ui.PhotoScorecardViewModel;
import app.cards.ui.PhotoScorecardViewModelKeyModule;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import coroutines.DispatcherModule;

import coursedata.CourseApiClient;
import coursedata.CourseApiService;
import coursedata.CourseApiServiceImpl;
import coursedata.CourseDetailMapper;
import app.course2.CourseDetailRepository;
import coursedata.CourseListRepository;
import coursedata.CourseLocalDataSource;
import coursedata.CourseRegionDataSource;
import app.course2.CourseRepository;
import coursedata.CourseResponseMapper;
import coursedata.CourseSearchMapper;
import coursedata.CourseSearchRepository;
import coursedata.FavoriteCourseRepository;

import courseinfodata.CourseInfoDetailDataSource;
import courseinfodata.CourseInfoImageDataSource;
import courseinfodata.CourseInfoListDataSource;
import courseinfodata.CourseInfoRepository;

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

import gpsdata.GpsAdsDataSource;
import gpsdata.GpsCourseDownloadDataSource;
import gpsdata.GpsCourseFileDataSource;
import gpsdata.GpsCourseImageDataSource;
import gpsdata.GpsCourseListDataSource;
import gpsdata.GpsCourseRepository;
import gpsdata.GpsDistanceCalculator;
import gpsdata.GpsFlyoverDataSource;
import gpsdata.GpsGameDataSource;
import gpsdata.GpsGameRepository;
import gpsdata.GpsGameSyncer;
import gpsdata.GpsGateway;
import gpsdata.GpsHoleDataSource;
import gpsdata.GpsHoleInfoDataSource;
import gpsdata.GpsHoleInfoRepository;
import gpsdata.GpsHoleModelDataSource;
import gpsdata.GpsHoleRepository;
import gpsdata.GpsIssueDataSource;
import gpsdata.GpsPlayerDataSource;
import gpsdata.GpsScoreDataSource;
import gpsdata.GpsSessionReader;
import gpsdata.GpsSessionStore;
import gpsdata.GpsSessionWriter;
import gpsdata.GpsSettingsDataSource;
import gpsdata.GpsTempGameDataSource;
import gpsdata.GpsTempGameRepository;

import java.util.Map;
import java.util.Set;

import media.ImageUploader;

import notificationdata.NotificationCountDataSource;
import notificationdata.NotificationDeleteDataSource;
import notificationdata.NotificationListDataSource;
import notificationdata.NotificationReadDataSource;
import app.notification.NotificationRepository;
import notificationdata.NotificationSettingDataSource;

import app.subscription2.BillingViewModel;
import app.subscription2.SubscriptionViewModelKeyModule;

import photoscan.PhotoScorecardUploader;

import scoredata.CaddyFeedbackDataSource;
import scoredata.CartScoreDataSource;
import app.golf.data.ScoreCardDataSource;
import scoredata.ScoreCardMapper;
import scoredata.ScoreContactDataSource;
import scoredata.ScoreCourseDataSource;
import scoredata.ScoreDeleteDataSource;
import scoredata.ScoreDetailDataSource;
import scoredata.ScoreDetailLoader;
import app.game.CachingScoreRepository;
import app.game.CourseRefFactory;
import app.game.FavoriteGameStore;
import app.game.FeedbackStore;
import app.game.GameDeleter2;
import app.game.GameCreator;
import app.game.GamePlayerAssigner;
import app.game.GamePlayerLinker;
import app.game.GameUpdater;
import app.game.PlayerRemover;
import app.game.ScoreInputModeStore;
import app.game.ScorecardUpdater;
import app.game.GameRepository;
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
import app.course.CourseDetailRepository;
import app.course.ParseLocationSource;
import app.course.RetryingCourseLoader;
import app.course.ScorecardCourseCache;
import app.course.ScorecardCourseLoader;
import app.course.ScorecardCourseRepository;
import app.course.UserFavoriteIds;
import kotlinx.coroutines.CoroutineDispatcher;
import session.SessionValidator;
import scoredata.ScoreInputCalculator;
import scoredata.ScoreInputGameDataSource;
import scoredata.ScoreInputHoleDataSource;
import scoredata.ScoreInputModeDataSource;
import scoredata.ScoreInputPlayerDataSource;
import scoredata.ScoreInputSaveDataSource;
import scoredata.ScoreInputSyncDataSource;
import scoredata.ScoreInputValidator;
import scoredata.ScoreListDataSource;
import scoredata.ScoreListLoader;
import scoredata.ScoreMapper;
import scoredata.ScoreNoteDataSource;
import scoredata.ScorePlayerDataSource;
import scoredata.ScoreRepository;
import scoredata.ScoreShareDataSource;
import scoredata.ScoreStatisticsDataSource;
import scoredata.ScoreSyncDataSource;

import app.subscription.SubscriptionRepository;

import subscriptionui.SubscriptionPlansFragment_MembersInjector;
import subscriptionui.SubscriptionPurchaseFragment_MembersInjector;
import subscriptionui.SubscriptionStatusFragment;

import swingdata.SwingDeleteDataSource;
import swingdata.SwingListDataSource;
import swingdata.SwingRepository;
import swingdata.SwingThumbnailStore;
import swingdata.SwingTitleDataSource;
import swingdata.SwingUploadDataSource;
import swingdata.SwingVideoFileStore;
import swingdata.SwingVideoMetadataDataSource;
import swingdata.SwingVideoRepository;
import swingdata.SwingVideoUploadDataSource;

import app.tournament2.TeamGameGroupFragment;
import app.tournament2.TeamGameGroupFragment_MembersInjector;
import app.tournament2.TeamGameInfoFragment;
import app.tournament2.TeamGameInfoFragment_MembersInjector;
import app.tournament2.TeamGameListFragment;
import app.tournament2.TeamGameListFragment_MembersInjector;
import app.tournament2.TeamGameRankFragment;
import app.tournament2.TeamGameRankFragment_MembersInjector;
import app.tournament2.TeamGameResultFragment;
import app.tournament2.TeamGameResultFragment_MembersInjector;
import app.tournament2.TeamGameSettingFragment;
import app.tournament2.TeamGameSettingFragment_MembersInjector;
import app.tournament2.TeamGameViewModelKeyModule;
import app.tournament2.TeamRankingViewModelKeyModule;
import app.tournament2.TournamentGameViewModelKeyModule;

import teamdata.AcceptJoinRequestUseCase;
import teamdata.AddCommentUseCase;
import teamdata.AddGamePlayerUseCase;
import teamdata.AddManualMemberUseCase;
import teamdata.AddPostUseCase;
import teamdata.AddPrizeUseCase;
import teamdata.AddTournamentPostUseCase;
import teamdata.CancelInvitationUseCase;
import teamdata.ChangeGroupPlayerUseCase;
import teamdata.ConnectMemberAccountUseCase;
import teamdata.CreatePollUseCase;
import teamdata.CreateTeamGameUseCase;
import teamdata.CreateTeamUseCase;
import teamdata.DeleteCommentUseCase;
import teamdata.DeletePollUseCase;
import teamdata.DeletePostUseCase;
import teamdata.DeletePrizeUseCase;
import teamdata.DeleteTeamGameUseCase;
import teamdata.DeleteTeamUseCase;
import teamdata.EditGameScoreUseCase;
import teamdata.ExportTeamScoresUseCase;
import teamdata.GetBulletinsUseCase;
import teamdata.GetCurrentTeamUseCase;
import teamdata.GetGameGroupsUseCase;
import teamdata.GetGameInvitationsUseCase;
import teamdata.GetGamePlayersUseCase;
import teamdata.GetHandicapListUseCase;
import teamdata.GetJoinRequestsUseCase;
import teamdata.GetMemberGroupsUseCase;
import teamdata.GetMemberProfileUseCase;
import teamdata.GetMemberScoresUseCase;
import teamdata.GetNetScoreRankUseCase;
import teamdata.GetPollDetailUseCase;
import teamdata.GetPollVotersUseCase;
import teamdata.GetPostCommentsUseCase;
import teamdata.GetPostDetailUseCase;
import teamdata.GetPrizeListUseCase;
import teamdata.GetPromotionRecordsUseCase;
import teamdata.GetScoreSumRankUseCase;
import teamdata.GetScoringProgressUseCase;
import teamdata.GetTeamCoursesUseCase;
import teamdata.GetTeamDetailUseCase;
import teamdata.GetTeamFeesUseCase;
import teamdata.GetTeamGameDetailUseCase;
import teamdata.GetTeamGameScoresUseCase;
import teamdata.GetTeamGamesUseCase;
import teamdata.GetTeamIntroductionUseCase;
import teamdata.GetTeamListUseCase;
import teamdata.GetTeamMembersUseCase;
import teamdata.GetTeamNoticeUseCase;
import teamdata.GetTeamNotificationsUseCase;
import teamdata.GetTeamPhotosUseCase;
import teamdata.GetTeamRankingUseCase;
import teamdata.GetTeamSettingsUseCase;
import teamdata.GetTeamStatisticsUseCase;
import teamdata.GetTournamentGameUseCase;
import teamdata.GetTournamentPostsUseCase;
import teamdata.GetLinkedPlayersUseCase;
import teamdata.InviteMemberUseCase;
import teamdata.JoinTeamUseCase;
import teamdata.LeaveTeamUseCase;
import teamdata.LinkPlayerUseCase;
import teamdata.MarkPollReadUseCase;
import teamdata.MarkPostReadUseCase;
import teamdata.MuteTeamNotificationsUseCase;
import teamdata.PinPostUseCase;
import teamdata.RejectJoinRequestUseCase;
import teamdata.RemoveGamePlayerUseCase;
import teamdata.RemoveMemberUseCase;
import teamdata.RespondGameInvitationUseCase;
import teamdata.SaveGameGroupsUseCase;
import teamdata.SaveMemberGroupsUseCase;
import teamdata.SearchAccountUseCase;
import teamdata.SearchTeamUseCase;
import teamdata.SelectPrizeMemberUseCase;
import teamdata.SetMemberRoleUseCase;
import teamdata.SetTeamCourseUseCase;
import teamdata.TeamRepository;
import app.golf.data.SocialRepository;
import teamdata.TransferTeamOwnerUseCase;
import teamdata.UnlinkPlayerUseCase;
import teamdata.UpdateHandicapUseCase;
import teamdata.UpdateMemberHandicapUseCase;
import teamdata.UpdateMemberUseCase;
import teamdata.UpdatePostUseCase;
import teamdata.UpdatePrizeUseCase;
import teamdata.UpdateTeamFeesUseCase;
import teamdata.UpdateTeamGameUseCase;
import teamdata.UpdateTeamInfoUseCase;
import teamdata.UpdateTeamUseCase;
import teamdata.UploadTeamPhotoUseCase;
import teamdata.VotePollUseCase;

import teamfeed.PollDetailViewModelKeyModule;
import teamfeed.PostDetailViewModelKeyModule;
import teamfeed.TeamBulletinListFragment;
import teamfeed.TeamBulletinListFragment_MembersInjector;
import teamfeed.TeamPollListFragment;
import teamfeed.TeamPollListFragment_MembersInjector;

import tournamentdata.TournamentDetailDataSource;
import tournamentdata.TournamentListDataSource;
import tournamentdata.TournamentRepository;

import tvui.TVMainFragment_MembersInjector;

import tw.com.welnenix.android.feature.gps.ui.GPSHomeFragment;
import tw.com.welnenix.android.feature.gps.ui.GpsCourseFragment;
import tw.com.welnenix.android.feature.gps.ui.GpsCourseFragment_MembersInjector;
import tw.com.welnenix.android.feature.gps.ui.GpsIssueFeedbackActivity;
import tw.com.welnenix.android.feature.gps.ui.GpsScoreCardActivity;
import tw.com.welnenix.android.feature.gps.ui.GpsTutorialActivity;
import tw.com.welnenix.android.feature.gps.ui.HoleListWalkthroughFragment;
import tw.com.welnenix.android.feature.gps.ui.HoleListWalkthroughFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoDetailsFragment;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoDetailsFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoListFragment;
import tw.com.welnenix.android.feature.more.course_info.CourseInfoListFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.notification_center.NotificationFragment;
import tw.com.welnenix.android.feature.more.notification_center.NotificationFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.notification_center.NotificationOpenActivity;
import tw.com.welnenix.android.feature.more.swing.SwingEditActivity;
import tw.com.welnenix.android.feature.more.swing.SwingListFragment;
import tw.com.welnenix.android.feature.more.swing.SwingRecordActivity;
import tw.com.welnenix.android.feature.more.tournament.TournamentFragment;
import tw.com.welnenix.android.feature.more.tournament.TournamentFragment_MembersInjector;
import tw.com.welnenix.android.feature.more.tournament.TournamentListFragment;
import tw.com.welnenix.android.feature.more.tournament.TournamentListFragment_MembersInjector;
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
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPlansFragment;
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPurchaseFragment;
import tw.com.welnenix.android.feature.team.bulletins.AddBulletinsActivity;
import tw.com.welnenix.android.feature.team.bulletins.BaseBulletinFragment;
import tw.com.welnenix.android.feature.team.bulletins.BaseBulletinFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.bulletins.BulletinListFragment;
import tw.com.welnenix.android.feature.team.bulletins.BulletinListFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.bulletins.PollDetailFragment;
import tw.com.welnenix.android.feature.team.bulletins.PostDetailFragment;
import tw.com.welnenix.android.feature.team.bulletins.VoteOptionPlayersFragment;
import tw.com.welnenix.android.feature.team.bulletins.VoteOptionPlayersFragment_MembersInjector;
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
import tw.com.welnenix.android.feature.team.game.TeamGameDetailFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.TeamGameScoreActivity;
import tw.com.welnenix.android.feature.team.game.TeamGamesFragment;
import tw.com.welnenix.android.feature.team.game.TeamGamesFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.game.TeamNewGameActivity;
import tw.com.welnenix.android.feature.team.game.TournamentPostFragment;
import tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment;
import tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.introduction.TeamInfoEditFragment;
import tw.com.welnenix.android.feature.team.introduction.TeamInfoEditFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.introduction.TeamInfoNormalUserSetting;
import tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragment;
import tw.com.welnenix.android.feature.team.introduction.TeamIntroductionFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.AddMemberActivity;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberActivity;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberFragment;
import tw.com.welnenix.android.feature.team.members.ManualAddMemberFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.SearchAccountFromContactActivity;
import tw.com.welnenix.android.feature.team.members.TeamConnectAccountFragment;
import tw.com.welnenix.android.feature.team.members.TeamConnectAccountFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.TeamEditMemberFragment;
import tw.com.welnenix.android.feature.team.members.TeamEditMemberFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.TeamMemberProfileFragment;
import tw.com.welnenix.android.feature.team.members.TeamMemberProfileFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.TeamMembersFragment;
import tw.com.welnenix.android.feature.team.members.TeamMembersFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.members.TeamSearchAccountFragment;
import tw.com.welnenix.android.feature.team.members.TeamSearchAccountFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment;
import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment;
import tw.com.welnenix.android.feature.team.ui.AddNewTeamFragment_MembersInjector;
import tw.com.welnenix.android.feature.team.ui.TeamHolderFragment;
import tw.com.welnenix.android.feature.team.ui.TeamListFragment;
import tw.com.welnenix.android.feature.team.ui.TeamListFragment_MembersInjector;
import tw.com.welnenix.android.feature.tv.ui.SearchVideoFragment;
import tw.com.welnenix.android.feature.tv.ui.TVDetailActivity;
import tw.com.welnenix.android.feature.tv.ui.TVMainFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoCategoryFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoCollectionFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoHomeFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoListFragment;
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment;
import tw.com.welnenix.android.infrastructure.component.RalviTraBinder;
import tw.com.welnenix.android.infrastructure.component.RalviTraDialog;
import tw.com.welnenix.android.infrastructure.component.EditingScorecardView;
import tw.com.welnenix.android.infrastructure.component.ShowingScorecardView;
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionService;
import tw.com.welnenix.android.infrastructure.notification.SyncSubscriptionApiInjector;

import app.team.TeamIntroductionViewModelKeyModule;
import app.team.TeamSettingsViewModelKeyModule;

import app.media.video.VideoRepository;
import app.course.download.CourseDownloadViewModel;
import app.scorecard.viewmodel.ScoreCardViewModel;
import app.tutorial.PagerViewModel;
import score.HomeViewModel;
import viewmodels.FavoritesViewModel;
import viewmodels.NetworkStateViewModel;
import viewmodels.SearchViewModel;

import app.team.addmember.MemberProfileViewModelKeyModule;
import app.team.addmember.TeamMemberListFragment;
import app.team.addmember.TeamMemberListFragment_MembersInjector;
import app.team.addmember.TeamMemberPickerFragment;
import app.team.addmember.TeamMemberPickerFragment_MembersInjector;
import app.team.addmember.TeamMembersViewModelKeyModule;

public abstract class AppComponent {
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        public Builder applicationContextModule(ApplicationContextModule applicationContextModuleParam) {
            // Null is rejected here with a NullPointerException, so build() can only fail by the
            // setter never being called.
            applicationContextModule = (ApplicationContextModule) Preconditions.checkNotNull(applicationContextModuleParam);
            return this;
        }

        /**
         * A component can only be built after applicationContextModule(...) was given a non-null
         * module. Otherwise checkBuilderRequirement throws IllegalStateException.
         */
        public ScoreBaseListener build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(applicationContextModule);
        }

        private Builder() {}
    }

    private static final class SingletonCImpl extends ScoreBaseListener {
        private Provider teamRepositoryProvider;
        private Provider gpsGatewayProvider;
        private Provider courseInfoRepositoryProvider;
        private Provider notificationRepositoryProvider;
        private Provider swingRepositoryProvider;
        private Provider tournamentRepositoryProvider;
        private Provider golfRepositoryProvider;
        private Provider scorecardCourseRepositoryProvider;
        private Provider courseCatalogCacheProvider;
        private Provider courseApiServiceImplProvider;
        private Provider courseApiServiceProvider;
        private Provider courseApiClientProvider;
        private Provider courseRepositoryProvider;
        private Provider gpsSessionStoreProvider;
        private final SingletonCImpl singletonCImpl = this;
        private final ApplicationContextModule applicationContextModule;

        /**
         * Each use case and data source factory builds a new instance with the IO dispatcher. Only
         * the objects held in DoubleCheck providers are shared.
         */
        private MarkPollReadUseCase markPollReadUseCase() {
            return new MarkPollReadUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetScoreSumRankUseCase getScoreSumRankUseCase() {
            return new GetScoreSumRankUseCase(DispatcherModule.provideIoDispatcher());
        }

        private DeletePollUseCase deletePollUseCase() {
            return new DeletePollUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamFeesUseCase getTeamFeesUseCase() {
            return new GetTeamFeesUseCase(DispatcherModule.provideIoDispatcher());
        }

        private AddManualMemberUseCase addManualMemberUseCase() {
            return new AddManualMemberUseCase(DispatcherModule.provideIoDispatcher());
        }

        private DeletePostUseCase deletePostUseCase() {
            return new DeletePostUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputModeDataSource scoreInputModeDataSource() {
            return new ScoreInputModeDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamGameScoresUseCase getTeamGameScoresUseCase() {
            return new GetTeamGameScoresUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CourseListRepository courseListRepository() {
            return new CourseListRepository(courseSearchRepository(), favoriteCourseRepository());
        }

        private LinkPlayerUseCase linkPlayerUseCase() {
            return new LinkPlayerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private AcceptJoinRequestUseCase acceptJoinRequestUseCase() {
            return new AcceptJoinRequestUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SetMemberRoleUseCase setMemberRoleUseCase() {
            return new SetMemberRoleUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Uses the application context from the module, so the store does not keep an activity
         * alive.
         */
        private SwingThumbnailStore swingThumbnailStore() {
            return new SwingThumbnailStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    DispatcherModule.provideIoDispatcher());
        }

        private DeleteCommentUseCase deleteCommentUseCase() {
            return new DeleteCommentUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CartScoreDataSource cartScoreDataSource() {
            return new CartScoreDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetJoinRequestsUseCase getJoinRequestsUseCase() {
            return new GetJoinRequestsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private InviteMemberUseCase inviteMemberUseCase() {
            return new InviteMemberUseCase(DispatcherModule.provideIoDispatcher());
        }

        private DeleteTeamUseCase deleteTeamUseCase() {
            return new DeleteTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetMemberGroupsUseCase getMemberGroupsUseCase() {
            return new GetMemberGroupsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CreatePollUseCase createPollUseCase() {
            return new CreatePollUseCase(DispatcherModule.provideIoDispatcher());
        }

        private RemoveMemberUseCase removeMemberUseCase() {
            return new RemoveMemberUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTournamentGameUseCase getTournamentGameUseCase() {
            return new GetTournamentGameUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamGameDetailUseCase getTeamGameDetailUseCase() {
            return new GetTeamGameDetailUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreSyncDataSource scoreSyncDataSource() {
            return new ScoreSyncDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsCourseDownloadDataSource gpsCourseDownloadDataSource() {
            return new GpsCourseDownloadDataSource(DispatcherModule.provideIoDispatcher());
        }

        private TournamentDetailDataSource tournamentDetailDataSource() {
            return new TournamentDetailDataSource(DispatcherModule.provideIoDispatcher());
        }

        private CaddyFeedbackDataSource caddyFeedbackDataSource() {
            return new CaddyFeedbackDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsCourseFileDataSource gpsCourseFileDataSource() {
            return new GpsCourseFileDataSource(DispatcherModule.provideIoDispatcher());
        }

        private UpdateTeamGameUseCase updateTeamGameUseCase() {
            return new UpdateTeamGameUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetPostDetailUseCase getPostDetailUseCase() {
            return new GetPostDetailUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsHoleModelDataSource gpsHoleModelDataSource() {
            return new GpsHoleModelDataSource(DispatcherModule.provideIoDispatcher());
        }

        private CreateTeamGameUseCase createTeamGameUseCase() {
            return new CreateTeamGameUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetPostCommentsUseCase getPostCommentsUseCase() {
            return new GetPostCommentsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsHoleInfoDataSource gpsHoleInfoDataSource() {
            return new GpsHoleInfoDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamRankingUseCase getTeamRankingUseCase() {
            return new GetTeamRankingUseCase(DispatcherModule.provideIoDispatcher());
        }

        private UpdateMemberHandicapUseCase updateMemberHandicapUseCase() {
            return new UpdateMemberHandicapUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsHoleInfoRepository gpsHoleInfoRepository() {
            return new GpsHoleInfoRepository(gpsHoleInfoDataSource());
        }

        private SaveGameGroupsUseCase saveGameGroupsUseCase() {
            return new SaveGameGroupsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetMemberScoresUseCase getMemberScoresUseCase() {
            return new GetMemberScoresUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamStatisticsUseCase getTeamStatisticsUseCase() {
            return new GetTeamStatisticsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private AddCommentUseCase addCommentUseCase() {
            return new AddCommentUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreShareDataSource scoreShareDataSource() {
            return new ScoreShareDataSource(DispatcherModule.provideIoDispatcher());
        }

        private RespondGameInvitationUseCase respondGameInvitationUseCase() {
            return new RespondGameInvitationUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsCourseImageDataSource gpsCourseImageDataSource() {
            return new GpsCourseImageDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsCourseListDataSource gpsCourseListDataSource() {
            return new GpsCourseListDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ScoreContactDataSource scoreContactDataSource() {
            return new ScoreContactDataSource(DispatcherModule.provideIoDispatcher());
        }

        private TournamentListDataSource tournamentListDataSource() {
            return new TournamentListDataSource(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Takes the Application itself rather than a plain Context; each call builds a separate
         * uploader.
         */
        private ImageUploader imageUploader() {
            return new ImageUploader(ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationContextModule));
        }

        private CourseInfoListDataSource courseInfoListDataSource() {
            return new CourseInfoListDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetMemberProfileUseCase getMemberProfileUseCase() {
            return new GetMemberProfileUseCase(DispatcherModule.provideIoDispatcher());
        }

        private DeletePrizeUseCase deletePrizeUseCase() {
            return new DeletePrizeUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsHoleRepository gpsHoleRepository() {
            return new GpsHoleRepository(gpsHoleDataSource());
        }

        private GpsFlyoverDataSource gpsFlyoverDataSource() {
            return new GpsFlyoverDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetNetScoreRankUseCase getNetScoreRankUseCase() {
            return new GetNetScoreRankUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsSettingsDataSource gpsSettingsDataSource() {
            return new GpsSettingsDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsIssueDataSource gpsIssueDataSource() {
            return new GpsIssueDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetGamePlayersUseCase getGamePlayersUseCase() {
            return new GetGamePlayersUseCase(DispatcherModule.provideIoDispatcher());
        }

        private AddTournamentPostUseCase addTournamentPostUseCase() {
            return new AddTournamentPostUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsHoleDataSource gpsHoleDataSource() {
            return new GpsHoleDataSource(DispatcherModule.provideIoDispatcher());
        }

        private UploadTeamPhotoUseCase uploadTeamPhotoUseCase() {
            return new UploadTeamPhotoUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputSyncDataSource scoreInputSyncDataSource() {
            return new ScoreInputSyncDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTournamentPostsUseCase getTournamentPostsUseCase() {
            return new GetTournamentPostsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CourseInfoDetailDataSource courseInfoDetailDataSource() {
            return new CourseInfoDetailDataSource(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Each singleton is a DoubleCheck around a SwitchingProvider, so it is built lazily on the
         * first get() and then reused for the life of this component. Assignment order does not
         * matter here because no get() runs during initialize. Every provider field must still be
         * set before anything first calls get(); a field left null would throw when another
         * binding reads it.
         */
        private void initialize(ApplicationContextModule applicationContextModuleParam) {
            teamRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 0));
            gpsGatewayProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 1));
            courseInfoRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 2));
            notificationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 3));
            swingRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 4));
            tournamentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 5));
            golfRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 6));
            scorecardCourseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 11));
            // One scorecard course catalog cache for the app: the course picker and score entry
            // read and fill the same list.
            courseCatalogCacheProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 12));
            // courseApiServiceImplProvider keeps the raw, unscoped SwitchingProvider(9), so every
            // get() on it builds a new CourseApiServiceImpl. Only courseApiServiceProvider, its
            // DoubleCheck wrapper, hands out the one shared instance, and case 8 reads through
            // that wrapper.
            courseApiServiceProvider = DoubleCheck.provider(courseApiServiceImplProvider = new SwitchingProvider(singletonCImpl, 9));
            courseApiClientProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 8));
            // CourseRepository (id 7) reaches courseApiClientProvider (id 8) through
            // courseListRepository() and courseDetailRepository(). Id 8 in turn reaches
            // courseApiServiceProvider (id 9), so all three must be assigned before the first
            // course lookup.
            courseRepositoryProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 7));
            // This single GpsSessionStore is what lets GpsSessionReader, GpsSessionWriter and
            // GpsTempGameRepository share one session. If this binding were unscoped, each of them
            // would hold its own store.
            gpsSessionStoreProvider = DoubleCheck.provider(new SwitchingProvider(singletonCImpl, 10));
        }

        private SwingUploadDataSource swingUploadDataSource() {
            return new SwingUploadDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputSaveDataSource scoreInputSaveDataSource() {
            return new ScoreInputSaveDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsGameDataSource gpsGameDataSource() {
            return new GpsGameDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamIntroductionUseCase getTeamIntroductionUseCase() {
            return new GetTeamIntroductionUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SwingDeleteDataSource swingDeleteDataSource() {
            return new SwingDeleteDataSource(DispatcherModule.provideIoDispatcher());
        }

        private CourseInfoImageDataSource courseInfoImageDataSource() {
            return new CourseInfoImageDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsGameRepository gpsGameRepository() {
            return new GpsGameRepository(gpsGameDataSource());
        }

        private ScoreStatisticsDataSource scoreStatisticsDataSource() {
            return new ScoreStatisticsDataSource(DispatcherModule.provideIoDispatcher());
        }

        private RejectJoinRequestUseCase rejectJoinRequestUseCase() {
            return new RejectJoinRequestUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreCourseDataSource scoreCourseDataSource() {
            return new ScoreCourseDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GpsScoreDataSource gpsScoreDataSource() {
            return new GpsScoreDataSource(DispatcherModule.provideIoDispatcher());
        }

        private CourseLocalDataSource courseLocalDataSource() {
            return new CourseLocalDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamPhotosUseCase getTeamPhotosUseCase() {
            return new GetTeamPhotosUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SwingVideoUploadDataSource swingVideoUploadDataSource() {
            return new SwingVideoUploadDataSource(DispatcherModule.provideIoDispatcher());
        }

        private UpdateHandicapUseCase updateHandicapUseCase() {
            return new UpdateHandicapUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Mixes a fresh GpsTempGameDataSource with the shared GpsSessionStore; only the store is
         * common to other GPS session objects.
         */
        private GpsTempGameRepository gpsTempGameRepository() {
            return new GpsTempGameRepository(DispatcherModule.provideIoDispatcher(), gpsTempGameDataSource(),
                    (GpsSessionStore) gpsSessionStoreProvider.get());
        }

        private UpdateMemberUseCase updateMemberUseCase() {
            return new UpdateMemberUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamDetailUseCase getTeamDetailUseCase() {
            return new GetTeamDetailUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsTempGameDataSource gpsTempGameDataSource() {
            return new GpsTempGameDataSource(DispatcherModule.provideIoDispatcher());
        }

        private CourseRegionDataSource courseRegionDataSource() {
            return new CourseRegionDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamCoursesUseCase getTeamCoursesUseCase() {
            return new GetTeamCoursesUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreNoteDataSource scoreNoteDataSource() {
            return new ScoreNoteDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ExportTeamScoresUseCase exportTeamScoresUseCase() {
            return new ExportTeamScoresUseCase(DispatcherModule.provideIoDispatcher());
        }

        private NotificationDeleteDataSource notificationDeleteDataSource() {
            return new NotificationDeleteDataSource(DispatcherModule.provideIoDispatcher());
        }

        private TransferTeamOwnerUseCase transferTeamOwnerUseCase() {
            return new TransferTeamOwnerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetCurrentTeamUseCase getCurrentTeamUseCase() {
            return new GetCurrentTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetGameInvitationsUseCase getGameInvitationsUseCase() {
            return new GetGameInvitationsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private NotificationCountDataSource notificationCountDataSource() {
            return new NotificationCountDataSource(DispatcherModule.provideIoDispatcher());
        }

        private UpdatePrizeUseCase updatePrizeUseCase() {
            return new UpdatePrizeUseCase(DispatcherModule.provideIoDispatcher());
        }

        private VotePollUseCase votePollUseCase() {
            return new VotePollUseCase(DispatcherModule.provideIoDispatcher());
        }

        private NotificationSettingDataSource notificationSettingDataSource() {
            return new NotificationSettingDataSource(DispatcherModule.provideIoDispatcher());
        }

        private AddPrizeUseCase addPrizeUseCase() {
            return new AddPrizeUseCase(DispatcherModule.provideIoDispatcher());
        }

        private JoinTeamUseCase joinTeamUseCase() {
            return new JoinTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * courseApiClientProvider is scoped, so every course repository shares one
         * CourseApiClient. CourseLocalDataSource is not scoped, so each repository gets its own.
         */
        private FavoriteCourseRepository favoriteCourseRepository() {
            return new FavoriteCourseRepository((CourseApiClient) courseApiClientProvider.get(), courseLocalDataSource(),
                    DispatcherModule.provideIoDispatcher());
        }

        private UpdateTeamInfoUseCase updateTeamInfoUseCase() {
            return new UpdateTeamInfoUseCase(DispatcherModule.provideIoDispatcher());
        }

        private UpdatePostUseCase updatePostUseCase() {
            return new UpdatePostUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ConnectMemberAccountUseCase connectMemberAccountUseCase() {
            return new ConnectMemberAccountUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CreateTeamUseCase createTeamUseCase() {
            return new CreateTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        private NotificationReadDataSource notificationReadDataSource() {
            return new NotificationReadDataSource(DispatcherModule.provideIoDispatcher());
        }

        private LeaveTeamUseCase leaveTeamUseCase() {
            return new LeaveTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Receives its own GpsGameDataSource, separate from the one inside gpsGameRepository() and
         * the one passed straight to GpsGateway.
         */
        private GpsGameSyncer gpsGameSyncer() {
            return new GpsGameSyncer(gpsGameDataSource(), DispatcherModule.provideIoDispatcher());
        }

        private GetTeamGamesUseCase getTeamGamesUseCase() {
            return new GetTeamGamesUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetPollVotersUseCase getPollVotersUseCase() {
            return new GetPollVotersUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SetTeamCourseUseCase setTeamCourseUseCase() {
            return new SetTeamCourseUseCase(DispatcherModule.provideIoDispatcher());
        }

        private RemoveGamePlayerUseCase removeGamePlayerUseCase() {
            return new RemoveGamePlayerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CourseDetailMapper courseDetailMapper() {
            return new CourseDetailMapper(DispatcherModule.provideIoDispatcher());
        }

        private GetScoringProgressUseCase getScoringProgressUseCase() {
            return new GetScoringProgressUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetPrizeListUseCase getPrizeListUseCase() {
            return new GetPrizeListUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CourseSearchMapper courseSearchMapper() {
            return new CourseSearchMapper(DispatcherModule.provideIoDispatcher());
        }

        private ChangeGroupPlayerUseCase changeGroupPlayerUseCase() {
            return new ChangeGroupPlayerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetGameGroupsUseCase getGameGroupsUseCase() {
            return new GetGameGroupsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsAdsDataSource gpsAdsDataSource() {
            return new GpsAdsDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputGameDataSource scoreInputGameDataSource() {
            return new ScoreInputGameDataSource(DispatcherModule.provideIoDispatcher());
        }

        private AddPostUseCase addPostUseCase() {
            return new AddPostUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SwingVideoMetadataDataSource swingVideoMetadataDataSource() {
            return new SwingVideoMetadataDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamMembersUseCase getTeamMembersUseCase() {
            return new GetTeamMembersUseCase(DispatcherModule.provideIoDispatcher());
        }

        private AddGamePlayerUseCase addGamePlayerUseCase() {
            return new AddGamePlayerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputHoleDataSource scoreInputHoleDataSource() {
            return new ScoreInputHoleDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamNoticeUseCase getTeamNoticeUseCase() {
            return new GetTeamNoticeUseCase(DispatcherModule.provideIoDispatcher());
        }

        private EditGameScoreUseCase editGameScoreUseCase() {
            return new EditGameScoreUseCase(DispatcherModule.provideIoDispatcher());
        }

        private UpdateTeamUseCase updateTeamUseCase() {
            return new UpdateTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        private UpdateTeamFeesUseCase updateTeamFeesUseCase() {
            return new UpdateTeamFeesUseCase(DispatcherModule.provideIoDispatcher());
        }

        private DeleteTeamGameUseCase deleteTeamGameUseCase() {
            return new DeleteTeamGameUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SearchTeamUseCase searchTeamUseCase() {
            return new SearchTeamUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Every factory method without a provider builds a new object per call. Here the
         * GpsHoleInfoDataSource passed directly and the one inside gpsHoleInfoRepository() are two
         * distinct instances, as are the hole data sources.
         */
        private GpsCourseRepository gpsCourseRepository() {
            // gpsHoleInfoDataSource() and gpsHoleRepository() each yield fresh objects; state kept
            // in one is not visible through the other.
            return new GpsCourseRepository(gpsHoleInfoDataSource(), gpsHoleInfoRepository(), gpsCourseImageDataSource(),
                    gpsHoleRepository(), gpsFlyoverDataSource(), gpsHoleModelDataSource(), gpsCourseDownloadDataSource(),
                    gpsCourseFileDataSource());
        }

        private GetPollDetailUseCase getPollDetailUseCase() {
            return new GetPollDetailUseCase(DispatcherModule.provideIoDispatcher());
        }

        private CancelInvitationUseCase cancelInvitationUseCase() {
            return new CancelInvitationUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * ScoreListLoader and ScoreDetailLoader build their own data sources, so this repository
         * and its loaders do not share ScoreListDataSource, ScoreDetailDataSource or
         * ScoreCourseDataSource instances.
         */
        private ScoreRepository scoreRepository() {
            return new ScoreRepository(scoreListDataSource(), scoreDetailDataSource(), scorePlayerDataSource(),
                    scoreStatisticsDataSource(), scoreNoteDataSource(), scoreCourseDataSource(), scoreCardDataSource(),
                    scoreSyncDataSource(), scoreDeleteDataSource(), caddyFeedbackDataSource(), scoreShareDataSource(),
                    scoreListLoader(), scoreDetailLoader(), new ScoreMapper(), new ScoreCardMapper());
        }

        private NotificationListDataSource notificationListDataSource() {
            return new NotificationListDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetBulletinsUseCase getBulletinsUseCase() {
            return new GetBulletinsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SwingVideoRepository swingVideoRepository() {
            return new SwingVideoRepository(swingVideoFileStore(), swingVideoMetadataDataSource(), swingThumbnailStore(),
                    swingVideoUploadDataSource());
        }

        private CourseDetailRepository courseDetailRepository() {
            return new CourseDetailRepository((CourseApiClient) courseApiClientProvider.get(), courseDetailMapper(),
                    courseLocalDataSource(), DispatcherModule.provideIoDispatcher());
        }

        private ScoreCardDataSource scoreCardDataSource() {
            return new ScoreCardDataSource(DispatcherModule.provideIoDispatcher());
        }

        private SelectPrizeMemberUseCase selectPrizeMemberUseCase() {
            return new SelectPrizeMemberUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * With courseListRepository(), this makes a new CourseSearchRepository on every call. Only
         * the CourseRepository singleton keeps one alive for the app's lifetime.
         */
        private CourseSearchRepository courseSearchRepository() {
            return new CourseSearchRepository((CourseApiClient) courseApiClientProvider.get(), courseSearchMapper(),
                    courseLocalDataSource(), DispatcherModule.provideIoDispatcher());
        }

        private PinPostUseCase pinPostUseCase() {
            return new PinPostUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreDeleteDataSource scoreDeleteDataSource() {
            return new ScoreDeleteDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ScoreListDataSource scoreListDataSource() {
            return new ScoreListDataSource(DispatcherModule.provideIoDispatcher());
        }

        /**
         * Reads the same scoped GpsSessionStore that gpsSessionWriter() writes to.
         */
        private GpsSessionReader gpsSessionReader() {
            return new GpsSessionReader((GpsSessionStore) gpsSessionStoreProvider.get());
        }

        private ScorePlayerDataSource scorePlayerDataSource() {
            return new ScorePlayerDataSource(DispatcherModule.provideIoDispatcher());
        }

        private ScoreListLoader scoreListLoader() {
            return new ScoreListLoader(scoreListDataSource(), scoreCourseDataSource());
        }

        /**
         * Writes into the shared store; a reader built by gpsSessionReader() sees the same
         * instance.
         */
        private GpsSessionWriter gpsSessionWriter() {
            return new GpsSessionWriter(DispatcherModule.provideIoDispatcher(), (GpsSessionStore) gpsSessionStoreProvider.get());
        }

        private GetHandicapListUseCase getHandicapListUseCase() {
            return new GetHandicapListUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreDetailDataSource scoreDetailDataSource() {
            return new ScoreDetailDataSource(DispatcherModule.provideIoDispatcher());
        }

        private MuteTeamNotificationsUseCase muteTeamNotificationsUseCase() {
            return new MuteTeamNotificationsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamSettingsUseCase getTeamSettingsUseCase() {
            return new GetTeamSettingsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private ScoreDetailLoader scoreDetailLoader() {
            return new ScoreDetailLoader(scoreDetailDataSource());
        }

        private GetTeamNotificationsUseCase getTeamNotificationsUseCase() {
            return new GetTeamNotificationsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GpsPlayerDataSource gpsPlayerDataSource() {
            return new GpsPlayerDataSource(DispatcherModule.provideIoDispatcher());
        }

        private SwingListDataSource swingListDataSource() {
            return new SwingListDataSource(DispatcherModule.provideIoDispatcher());
        }

        private SaveMemberGroupsUseCase saveMemberGroupsUseCase() {
            return new SaveMemberGroupsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private UnlinkPlayerUseCase unlinkPlayerUseCase() {
            return new UnlinkPlayerUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SwingVideoFileStore swingVideoFileStore() {
            return new SwingVideoFileStore(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule),
                    DispatcherModule.provideIoDispatcher());
        }

        private ScoreInputPlayerDataSource scoreInputPlayerDataSource() {
            return new ScoreInputPlayerDataSource(DispatcherModule.provideIoDispatcher());
        }

        private GetLinkedPlayersUseCase getLinkedPlayersUseCase() {
            return new GetLinkedPlayersUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetTeamListUseCase getTeamListUseCase() {
            return new GetTeamListUseCase(DispatcherModule.provideIoDispatcher());
        }

        /**
         * The score port over the Parse endpoints; the games' single-game source and the scores
         * fetcher and pins are shared by the caching parts built on them.
         */
        private ScoreGateway scoreGateway() {
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            ParseScoreFetcher fetcher = new ParseScoreFetcher(io);
            ScorePinStore pins = new ScorePinStore(io);
            ParseSingleGameSource single = new ParseSingleGameSource(io);
            return new ScoreGateway(fetcher, single, new ScoreCardSource(io), new ParseGameLinker(io),
                    new LinkedAccountStore(io), pins, new GameRepository(io), new FavoriteGameStore(io),
                    new GameDeleter2(io), new PlayerNoteStore(io), new FeedbackStore(io),
                    new CachingScoreRepository(fetcher, pins), new GameRepositoryImpl(single),
                    new ParseGameReferenceCreator(), new CourseRefFactory());
        }

        /**
         * The scorecard course catalog: one cache over the stored list, read by the loader, the
         * course lookup and the favourites peek.
         */
        private ScorecardCourseRepository scorecardCourseRepository() {
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            return new ScorecardCourseRepository(scorecardCourseLoader(),
                    new CachedCourseLookup((CourseCatalogCache) courseCatalogCacheProvider.get(), new CourseDetailRepository(io),
                            new UserFavoriteIds(io), io),
                    new ParseLocationSource(io));
        }

        private ScorecardCourseLoader scorecardCourseLoader() {
            CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
            CourseCatalogCache cache = (CourseCatalogCache) courseCatalogCacheProvider.get();
            return new ScorecardCourseLoader(
                    new RetryingCourseLoader(cache, new app.course.CourseListRepository(io), new UserFavoriteIds(io), io),
                    new app.course.CourseRepository(cache, new UserFavoriteIds(io), io));
        }

        private SwingTitleDataSource swingTitleDataSource() {
            return new SwingTitleDataSource(DispatcherModule.provideIoDispatcher());
        }

        private MarkPostReadUseCase markPostReadUseCase() {
            return new MarkPostReadUseCase(DispatcherModule.provideIoDispatcher());
        }

        private GetPromotionRecordsUseCase getPromotionRecordsUseCase() {
            return new GetPromotionRecordsUseCase(DispatcherModule.provideIoDispatcher());
        }

        private SearchAccountUseCase searchAccountUseCase() {
            return new SearchAccountUseCase(DispatcherModule.provideIoDispatcher());
        }

        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * The empty set supplies no override for this Hilt option, so the library default applies.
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

        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * The module field is assigned before initialize(), so factory methods that read
         * applicationContextModule already see it once providers start calling them.
         */
        private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            applicationContextModule = applicationContextModuleParam;
            initialize(applicationContextModuleParam);
        }

        private static final class SwitchingProvider implements Provider {
            private final SingletonCImpl singletonCImpl;
            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImplParam, int idParam) {
                singletonCImpl = singletonCImplParam;
                id = idParam;
            }

            @Override
            public Object get() {
                // The ids must match those passed in initialize: 0 through 10. Any other id
                // reaches the default branch and throws AssertionError. Results are cached by the
                // DoubleCheck wrappers, not here, so each call to this method constructs anew.
                switch (id) {
                    case 0:
                        // The TeamRepository constructor takes every team use case in a fixed
                        // order. Each use case is freshly built and gets its own IO dispatcher
                        // reference. Reordering arguments only compiles where adjacent types
                        // differ.
                        return new TeamRepository(singletonCImpl.getTeamListUseCase(), singletonCImpl.createTeamUseCase(),
                                singletonCImpl.updateTeamUseCase(), singletonCImpl.deleteTeamUseCase(),
                                singletonCImpl.joinTeamUseCase(), singletonCImpl.leaveTeamUseCase(),
                                singletonCImpl.searchTeamUseCase(), singletonCImpl.getTeamDetailUseCase(),
                                singletonCImpl.uploadTeamPhotoUseCase(), singletonCImpl.getTeamPhotosUseCase(),
                                singletonCImpl.getJoinRequestsUseCase(), singletonCImpl.getCurrentTeamUseCase(),
                                singletonCImpl.getTeamIntroductionUseCase(), singletonCImpl.getTeamSettingsUseCase(),
                                singletonCImpl.acceptJoinRequestUseCase(), singletonCImpl.rejectJoinRequestUseCase(),
                                singletonCImpl.inviteMemberUseCase(), singletonCImpl.cancelInvitationUseCase(),
                                singletonCImpl.getTeamMembersUseCase(), singletonCImpl.updateMemberUseCase(),
                                singletonCImpl.getMemberProfileUseCase(), singletonCImpl.getTeamRankingUseCase(),
                                singletonCImpl.removeMemberUseCase(), singletonCImpl.setMemberRoleUseCase(),
                                singletonCImpl.addManualMemberUseCase(), singletonCImpl.connectMemberAccountUseCase(),
                                singletonCImpl.getTeamGameScoresUseCase(), singletonCImpl.updateMemberHandicapUseCase(),
                                singletonCImpl.getMemberScoresUseCase(), singletonCImpl.searchAccountUseCase(),
                                singletonCImpl.getTeamGamesUseCase(), singletonCImpl.createTeamGameUseCase(),
                                singletonCImpl.updateTeamGameUseCase(), singletonCImpl.deleteTeamGameUseCase(),
                                singletonCImpl.getGameGroupsUseCase(), singletonCImpl.saveGameGroupsUseCase(),
                                singletonCImpl.changeGroupPlayerUseCase(), singletonCImpl.getGamePlayersUseCase(),
                                singletonCImpl.addGamePlayerUseCase(), singletonCImpl.removeGamePlayerUseCase(),
                                singletonCImpl.getScoringProgressUseCase(), singletonCImpl.getNetScoreRankUseCase(),
                                singletonCImpl.getPollDetailUseCase(), singletonCImpl.votePollUseCase(),
                                singletonCImpl.getScoreSumRankUseCase(), singletonCImpl.editGameScoreUseCase(),
                                singletonCImpl.getPrizeListUseCase(), singletonCImpl.addPrizeUseCase(),
                                singletonCImpl.updatePrizeUseCase(), singletonCImpl.deletePrizeUseCase(),
                                singletonCImpl.selectPrizeMemberUseCase(), singletonCImpl.getTournamentPostsUseCase(),
                                singletonCImpl.addTournamentPostUseCase(), singletonCImpl.getPostCommentsUseCase(),
                                singletonCImpl.getPostDetailUseCase(), singletonCImpl.addPostUseCase(),
                                singletonCImpl.updatePostUseCase(), singletonCImpl.deletePostUseCase(),
                                singletonCImpl.addCommentUseCase(), singletonCImpl.markPollReadUseCase(),
                                singletonCImpl.markPostReadUseCase(), singletonCImpl.getTeamGameDetailUseCase(),
                                singletonCImpl.deleteCommentUseCase(), singletonCImpl.createPollUseCase(),
                                singletonCImpl.deletePollUseCase(), singletonCImpl.getPollVotersUseCase(),
                                singletonCImpl.pinPostUseCase(), singletonCImpl.getBulletinsUseCase(),
                                singletonCImpl.getHandicapListUseCase(), singletonCImpl.updateHandicapUseCase(),
                                singletonCImpl.getPromotionRecordsUseCase(), singletonCImpl.getTournamentGameUseCase(),
                                singletonCImpl.updateTeamInfoUseCase(), singletonCImpl.getTeamNoticeUseCase(),
                                singletonCImpl.transferTeamOwnerUseCase(), singletonCImpl.getMemberGroupsUseCase(),
                                singletonCImpl.saveMemberGroupsUseCase(), singletonCImpl.getTeamFeesUseCase(),
                                singletonCImpl.updateTeamFeesUseCase(), singletonCImpl.getTeamCoursesUseCase(),
                                singletonCImpl.setTeamCourseUseCase(), singletonCImpl.getGameInvitationsUseCase(),
                                singletonCImpl.respondGameInvitationUseCase(), singletonCImpl.getTeamStatisticsUseCase(),
                                singletonCImpl.exportTeamScoresUseCase(), singletonCImpl.getTeamNotificationsUseCase(),
                                singletonCImpl.muteTeamNotificationsUseCase(), singletonCImpl.getLinkedPlayersUseCase(),
                                singletonCImpl.linkPlayerUseCase(), singletonCImpl.unlinkPlayerUseCase());
                    case 1:
                        return new GpsGateway(singletonCImpl.gpsCourseListDataSource(), singletonCImpl.gpsGameDataSource(),
                                singletonCImpl.gpsGameRepository(), singletonCImpl.gpsGameSyncer(),
                                singletonCImpl.gpsTempGameDataSource(), singletonCImpl.gpsPlayerDataSource(),
                                singletonCImpl.gpsScoreDataSource(), singletonCImpl.gpsIssueDataSource(),
                                singletonCImpl.gpsSettingsDataSource(), singletonCImpl.gpsHoleDataSource(),
                                singletonCImpl.gpsAdsDataSource());
                    case 2:
                        return new CourseInfoRepository(singletonCImpl.courseInfoListDataSource(),
                                singletonCImpl.courseInfoDetailDataSource(), singletonCImpl.courseInfoImageDataSource());
                    case 3:
                        return new NotificationRepository(singletonCImpl.notificationListDataSource(),
                                singletonCImpl.notificationReadDataSource(), singletonCImpl.notificationDeleteDataSource(),
                                singletonCImpl.notificationSettingDataSource(), singletonCImpl.notificationCountDataSource());
                    case 4:
                        return new SwingRepository(singletonCImpl.swingListDataSource(), singletonCImpl.swingUploadDataSource(),
                                singletonCImpl.swingDeleteDataSource(), singletonCImpl.swingTitleDataSource());
                    case 5:
                        return new TournamentRepository(singletonCImpl.tournamentListDataSource(),
                                singletonCImpl.tournamentDetailDataSource());
                    case 6:
                        return new GolfRepository(singletonCImpl.scoreGateway(),
                                new UserSearchService(DispatcherModule.provideIoDispatcher()),
                                new UserRepository(DispatcherModule.provideIoDispatcher()));
                    case 7:
                        return new CourseRepository(singletonCImpl.courseListRepository(),
                                singletonCImpl.courseDetailRepository(), singletonCImpl.courseRegionDataSource());
                    case 8:
                        // Reads the scoped service provider rather than
                        // courseApiServiceImplProvider, so all CourseApiClient uses share one
                        // CourseApiServiceImpl.
                        return new CourseApiClient((CourseApiService) singletonCImpl.courseApiServiceProvider.get(),
                                new CourseResponseMapper(), DispatcherModule.provideIoDispatcher());
                    case 9:
                        return new CourseApiServiceImpl();
                    case 10:
                        // Built only once, because initialize wraps id 10 in DoubleCheck.
                        return new GpsSessionStore();
                    case 11:
                        return singletonCImpl.scorecardCourseRepository();
                    case 12:
                        return new CourseCatalogCache(new ScorecardCourseCache(), System::currentTimeMillis,
                                DispatcherModule.provideIoDispatcher());
                    default:
                        throw new AssertionError(id);
                }
            }
        }
    }

    private static final class ServiceCImpl extends ScoreBaseHelper {
        private final ServiceCImpl serviceCImpl = this;
        private final SingletonCImpl singletonCImpl;

        /**
         * A new SubscriptionRepository is built per service injection. It is not shared with the
         * one the subscription view model receives (case 14).
         */
        private SyncSubscriptionService injectSyncSubscriptionService2(SyncSubscriptionService service) {
            SyncSubscriptionApiInjector.injectSubscriptionApi(service, new SubscriptionRepository());
            return service;
        }

        @Override
        public void injectSyncSubscriptionService(SyncSubscriptionService service) {
            injectSyncSubscriptionService2(service);
        }

        /**
         * Only the singleton reference is kept; nothing in this component is built from the
         * Service instance.
         */
        private ServiceCImpl(SingletonCImpl singletonCImplParam, Service service) {
            singletonCImpl = singletonCImplParam;
        }
    }

    private static final class ActivityRetainedCImpl extends ScoreBaseDelegate {
        private Provider provideActivityRetainedLifecycleProvider;
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        private final SingletonCImpl singletonCImpl;

        /**
         * The lifecycle is scoped to this retained component, so all activities and view models
         * under it see one ActivityRetainedLifecycle.
         */
        private void initialize(SavedStateHandleHolder savedStateHandleHolderParam) {
            provideActivityRetainedLifecycleProvider = DoubleCheck.provider(
                    new SwitchingProvider(singletonCImpl, activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new AppComponent.ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
        }

        private ActivityRetainedCImpl(SingletonCImpl singletonCImplParam, SavedStateHandleHolder savedStateHandleHolderParam) {
            singletonCImpl = singletonCImplParam;
            initialize(savedStateHandleHolderParam);
        }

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
                // Only id 0 exists in this component; any other id is a wiring error and throws
                // AssertionError.
                if (id != 0) {
                    throw new AssertionError(id);
                }
                return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory
                        .provideActivityRetainedLifecycle();
            }
        }
    }

    private static final class ViewModelCImpl extends ScoreBasePresenter {
        private Provider teamSettingsViewModelProvider;
        private Provider teamIntroductionViewModelProvider;
        private Provider tournamentGameViewModelProvider;
        private Provider teamMembersViewModelProvider;
        private Provider homeViewModelProvider;
        private Provider teamGameViewModelProvider;
        private Provider gpsHomeViewModelProvider;
        private Provider gpsCourseViewModelProvider;
        private Provider gpsPlayViewModelProvider;
        private Provider gpsTutorialViewModelProvider;
        private Provider photoScorecardViewModelProvider;
        private Provider postDetailViewModelProvider;
        private Provider pollDetailViewModelProvider;
        private Provider teamRankingViewModelProvider;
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
        private Provider memberProfileViewModelProvider;
        private final ViewModelCImpl viewModelCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * These providers are not wrapped in DoubleCheck, so each get() constructs a new view
         * model. Keeping one instance per owner is left to the ViewModel store that asks for it.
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
            teamRankingViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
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
            memberProfileViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
            teamSettingsViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
            teamIntroductionViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
        }

        /**
         * Id 25 is assigned here and not in initialize. The constructor must call both methods,
         * because a null tournamentGameViewModelProvider would make ImmutableMap.Builder.put throw
         * NullPointerException in getHiltViewModelMap.
         */
        private void initialize2(SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            tournamentGameViewModelProvider = new SwitchingProvider(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
        }

        /**
         * A new uploader per call, holding its own ScoreRepository built by scoreRepository(), not
         * a shared one.
         */
        private PhotoScorecardUploader photoScorecardUploader() {
            return new PhotoScorecardUploader(
                    ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule),
                    singletonCImpl.scoreRepository());
        }

        /**
         * The keys are class names as strings, taken from this class's LazyClassKeyProvider. They
         * must equal the keys ActivityCImpl.getViewModelKeys() uses, or a view model listed there
         * finds no provider here. The expected size of 26 matches the number of entries; a
         * duplicate key makes build() throw IllegalArgumentException.
         */
        @Override
        public Map getHiltViewModelMap() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Provider>builderWithExpectedSize(26)
                    .put(LazyClassKeyProvider.teamMembersViewModel, teamMembersViewModelProvider)
                    .put(LazyClassKeyProvider.homeViewModel, homeViewModelProvider)
                    .put(LazyClassKeyProvider.teamGameViewModel, teamGameViewModelProvider)
                    .put(LazyClassKeyProvider.gpsHomeViewModel, gpsHomeViewModelProvider)
                    .put(LazyClassKeyProvider.gpsCourseViewModel, gpsCourseViewModelProvider)
                    .put(LazyClassKeyProvider.gpsPlayViewModel, gpsPlayViewModelProvider)
                    .put(LazyClassKeyProvider.gpsTutorialViewModel, gpsTutorialViewModelProvider)
                    .put(LazyClassKeyProvider.photoScorecardViewModel, photoScorecardViewModelProvider)
                    .put(LazyClassKeyProvider.postDetailViewModel, postDetailViewModelProvider)
                    .put(LazyClassKeyProvider.pollDetailViewModel, pollDetailViewModelProvider)
                    .put(LazyClassKeyProvider.teamRankingViewModel, teamRankingViewModelProvider)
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
                    .put(LazyClassKeyProvider.memberProfileViewModel, memberProfileViewModelProvider)
                    .put(LazyClassKeyProvider.teamSettingsViewModel, teamSettingsViewModelProvider)
                    .put(LazyClassKeyProvider.teamIntroductionViewModel, teamIntroductionViewModelProvider)
                    .put(LazyClassKeyProvider.tournamentGameViewModel, tournamentGameViewModelProvider).build());
        }

        /**
         * No view model here uses assisted injection, so the assisted map is always empty.
         */
        @Override
        public Map getHiltViewModelAssistedMap() {
            return ImmutableMap.of();
        }

        private ViewModelCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
        }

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
                // The ids must match those assigned in initialize and initialize2: 0 through 25.
                // Unknown ids throw AssertionError.
                switch (id) {
                    case 0:
                        return new wa.p_2(singletonCImpl.getTeamMembersUseCase());
                    case 1:
                        return new HomeViewModel();
                    case 2:
                        return new ta.t_2(singletonCImpl.getTeamGameDetailUseCase(), singletonCImpl.getTeamGameScoresUseCase());
                    case 3:
                        return new CourseDownloadViewModel(singletonCImpl.gpsCourseRepository(), DispatcherModule.provideIoDispatcher(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 4:
                        return new p0_2(singletonCImpl.gpsGameRepository(), singletonCImpl.gpsGameSyncer(),
                                new GpsDistanceCalculator());
                    case 5:
                        return new R9.s0_2(singletonCImpl.gpsTempGameRepository(), singletonCImpl.gpsSessionReader(),
                                singletonCImpl.gpsSessionWriter(), singletonCImpl.gpsPlayerDataSource());
                    case 6:
                        return new PagerViewModel();
                    case 7:
                        return new PhotoScorecardViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                singletonCImpl.applicationContextModule), viewModelCImpl.photoScorecardUploader());
                    case 8:
                        return new tw.com.welnenix.android.feature.team.bulletins.m_2(singletonCImpl.getPostDetailUseCase(),
                                singletonCImpl.getCurrentTeamUseCase(), singletonCImpl.markPostReadUseCase(),
                                singletonCImpl.imageUploader());
                    case 9:
                        return new tw.com.welnenix.android.feature.team.bulletins.n_2(singletonCImpl.getPollDetailUseCase(),
                                singletonCImpl.votePollUseCase(), singletonCImpl.getPostCommentsUseCase(),
                                singletonCImpl.getCurrentTeamUseCase(), singletonCImpl.markPollReadUseCase(),
                                singletonCImpl.imageUploader());
                    case 10:
                        return new ta.g0_2(singletonCImpl.getTeamRankingUseCase());
                    case 11:
                        CoroutineDispatcher io = DispatcherModule.provideIoDispatcher();
                        return new ScoreInputViewModel(singletonCImpl.scorecardCourseLoader(), singletonCImpl.scoreGateway(),
                                new GameCreator(io), new GameUpdater(io), new GamePlayerLinker(io), new GamePlayerAssigner(io),
                                new PlayerRemover(io), new ScorecardUpdater(io), new ScoreInputModeStore(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 12:
                        return new ScoreViewModel(singletonCImpl.scoreGateway(), new SessionValidator(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 13:
                        return new ScorecardViewModel();
                    case 14:
                        // Its own SubscriptionRepository, separate from the one given to
                        // SyncSubscriptionService.
                        return new BillingViewModel(new SubscriptionRepository());
                    case 15:
                        return new ScoreCardViewModel(singletonCImpl.swingVideoRepository(),
                                ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                                        singletonCImpl.applicationContextModule));
                    case 16:
                        return new SyncScoreFromCartViewModel(singletonCImpl.scoreGateway());
                    case 17:
                        // Each video view model case builds its own VideoRepository, so no two of
                        // them share one.
                        return new NetworkStateViewModel(new VideoRepository());
                    case 18:
                        return new Da.m_2();
                    case 19:
                        return new FavoritesViewModel(new VideoRepository());
                    case 20:
                        return new SearchViewModel(new VideoRepository());
                    case 21:
                        return new VideoPlayerViewModel(new VideoRepository());
                    case 22:
                        return new tw.com.welnenix.android.feature.team.members.r_2(singletonCImpl.getCurrentTeamUseCase(),
                                singletonCImpl.getMemberProfileUseCase(), singletonCImpl.updateMemberUseCase(),
                                singletonCImpl.updateMemberHandicapUseCase(), singletonCImpl.getMemberScoresUseCase(),
                                singletonCImpl.imageUploader());
                    case 23:
                        return new va.i_2(singletonCImpl.getTeamIntroductionUseCase(), singletonCImpl.getCurrentTeamUseCase(),
                                singletonCImpl.getTeamSettingsUseCase());
                    case 24:
                        return new tw.com.welnenix.android.feature.team.introduction.n_2(
                                singletonCImpl.getTeamIntroductionUseCase());
                    case 25:
                        return new tw.com.welnenix.android.feature.team.game.C_2(singletonCImpl.getPostCommentsUseCase(),
                                singletonCImpl.getCurrentTeamUseCase(), singletonCImpl.getTournamentGameUseCase(),
                                singletonCImpl.imageUploader());
                    default:
                        throw new AssertionError(id);
                }
            }
        }

        // View model class names used as keys of the lazy class key map
        private abstract static class LazyClassKeyProvider {
            static String swingVideoViewModel = "app.scorecard.viewmodel.ScoreCardViewModel";
            static String pollDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.n";
            static String photoScorecardViewModel = "app.cards.ui.PhotoScorecardViewModel";
            static String scoreInputViewModel = "app.scoring.ScoreInputViewModel";
            static String scorecardViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel";
            static String videoSearchViewModel = "viewmodels.SearchViewModel";
            static String homeViewModel = "score.HomeViewModel";
            static String postDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.m";
            static String gpsCourseViewModel = "R9.p0";
            static String memberProfileViewModel = "tw.com.welnenix.android.feature.team.members.r";
            static String tournamentGameViewModel = "tw.com.welnenix.android.feature.team.game.C";
            static String teamRankingViewModel = "ta.g0";
            static String videoHomeViewModel = "viewmodels.NetworkStateViewModel";
            static String scoreViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel";
            static String teamSettingsViewModel = "va.i";
            static String videoListViewModel = "viewmodels.FavoritesViewModel";
            static String teamGameViewModel = "ta.t";
            static String subscriptionViewModel = "app.subscription2.BillingViewModel";
            static String teamMembersViewModel = "wa.p";
            static String videoCategoryViewModel = "Da.m";
            static String gpsPlayViewModel = "R9.s0";
            static String videoDetailViewModel = "viewmodels.VideoPlayerViewModel";
            static String syncScoreFromCartViewModel = "tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel";
            static String gpsHomeViewModel = "app.course.download.CourseDownloadViewModel";
            static String gpsTutorialViewModel = "app.tutorial.PagerViewModel";
            static String teamIntroductionViewModel = "tw.com.welnenix.android.feature.team.introduction.n";
        }
    }

    private static final class ActivityCImpl extends ScoreActivityBase {
        private final ActivityCImpl activityCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * The repository comes from the singleton's scoped provider, so this activity shares the
         * app-wide TeamRepository.
         */
        private ChangeGroupPlayerActivity injectChangeGroupPlayerActivity2(ChangeGroupPlayerActivity activity) {
            ChangeGroupPlayerActivity_MembersInjector.injectTeamRepository(activity,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return activity;
        }

        /**
         * Empty inject methods mean the type has no members to inject from this component; they
         * still must exist for the interface.
         */
        @Override
        public void injectEditGroupActivity(EditGroupActivity activity) {}

        @Override
        public void injectAddMemberActivity(AddMemberActivity activity) {}

        /**
         * Each call makes a new ViewModelCBuilder tied to this activity's retained component. View
         * models built through it therefore share that retained scope but get a fresh
         * ViewModelCImpl each.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
                    new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        @Override
        public void injectGpsIssueFeedbackActivity(GpsIssueFeedbackActivity activity) {}

        @Override
        public void injectAddPrizeActivity(AddPrizeActivity activity) {}

        /**
         * The keys must be the same 26 strings as in ViewModelCImpl.getHiltViewModelMap; only view
         * models whose key appears here can be created through the Hilt factory.
         */
        @Override
        public Map getViewModelKeys() {
            return LazyClassKeyMap.of(ImmutableMap.<String, Boolean>builderWithExpectedSize(26)
                    .put(LazyClassKeyProvider.teamMembersViewModel, TeamMembersViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.homeViewModel, HomeViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamGameViewModel, TeamGameViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsHomeViewModel, GpsHomeViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsCourseViewModel, GpsCourseViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsPlayViewModel, GpsPlayViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.gpsTutorialViewModel, GpsTutorialViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.photoScorecardViewModel, PhotoScorecardViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.postDetailViewModel, PostDetailViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.pollDetailViewModel, PollDetailViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamRankingViewModel, TeamRankingViewModelKeyModule.provide())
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
                    .put(LazyClassKeyProvider.memberProfileViewModel, MemberProfileViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamSettingsViewModel, TeamSettingsViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.teamIntroductionViewModel, TeamIntroductionViewModelKeyModule.provide())
                    .put(LazyClassKeyProvider.tournamentGameViewModel, TournamentGameViewModelKeyModule.provide())
                    .build());
        }

        @Override
        public void injectManualAddMemberActivity(ManualAddMemberActivity activity) {}

        @Override
        public void injectWebViewActivity(WebViewActivity activity) {}

        @Override
        public void injectSelectPrizeMemberActivity(SelectPrizeMemberActivity activity) {}

        @Override
        public void injectSwingRecordActivity(SwingRecordActivity activity) {}

        @Override
        public void injectTeamNewGameActivity(TeamNewGameActivity activity) {}

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        @Override
        public void injectGpsTutorialActivity(GpsTutorialActivity activity) {}

        @Override
        public void injectChangeGroupPlayerActivity(ChangeGroupPlayerActivity activity) {
            injectChangeGroupPlayerActivity2(activity);
        }

        @Override
        public void injectTeamGameScoreActivity(TeamGameScoreActivity activity) {}

        @Override
        public void injectAddTournamentPostActivity(AddTournamentPostActivity activity) {}

        @Override
        public void injectTVDetailActivity(TVDetailActivity activity) {}

        @Override
        public void injectSearchAccountFromContactActivity(SearchAccountFromContactActivity activity) {}

        @Override
        public void onActivityReady(MainKotlinActivity activity) {}

        @Override
        public void injectSwingEditActivity(SwingEditActivity activity) {}

        @Override
        public void injectAddBulletinsActivity(AddBulletinsActivity activity) {}

        @Override
        public void injectSubscriptionActivity(SubscriptionActivity activity) {}

        @Override
        public void injectScoreInputActivity(ScoreInputActivity activity) {}

        @Override
        public void injectGpsScoreCardActivity(GpsScoreCardActivity activity) {}

        @Override
        public void injectPhotoScorecardActivity(PhotoScorecardActivity activity) {}

        @Override
        public void injectNotificationOpenActivity(NotificationOpenActivity activity) {}

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * The Activity argument is not stored; only the parent components are kept.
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

        // View model class names used as keys of the lazy class key map
        private abstract static class LazyClassKeyProvider {
            static String subscriptionViewModel = "app.subscription2.BillingViewModel";
            static String videoHomeViewModel = "viewmodels.NetworkStateViewModel";
            static String teamMembersViewModel = "wa.p";
            static String videoSearchViewModel = "viewmodels.SearchViewModel";
            static String tournamentGameViewModel = "tw.com.welnenix.android.feature.team.game.C";
            static String teamSettingsViewModel = "va.i";
            static String postDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.m";
            static String scoreInputViewModel = "app.scoring.ScoreInputViewModel";
            static String gpsHomeViewModel = "app.course.download.CourseDownloadViewModel";
            static String gpsTutorialViewModel = "app.tutorial.PagerViewModel";
            static String videoCategoryViewModel = "Da.m";
            static String teamRankingViewModel = "ta.g0";
            static String videoListViewModel = "viewmodels.FavoritesViewModel";
            static String pollDetailViewModel = "tw.com.welnenix.android.feature.team.bulletins.n";
            static String scorecardViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScorecardViewModel";
            static String gpsCourseViewModel = "R9.p0";
            static String memberProfileViewModel = "tw.com.welnenix.android.feature.team.members.r";
            static String swingVideoViewModel = "app.scorecard.viewmodel.ScoreCardViewModel";
            static String scoreViewModel = "tw.com.welnenix.android.feature.score.viewmodel.ScoreViewModel";
            static String gpsPlayViewModel = "R9.s0";
            static String homeViewModel = "score.HomeViewModel";
            static String teamIntroductionViewModel = "tw.com.welnenix.android.feature.team.introduction.n";
            static String videoDetailViewModel = "viewmodels.VideoPlayerViewModel";
            static String teamGameViewModel = "ta.t";
            static String photoScorecardViewModel = "app.cards.ui.PhotoScorecardViewModel";
            static String syncScoreFromCartViewModel = "tw.com.welnenix.android.feature.score.viewmodel.SyncScoreFromCartViewModel";
        }
    }

    private static final class ViewCImpl extends ScoreBaseMixin {
        private final ViewCImpl viewCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        @Override
        public void injectEditingScorecardView(EditingScorecardView view) {}

        @Override
        public void injectShowingScorecardView(ShowingScorecardView view) {}

        /**
         * The View is not stored; this component only links to its parents.
         */
        private ViewCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, View view) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
        }
    }

    private static final class FragmentCImpl extends ScoreFragmentBase {
        private final FragmentCImpl fragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        /**
         * Kept so that billingFlowLauncher() can bind a launcher to this fragment.
         */
        private final Fragment fragment;

        private RalviTraDialog injectRalviTraDialog2(RalviTraDialog instance) {
            RalviTraBinder.injectPresenter(instance,
                    (ScorecardCourseRepository) singletonCImpl.scorecardCourseRepositoryProvider.get());
            return instance;
        }

        private TeamGameListFragment injectTeamGameListFragment2(TeamGameListFragment instance) {
            TeamGameListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private EditGroupPlayerFragment injectEditGroupPlayerFragment2(EditGroupPlayerFragment fragment) {
            EditGroupPlayerFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private EditScoreListFragment injectEditScoreListFragment2(EditScoreListFragment fragment) {
            EditScoreListFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private GpsCourseFragment injectGpsCourseFragment2(GpsCourseFragment instance) {
            GpsCourseFragment_MembersInjector.injectGpsGateway(instance, (GpsGateway) singletonCImpl.gpsGatewayProvider.get());
            return instance;
        }

        private GpsHoleFragment injectGpsHoleFragment2(GpsHoleFragment instance) {
            GpsHoleFragment_MembersInjector.injectGpsGateway(instance, (GpsGateway) singletonCImpl.gpsGatewayProvider.get());
            return instance;
        }

        private HoleListWalkthroughFragment injectHoleListWalkthroughFragment2(HoleListWalkthroughFragment fragment) {
            HoleListWalkthroughFragment_MembersInjector.injectGpsGateway(fragment,
                    (GpsGateway) singletonCImpl.gpsGatewayProvider.get());
            return fragment;
        }

        private ManualAddMemberFragment injectManualAddMemberFragment2(ManualAddMemberFragment fragment) {
            ManualAddMemberFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private NetScoreRankFragment injectNetScoreRankFragment2(NetScoreRankFragment fragment) {
            NetScoreRankFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private NotificationFragment injectNotificationFragment2(NotificationFragment fragment) {
            NotificationFragment_MembersInjector.injectNotificationRepository(fragment,
                    (NotificationRepository) singletonCImpl.notificationRepositoryProvider.get());
            return fragment;
        }

        private PersonalScoreNoteFragment injectPersonalScoreNoteFragment2(PersonalScoreNoteFragment fragment) {
            PersonalScoreNoteFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private PlayersGroupingFragment injectPlayersGroupingFragment2(PlayersGroupingFragment fragment) {
            PlayersGroupingFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        /**
         * PollDetailFragment, PostDetailFragment and TournamentPostFragment are filled through
         * BaseBulletinFragment's injector, because the repository field they need is declared
         * there.
         */
        private PollDetailFragment injectPollDetailFragment2(PollDetailFragment fragment) {
            BaseBulletinFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private PostDetailFragment injectPostDetailFragment2(PostDetailFragment fragment) {
            BaseBulletinFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private PrizeListFragment injectPrizeListFragment2(PrizeListFragment fragment) {
            PrizeListFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamGameRankFragment injectTeamGameRankFragment2(TeamGameRankFragment instance) {
            TeamGameRankFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private PromotionRecordsFragment injectPromotionRecordsFragment2(PromotionRecordsFragment fragment) {
            PromotionRecordsFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private ScoreSumRankFragment injectScoreSumRankFragment2(ScoreSumRankFragment fragment) {
            ScoreSumRankFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private ScorecardSlidePageFragment injectScorecardSlidePageFragment2(ScorecardSlidePageFragment fragment) {
            ScorecardSlidePageFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private ScoringProgressFragment injectScoringProgressFragment2(ScoringProgressFragment fragment) {
            ScoringProgressFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamMemberListFragment injectTeamMemberListFragment2(TeamMemberListFragment instance) {
            TeamMemberListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private SelectPlayerFromContactFragment injectSelectPlayerFromContactFragment2(SelectPlayerFromContactFragment fragment) {
            SelectPlayerFromContactFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private TeamGameInfoFragment injectTeamGameInfoFragment2(TeamGameInfoFragment instance) {
            TeamGameInfoFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        /**
         * A new PurchaseRepository per fragment injection; it is not shared between fragments.
         */
        private SubscriptionPlansFragment injectSubscriptionPlansFragment2(SubscriptionPlansFragment instance) {
            SubscriptionPlansFragment_MembersInjector.injectPurchaseRepository(instance, new PurchaseRepository());
            return instance;
        }

        private SubscriptionPurchaseFragment injectSubscriptionPurchaseFragment2(SubscriptionPurchaseFragment instance) {
            SubscriptionPurchaseFragment_MembersInjector.injectBillingFlowLauncher(instance, billingFlowLauncher());
            return instance;
        }

        private SwingVideoListFragment injectSwingVideoListFragment2(SwingVideoListFragment instance) {
            SwingVideoListFragment_MembersInjector.injectSwingRepository(instance,
                    (SwingRepository) singletonCImpl.swingRepositoryProvider.get());
            return instance;
        }

        private SwingPlayerFragment injectSwingPlayerFragment2(SwingPlayerFragment instance) {
            SwingPlayerFragment_MembersInjector.injectSwingRepository(instance,
                    (SwingRepository) singletonCImpl.swingRepositoryProvider.get());
            return instance;
        }

        /**
         * Each TVMainFragment gets its own AnalyticsLogger; ScoreViewModel also builds a separate
         * one.
         */
        private TVMainFragment injectTVMainFragment2(TVMainFragment fragment) {
            TVMainFragment_MembersInjector.injectAnalyticsLogger(fragment, new AnalyticsLogger());
            return fragment;
        }

        private TeamConnectAccountFragment injectTeamConnectAccountFragment2(TeamConnectAccountFragment fragment) {
            TeamConnectAccountFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamEditMemberFragment injectTeamEditMemberFragment2(TeamEditMemberFragment fragment) {
            TeamEditMemberFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamGameDetailFragment injectTeamGameDetailFragment2(TeamGameDetailFragment fragment) {
            TeamGameDetailFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamGameResultFragment injectTeamGameResultFragment2(TeamGameResultFragment instance) {
            TeamGameResultFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        /**
         * This is the only fragment here that receives two scoped repositories. Both are app-wide
         * singletons, not per-fragment.
         */
        private TeamGameSettingFragment injectTeamGameSettingFragment2(TeamGameSettingFragment instance) {
            TeamGameSettingFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            TeamGameSettingFragment_MembersInjector.injectCourseRepository(instance,
                    (CourseRepository) singletonCImpl.courseRepositoryProvider.get());
            return instance;
        }

        private TeamGamesFragment injectTeamGamesFragment2(TeamGamesFragment fragment) {
            TeamGamesFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamHandicapManagementFragment injectTeamHandicapManagementFragment2(TeamHandicapManagementFragment fragment) {
            TeamHandicapManagementFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamInfoEditFragment injectTeamInfoEditFragment2(TeamInfoEditFragment fragment) {
            TeamInfoEditFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamIntroductionFragment injectTeamIntroductionFragment2(TeamIntroductionFragment fragment) {
            TeamIntroductionFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamListFragment injectTeamListFragment2(TeamListFragment instance) {
            TeamListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private TeamMemberProfileFragment injectTeamMemberProfileFragment2(TeamMemberProfileFragment fragment) {
            TeamMemberProfileFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamMembersFragment injectTeamMembersFragment2(TeamMembersFragment fragment) {
            TeamMembersFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamSearchAccountFragment injectTeamSearchAccountFragment2(TeamSearchAccountFragment fragment) {
            TeamSearchAccountFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TournamentFragment injectTournamentFragment2(TournamentFragment fragment) {
            TournamentFragment_MembersInjector.injectTournamentRepository(fragment,
                    (TournamentRepository) singletonCImpl.tournamentRepositoryProvider.get());
            return fragment;
        }

        private TeamMemberPickerFragment injectTeamMemberPickerFragment2(TeamMemberPickerFragment instance) {
            TeamMemberPickerFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private TournamentListFragment injectTournamentListFragment2(TournamentListFragment fragment) {
            TournamentListFragment_MembersInjector.injectTournamentRepository(fragment,
                    (TournamentRepository) singletonCImpl.tournamentRepositoryProvider.get());
            return fragment;
        }

        private AddNewTeamFragment injectAddNewTeamFragment2(AddNewTeamFragment fragment) {
            AddNewTeamFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TournamentPostFragment injectTournamentPostFragment2(TournamentPostFragment fragment) {
            BaseBulletinFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamBulletinListFragment injectTeamBulletinListFragment2(TeamBulletinListFragment instance) {
            TeamBulletinListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private VoteOptionPlayersFragment injectVoteOptionPlayersFragment2(VoteOptionPlayersFragment fragment) {
            VoteOptionPlayersFragment_MembersInjector.injectTeamRepository(fragment,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return fragment;
        }

        private TeamPollListFragment injectTeamPollListFragment2(TeamPollListFragment instance) {
            TeamPollListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        /**
         * A new launcher per call, always bound to the fragment this component was built for.
         */
        private BillingFlowLauncher billingFlowLauncher() {
            return new BillingFlowLauncher(fragment);
        }

        private TeamGameGroupFragment injectTeamGameGroupFragment2(TeamGameGroupFragment instance) {
            TeamGameGroupFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private BaseBulletinFragment injectBaseBulletinFragment2(BaseBulletinFragment instance) {
            BaseBulletinFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private BulletinListFragment injectBulletinListFragment2(BulletinListFragment instance) {
            BulletinListFragment_MembersInjector.injectTeamRepository(instance,
                    (TeamRepository) singletonCImpl.teamRepositoryProvider.get());
            return instance;
        }

        private CaddyFeedbackDetailsFragment injectCaddyFeedbackDetailsFragment2(CaddyFeedbackDetailsFragment fragment) {
            CaddyFeedbackDetailsFragment_MembersInjector.injectScoreGateway(fragment,
                    (GolfRepository) singletonCImpl.golfRepositoryProvider.get());
            return fragment;
        }

        private CourseInfoDetailsFragment injectCourseInfoDetailsFragment2(CourseInfoDetailsFragment fragment) {
            CourseInfoDetailsFragment_MembersInjector.injectCourseInfoRepository(fragment,
                    (CourseInfoRepository) singletonCImpl.courseInfoRepositoryProvider.get());
            return fragment;
        }

        private CourseInfoListFragment injectCourseInfoListFragment2(CourseInfoListFragment fragment) {
            CourseInfoListFragment_MembersInjector.injectCourseInfoRepository(fragment,
                    (CourseInfoRepository) singletonCImpl.courseInfoRepositoryProvider.get());
            return fragment;
        }

        @Override
        public void onPickerOpened(RalviTraDialog instance) {
            injectRalviTraDialog2(instance);
        }

        @Override
        public void injectPollDetailFragment(PollDetailFragment fragment) {
            injectPollDetailFragment2(fragment);
        }

        @Override
        public void injectNetScoreRankFragment(NetScoreRankFragment fragment) {
            injectNetScoreRankFragment2(fragment);
        }

        @Override
        public void injectVideoCategoryFragment(VideoCategoryFragment instance) {}

        @Override
        public void injectTeamGameInfoFragment(TeamGameInfoFragment instance) {
            injectTeamGameInfoFragment2(instance);
        }

        @Override
        public void injectTeamGameListFragment(TeamGameListFragment instance) {
            injectTeamGameListFragment2(instance);
        }

        @Override
        public void injectSubscriptionPlansFragment(SubscriptionPlansFragment instance) {
            injectSubscriptionPlansFragment2(instance);
        }

        @Override
        public void injectTeamGameSettingFragment(TeamGameSettingFragment instance) {
            injectTeamGameSettingFragment2(instance);
        }

        @Override
        public void injectVideoListFragment(VideoListFragment fragment) {}

        @Override
        public void injectHoleListWalkthroughFragment(HoleListWalkthroughFragment fragment) {
            injectHoleListWalkthroughFragment2(fragment);
        }

        @Override
        public void injectTeamSearchAccountFragment(TeamSearchAccountFragment fragment) {
            injectTeamSearchAccountFragment2(fragment);
        }

        @Override
        public void injectTeamIntroductionFragment(TeamIntroductionFragment fragment) {
            injectTeamIntroductionFragment2(fragment);
        }

        @Override
        public void injectAddNewTeamFragment(AddNewTeamFragment fragment) {
            injectAddNewTeamFragment2(fragment);
        }

        @Override
        public void injectTournamentPostFragment(TournamentPostFragment fragment) {
            injectTournamentPostFragment2(fragment);
        }

        @Override
        public void injectGpsMapFragment(GpsMapFragment instance) {}

        @Override
        public void injectPromotionRecordsFragment(PromotionRecordsFragment fragment) {
            injectPromotionRecordsFragment2(fragment);
        }

        @Override
        public void injectTournamentFragment(TournamentFragment fragment) {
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
        public void injectScoreSumRankFragment(ScoreSumRankFragment fragment) {
            injectScoreSumRankFragment2(fragment);
        }

        @Override
        public void injectTeamGameGroupFragment(TeamGameGroupFragment instance) {
            injectTeamGameGroupFragment2(instance);
        }

        @Override
        public void injectBulletinListFragment(BulletinListFragment instance) {
            injectBulletinListFragment2(instance);
        }

        @Override
        public void injectMoreFragment(MoreFragment fragment) {}

        @Override
        public void injectTeamHandicapManagementFragment(TeamHandicapManagementFragment fragment) {
            injectTeamHandicapManagementFragment2(fragment);
        }

        @Override
        public void injectNotificationFragment(NotificationFragment fragment) {
            injectNotificationFragment2(fragment);
        }

        @Override
        public void injectEditScoreListFragment(EditScoreListFragment fragment) {
            injectEditScoreListFragment2(fragment);
        }

        /**
         * Fragments reuse their activity's factory, so fragment view models resolve against the
         * same key map as the activity.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectTeamGamesFragment(TeamGamesFragment fragment) {
            injectTeamGamesFragment2(fragment);
        }

        @Override
        public void injectCourseInfoListFragment(CourseInfoListFragment fragment) {
            injectCourseInfoListFragment2(fragment);
        }

        @Override
        public void injectTeamGameRankFragment(TeamGameRankFragment instance) {
            injectTeamGameRankFragment2(instance);
        }

        @Override
        public void injectTeamInfoNormalUserSetting(TeamInfoNormalUserSetting setting) {}

        @Override
        public void injectGpsHoleFragment(GpsHoleFragment instance) {
            injectGpsHoleFragment2(instance);
        }

        @Override
        public void injectGpsTutorialFragment(TutorialFragment instance) {}

        @Override
        public void injectPostDetailFragment(PostDetailFragment fragment) {
            injectPostDetailFragment2(fragment);
        }

        @Override
        public void injectVideoPlayerFragment(VideoPlayerFragment instance) {}

        @Override
        public void injectTournamentListFragment(TournamentListFragment fragment) {
            injectTournamentListFragment2(fragment);
        }

        @Override
        public void injectTeamMemberPickerFragment(TeamMemberPickerFragment instance) {
            injectTeamMemberPickerFragment2(instance);
        }

        @Override
        public void injectSearchVideoFragment(SearchVideoFragment fragment) {}

        @Override
        public void injectTeamGameResultFragment(TeamGameResultFragment instance) {
            injectTeamGameResultFragment2(instance);
        }

        @Override
        public void injectSubscriptionPurchaseFragment(SubscriptionPurchaseFragment instance) {
            injectSubscriptionPurchaseFragment2(instance);
        }

        @Override
        public void injectBaseBulletinFragment(BaseBulletinFragment instance) {
            injectBaseBulletinFragment2(instance);
        }

        @Override
        public void injectTeamInfoEditFragment(TeamInfoEditFragment fragment) {
            injectTeamInfoEditFragment2(fragment);
        }

        @Override
        public void injectVideoHomeFragment(VideoHomeFragment instance) {}

        @Override
        public void injectVoteOptionPlayersFragment(VoteOptionPlayersFragment fragment) {
            injectVoteOptionPlayersFragment2(fragment);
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
        public void injectPrizeListFragment(PrizeListFragment fragment) {
            injectPrizeListFragment2(fragment);
        }

        @Override
        public void injectTeamHolderFragment(TeamHolderFragment fragment) {}

        @Override
        public void injectScoringProgressFragment(ScoringProgressFragment fragment) {
            injectScoringProgressFragment2(fragment);
        }

        @Override
        public void injectSwingPlayerFragment(SwingPlayerFragment instance) {
            injectSwingPlayerFragment2(instance);
        }

        @Override
        public void injectPlayersGroupingFragment(PlayersGroupingFragment fragment) {
            injectPlayersGroupingFragment2(fragment);
        }

        @Override
        public void injectTeamMemberProfileFragment(TeamMemberProfileFragment fragment) {
            injectTeamMemberProfileFragment2(fragment);
        }

        @Override
        public void injectVideoCollectionFragment(VideoCollectionFragment instance) {}

        @Override
        public void injectTeamMembersFragment(TeamMembersFragment fragment) {
            injectTeamMembersFragment2(fragment);
        }

        @Override
        public void injectSwingListFragment(SwingListFragment fragment) {}

        @Override
        public void injectTeamPollListFragment(TeamPollListFragment instance) {
            injectTeamPollListFragment2(instance);
        }

        @Override
        public void injectTeamBulletinListFragment(TeamBulletinListFragment instance) {
            injectTeamBulletinListFragment2(instance);
        }

        @Override
        public void injectSubscriptionStatusFragment(SubscriptionStatusFragment instance) {}

        @Override
        public void injectTeamGameDetailFragment(TeamGameDetailFragment fragment) {
            injectTeamGameDetailFragment2(fragment);
        }

        @Override
        public void injectTeamListFragment(TeamListFragment instance) {
            injectTeamListFragment2(instance);
        }

        /**
         * The nested view component keeps this fragment component as a parent, so it can reach
         * fragment-scoped objects.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }

        @Override
        public void injectTeamEditMemberFragment(TeamEditMemberFragment fragment) {
            injectTeamEditMemberFragment2(fragment);
        }

        @Override
        public void injectTVMainFragment(TVMainFragment fragment) {
            injectTVMainFragment2(fragment);
        }

        @Override
        public void injectGPSHomeFragment(GPSHomeFragment fragment) {}

        @Override
        public void injectTeamMemberListFragment(TeamMemberListFragment instance) {
            injectTeamMemberListFragment2(instance);
        }

        @Override
        public void injectSwingVideoListFragment(SwingVideoListFragment instance) {
            injectSwingVideoListFragment2(instance);
        }

        @Override
        public void injectCourseInfoDetailsFragment(CourseInfoDetailsFragment fragment) {
            injectCourseInfoDetailsFragment2(fragment);
        }

        @Override
        public void injectGpsScoreFragment(GpsScoreFragment instance) {}

        @Override
        public void injectGpsCourseFragment(GpsCourseFragment instance) {
            injectGpsCourseFragment2(instance);
        }

        @Override
        public void injectEditGroupPlayerFragment(EditGroupPlayerFragment fragment) {
            injectEditGroupPlayerFragment2(fragment);
        }

        /**
         * The Fragment is required; FragmentCBuilder.build() throws IllegalStateException if it
         * was never set.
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
    }

    private static final class ViewWithFragmentCImpl extends ScoreBaseService {
        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        /**
         * The View is not kept; only the parent chain is stored.
         */
        private ViewWithFragmentCImpl(SingletonCImpl singletonCImplParam, ActivityRetainedCImpl activityRetainedCImplParam,
                ActivityCImpl activityCImplParam, FragmentCImpl fragmentCImplParam, View view) {
            singletonCImpl = singletonCImplParam;
            activityRetainedCImpl = activityRetainedCImplParam;
            activityCImpl = activityCImplParam;
            fragmentCImpl = fragmentCImplParam;
        }
    }

    private static final class ServiceCBuilder implements ServiceComponentBuilder {
        private Service service;
        private final SingletonCImpl singletonCImpl;

        /**
         * Throws IllegalStateException if service(...) was never called. The setter already
         * rejects null.
         */
        @Override
        public ScoreBaseHelper build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonCImpl, service);
        }

        @Override
        public ServiceCBuilder service(Service serviceParam) {
            service = (Service) Preconditions.checkNotNull(serviceParam);
            return this;
        }

        private ServiceCBuilder(SingletonCImpl singletonCImplParam) {
            singletonCImpl = singletonCImplParam;
        }
    }

    private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
        private SavedStateHandle savedStateHandle;
        private ViewModelLifecycle viewModelLifecycle;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        /**
         * Both the SavedStateHandle and the ViewModelLifecycle must be set before build; a missing
         * one throws IllegalStateException.
         */
        @Override
        public ScoreBasePresenter build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }

        /**
         * Null is rejected immediately with NullPointerException rather than at build().
         */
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

    private static final class ViewCBuilder implements ViewComponentBuilder {
        private View view;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        /**
         * Throws IllegalStateException when view(...) was not called.
         */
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

    private static final class ViewWithFragmentCBuilder implements ViewWithFragmentComponentBuilder {
        private View view;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;
        private final FragmentCImpl fragmentCImpl;

        /**
         * Throws IllegalStateException when view(...) was not called. The built component keeps
         * the fragment component passed at construction.
         */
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

    private static final class FragmentCBuilder implements FragmentComponentBuilder {
        private Fragment fragment;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final ActivityCImpl activityCImpl;

        /**
         * Throws IllegalStateException when fragment(...) was not called.
         */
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

    private static final class ActivityCBuilder implements ActivityComponentBuilder {
        private Activity activity;
        private final SingletonCImpl singletonCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;

        @Override
        public ActivityCBuilder activity(Activity activityParam) {
            activity = (Activity) Preconditions.checkNotNull(activityParam);
            return this;
        }

        /**
         * Throws IllegalStateException when activity(...) was not called.
         */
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

    private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final SingletonCImpl singletonCImpl;

        /**
         * Throws IllegalStateException when savedStateHandleHolder(...) was not called. The holder
         * is passed to initialize but not stored.
         */
        @Override
        public ScoreBaseDelegate build() {
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolderParam) {
            // Null is rejected here with NullPointerException.
            savedStateHandleHolder = (SavedStateHandleHolder) Preconditions.checkNotNull(savedStateHandleHolderParam);
            return this;
        }

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImplParam) {
            singletonCImpl = singletonCImplParam;
        }
    }
}
