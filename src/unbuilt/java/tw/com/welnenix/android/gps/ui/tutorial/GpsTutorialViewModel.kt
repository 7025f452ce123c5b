/*
 * Holds the tutorial's current page as LiveData for observers. setPage maps indices 0 to 3 to
 * Page1 to Page4 and ignores any other value, leaving the state unchanged. currentPage is a
 * separate field that setPage never updates.
 */
package tw.com.welnenix.android.gps.ui.tutorial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import tutorial.TutorialPage

class GpsTutorialViewModel : ViewModel() {
    private val mutablePageState by lazy { MutableLiveData<TutorialPage>() }

    internal val pageState: LiveData<TutorialPage>
        get() = mutablePageState

    var currentPage = 0

    /**
     * setValue must run on the main thread, as LiveData requires.
     */
    internal fun setPage(page: Int) {
        when (page) {
            0 -> {
                mutablePageState.setValue(TutorialPage.Page1)
            }
            1 -> {
                mutablePageState.setValue(TutorialPage.Page2)
            }
            2 -> {
                mutablePageState.setValue(TutorialPage.Page3)
            }
            3 -> {
                mutablePageState.setValue(TutorialPage.Page4)
            }
        }
    }
}
