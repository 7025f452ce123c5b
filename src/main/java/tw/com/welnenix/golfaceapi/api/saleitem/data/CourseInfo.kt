/*
 * Carries one course's location, prices, descriptions and related lists as a single Serializable
 * value.
 */
package tw.com.welnenix.golfaceapi.api.saleitem.data

import java.io.Serializable
import java.util.ArrayList

/**
 * isFavorite is the only mutable field, and it takes part in the generated equals and hashCode, so
 * toggling it changes equality. The four nullable fields may be absent, and all prices stay
 * strings.
 */
data class CourseInfo(
    val address: String,
    val area: String,
    val briefDescription: String,
    val caddyPrice: String,
    val cartPrice: String,
    val country: String,
    val county: String,
    val courseImage: String,
    val courseLat: Double,
    val courseLong: Double,
    val description: String,
    val holesCount: Int,
    val id: String,
    val name: String,
    val nameEn: String,
    val notes: String,
    val phone: String,
    val weekdaysPrice: String,
    val weekendsPrice: String,
    val eventInfo: EventInfo?,
    var isFavorite: Boolean,
    val ticketsList: ArrayList<Tickets>?,
    val flyOverVideoYoutube:ArrayList<String>?,
    val lateBirdRefundRule: String?
) : Serializable
