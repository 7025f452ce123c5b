package app.dto

/** 回傳此物件的 objectId。 */
fun BaseModel.objectIdOf(): String? = objectId

/** [objectIdOf] 的靜態呼叫形式，可接受 null（回傳 null）。 */
object ObjectIds {
    @JvmStatic
    fun objectIdOf(model: BaseModel?): String? = model?.objectIdOf()
}
