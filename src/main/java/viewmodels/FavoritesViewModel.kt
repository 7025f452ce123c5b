/*
 * Builds two paged video lists for a two-tab screen and tracks each list's total count for the tab
 * titles. Both pagers make a VideoPagingSource from the same repository, listener and current user
 * session. Each source reports its total back through countListener, which routes it into one of
 * two LiveData counts by its flag. updateTabTitles then reads those counts, so a tab shows a
 * number only after its source has reported one.
 */
package viewmodels

import app.media.video.VideoPagingSource
import app.media.video.VideoRepository
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.google.android.material.tabs.TabLayout
import callback.OnTotalListener
import timber.log.Timber

/**
 * 用于管理数据和业务逻辑的视图模型。
 * @param repository 视频数据的存储库
 */
class FavoritesViewModel(
    private val repository: VideoRepository
) : ViewModel() {

    companion object {
        private val TAG: String by lazy { FavoritesViewModel::class.java.name }
    }

    /**
     * 用于跟踪项目数量的计数监听器。
     */
    private val countListener = object : OnTotalListener {
        // Writes with value =, which LiveData allows only on the main thread, so this callback
        // must run there; a true flag updates favoriteListCount and false updates otherListCount.
        override fun onTotal(isFavorite: Boolean, count: Int) {

            if (isFavorite) {
                Timber.tag(TAG).d("favoriteListCount.value = $count")
                favoriteListCount.value = count
            } else {
                otherListCount.value = count
            }
        }
    }

    /**
     * 两个选项卡各自的项目数量。
     */
    val otherListCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val favoriteListCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

    // 使用 by lazy 懒加载获取用户会话 LiveData
    val userSessionLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * 收藏视频分页流。
     */
    val favoritePager = Pager(config = PagingConfig(pageSize = 20)) {
        // Paging calls this factory for the first load and again after each invalidation, so the
        // session is read from userSessionLiveData at that moment; set the session before the
        // first collection, or invalidate afterwards to pick up a new one.
        createFavoritePager(this)
    }.flow.cachedIn(viewModelScope)

    /**
     * 其他视频的分页流。
     */
    val otherPager = Pager(config = PagingConfig(pageSize = 20)) {
        createOtherPager(this)
    }.flow.cachedIn(viewModelScope)

    /**
     * 创建收藏视频分页器的私有函数。
     */
    private fun createFavoritePager(viewModel: FavoritesViewModel): VideoPagingSource {
        return VideoPagingSource(
            isFavorite = false,
            repository = viewModel.repository,
            listener = viewModel.countListener,
            userSession = viewModel.userSessionLiveData.value
        )
    }

    /**
     * 创建其他分页器的私有函数。
     */
    private fun createOtherPager(viewModel: FavoritesViewModel): VideoPagingSource {
        return VideoPagingSource(
            isFavorite = true,
            repository = viewModel.repository,
            listener = viewModel.countListener,
            userSession = viewModel.userSessionLiveData.value
        )
    }

    /**
     * 用当前的项目数量更新两个选项卡的标题。
     */
    fun updateTabTitles(tabLayout: TabLayout, fragment: Fragment) {
        // Tab 0 shows otherListCount and tab 1 shows favoriteListCount; a count that is still
        // null, or a tab that is missing, leaves that title unchanged.
        otherListCount.value?.let { count ->
            val title = String.format(fragment.getString(R.string.tab_list), count)
            tabLayout.getTabAt(0)?.text = title
        }
        favoriteListCount.value?.let { count ->
            val title = String.format(fragment.getString(R.string.tab_favorite), count)
            tabLayout.getTabAt(1)?.text = title
        }
    }


}
