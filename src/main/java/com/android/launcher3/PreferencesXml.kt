/*
 * write walks the map in its iteration order and emits one element per entry; values of any other
 * type, such as Double or null, are left out. read parses the same form back into a LinkedHashMap
 * in document order. Numbers and booleans round-trip through their toString text.
 */
package com.android.launcher3

import android.util.Xml
import java.io.InputStream
import java.io.OutputStream
import org.xmlpull.v1.XmlPullParser

/**
 * The settings part of a backup: a SharedPreferences map in Android's own shared_prefs XML form
 * (<map> of <string>/<int>/<long>/<float>/<boolean>/<set> entries).
 */
object PreferencesXml {

    fun write(prefs: Map<String, *>, out: OutputStream) {
        val xml = Xml.newSerializer()
        xml.setOutput(out, "utf-8")
        xml.startDocument("utf-8", true)
        xml.startTag(null, "map")
        for ((key, value) in prefs) {
            when (value) {
                is String -> xml.startTag(null, "string").attribute(null, "name", key).text(value).endTag(null, "string")
                is Set<*> -> {
                    xml.startTag(null, "set").attribute(null, "name", key)
                    // Set items are written as nameless string children; a null item becomes the
                    // text "null".
                    for (item in value) xml.startTag(null, "string").text(item.toString()).endTag(null, "string")
                    xml.endTag(null, "set")
                }
                is Int, is Long, is Float, is Boolean -> {
                    // The boxed class name gives the tag: Integer becomes "integer" and then
                    // "int", and Long, Float and Boolean become "long", "float" and "boolean",
                    // matching the branches of read.
                    val tag = value.javaClass.simpleName.lowercase().replace("integer", "int")
                    xml.startTag(null, tag).attribute(null, "name", key).attribute(null, "value", value.toString())
                        .endTag(null, tag)
                }
            }
        }
        xml.endTag(null, "map")
        xml.endDocument()
        // Pushes the buffered XML into out; the stream itself stays open for the caller.
        xml.flush()
    }

    fun read(input: InputStream): Map<String, Any> {
        val parser = Xml.newPullParser()
        parser.setInput(input, "utf-8")
        val result = LinkedHashMap<String, Any>()
        var set: MutableSet<String>? = null
        var setName: String? = null
        // The loop starts at START_DOCUMENT and stops at END_DOCUMENT; text and other events fall
        // through to next().
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                val name = parser.getAttributeValue(null, "name")
                val value = parser.getAttributeValue(null, "value")
                // A string inside an open set goes into the set, whatever its name; outside a set
                // it becomes a top-level entry under its name attribute. nextText leaves the
                // parser on the string's end tag. Number text that does not parse makes toInt,
                // toLong or toFloat throw NumberFormatException.
                when (parser.name) {
                    "set" -> { set = LinkedHashSet(); setName = name }
                    "string" -> if (set != null) set.add(parser.nextText()) else result[name] = parser.nextText()
                    "int" -> result[name] = value.toInt()
                    "long" -> result[name] = value.toLong()
                    "float" -> result[name] = value.toFloat()
                    "boolean" -> result[name] = value.toBoolean()
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "set" && set != null) {
                // The finished set is stored under the name taken from its start tag; resetting
                // set to null sends later strings to top-level entries again.
                result[setName!!] = set
                set = null
            }
            event = parser.next()
        }
        return result
    }
}
