package tw.com.welnenix.golfaceapi.api.system.data

/**
 * 球場搜尋回應
 * @param area 球場所在地區
 * @param county 球場所在縣市
 * @param courseDescription 球場描述
 * @param courseImage 球場主圖
 * @param courseName 球場名稱
 * @param holesCount 球場洞數
 * @param latitude 地理座標 緯度
 * @param longitude 地理座標 經度
 * @param minPlayerPrice 合夥價格
 * @param objectId 球場編號
 */
data class SearchCourse(
    val area: String,
    val county: String,
    val courseDescription: String,
    val courseImage: String,
    val courseName: String,
    val holesCount: Int,
    val latitude: Double,
    val longitude: Double,
    val minPlayerPrice: Int,
    val objectId: String
)
