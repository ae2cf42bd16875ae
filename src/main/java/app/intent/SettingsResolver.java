package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Locale;
import java.util.TreeSet;

import model.KioskConfiguration;
import modules.BuiltInSettingsResolver;
import utils.PackageHelper;

/**
 * This class is a resolver that returns for each application identifier,
 * the package name and the activity class name that should be matched,
 * and the intent for running the associated application
 */
public final class SettingsResolver implements BuiltInSettingsResolver {
	// Compacted list of application identifiers
	private static final TreeSet<String> identifiers = new TreeSet<>(Arrays.asList(
			"settings::bluetooth",
			"settings::language",
			"settings::sound",
			"settings::vpn",
			"settings::wifi"
	));

	/**
	 * List of settings packages.
	 */
	private static final TreeSet<String> settingsPackages = new TreeSet<>(Arrays.asList(
			"com.android.settings",
			"com.android.providers.media",
			"com.sec.hearingadjust",
			"com.sonyericsson.soundenhancement",
			"com.sonyericsson.suquashi.soundpicker"
	));

	/**
	 * List of security settings activities.
	 */
	private static final TreeSet<String> settingsActivities = new TreeSet<>(Arrays.asList(
			"com.android.settings.ChooseLockGeneric",
			"com.android.settings.ChooseLockPassword",
			"com.android.settings.ChooseLockPattern",
			"com.android.settings.ChooseLockAdditionalPin",
			"com.android.settings.ChooseLockFaceWarning",
			"com.android.settings.ChooseLockMotion",
			"com.android.settings.ChooseLockPatternTutorial",
			"com.android.settings.ChooseLockSignature"
	));

	/**
	 * Application context.
	 */
	private final Context context;

	/**
	 * Creates a new instance.
	 * @param context The application context.
	 */
	public SettingsResolver(final Context context) {
		// The context is only needed by findSettingsPackage; building intents uses none.
		super();

		// Assigns the context
		this.context = context;
	}

	/**
	 * Determines if a class name is a bluetooth settings activity.
	 * @param className The class name to check.
	 * @return Returns true if the class name is a bluetooth settings application activity.
	 */
	private boolean isBluetoothActivity(final String className) {
		// Check the activity
		return (className.startsWith("com.android.settings") &&
				(className.toLowerCase(Locale.FRANCE).contains("bluetooth") ||
				 className.equals("com.android.settings.Settings$ConnectedDeviceDashboardActivity") ||
				 className.equals("com.android.settings.SubSettings")));
	}

	/**
	 * Determines if a class name is a locale settings activity.
	 * @param className The class name to check.
	 * @return Returns true if the class name is a locale settings application activity.
	 */
	private boolean isLocaleActivity(final String className) {
		// Check the activity
		return (className.startsWith("com.android.settings") &&
				className.toLowerCase(Locale.FRANCE).contains("locale"));
	}

	/**
	 * Determines if a given application package is a valid settings package.
	 * @param packageName The application package name.
	 * @return Returns true if this application package is a settings application.
	 */
	private boolean isSettingsPackage(final String packageName) {
		// Check if it is included in the package names
		return SettingsResolver.settingsPackages.contains(packageName);
	}

	/**
	 * Determines if a class name is a sound settings activity.
	 * @param className The class name to check.
	 * @return Returns true if the class name is a sound settings application activity.
	 */
	private boolean isSoundActivity(final String className) {
		// Check the activity
		return (className.startsWith("com.android.settings") &&
				(className.toLowerCase(Locale.FRANCE).contains("sound") ||
			 className.contains("com.android.settings.personalvibration.SelectPatternDialog") ||
			 className.contains("com.android.settings.SubSettings"))) ||
			 className.startsWith("com.android.providers.media") &&
			 className.contains("com.android.providers.media.RingtonePickerActivity") ||
			 className.startsWith("com.sec.hearingadjust") &&
			 className.contains("com.sec.hearingadjust.HearingdroInstruct") ||
			 className.startsWith("com.sonyericsson.soundenhancement") &&
			(className.contains("com.sonyericsson.soundenhancement.AudioEffectMenuForAudioActivity") ||
			 className.contains("com.sonyericsson.soundenhancement.AudioEffectMenuForAccessoryActivity") ||
			 className.contains("com.sonyericsson.soundenhancement.StereoMicActivity") ||
			 className.contains("com.sonyericsson.soundenhancement.SoundEnhancementActivity")) ||
			 className.startsWith("com.sonyericsson.suquashi.soundpicker") &&
			 className.contains("com.sonyericsson.suquashi.soundpicker.SoundPickerActivity");
	}

	/**
	 * Determines if a class name is a VPN settings activity.
	 * @param className The class name to check.
	 * @return Returns true if the class name is a VPN settings application activity.
	 */
	private boolean isVpnActivity(final String className) {
		// Check the activity
		return (className.equals("com.android.settings.Settings$VpnSettingsActivity"));
	}

	/**
	 * Determines if a class name is a wifi settings activity.
	 * @param className The class name to check.
	 * @return Returns true if the class name is a WIFI settings application activity.
	 */
	private boolean isWifiActivity(final String className) {
		// Check the activity
		return (className.startsWith("com.android.settings") &&
				(className.toLowerCase(Locale.FRANCE).contains("wifi") ||
				 className.equals("com.android.settings.Settings$NetworkProviderSettingsActivity") ||
				 className.equals("com.android.settings.SubSettings")));
	}

