/*
 * Holds the body of a header response, carried by HeaderResponse: category, language and
 * search-course lists plus counter, store config and maintenance details.
 */
package tw.com.welnenix.golfaceapi.api.system.response

import tw.com.welnenix.golfaceapi.api.system.data.Category
import tw.com.welnenix.golfaceapi.api.system.data.Counter
import tw.com.welnenix.golfaceapi.api.system.data.WelnenixStoreConfig
import tw.com.welnenix.golfaceapi.api.system.data.Language
import tw.com.welnenix.golfaceapi.api.system.data.MaintainInfo
import tw.com.welnenix.golfaceapi.api.system.data.SearchCourse

/**
 * Every field is nullable, so readers must handle each part being absent, including
 * maintainStatus.
 */
data class HeaderData
    (
    val categoryList: List<Category>?,
    val counter: Counter?,
    val welnenixStoreConfig: WelnenixStoreConfig?,
    val languageList: List<Language>?,
    val maintainInfo: MaintainInfo?,
    val maintainStatus: Boolean?,
    val searchCourseList: List<SearchCourse>?
)
