/*
 * Holds the body of an index response, carried by IndexResponse: banners, a sale item list,
 * classic events, courses and ads.
 */
package tw.com.welnenix.golfaceapi.api.system.response

import tw.com.welnenix.golfaceapi.api.saleitem.data.SaleItemList
import tw.com.welnenix.golfaceapi.api.system.data.Ads
import tw.com.welnenix.golfaceapi.api.system.data.Banner
import tw.com.welnenix.golfaceapi.api.system.data.Course
import tw.com.welnenix.golfaceapi.api.system.data.WelnenixClassic

/**
 * Each list is a nullable ArrayList, so callers must treat null apart from an empty list.
 */
data class IndexData
    (
    val banner: ArrayList<Banner>?,
    val saleItemList: SaleItemList?,              //商品清單
    val welnenixClassicList: ArrayList<WelnenixClassic>?,       //Welnenix Classic 經典賽事
    val courseList: ArrayList<Course>?,              //球場清單
    val adsList: ArrayList<Ads>?
)