	/**
	 * Obtains an intent for a given application identifier.
	 * @param identifier The application identifier.
	 * @return The corresponding intent is provided. Can return 'null' if no intent matches.
	 */
	@Override
	public Intent resolveIntent(final String identifier) {
		// Check the specific identifier
		switch (identifier) {
			// A null identifier throws NullPointerException from the String switch, and unknown
			// identifiers fall through to null. Each call builds a new intent, so a caller can add
			// flags or extras without affecting later calls. The screen it opens is let through by
			// isWifiActivity, which needs "wifi" in the activity class name, ignoring case, or one
			// of two exact class names.
			case "settings::wifi": {
				// Create the intent
				final Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				// These extra keys match the ones PreferenceActivity reads to open a single
				// fragment directly. The fragment class name is a plain string, so a rename in the
				// settings app is not caught when this code is compiled.
				intent.putExtra(":android:show_fragment",
						"com.android.settings.wifi.WifiSettings");
				// Hiding the header list keeps the user on this one screen instead of the full
				// settings list.
				intent.putExtra(":android:no_headers", true);

				// Returns the intent
				return intent;
			}
			// A literal action string is used here instead of a Settings constant, so it resolves
			// only when an installed activity declares this exact action. isVpnActivity accepts a
			// single exact class name, so any other VPN screen is not matched.
			case "settings::vpn": {
				// Create the intent
				final Intent intent = new Intent("android.net.vpn.SETTINGS");
				intent.putExtra(":android:show_fragment",
						"com.android.settings.vpn2.VpnSettings");
				intent.putExtra(":android:no_headers", true);

				// Returns the intent
				return intent;
			}
			// isBluetoothActivity needs "bluetooth" in the class name, ignoring case, or the
			// connected device dashboard or SubSettings host.
			case "settings::bluetooth": {
				// Create the intent
				final Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.putExtra(":android:show_fragment",
						"com.android.settings.bluetooth.BluetoothSettings");
				intent.putExtra(":android:no_headers", true);

				// Returns the intent
				return intent;
			}
			// The language screen is let through by isLocaleActivity, which needs "locale" in the
			// activity class name, ignoring case, under com.android.settings.
			case "settings::language": {
				// Create the intent
				final Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
				intent.putExtra(":android:show_fragment",
						"com.android.settings.LocalePicker");
				intent.putExtra(":android:no_headers", true);

				// Returns the intent
				return intent;
			}
			// isSoundActivity also accepts ringtone, hearing and sound enhancement pickers from
			// the other packages in settingsPackages, each only for its listed class names.
			case "settings::sound": {
				// Create the intent
				final Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
				intent.putExtra(":android:show_fragment",
						"com.android.settings.SoundSettings");
				intent.putExtra(":android:no_headers", true);

				// Returns the intent
				return intent;
			}
		}

		// Unable to resolve
		return null;
	}

	/**
	 * Obtains the default settings package name.
	 * @return Returns the default settings package name, or 'null' if unable to obtain it.
	 */
	@Override
	public String findSettingsPackage() {
		// Obtains the package manager
		final PackageManager pm = context.getPackageManager();

		// Check the main name
		if (PackageHelper.INSTANCE.isPackageInstalled("com.android.settings", pm)) {
			// Use the most common
			return "com.android.settings";
		} else if (PackageHelper.INSTANCE.isPackageInstalled("com.samsung.android.SettingsReceiver", pm)) {
			// Use the samsung settings package
			return "com.samsung.android.SettingsReceiver";
		}

		// Failed to find any package
		return null;
	}

	/**
	 * Returns a value indicating if the given application identifier is known by this module.
	 * @param identifier The application identifier.
	 * @return Returns true if the application identifier is known, false otherwise.
	 */
	@Override
	public boolean isKnownIdentifier(final String identifier) {
		// Check if it is known
		return SettingsResolver.identifiers.contains(identifier);
	}

	/**
	 * Determines if a given application package (a valid application identifier) and it's
	 * activity class name is matching the application settings configuration.
	 * @param configuration The kiosk application configuration instance.
	 * @param packageName   The application package name.
	 * @param className     The activity class name.
	 * @return Returns true if the given identifier is matching the kiosk application
	 * configuration.
	 */
	@Override
	public boolean matchesConfiguration(final KioskConfiguration configuration,
										final String packageName, final String className) {
		// Check if it is a settings application package
		if (isSettingsPackage(packageName)) {
			// Determine the type of intent
			return (configuration.getWifiCount() > 0 &&
					isWifiActivity(className)) ||
					(configuration.getVpnCount() > 0 &&
					isVpnActivity(className)) ||
					(configuration.getBluetoothCount() > 0 &&
					isBluetoothActivity(className)) ||
					(configuration.getLanguageCount() > 0 &&
					isLocaleActivity(className)) ||
					(configuration.getSoundCount() > 0 &&
					isSoundActivity(className));
		}

		// Not a settings application package
		return true;
	}

	/**
	 * Determines if a given class name is a security settings activity.
	 * @param packageName The application package name.
	 * @param className   The activity class name.
	 * @return Returns true if it is a security settings activity, false otherwise.
	 */
	@Override
	public boolean isSecuritySettingsActivity(final String packageName,
											  final String className) {
		// Check if it is a setting activity that can be abused using some activity tracks
		return (packageName.startsWith("com.android.settings") &&
				(className.contains("com.android.settings.DeviceAdminAdd") ||
				 className.contains("com.android.settings.Settings$UsageAccessSettingsActivity") ||
				 SettingsResolver.settingsActivities.contains(className)));
	}
}
