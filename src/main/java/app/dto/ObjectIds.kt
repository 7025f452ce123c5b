package app.dto

/** 回傳此物件的 objectId。 */
fun BaseModel.objectIdOf(): String? = objectId
