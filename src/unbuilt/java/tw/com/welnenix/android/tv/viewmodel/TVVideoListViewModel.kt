/*
 * Feeds a TV video list with two paged streams, all videos and favorites, each drawn from a
 * VideoPagingSource over one repository and filtered by queryHolder. Both sources report their
 * totals through one shared listener, which stores them in allCount or favoriteCount for
 * updateTabTitles to show. A changed query only applies when a paging source is next created,
 * since the factory reads queryHolder.value then.
 */
package tw.com.welnenix.android.tv.viewmodel

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.google.android.material.tabs.TabLayout
import listener.CountListener
import app.media.video.VideoPagingSource
import app.media.video.VideoRepository
import tw.com.welnenix.android.R

class TVVideoListViewModel(private val repository: VideoRepository) : ViewModel() {

  companion object {
    private val tag: String by lazy { TVVideoListViewModel::class.java.name }
  }


  val allCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
  val favoriteCount: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }

  val queryHolder: MutableLiveData<String> by lazy { MutableLiveData<String>() }

  /**
   * Routes each total by the isFavorite flag the source passes; setting value directly requires
   * calls on the main thread.
   */
  private val countListener = object : CountListener {
    override fun onCountChanged(isFavorite: Boolean, count: Int) {
      if (isFavorite) {
        Log.d(tag, "favoriteListCount.value = $count")
        favoriteCount.value = count
      } else {
        allCount.value = count
      }
    }
  }

  /**
   * cachedIn keeps loaded pages in viewModelScope, so a screen that collects again reuses them.
   */
  val allVideos = Pager(
      config = PagingConfig(
          pageSize = 20
      ),
      pagingSourceFactory = {
        VideoPagingSource(false, repository, countListener, queryHolder.value)
      }
  ).flow.cachedIn(viewModelScope)

  val favoriteVideos = Pager(
      config = PagingConfig(
          pageSize = 20
      ),
      pagingSourceFactory = {
        VideoPagingSource(true, repository, countListener, queryHolder.value)
      }
  ).flow.cachedIn(viewModelScope)


  /**
   * A tab keeps its old text while its count is null, and a missing tab is skipped.
   */
  fun updateTabTitles(tabLayout: TabLayout, fragment: Fragment) {
    allCount.value?.let {
      tabLayout.getTabAt(0)?.text = String.format(
          fragment.getString(R.string.tv_videoDepot_segmented_all), it
      )
    }

    favoriteCount.value?.let {
      tabLayout.getTabAt(1)?.text = String.format(
          fragment.getString(R.string.tv_videoDepot_segmented_favorite), it
      )
    }
  }
}
