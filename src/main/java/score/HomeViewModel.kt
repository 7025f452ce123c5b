package score

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State that the main screen's tabs share: the course (and game) another screen asked the score
 * tab to open, requests to scroll a tab's list to its top, and changes of the team list.
 */
class HomeViewModel : ViewModel() {

    private var selectedCourse: Pair<String, String?>? = null

    val scrollToTopEvents: LiveData<Unit> = MutableLiveData()

    private val teamListChanged: LiveData<Int> = MutableLiveData()

    /** The course id and game id to open, or null. */
    fun getSelectedCourse(): Pair<String, String?>? = selectedCourse

    fun setSelectedCourse(course: Pair<String, String?>?) {
        selectedCourse = course
    }

    fun getTeamListChanged(): LiveData<Int> = teamListChanged
}
