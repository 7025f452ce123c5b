/*
 * Holds the mutable filter, sort and paging state of a sale-item search, and is serializable so it
 * can be passed along whole. Early-bird status has no field of its own: setEarlyBirdCategory
 * writes a private category id into categoryId and isEarlyBird compares against it, so any later
 * change to categoryId clears it. The companion constants give the starting values of searchType,
 * playersCount and order.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable

class SearchCondition : Serializable {
    var categoryId: String? = null
    var categoryName: String? = null
    var courseId: String? = null
        /**
         * Can be read from outside, but only this class can assign it.
         */
        private set
    var courseName: String? = null
    var selectedArea: String? = null
    var teeOffDate: String? = null
    var includeLabel: ArrayList<String>? = null
    var priceMax: Int? = null
    var type: String? = null
    var searchType: Int? = SEARCH_TYPE_AREA
    var playersCount: Int? = PLAYERS_ALL

    var order: String? = ORDER_BY_TEE_OFF_DATE
    /**
     * Paging and minimum price start at 0, not null.
     */
    var max: Int? = 0
    var offset: Int? = 0
    var priceMin: Int? = 0

    /**
     * Returns false while categoryId is null or holds any other id.
     */
    fun isEarlyBird(): Boolean {
        return categoryId == EARLY_BIRD_CATEGORY_ID
    }

    fun setEarlyBirdCategory() {
        categoryId = EARLY_BIRD_CATEGORY_ID
    }

    fun setOffset(offset: Int) {
        this.offset = offset
    }

    companion object {
        const val TYPE_LATE_BIRD = "latebird"
        const val WITH_PRODUCT = "withProduct"
        const val WITH_TRAFFIC = "withTraffic"
        const val WITH_HOTEL = "withHotel"
        const val WITH_MEAL = "withMeal"
        private const val EARLY_BIRD_CATEGORY_ID = "r3INbaqj2J"
        const val AREA_NORTH = "北部"
        const val AREA_CENTRAL = "中部"
        const val AREA_SOUTH = "南部"
        const val AREA_EAST = "東部"
        const val AREA_ALL = "全部"
        const val SEARCH_TYPE_AREA = 1
        const val SEARCH_TYPE_COURSE = 2

        const val PLAYERS_ALL = 0
        const val PLAYERS_1 = 1
        const val PLAYERS_2 = 2
        const val PLAYERS_3 = 3
        const val PLAYERS_4 = 4

        const val ORDER_BY_TEE_OFF_DATE = "teeoffdate"
        const val ORDER_BY_PRICE = "minPlayerPrice"
        const val ORDER_BY_TEE_OFF_DATE_DESC = "teeoffdateDesc"
        const val ORDER_BY_PRICE_DESC = "minPlayerPriceDesc"

    }
}
