/*
 * Converts between a JSON array of whole numbers and a list of Ints for Gson, also accepting
 * numeric strings, and reading is all-or-nothing.
 */
package tw.com.welnenix.golfaceapi.api.payment.data

import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RefundBeforeHoursAdapter : TypeAdapter<ArrayList<Int?>>() {
    override fun write(writer: JsonWriter, value: ArrayList<Int?>?) {
        // A null list is written as JSON null, not as an empty array.
        if (value == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (int in value) {
                writer.value(int)
            }
            writer.endArray()
        }
    }

    override fun read(reader: JsonReader): ArrayList<Int?>? {
        // The whole value is read into a tree first, so a non-array value is fully consumed before
        // null is returned.
        val node = JsonParser().parse(reader)
        if (node.isJsonArray) {
            val array = node.asJsonArray
            val list = arrayListOf<Int?>()
            for (eachNode in array) {
                if (eachNode.isJsonPrimitive) {
                    val primitive = eachNode.asJsonPrimitive
                    val number = when {
                        primitive.isNumber -> {
                            // intValueExact throws on fractions or values outside the Int range,
                            // so 2.5 or 3000000000 becomes null here.
                            runCatching { primitive.asBigDecimal.intValueExact() }.getOrNull()
                        }
                        primitive.isString -> {
                            primitive.asString.toIntOrNull()
                        }
                        else -> {
                            null
                        }
                    }
                    if (number != null) {
                        list.add(number)
                    } else {
                        // A single unusable element, such as "24h" or true, drops the whole list
                        // instead of being skipped.
                        return null
                    }
                } else {
                    return null
                }
            }
            return list
        } else {
            return null
        }
    }
}
