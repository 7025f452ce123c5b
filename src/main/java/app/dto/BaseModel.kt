/*
 * The nullable objectId that every interface extending this one exposes.
 */
package app.dto

interface BaseModel {
    val objectId: String?
}
