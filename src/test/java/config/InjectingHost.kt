package config

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import android.app.Activity
import app.media.video.VideoRepository
import app.scorecard.viewmodel.ScoreCardViewModel
import app.scorecard.viewmodel.SwingListInjector
import app.subscription.SubscriptionRepository
import app.subscription2.BillingViewModel
import app.subscription3.SubscriptionAdapter
import app.subscription3.SubscriptionPagerAdapter
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.ViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.RetainedActivityComponents
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import javax.inject.Provider
import session.SessionValidator
import swing.data.LocalSwingListSource
import swing.data.ParseSwingTitleEditor
import swing.data.SwingCacheWriter
import swing.data.SwingVideoDeleter
import swing.data.SwingVideoService
import di.TvDialogFragmentInjector
import subscription.SubscriptionActivity_GeneratedInjector
import subscription.SubscriptionListComponent
import subscription.UserSession2_GeneratedInjector
import tvinjection.SearchVideoFragmentComponent
import tvinjection.TVDetailActivityComponent
import tvinjection.TVMainFragmentComponent
import tvinjection.VideoListFragmentComponent
import tvinjection.VideoPlayer2Component
import tvinjection.VideoPlayer3Component
import tvinjection.VideoPlayerFragmentComponent
import tw.com.welnenix.android.R
import tw.com.welnenix.android.feature.more.swing.SwingListFragment
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionActivity
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionListFragment
import tw.com.welnenix.android.feature.subscription.ui.SubscriptionPlanFragment
import tw.com.welnenix.android.feature.tv.ui.QuestionnaireDialogFragment
import tw.com.welnenix.android.feature.tv.ui.SearchVideoFragment
import tw.com.welnenix.android.feature.tv.ui.TVDetailActivity
import tw.com.welnenix.android.feature.tv.ui.TVMainFragment
import tw.com.welnenix.android.feature.tv.ui.VideoListFragment
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment2
import tw.com.welnenix.android.feature.tv.ui.VideoPlayerFragment3
import viewmodels.FavoritesViewModel
import viewmodels.NetworkStateViewModel
import viewmodels.SearchViewModel
import viewmodels.VideoPlayerViewModel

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

    /** The app's Hilt activities (the video detail screen, the plans) get their component here too. */
    override fun generatedComponent(): Any = object : RetainedActivityComponents(),
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint {
        override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()
        override fun activityComponent(activity: Activity): ActivityComponent = ActivityInjector(activity as AppCompatActivity)
    }
}

/** A Hilt activity's component: its view models and its fragments' injection, as in [InjectingHost]. */
private class ActivityInjector(private val activity: AppCompatActivity) : ActivityComponent, GeneratedComponent,
    DefaultViewModelFactories.ActivityEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    TVDetailActivityComponent, SubscriptionActivity_GeneratedInjector {
    override fun getHiltInternalFactoryFactory() = ViewModelFactories.of(graphViewModels(activity))
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = fragmentComponents(activity)
    override fun inject(instance: TVDetailActivity) {}
    override fun injectSubscriptionActivity(instance: SubscriptionActivity) {}
}

/** The graph's view models, each built as AppComponent builds it. */
private fun graphViewModels(activity: AppCompatActivity): Map<Class<*>, Provider<ViewModel>> = mapOf(
    NetworkStateViewModel::class.java to Provider { NetworkStateViewModel(VideoRepository()) },
    FavoritesViewModel::class.java to Provider { FavoritesViewModel(VideoRepository()) },
    SearchViewModel::class.java to Provider { SearchViewModel(VideoRepository()) },
    VideoPlayerViewModel::class.java to Provider { VideoPlayerViewModel(VideoRepository()) },
    BillingViewModel::class.java to Provider { BillingViewModel(SubscriptionRepository()) },
    ScoreCardViewModel::class.java to Provider { ScoreCardViewModel(kotlinx.coroutines.Dispatchers.IO.let { io ->
        SwingVideoService(LocalSwingListSource(activity, io), ParseSwingTitleEditor(io), SwingVideoDeleter(activity, io), SwingCacheWriter(io))
    }, activity.application) },
)

private fun fragmentComponents(activity: AppCompatActivity) = object : FragmentComponentBuilder {
    lateinit var fragment: Fragment
    override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }
    override fun build(): FragmentComponent = Injector(graphViewModels(activity))
}

/** The fragment component: fills the app's Hilt fragments' injected fields with the in-tree classes. */
private class Injector(private val viewModels: Map<Class<*>, Provider<ViewModel>>) : FragmentComponent, GeneratedComponent,
    DefaultViewModelFactories.FragmentEntryPoint, TVMainFragmentComponent, SearchVideoFragmentComponent,
    VideoListFragmentComponent, SubscriptionListComponent, UserSession2_GeneratedInjector, SwingListInjector,
    VideoPlayerFragmentComponent, VideoPlayer2Component, VideoPlayer3Component, TvDialogFragmentInjector {

    override fun getHiltInternalFactoryFactory() = ViewModelFactories.of(viewModels)

    override fun inject(instance: TVMainFragment) {
        instance.sessionValidator = SessionValidator()
    }

    override fun inject(instance: SearchVideoFragment) {}

    override fun inject(instance: VideoListFragment) {}

    override fun inject(swingListFragment: SwingListFragment) {}

    override fun inject(instance: VideoPlayerFragment) {}

    override fun inject(instance: VideoPlayerFragment2) {}

    override fun inject(instance: VideoPlayerFragment3) {}

    override fun injectTvDialogFragment(fragment: QuestionnaireDialogFragment) {}

    override fun injectListFragment(instance: SubscriptionListFragment) {
        instance.adapter = SubscriptionAdapter()
    }

    override fun injectPlanFragment(instance: SubscriptionPlanFragment) {
        instance.adapter = SubscriptionPagerAdapter(instance)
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

    private val viewModels by lazy { graphViewModels(this) }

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
        override fun fragmentComponentBuilder(): FragmentComponentBuilder = fragmentComponents(this@InjectingHost)
    }
}
