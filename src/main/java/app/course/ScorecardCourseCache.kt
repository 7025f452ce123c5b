/*
 * Keeps the course list as one JSON string in shared preferences; a thrown error yields null on
 * read and is ignored on write.
 */
package app.course

import app.golf.ui.SharedPreferencesUtility

class ScorecardCourseCache : ScorecardCourseStorage {

    override fun getJson(): String? {
        return runCatching {
            SharedPreferencesUtility.getStringPref("pref_scorecard_courses_cache", null)
        }.getOrNull()
    }

    override fun saveJson(json: String) {
        runCatching {
            SharedPreferencesUtility.saveString("pref_scorecard_courses_cache", json)
        }
    }
}
