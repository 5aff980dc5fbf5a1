/*
 * Turns a loosely typed map into JSON elements key by key, choosing a serializer from each value's
 * runtime type, and returns the result sorted by key. Values of unsupported types are logged and
 * dropped instead of failing the call.
 */
package com.velmevo.oneapps.sharedsdk.helper

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull

public class JsonHelper {
    companion object {
        fun serializeMap(map: Map<String, Any?>): Map<String, JsonElement> {
            val result = mutableMapOf<String, JsonElement>()

            try {
                // The try wraps the whole loop, so a throw on one entry stops all later entries,
                // and the entries already converted are still returned.
                map.forEach { (key, value) ->
                    when (value) {
                        null -> result[key] = JsonNull
                        is String -> result[key] =
                            Json.encodeToJsonElement(String.serializer(), value)

                        is Int -> result[key] = Json.encodeToJsonElement(Int.serializer(), value)
                        is Long -> result[key] = Json.encodeToJsonElement(Long.serializer(), value)
                        is Boolean -> result[key] =
                            Json.encodeToJsonElement(Boolean.serializer(), value)

                        is List<*> -> {
                            if (value.isNotEmpty()) {
                                // The element type comes from the first element only, and a list
                                // whose first element is none of these three types is skipped with
                                // no log.
                                when (value.first()) {
                                    is String -> result[key] = Json.encodeToJsonElement(
                                        ListSerializer(String.serializer()),
                                        value as List<String>
                                    )

                                    is Int -> result[key] = Json.encodeToJsonElement(
                                        ListSerializer(Int.serializer()),
                                        value as List<Int>
                                    )

                                    is Long -> result[key] = Json.encodeToJsonElement(
                                        ListSerializer(Long.serializer()),
                                        value as List<Long>
                                    )
                                }
                            } else {
                                // An empty list has no element to inspect and is written as an
                                // empty JSON array.
                                result[key] = Json.encodeToJsonElement(
                                    ListSerializer(String.serializer()),
                                    value as List<String>
                                )
                            }
                        }

                        else -> {
                            // Other types, such as Double or Map, end up here and are left out of
                            // the result.
                            println("Could not serialize value of type ${value::class.simpleName} with value $value")
                        }
                    }
                }
            } catch (e: Throwable) {
                println("Error serializing map: $e")
            }

            // toMap keeps the sorted pair order, so keys b and a come back as a and b.
            return result.toList().sortedBy { it.first }.toMap()
        }
    }
}
