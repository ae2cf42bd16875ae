/*
 * Robolectric tests that feed configurations into KioskService.applyConfiguration and check three
 * results: the returned status string, the text getSettings reads back, and the KioskConfiguration
 * published on the flow of a KioskApplicationService. Configurations arrive as raw XML, as managed
 * restrictions turned into XML, or as preferences copied into the database at first start. The XML
 * is built from small string helpers: xml adds the root element, and valid adds the three optional
 * items plus a password and page count. Publication is checked by polling with published, and
 * storage is also checked by counting rows of the configuration table. Every test gets its
 * application and service from KioskTestSupport.
 */
package com.midevan.securekiosk;

import static com.midevan.securekiosk.KioskTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;

import com.midevan.common.data.services.KioskApplicationService;
import com.midevan.securekiosk.data.database.KioskDatabase;
import com.midevan.securekiosk.services.KioskService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.intent.KioskConfigurationRepositoryImpl;
import app.kiosk.LogcatLogger;
import app.kiosk.xml.KioskConfigurationXmlWriter;
import app.kiosk2.KioskConfigurationValidator;
import app.kiosk2.RepositoryPasswordResolver;
import di.ApplicationModule;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.StateFlow;
import model.KioskApplication;
import model.KioskConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {
    /**
     * Each result string is this prefix followed by the messages. Groups of messages are joined by
     * " | ", for example MISSING + "The background image is missing | The configuration reset
     * warning message is missing".
     */
    private static final String OK = "SecureKioskConfigurationResult|Success|";
    private static final String MISSING = "SecureKioskConfigurationResult|SuccessWithMissingItems|";
    private static final String ERROR = "SecureKioskConfigurationResult|Error|";
    /**
     * These three elements decide Success against SuccessWithMissingItems: leaving all three out,
     * as the bare XML in the second test does, gives one missing-item message for each.
     */
    private static final String ITEMS = "<backgroundImage>QQ==</backgroundImage>"
            + "<resetConfigurationWarningMessage>r</resetConfigurationWarningMessage>"
            + "<deactivationWarningMessage>d</deactivationWarningMessage>";

    /**
     * The body is concatenated without escaping, so callers pass ready markup; text that must be
     * escaped goes through the restrictions path instead.
     */
    private static String xml(String body) {
        return "<secureKioskConfiguration>" + body + "</secureKioskConfiguration>";
    }

    /**
     * The password and page count are inserted as given, so valid("x", 0, "") and valid("", 1, "")
     * still build well-formed XML that the validator rejects as a missing page count or a missing
     * password.
     */
    private static String valid(String password, int pages, String more) {
        return xml(ITEMS + "<password>" + password + "</password><pageCount>" + pages + "</pageCount>" + more);
    }

    private static String allowed(String identifier, int page) {
        return "<allowedApp><identifier>" + identifier + "</identifier><pageNumber>" + page + "</pageNumber></allowedApp>";
    }

    /** The flow the view model and the foreground service read: RepositoryConfigurationSource as the component builds it. */
    private static StateFlow<KioskConfiguration> flow() {
        // Each call builds and creates a new KioskApplicationService and returns its configuration
        // flow, so tests take the flow once, before applying, and keep that reference.
        return Robolectric.buildService(KioskApplicationService.class).create().get()
                .getGetKioskConfiguration().configurationFlow();
    }

    /**
     * Polls instead of reading once, so a value published some time after applyConfiguration
     * returns still counts. Matching on the password tells the new configuration apart from one
     * published earlier in the same test.
     */
    private static KioskConfiguration published(StateFlow<KioskConfiguration> flow, String password) {
        waitFor("configuration " + password, () -> flow.getValue() != null && password.equals(flow.getValue().getPassword()));
        return flow.getValue();
    }

    /**
     * Each application becomes "package label page"; an empty label leaves two spaces, as in
     * "com.midevan.securekiosk  2".
     */
    private static List<String> entries(KioskConfiguration configuration) {
        List<String> entries = new ArrayList<>();
        for (KioskApplication a : configuration.getApplications()) {
            entries.add(a.getPackageName() + " " + a.getLabel() + " " + a.getPage());
        }
        return entries;
    }

    /**
     * Counts rows with SQL on the database's open helper, bypassing the service, so a duplicated
     * or missing row shows even when getSettings looks right. COUNT(*) always yields one row, so
     * moveToFirst succeeds.
     */
    private static int rows() {
        try (Cursor c = app().kioskDatabase.getOpenHelper().getReadableDatabase().query("SELECT COUNT(*) FROM configuration")) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void validXmlIsStoredAndPublishedWithBuiltInEntriesInOrder() {
        shadowOf(app().getPackageManager()).addPackage("com.midevan.clientmdm"); // the MDM client that hands the XML
        KioskService service = kioskService();
        StateFlow<KioskConfiguration> flow = flow();
        // The XML lists the built-in page numbers from VPN (11) down to phone (1), and the allowed
        // app is on page 2. The published list starts with phone and ends with the allowed app
        // after VPN on page 11. So the order follows the kind of entry, not the XML order or the
        // page number.
        String configuration = valid("p1", 11, "<orientation>landscape</orientation>"
                + "<isPushManagerClientHidden>false</isPushManagerClientHidden>"
                + "<vpnSettingsPageNumber>11</vpnSettingsPageNumber><languageSettingsPageNumber>10</languageSettingsPageNumber>"
                + "<soundSettingsPageNumber>9</soundSettingsPageNumber><bluetoothSettingsPageNumber>8</bluetoothSettingsPageNumber>"
                + "<wifiSettingsPageNumber>7</wifiSettingsPageNumber><internetAppPageNumber>6</internetAppPageNumber>"
                + "<messagingAppPageNumber>5</messagingAppPageNumber><contactsAppPageNumber>4</contactsAppPageNumber>"
                + "<cameraAppPageNumber>3</cameraAppPageNumber><emailAppPageNumber>2</emailAppPageNumber>"
                + "<phoneAppPageNumber>1</phoneAppPageNumber>"
                + "<allowedApps>" + allowed("com.midevan.securekiosk", 2) + "</allowedApps>");

        assertEquals(OK, service.applyConfiguration(configuration, false));

        // getSettings returns the exact text that was applied, not a reserialized form, so
        // assertEquals against the input string holds.
        assertEquals(configuration, service.getSettings());
        KioskConfiguration published = published(flow, "p1");
        assertEquals(Arrays.asList("com.midevan.clientmdm Push Manager 1", "app::phone Phone 1", "app::email Email 2",
                "app::camera Camera 3", "app::contacts Contacts 4", "app::messaging Messaging 5", "app::internet Internet 6",
                "settings::wifi Wi-Fi 7", "settings::bluetooth Bluetooth 8", "settings::sound Sound 9",
                "settings::language Language 10", "settings::vpn VPN 11", "com.midevan.securekiosk  2"), entries(published));
        assertEquals(11, published.getPageCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, published.getOrientation());
        // The XML has no blockSettings element, so TRUE here is derived; the last test covers the
        // derivation cases.
        assertEquals(Boolean.TRUE, published.getBlockSettings());
    }

    @Test
    public void missingItemsAreStoredWhileErrorsAndBadXmlKeepTheStoredConfiguration() {
        KioskService service = kioskService();
        StateFlow<KioskConfiguration> flow = flow();
        // bare carries a password and a page count but none of the three items, so it is stored
        // with SuccessWithMissingItems rather than rejected.
        String bare = xml("<password>p2</password><pageCount>1</pageCount><isPushManagerClientHidden>true</isPushManagerClientHidden>");

        assertEquals(MISSING + "The background image is missing | The configuration reset warning message is missing"
                + " | The deactivation warning message is missing", service.applyConfiguration(bare, false));
        assertEquals(bare, service.getSettings());
        published(flow, "p2");

        // Neither a page count of 0 nor an empty password counts as present. Truncated XML and XML
        // with a different root both fail to parse. None of the four calls replaces the stored
        // configuration, which is why getSettings still returns bare afterwards.
        assertEquals(ERROR + "The page count is missing", service.applyConfiguration(valid("x", 0, ""), false));
        assertEquals(ERROR + "The password is missing", service.applyConfiguration(valid("", 1, ""), false));
        assertEquals(ERROR + "Failed to parse command", service.applyConfiguration("<secureKioskConfiguration><password>", false));
        assertEquals(ERROR + "Failed to parse command", service.applyConfiguration("<other><password>x</password></other>", false));
        assertEquals(bare, service.getSettings());

        // An empty string is accepted as Success and erases the configuration: the stored text
        // becomes "" and the flow publishes null.
        assertEquals(OK, service.applyConfiguration("", false));
        assertEquals("", service.getSettings());
        waitFor("the configuration to be erased", () -> flow.getValue() == null);
    }

    @Test
    @LazyApplication(LazyLoad.ON)
    public void managedConfigurationIsStoredAtStartAndWhenRestrictionsChange() {
        // The restrictions an EMM set before the application starts.
        shadowOf(Shadow.newInstanceOf(RestrictionsManager.class)).setApplicationRestrictions(restrictions("m1"));

        KioskService service = kioskService(); // the application starts here
        StateFlow<KioskConfiguration> flow = flow();
        // The restrictions set before start are stored without any call to applyConfiguration. The
        // "1" given for cameraAppPageNumber yields the camera entry on page 1.
        assertEquals(Arrays.asList("com.midevan.clientmdm Push Manager 1", "app::camera Camera 1"), entries(published(flow, "m1")));
        assertTrue(service.getSettings().contains("<password>m1</password>"));

        RestrictionsManager manager = (RestrictionsManager) app().getSystemService(Context.RESTRICTIONS_SERVICE);
        // The password contains <, & and >. The stored XML must hold the escaped entities, while
        // the published password keeps the raw text. The broadcast is what makes the new
        // restrictions be read.
        shadowOf(manager).setApplicationRestrictions(restrictions("m2 <&>"));
        app().sendBroadcast(new Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED));
        published(flow, "m2 <&>");
        assertTrue(service.getSettings().contains("<password>m2 &lt;&amp;&gt;</password>"));
    }

    /** App restrictions as an EMM hands them: the groups of KioskConfigurationXmlWriter's schema. */
    private static Bundle restrictions(String password) {
        // The groups mirror the XML writer's schema. pageCount is put as an int and
        // cameraAppPageNumber as a string; the writer test shows which value types it writes and
        // which it drops.
        Bundle general = new Bundle();
        general.putString("backgroundImage", "QQ==");
        general.putString("password", password);
        general.putInt("pageCount", 1);
        general.putString("resetConfigurationWarningMessage", "r");
        general.putString("deactivationWarningMessage", "d");
        Bundle nativeApplications = new Bundle();
        nativeApplications.putString("cameraAppPageNumber", "1");
        Bundle restrictions = new Bundle();
        restrictions.putBundle("general", general);
        restrictions.putBundle("nativeApplications", nativeApplications);
        return restrictions;
    }

    @Test
    public void firstStartCopiesTheOldConfigurationOnce() {
        // Robolectric starts the application before a test can write the old preferences, so this
        // runs the migration SecureKioskApplication.onCreate runs, on a database as a first start finds it.
        KioskDatabase database = app().kioskDatabase;
        // Emptying the table reproduces the database a first start finds. The old configuration
        // sits in the SETTINGS preferences under CONFIGURATION.
        database.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM configuration");
        String old = valid("old", 1, "");
        SharedPreferences preferences = app().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        preferences.edit().putString("CONFIGURATION", old).commit();

        // initialize copies the preference into the empty table: one row, holding the old text.
        KioskDatabase.Companion.initialize(app(), database);
        KioskService service = kioskService();
        assertEquals(old, service.getSettings());
        assertEquals(1, rows());

        preferences.edit().putString("CONFIGURATION", "newer").commit();
        // With the table no longer empty, the changed preference is ignored: the row count stays 1
        // and getSettings still returns the old text.
        KioskDatabase.Companion.initialize(app(), database); // the second start
        assertEquals(old, service.getSettings());
        assertEquals(1, rows());

        // A database file that an installed build left at the declared schema version opens as it is.
        database.getOpenHelper().getWritableDatabase().setVersion(2);
        // The old instance is closed and app().kioskDatabase is replaced, so rows() reads through
        // the newly provided database. A count of 1 shows the stored row survived reopening.
        database.close();
        app().kioskDatabase = new ApplicationModule().provideDatabase(app());
        assertEquals(1, rows());
    }

    @Test
    public void hasConfigurationAndPasswordResolverAnswerFromTheStoredConfiguration() throws Exception {
        KioskService service = kioskService();
        // RepositoryPasswordResolver has no caller in the component: built over the app's own DAO as the component builds the repository.
        RepositoryPasswordResolver resolver = new RepositoryPasswordResolver(new KioskConfigurationRepositoryImpl(app(),
                app().kioskDatabase.getKioskDao(), new KioskConfigurationValidator(app(), new LogcatLogger()), new LogcatLogger()));
        // getKioskState answers "configured" only while a non-empty configuration is stored. The
        // resolver returns null both before any configuration is stored and after "" erases it.
        assertEquals("not configured", service.getKioskState());
        assertNull(password(resolver));

        service.applyConfiguration(valid("1234", 1, ""), false);
        assertEquals("configured", service.getKioskState());
        assertEquals("1234", password(resolver));

        service.applyConfiguration("", false);
        assertEquals("not configured", service.getKioskState());
        assertNull(password(resolver));
    }

    private static String password(RepositoryPasswordResolver resolver) throws InterruptedException {
        // resolve is a suspend function, so Java calls it through runBlocking and passes the
        // lambda's continuation c as its last argument.
        return BuildersKt.<String>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> resolver.resolve("password", c));
    }

    @Test
    public void validatorReportsEachBranchAndStopsAtTheFirstError() {
        KioskService service = kioskService();

        // The checks run in order: background image, page count, password, then the two warning
        // messages. A missing item is collected and checking goes on, but an error stops it. Here
        // the background message is kept, the page count error ends the run, and the missing
        // password is never reported. The next call has a background image and a page count, so
        // the password error comes alone, without the warning-message items.
        assertEquals(ERROR + "The background image is missing | The page count is missing",
                service.applyConfiguration(xml("<pageCount>0</pageCount>"), false));
        assertEquals(ERROR + "The password is missing",
                service.applyConfiguration(xml("<backgroundImage>QQ==</backgroundImage><pageCount>1</pageCount>"), false));
        // Messages about allowed apps are joined by "|" without spaces, while groups are joined by
        // " | ". The installed com.midevan.securekiosk yields no message. Of the three web clips,
        // only the ftp one is reported; the https and mailto clips pass.
        assertEquals(MISSING + "Application com.example.absent is not installed|Application com.example.gone is not installed"
                        + " | Web clip Files has a wrong URL scheme: ftp://files.example.com",
                service.applyConfiguration(valid("v", 1, "<isPushManagerClientHidden>true</isPushManagerClientHidden><phoneAppPageNumber>1</phoneAppPageNumber><allowedApps>"
                        + allowed("com.example.absent", 1) + allowed("com.midevan.securekiosk", 1) + allowed("com.example.gone", 1)
                        + "</allowedApps><webClips>"
                        + "<webClip><label>Web</label><url>https://example.com</url><pageNumber>1</pageNumber></webClip>"
                        + "<webClip><label>Files</label><url>ftp://files.example.com</url><pageNumber>1</pageNumber></webClip>"
                        + "<webClip><label>Mail</label><url>mailto:a@example.com</url><pageNumber>1</pageNumber></webClip>"
                        + "</webClips>"), false));
    }

    @Test
    public void xmlWriterFollowsItsNodeRules() {
        // How the writer treats each value: in general, the string "3" and the boolean true are
        // both written. In nativeApplications, the int 2 is written but the string "3.0" and the
        // long 1 are dropped. The string "True" for isBlockForbiddenAppsRequired is dropped.
        // Inside allowedApp, appPageNumber comes out as pageNumber. The empty webClips array
        // writes nothing, a null root gives "", and output indents two spaces per level.
        Bundle general = new Bundle();
        general.putString("password", "pw");
        general.putString("pageCount", "3");
        general.putBoolean("isPushManagerClientHidden", true);
        general.putString("orientation", "portrait");
        Bundle nativeApplications = new Bundle();
        nativeApplications.putInt("cameraAppPageNumber", 2);
        nativeApplications.putString("phoneAppPageNumber", "3.0");
        nativeApplications.putLong("emailAppPageNumber", 1L);
        Bundle appControl = new Bundle();
        appControl.putString("isBlockForbiddenAppsRequired", "True");
        Bundle allowedApp = new Bundle();
        allowedApp.putString("identifier", "com.a");
        allowedApp.putString("isDisplayed", "false");
        allowedApp.putInt("appPageNumber", 2);
        Bundle item = new Bundle();
        item.putBundle("allowedApp", allowedApp);
        appControl.putParcelableArray("allowedApps", new Parcelable[] {item});
        Bundle root = new Bundle();
        root.putBundle("general", general);
        root.putBundle("nativeApplications", nativeApplications);
        root.putBundle("appControl", appControl);
        root.putParcelableArray("webClips", new Parcelable[0]);

        assertEquals("<secureKioskConfiguration>\n"
                + "  <password>pw</password>\n"
                + "  <pageCount>3</pageCount>\n"
                + "  <isPushManagerClientHidden>true</isPushManagerClientHidden>\n"
                + "  <orientation>portrait</orientation>\n"
                + "  <cameraAppPageNumber>2</cameraAppPageNumber>\n"
                + "  <allowedApps>\n"
                + "    <allowedApp>\n"
                + "      <identifier>com.a</identifier>\n"
                + "      <isDisplayed>false</isDisplayed>\n"
                + "      <pageNumber>2</pageNumber>\n"
                + "    </allowedApp>\n"
                + "  </allowedApps>\n"
                + "</secureKioskConfiguration>", KioskConfigurationXmlWriter.INSTANCE.toXml(root));
        assertEquals("", KioskConfigurationXmlWriter.INSTANCE.toXml(null));
    }

    @Test
    public void blockSettingsIsDerivedOnlyWhenUnset() {
        KioskService service = kioskService();
        StateFlow<KioskConfiguration> flow = flow();
        String hidden = "<isPushManagerClientHidden>true</isPushManagerClientHidden>";

        // With pageCount 2, language settings on page 2 is in range, so the unset blockSettings
        // comes out TRUE.
        service.applyConfiguration(valid("b1", 2, hidden + "<languageSettingsPageNumber>2</languageSettingsPageNumber>"), false);
        KioskConfiguration inRange = published(flow, "b1");
        assertEquals(Boolean.TRUE, inRange.getBlockSettings());
        assertEquals(Arrays.asList("settings::language Language 2"), entries(inRange));

        // Wi-Fi on page 3 lies outside the two pages, and the derived value is FALSE.
        service.applyConfiguration(valid("b2", 2, hidden + "<wifiSettingsPageNumber>3</wifiSettingsPageNumber>"), false);
        assertEquals(Boolean.FALSE, published(flow, "b2").getBlockSettings());

        // Bluetooth is in range, but com.android.settings is an allowed app, which also yields
        // FALSE.
        service.applyConfiguration(valid("b3", 2, hidden + "<bluetoothSettingsPageNumber>1</bluetoothSettingsPageNumber>"
                + "<allowedApps>" + allowed("com.android.settings", 1) + "</allowedApps>"), false);
        assertEquals(Boolean.FALSE, published(flow, "b3").getBlockSettings());

        // An explicit blockSettings of false is kept even though VPN on page 1 is in range;
        // derivation happens only when the element is unset.
        service.applyConfiguration(valid("b4", 2, hidden + "<vpnSettingsPageNumber>1</vpnSettingsPageNumber>"
                + "<blockSettings>false</blockSettings>"), false);
        assertEquals(Boolean.FALSE, published(flow, "b4").getBlockSettings());
    }
}
