package config

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.golf.data.socialRepository
import app.handicap.HandicapFragmentListener
import app.media.video.VideoRepository
import app.scorecard.viewmodel.ScoreCardViewModel
import app.scorecard.viewmodel.SwingListInjector
import app.subscription.SubscriptionRepository
import app.subscription2.BillingViewModel
import app.subscription3.SubscriptionAdapter
import app.subscription3.SubscriptionPagerAdapter
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.ViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import session.SessionValidator
import swing.data.LocalSwingListSource
import swing.data.ParseSwingTitleEditor
import swing.data.SwingCacheWriter
import swing.data.SwingVideoDeleter
import swing.data.SwingVideoService
import recordsdi.PromotionRecordsComponent
import subscription.SubscriptionListComponent
import subscription.UserSession2_GeneratedInjector
import tvinjection.SearchVideoFragmentComponent
import tvinjection.TVMainFragmentComponent
import tvinjection.VideoListFragmentComponent
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.more.swing.SwingListFragment
import tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment
import tw.com.welnenix.android.feature.team.handicap.TeamHandicapManagementFragment_MembersInjector
import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragment
import tw.com.welnenix.android.feature.team.promotion_records.PromotionRecordsFragmentInjector
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionListFragment
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPlanFragment
import tw.com.welnenix.android.feature.tv.ui.SearchVideoFragment
import tw.com.welnenix.android.feature.tv.ui.TVMainFragment
import tw.com.welnenix.android.feature.tv.ui.VideoListFragment
import viewmodels.FavoritesViewModel
import viewmodels.NetworkStateViewModel
import viewmodels.SearchViewModel

/**
 * Test helper, until the Hilt application is built: the application that the Hilt fragments ask
 * for their start-up flag (tests name it with @Config(application = ...)).
 */
class InjectingApplication : android.app.Application(), GeneratedComponentManager<Any> {
    /** The preference stores, as the app's start sets them up. */
    override fun onCreate() {
        super.onCreate()
        app.golf.ui.Preferences.init(this)
        app.golf.ui.SharedPreferencesUtility.init(this)
    }

    override fun generatedComponent(): Any = object : GeneratedComponent,
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
    }
}

/**
 * Test helper, until the Hilt application and AppComponent are built: an activity that hosts the
 * app's Hilt fragments and fills their injected fields and view models with the in-tree classes,
 * each built as AppComponent builds it.
 */
class InjectingHost : AppCompatActivity(), GeneratedComponentManager<Any> {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    private val viewModels: Map<Class<*>, Provider<ViewModel>> by lazy { mapOf(
        NetworkStateViewModel::class.java to Provider { NetworkStateViewModel(VideoRepository()) },
        FavoritesViewModel::class.java to Provider { FavoritesViewModel(VideoRepository()) },
        SearchViewModel::class.java to Provider { SearchViewModel(VideoRepository()) },
        BillingViewModel::class.java to Provider { BillingViewModel(SubscriptionRepository()) },
        ScoreCardViewModel::class.java to Provider { ScoreCardViewModel(swingVideos(), application) },
    ) }

    private fun swingVideos() = kotlinx.coroutines.Dispatchers.IO.let { io ->
        SwingVideoService(LocalSwingListSource(this, io), ParseSwingTitleEditor(io), SwingVideoDeleter(this, io), SwingCacheWriter(io))
    }

    /** Activity-scoped view models: those of the graph, the others from the plain factory. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() {
            val plain = super.defaultViewModelProviderFactory
            return object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                    @Suppress("UNCHECKED_CAST")
                    return viewModels[modelClass]?.get() as T? ?: plain.create(modelClass, extras)
                }
            }
        }

    companion object {
        /** Runs the main looper (and its clock) until the condition holds; the server answers meanwhile. */
        @JvmStatic
        fun waitFor(done: () -> Boolean) {
            for (i in 0 until 400) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
                if (done()) return
                Thread.sleep(25)
            }
            throw AssertionError("timed out")
        }

        /** Signs a new account of the stand-in in, and keeps its session as the app's sign-in does. */
        @JvmStatic
        fun signUp(prefix: String): String {
            val name = prefix + "-" + System.nanoTime() + "@example.com"
            val account = tw.com.welnenix.android.infrastructure.parseobject.UserModel()
            account.username = name
            account.setPassword("secret1")
            account.email = name
            account.signUp()
            app.golf.ui.AppUtils.saveUserInfo(account.sessionToken, tw.com.welnenix.golfaceapi.api.user.data.UserInfo())
            return account.sessionToken
        }

        /** The texts of the visible text views under the view. */
        @JvmStatic
        fun texts(view: android.view.View): List<String> = when {
            view.visibility != android.view.View.VISIBLE -> emptyList()
            view is android.widget.TextView -> listOf(view.text.toString())
            view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    override fun generatedComponent(): Any = object : GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint {
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
            lateinit var fragment: Fragment
            override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }
            override fun build(): FragmentComponent = Injector(fragment)
        }
    }

    private inner class Injector(private val fragment: Fragment) : FragmentComponent, GeneratedComponent,
        DefaultViewModelFactories.FragmentEntryPoint, TVMainFragmentComponent, SearchVideoFragmentComponent,
        VideoListFragmentComponent, SubscriptionListComponent, UserSession2_GeneratedInjector, SwingListInjector,
        HandicapFragmentListener, PromotionRecordsComponent {

        override fun getHiltInternalFactoryFactory() = ViewModelFactories.of(viewModels)

        override fun inject(instance: TVMainFragment) {
            instance.sessionValidator = SessionValidator()
        }

        override fun inject(instance: SearchVideoFragment) {}

        override fun inject(instance: VideoListFragment) {}

        override fun inject(swingListFragment: SwingListFragment) {}

        override fun injectListFragment(instance: SubscriptionListFragment) {
            instance.adapter = SubscriptionAdapter()
        }

        override fun injectPlanFragment(instance: SubscriptionPlanFragment) {
            instance.adapter = SubscriptionPagerAdapter(instance)
        }

        override fun attachManagementFragment(fragment: TeamHandicapManagementFragment) {
            TeamHandicapManagementFragment_MembersInjector.injectService(fragment, socialRepository())
        }

        override fun injectPromotionRecords(fragment: PromotionRecordsFragment) {
            PromotionRecordsFragmentInjector.injectPresenter(fragment, socialRepository())
        }
    }
}
