/*
 * Reads and writes a free-form JSON object as a string-keyed map through a plain Gson instance; a
 * non-object value reads as null.
 */
package tw.com.welnenix.golfaceapi.api.payment.data

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class TicketsConfigAdapter : TypeAdapter<Map<String, Any?>>() {
    private val gson = Gson()
    override fun write(writer: JsonWriter, value: Map<String, Any?>?) {
        gson.toJson(value, Map::class.java, writer)
    }

    override fun read(reader: JsonReader): Map<String, Any?>? {
        val node = JsonParser().parse(reader)
        if (node.isJsonObject) {
            // Plain Gson maps JSON numbers to Double here, so 18 reads back as 18.0.
            return gson.fromJson(node, Map::class.java) as Map<String, Any?>
        }
        return null
    }
}
