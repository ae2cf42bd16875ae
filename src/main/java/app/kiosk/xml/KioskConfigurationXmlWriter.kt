package app.kiosk.xml

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log

/**
 * Converts a raw JSON kiosk configuration [Bundle] with a hardcoded schema into a predefined XML format.
 */
object KioskConfigurationXmlWriter {
    /**
     * Base class for XML tree traverser logics.
     *
     * @param key The key within bundle
     * @param xmlTag The XML tag name
     */
    private sealed class ConfigNode(
        val key: String,
        val xmlTag: String,
    ) {
        /**
         * Appends XML code from current item of the schema by traversing [container] to [stringBuilder].
         *
         * @param container The container bundle that should contain the [key] with the value
         * @param stringBuilder The output
         * @param indent Indentation level
         */
        abstract fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int)
    }

    /**
     * Traverser logic for traversing [String] node.
     *
     * @param jsonName The key within bundle
     * @param xmlName The XML tag name
     */
    private class StringNode(jsonName: String, xmlName: String = jsonName) : ConfigNode(jsonName, xmlName) {
        override fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int) {
            if (container.containsKey(key)) {
                // Markup characters are escaped so that the value stays text within its tag.
                val value = container.getString(key)?.let(TextUtils::htmlEncode)
                stringBuilder.append("  ".repeat(indent))
                    .append("<$xmlTag>$value</$xmlTag>\n")
            } else {
                // A missing key writes no tag, not even an empty one; only a warning is logged.
                Log.w("[PM-KIOSK]", "String '$key' ('$xmlTag') not found")
            }
        }
    }

    /**
     * Traverser logic for traversing [Int] node. The value in bundle must be either [String] or [Int].
     *
     * @param jsonName The key within bundle
     * @param xmlName The XML tag name
     */
    private class IntegerNode(jsonName: String, xmlName: String = jsonName) : ConfigNode(jsonName, xmlName) {
        /**
         * Key and tag can differ: appPageNumber is read from the bundle but written as
         * <pageNumber>.
         */
        override fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int) {
            // "3" becomes 3, while "3.0", " 3", a Long or a Double give null and the tag is left
            // out.
            val value = when (val obj = container.get(key)) {
                is String -> obj.toIntOrNull()
                is Int -> obj
                else -> null
            }
            if (value != null) {
                stringBuilder.append("  ".repeat(indent))
                    .append("<$xmlTag>$value</$xmlTag>\n")
            } else {
                Log.w("[PM-KIOSK]", "Integer '$key' ('$xmlTag') not found or not an integer")
            }
        }
    }

    /**
     * Traverser logic for traversing [Boolean] node. The value in bundle must be either [String] or [Boolean].
     *
     * @param jsonName The key within bundle
     * @param xmlName The XML tag name
     */
    private class BooleanNode(jsonName: String, xmlName: String = jsonName) : ConfigNode(jsonName, xmlName) {
        override fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int) {
            // toBooleanStrictOrNull accepts only exact "true" or "false"; "True", "1" or "yes"
            // leave the tag out.
            val value = when (val obj = container.get(key)) {
                is String -> obj.toBooleanStrictOrNull()
                is Boolean -> obj
                else -> null
            }
            if (value != null) {
                stringBuilder.append("  ".repeat(indent))
                    .append("<$xmlTag>$value</$xmlTag>\n")
            } else {
                Log.w("[PM-KIOSK]", "Boolean '$key' ('$xmlTag') not found")
            }
        }
    }

    /**
     * Traverser logic for traversing a group node.
     *
     * @param jsonName The key within bundle
     * @param xmlName The XML tag name
     * @param nestedList [ConfigNode] items to be traversed within
     * @param wrapped If false, the XML tag of the group will not be rendered into result
     */
    private class GroupNode(jsonName: String, xmlName: String = jsonName, val nestedList: Array<ConfigNode>, private val wrapped: Boolean = true) : ConfigNode(jsonName, xmlName) {
        /**
         * Note the difference between wrapped [GroupNode] and not wrapped [GroupNode] Is the XML tag of the group being rendered:
         *
         * **Not wrapped:**
         * ```
         * <state>CA</state>
         * <country>USA</country>
         * ```
         *
         * **Wrapped:**
         * ```
         * <address>
         *     <state>CA</state>
         *     <country>USA</country>
         * </address>
         * ```
         */
        override fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int) {
            // getBundle gives null for a missing key or a non-Bundle value; the whole group is
            // then omitted without any warning.
            val group = container.getBundle(key)
            if (group != null) {
                if (wrapped) {
                    stringBuilder.append("  ".repeat(indent))
                        .append("<$xmlTag>\n")
                    nestedList.forEach { node ->
                        node.appendTo(stringBuilder, group, indent + 1)
                    }
                    stringBuilder.append("  ".repeat(indent))
                        .append("</$xmlTag>\n")
                } else {
                    // Unwrapped children still read from the nested bundle but are written at the
                    // parent's level and indent.
                    nestedList.forEach { node ->
                        node.appendTo(stringBuilder, group, indent)
                    }
                }
            }
        }
    }

    /**
     * Traverser logic for traverser lists of group items. Particular group item will be traversed with a provided
     * [ConfigNode].
     *
     * @param jsonName The key within bundle
     * @param xmlName The XML tag name
     * @param nested [ConfigNode] to traverse particular group
     */
    private class GroupListNode(jsonName: String, xmlName: String = jsonName,
                                val nested: GroupNode) : ConfigNode(jsonName, xmlName) {
        override fun appendTo(stringBuilder: StringBuilder, container: Bundle, indent: Int) {
            // Each element must hold the item bundle under nested's key, e.g. allowedApps =
            // [{allowedApp: {identifier: ...}}], since nested looks up its own key.
            val array = container.getParcelableArray(key)

            // A null or empty array omits the list tag entirely rather than writing an empty
            // element.
            if (!array.isNullOrEmpty()) {
                stringBuilder.append("  ".repeat(indent))
                    .append("<$xmlTag>\n")
                // Every element must be a Bundle; any other Parcelable throws ClassCastException.
                array.forEach { node ->
                    nested.appendTo(stringBuilder, node as Bundle, indent + 1)

                }
                stringBuilder.append("  ".repeat(indent))
                    .append("</$xmlTag>\n")
            }
        }
    }

    /**
     * The hardcoded schema for JSON traversal and rendering XML.
     */
    private val schema = GroupNode(
        jsonName = "secureKioskConfiguration",
        nestedList = arrayOf(
            GroupNode("general", nestedList = arrayOf(
                StringNode("backgroundImage"),
                StringNode("password"),
                IntegerNode("pageCount"),
                StringNode("resetConfigurationWarningMessage"),
                StringNode("deactivationWarningMessage"),
                BooleanNode("isPushManagerClientHidden"),
                StringNode("orientation")
            ), wrapped = false),
            GroupNode("nativeApplications", nestedList = arrayOf(
                IntegerNode("cameraAppPageNumber"),
                IntegerNode("contactsAppPageNumber"),
                IntegerNode("emailAppPageNumber"),
                IntegerNode("internetAppPageNumber"),
                IntegerNode("messagingAppPageNumber"),
                IntegerNode("phoneAppPageNumber")
            ), wrapped = false),
            GroupNode("parameters", nestedList = arrayOf(
                IntegerNode("bluetoothSettingsPageNumber"),
                IntegerNode("languageSettingsPageNumber"),
                IntegerNode("soundSettingsPageNumber"),
                IntegerNode("vpnSettingsPageNumber"),
                IntegerNode("wifiSettingsPageNumber")
            ), wrapped = false),
            GroupNode("appControl", nestedList = arrayOf(
                BooleanNode("isBlockForbiddenAppsRequired"),
                GroupListNode("allowedApps", nested = GroupNode("allowedApp", nestedList = arrayOf(
                    StringNode("identifier"),
                    BooleanNode("isDisplayed"),
                    IntegerNode("appPageNumber", "pageNumber"),
                    BooleanNode("isAutomaticallyLaunched")
                )))
            ), wrapped = false),
            GroupListNode("webClips", nested = GroupNode("webClip", nestedList = arrayOf(
                StringNode("icon"),
                StringNode("label"),
                StringNode("url"),
                IntegerNode("webClipPageNumber", "pageNumber")
            ))),
        )
    )

    /**
     * Two spaces per level: root children at 1, list items at 2, item fields at 3, e.g. six spaces
     * before <pageNumber> inside a webClip.
     */
    fun toXml(configurationData: Bundle?): String = StringBuilder().apply {
        // Non-local return out of the inline apply: a null bundle yields an empty string, not
        // empty root tags.
        if (configurationData == null) return ""
        append("<${schema.xmlTag}>\n")
        // The root's own appendTo is skipped, so its children read straight from configurationData
        // and no secureKioskConfiguration key is looked up.
        schema.nestedList.forEach { node ->
            node.appendTo(this, configurationData, indent = 1)
        }
        // No trailing newline after the closing root tag, unlike every inner line.
        append("</${schema.xmlTag}>")
    }.toString()
}
