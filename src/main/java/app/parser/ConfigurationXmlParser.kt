/*
 * Turns configuration XML into a KioskConfiguration in one pull-parser pass. Each child of the
 * root becomes trimmed text in a map, except the two list tags: each of their items becomes a map
 * of its child tags, then an application or a web clip. The map is then read field by field, so
 * tag order does not matter and a repeated tag keeps its last value.
 */
package app.parser

import android.content.pm.ActivityInfo
import android.util.Base64
import android.util.Xml
import model.KioskApplication
import model.KioskConfiguration
import model.KioskWebClip
import org.xmlpull.v1.XmlPullParser
import java.io.StringReader

/**
 * Reads the XML that KioskConfigurationXmlWriter writes. Missing tags keep their defaults;
 * malformed XML throws.
 */
object ConfigurationXmlParser {

    /** @return the configuration, or null when the root is not secureKioskConfiguration */
    fun parse(configuration: String): KioskConfiguration? {
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(configuration))
        // Moves to the root start tag past the declaration and whitespace; other leading content
        // throws XmlPullParserException.
        parser.nextTag()
        if (parser.name != "secureKioskConfiguration") return null
        val values = mutableMapOf<String, String>()
        val applications = mutableListOf<KioskApplication>()
        val webClips = mutableListOf<KioskWebClip>()
        // The loop ends at the root's end tag, where nextTag returns END_TAG; a plain tag that
        // holds child elements makes nextText throw.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            when (parser.name) {
                "allowedApps" -> readList(parser) { applications.add(toApplication(it)) }
                "webClips" -> readList(parser) { webClips.add(toWebClip(it)) }
                else -> values[parser.name] = parser.nextText().trim()
            }
        }
        // Missing or non-numeric text gives 0, e.g. "3" gives 3 and "three" gives 0.
        fun int(tag: String) = values[tag]?.toIntOrNull() ?: 0
        // toBoolean is true only for "true" in any case, so a missing isPushManagerClientHidden
        // leaves the push manager enabled; blockSettings stays null unless the text is exactly
        // "true" or "false".
        return KioskConfiguration(
            backgroundImage = values["backgroundImage"].orEmpty(),
            password = values["password"].orEmpty(),
            pageCount = int("pageCount"),
            configurationWarning = values["resetConfigurationWarningMessage"].orEmpty(),
            deactivationWarning = values["deactivationWarningMessage"].orEmpty(),
            orientation = toOrientation(values["orientation"]),
            pushManagerEnabled = !values["isPushManagerClientHidden"].toBoolean(),
            activityCheckEnabled = values["isBlockForbiddenAppsRequired"].toBoolean(),
            cameraCount = int("cameraAppPageNumber"),
            contactsCount = int("contactsAppPageNumber"),
            emailCount = int("emailAppPageNumber"),
            internetCount = int("internetAppPageNumber"),
            messagingCount = int("messagingAppPageNumber"),
            phoneCount = int("phoneAppPageNumber"),
            bluetoothCount = int("bluetoothSettingsPageNumber"),
            languageCount = int("languageSettingsPageNumber"),
            soundCount = int("soundSettingsPageNumber"),
            vpnCount = int("vpnSettingsPageNumber"),
            wifiCount = int("wifiSettingsPageNumber"),
            blockSettings = values["blockSettings"]?.toBooleanStrictOrNull(),
            applications = applications,
            webClips = webClips,
        )
    }

    /** Reads each item of a list tag as a map of its child tags. */
    private fun readList(parser: XmlPullParser, onItem: (Map<String, String>) -> Unit) {
        // The outer loop reads item tags until the list's end tag, and the inner one reads an
        // item's children until its end tag; item tag names are not checked.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            val item = mutableMapOf<String, String>()
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                item[parser.name] = parser.nextText().trim()
            }
            onItem(item)
        }
    }

    /**
     * A missing isDisplayed shows the app, but unparsable text such as "1" hides it.
     */
    private fun toApplication(item: Map<String, String>) = KioskApplication(
        packageName = item["identifier"].orEmpty(),
        page = item["pageNumber"]?.toIntOrNull() ?: 0,
        visible = item["isDisplayed"]?.toBoolean() ?: true,
        hasIntent = item["isAutomaticallyLaunched"].toBoolean(),
    )

    /**
     * A missing or empty icon gives null; malformed Base64 throws IllegalArgumentException.
     */
    private fun toWebClip(item: Map<String, String>) = KioskWebClip(
        label = item["label"].orEmpty(),
        url = item["url"].orEmpty(),
        page = item["pageNumber"]?.toIntOrNull() ?: 0,
        icon = item["icon"]?.takeIf { it.isNotEmpty() }?.let { Base64.decode(it, Base64.DEFAULT) },
    )

    /** An ActivityInfo.SCREEN_ORIENTATION_* number, or its name. */
    private fun toOrientation(value: String?): Int = value?.toIntOrNull() ?: when (value?.lowercase()) {
        "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}
