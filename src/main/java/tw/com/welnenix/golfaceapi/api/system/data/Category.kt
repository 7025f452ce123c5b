/*
 * Immutable value holding category fields, each nullable and compared by value.
 */
package tw.com.welnenix.golfaceapi.api.system.data

data class Category(
    val categoryId: String?,
    val name: String?,
    val showMenu: Boolean?,
    val subCategory: Boolean?,
    val type: String?
)
