package app.course

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Checks a zone's number JSON (comma-separated per-hole strings such as "par") before the zone is
 * offered on a scorecard: it must be a JSON object whose "par" holds a whole number for each of
 * the nine holes (a tenth entry, the subtotal, may follow).
 */
object ZoneNumberValidator {
    private const val HOLES = 9

    fun isValid(json: String?): Boolean {
        if (json.isNullOrBlank()) return false
        // Text that is not JSON, or not a JSON object, fails instead of throwing.
        val root = runCatching { JsonParser.parseString(json) }.getOrNull() as? JsonObject ?: return false
        val par = root.get("par")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
            ?: return false
        val values = par.split(",").map { it.trim() }
        // Only the first nine entries must be whole numbers: "4,5,3,4,4,5,3,4,4,36" passes; eight
        // entries, or an "x", fail.
        return values.size >= HOLES && values.take(HOLES).all { it.toIntOrNull() != null }
    }
}
