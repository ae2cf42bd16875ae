package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Locale;

import model.KioskConfiguration;
import modules.BuiltInAppResolver;
import utils.PackageHelper;

/**
 * This class is a resolver that returns for each application identifier,
 * the package name and the activity class name that should be matched,
 * and the intent for running the associated application
 */
public final class AppResolver implements BuiltInAppResolver {

	// Compacted list of application identifiers
	private static final String[] identifiers = new String[] {
			"app::camera",
			"app::contacts",
			"app::email",
			"app::internet",
			"app::messaging",
			"app::phone"
	};

	/**
	 * List of phone application packages.
	 */
	private static final String[] phonePackages = new String[] {
			"com.android.contacts",
			"com.sec.android.app.dialertab",
			"com.android.contacts",
			"com.android.dialer",
			"com.android.phone",
			"com.google.android.dialer",
			"com.samsung.android.contacts",
			"com.samsung.android.incallui",
			"com.sonymobile.android.dialer",
			"com.samsung.android.dialer",
			"com.android.htcdialer"
	};

	/**
	 * List of contacts application packages.
	 */
	private static final String[] contactsPackages = new String[] {
			"com.android.contacts",
			"com.google.android.contacts",
			"com.sonyericsson.android.socialphonebook",
			"com.samsung.android.contacts",
			"com.samsung.android.app.contacts",
			"com.sonymobile.android.contacts",
			"com.android.htccontacts"
	};

	/**
	 * List of messaging application packages.
	 */
	private static final String[] messagingPackages = new String[] {
			"com.android.mms",
			"com.google.android.talk",
			"com.google.android.apps.messaging",
			"com.samsung.android.messaging"
	};

	/**
	 * List of web browser application packages.
	 */
	private static final String[] browserPackages = new String[] {
			"com.android.browser",
			"com.android.chrome",
			"com.google.android.apps.chrome.main",
			"com.google.android.browser"
	};

	/**
	 * List of camera application packages.
	 */
	private static final String[] cameraPackages = new String[] {
			"com.sec.android.app.camera",
			"com.android.camera",
			"com.google.android.gallery3d",
			"com.google.android.GoogleCamera",
			"com.sonyericsson.android.camera",
			"org.codeaurora.snapcam"
	};

	/**
	 * List of email application packages.
	 */
	private static final String[] emailPackages = new String[] {
			"com.android.email",
			"com.google.android.email",
			"com.google.android.gm",
			"com.htc.android.mail"
	};

	/**
	 * Application context.
	 */
	private final Context context;

	/**
	 * Creates a new instance.
	 * @param context The application context.
	 */
	public AppResolver(final Context context) {
		// The context is only used to fetch the PackageManager on each lookup, so packages
		// installed or removed after construction are seen by the next call.
		super();

		// Assigns the context
		this.context = context;
	}

	/**
	 * Determines if a given activity class name is a camera.
	 * @param packageName The application package name.
	 * @param className   The activity class name.
	 * @return Returns true if it is a camera activity, false otherwise.
	 */
	private boolean isCameraActivity(final String packageName, final String className) {
		// Check if it is a camera
		return (packageName.startsWith("com.sec.android.app.camera") ||
				packageName.startsWith("com.android.camera") ||
				(packageName.startsWith("com.google.android.gallery3d") &&
				 className.toLowerCase(Locale.FRANCE).contains("camera")) ||
				packageName.startsWith("com.google.android.GoogleCamera") ||
				packageName.startsWith("com.sonyericsson.android.camera") ||
				packageName.startsWith("org.codeaurora.snapcam"));
	}

	/**
	 * Determines if a given activity class name is a contact application.
	 * @param packageName The application package name.
	 * @param className   The activity class name.
	 * @return Returns true if it is a contact application activity, false otherwise.
	 */
	private boolean isContactsActivity(final String packageName, final String className) {
		// Check if it is a contacts application
		return (packageName.startsWith("com.android.contacts") && className.contains("com.android.contacts.activities.PeopleActivity")) ||
				packageName.startsWith("com.google.android.contacts") ||
				packageName.startsWith("com.sonyericsson.android.socialphonebook") ||
				packageName.startsWith("com.samsung.android.contacts") ||
				packageName.startsWith("com.samsung.android.app.contacts") ||
				packageName.startsWith("com.sonymobile.android.contacts") ||
				packageName.startsWith("com.android.htccontacts");
	}

	/**
	 * Returns true if the given package is an email client application.
	 * @param packageName The package.
	 * @return Returns true if it is an email client application, false otherwise.
	 */
	private boolean isEmailPackage(final String packageName) {
		// Check if it is an email client
		return (packageName.startsWith("com.android.email") ||
				packageName.startsWith("com.google.android.email") ||
				packageName.startsWith("com.google.android.gm") ||
				packageName.startsWith("com.htc.android.mail"));
	}

	/**
	 * Returns true if the given package is a browser application.
	 * @param packageName The package.
	 * @return Returns true if it is a browser application, false otherwise.
	 */
	private boolean isBrowserPackage(final String packageName) {
		// Check if it is a browser
		return (packageName.startsWith("com.android.browser") ||
				packageName.startsWith("com.android.chrome") ||
				packageName.startsWith("com.google.android.apps.chrome.main") ||
				packageName.startsWith("com.google.android.browser"));
	}

	/**
	 * Returns true if the given package is a messaging application.
	 * @param packageName The package.
	 * @return Returns true if it is an messaging application, false otherwise.
	 */
	private boolean isMessagingPackage(final String packageName) {
		// Check if it is a messaging application
		return (packageName.startsWith("com.android.mms") ||
				packageName.startsWith("com.google.android.talk") ||
				packageName.startsWith("com.google.android.apps.messaging") ||
				packageName.startsWith("com.samsung.android.messaging"));
	}

	/**
	 * Determines if a given class name is a phone activity.
	 * @param packageName The package name.
	 * @param className   The class name.
	 * @return Returns true if it is a phone activity, false otherwise.
	 */
	private boolean isPhoneActivity(final String packageName, final String className) {
		// Check if it is allowed
		if (packageName.startsWith("com.android.contacts") ||
				(packageName.startsWith("com.sec.android.app.dialertab") &&
					className.contains("com.sec.android.app.dialertab.DialerTabActivity")) ||
				packageName.startsWith("com.android.contacts") ||
				packageName.startsWith("com.android.dialer") ||
				(packageName.startsWith("com.android.phone") &&
						(className.contains("com.android.phone.InCallScreen") ||
						 className.contains("com.android.phone.PrivilegedOutgoingCallBroadcaster") ||
						 className.contains("com.android.phone.OutgoingCallBroadcaster"))) ||
				packageName.startsWith("com.google.android.dialer") ||
				(packageName.startsWith("com.samsung.android.contacts") &&
						className.contains("com.android.dialer.DialtactsActivity")) ||
				packageName.startsWith("com.samsung.android.incallui") ||
				packageName.startsWith("com.sonymobile.android.dialer") ||
				packageName.startsWith("com.samsung.android.dialer") ||
				(packageName.startsWith("com.android.phone") &&
						className.contains("com.android.phone.HtcDeclineAlertActivity")) ||
				packageName.startsWith("com.android.htcdialer")) {
			// Every test is a prefix match on the package, so a package such as
			// "com.android.dialer.beta" passes as well. Some packages pass whatever the class,
			// while "com.android.phone", "com.sec.android.app.dialertab" and
			// "com.samsung.android.contacts" pass only for the listed activity class names.
			return true;
		}

		// Default (not allowed)
		return false;
	}

	/**
	 * Obtains an intent for a given application identifier.
	 * @param identifier The application identifier.
	 * @return The corresponding intent is provided. Can return 'null' if no intent matches.
	 */
	@Override
	public Intent resolveIntent(final String identifier) {
		// Obtains the package manager
		final PackageManager pm = context.getPackageManager();

		// Check the specific identifier
		switch (identifier) {
			// Switching on a String calls hashCode on it, so a null identifier throws
			// NullPointerException instead of returning null. An unknown identifier falls out of
			// the switch and gets null.
			case "app::camera":
				// Tries every known camera package in order
				Intent cameraIntent = pm.getLaunchIntentForPackage("com.sec.android.app.camera");
				// getLaunchIntentForPackage returns null when the package is absent or has no
				// launcher activity, which moves the search on to the next package. The first hit
				// wins, so this order decides which camera opens when several are installed.
				if (cameraIntent == null) {
					cameraIntent = pm.getLaunchIntentForPackage("com.android.camera");
				}
				if (cameraIntent == null) {
					// isCameraActivity lets this package through only for class names containing
					// "camera", unlike the other camera packages, which pass by package alone.
					cameraIntent = pm.getLaunchIntentForPackage("com.google.android.gallery3d");
				}
				if (cameraIntent == null) {
					cameraIntent = pm.getLaunchIntentForPackage("com.google.android.GoogleCamera");
				}
				if (cameraIntent == null) {
					cameraIntent = pm.getLaunchIntentForPackage("com.sonyericsson.android.camera");
				}
				if (cameraIntent == null) {
					cameraIntent = pm.getLaunchIntentForPackage("org.codeaurora.snapcam");
				}

				// Falls back to the generic still image camera intent
				if (cameraIntent == null) {
					// The camera case never returns null: with none of the known packages
					// installed, an action-only intent lets the system pick whichever app handles
					// still image capture.
					cameraIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
				}

				// Returns it
				return cameraIntent;

			// ACTION_DIAL only shows the dialer and never places a call, so no call permission is
			// needed. It names no package, so the system picks the dialer and phonePackages is not
			// consulted.
			case "app::phone":
				// Opens the dialer
				return new Intent(Intent.ACTION_DIAL);

			// Viewing the contacts content URI leaves the choice of contacts app to the system;
			// contactsPackages is not consulted here.
			case "app::contacts":
				// Opens the contacts list
				return new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);

			// "com.google.android.gm" is probed last, so it opens only when none of the other
			// three clients has a launch intent. With none of the four present the result is null,
			// since there is no generic fallback here.
			case "app::email":
				// Tries every known email app in order
				Intent emailIntent = pm.getLaunchIntentForPackage("com.android.email");
				if (emailIntent == null) {
					emailIntent = pm.getLaunchIntentForPackage("com.google.android.email");
				}
				if (emailIntent == null) {
					emailIntent = pm.getLaunchIntentForPackage("com.htc.android.mail");
				}
				if (emailIntent == null) {
					emailIntent = pm.getLaunchIntentForPackage("com.google.android.gm");
				}

				// Returns it
				return emailIntent;

			// Only three browser packages are probed. With none of them installed the result is
			// null, as there is no action-only fallback like the camera case.
			case "app::internet":
				// Tries every known web browser in order
				Intent internetIntent = pm.getLaunchIntentForPackage("com.android.browser");
				if (internetIntent == null) {
					// Chrome is reached only when the platform browser has no launch intent.
					internetIntent = pm.getLaunchIntentForPackage("com.android.chrome");
				}
				if (internetIntent == null) {
					internetIntent = pm.getLaunchIntentForPackage("com.google.android.browser");
				}

				// Returns it
				return internetIntent;

			// "com.android.mms" is tried first, so it wins over the others when present; null
			// comes back when none of the four is installed.
			case "app::messaging":
				// Tries every known messaging application in order
				Intent messageIntent = pm.getLaunchIntentForPackage("com.android.mms");
				if (messageIntent == null) {
					// "com.google.android.talk" is preferred over
					// "com.google.android.apps.messaging" when both are installed.
					messageIntent = pm.getLaunchIntentForPackage("com.google.android.talk");
				}
				if (messageIntent == null) {
					messageIntent = pm.getLaunchIntentForPackage("com.google.android.apps.messaging");
				}
				if (messageIntent == null) {
					messageIntent = pm.getLaunchIntentForPackage("com.samsung.android.messaging");
				}

				// Returns it
				return messageIntent;
		}

		// Unable to resolve
		return null;
	}

	/**
	 * Obtains a list of the camera application packages.
	 * @return The packages are provided. The packages are split using an or ("|")
	 * character.
	 */
	@Override
	public String cameraPackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.cameraPackages);
	}

	/**
	 * Obtains a list of the browser application packages.
	 * @return The packages are provided. The packages are split using an or ("|")
	 * character.
	 */
	@Override
	public String browserPackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.browserPackages);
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
		// Determine the type of intent
		return (configuration.getPhoneCount() > 0 &&
				isPhoneActivity(packageName, className)) ||
				(configuration.getContactsCount() > 0 &&
				isContactsActivity(packageName, className)) ||
				(configuration.getMessagingCount() > 0 &&
				isMessagingPackage(packageName)) ||
				(configuration.getCameraCount() > 0 &&
				isCameraActivity(packageName, className)) ||
				(configuration.getEmailCount() > 0 &&
				isEmailPackage(packageName)) ||
				((configuration.getInternetCount() > 0 ||
				!configuration.getWebClips().isEmpty()) &&
				isBrowserPackage(packageName));
	}

	/**
	 * Obtains a list of the default phone application packages.
	 * @return The default phone application packages.
	 */
	@Override
	public String phonePackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.phonePackages);
	}

	/**
	 * Obtains a list of the messaging application packages.
	 * @return The packages are provided. The packages are split using an or ("|")
	 * character.
	 */
	@Override
	public String messagingPackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.messagingPackages);
	}

	/**
	 * Obtains the list of possible packages for a given application identifier,
	 * and return the first one that's installed on the system.
	 * @param identifier The application identifier.
	 * @return The corresponding application package for the application identifier is
	 * provided. Can return 'null' if none matches.
	 */
	@Override
	public String findInstalledPackage(final String identifier) {
		// Obtains the package manager
		final PackageManager pm = context.getPackageManager();

		// Check the specific identifier
		switch (identifier) {
			// Each loop walks its array in declaration order and returns the first installed
			// package, so reordering an array changes the answer on devices that have more than
			// one of them.
			case "app::camera":
				// Find the camera package
				for (final String packageToCheck : AppResolver.cameraPackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				// Breaking out of the switch reaches the shared null return, which means no listed
				// package is installed.
				break;

			// "com.android.contacts" heads phonePackages, so where it is installed it is returned
			// for the phone identifier as well as for contacts.
			case "app::phone":
				// Find the phone package
				for (final String packageToCheck : AppResolver.phonePackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				break;

			case "app::contacts":
				// Find the contacts package
				for (final String packageToCheck : AppResolver.contactsPackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				break;

			case "app::email":
				// Find the email package
				for (final String packageToCheck : AppResolver.emailPackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				break;

			case "app::internet":
				// Find the browser package
				for (final String packageToCheck : AppResolver.browserPackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				break;

			case "app::messaging":
				// Find the messaging package
				for (final String packageToCheck : AppResolver.messagingPackages) {
					// Check if it is available
					if (PackageHelper.INSTANCE.isPackageInstalled(packageToCheck, pm)) {
						// Use it
						return packageToCheck;
					}
				}
				break;
		}

		// Unable to find the related package
		return null;
	}

	/**
	 * Obtains a list of the contacts application packages.
	 * @return The packages are provided. The packages are split using an or ("|")
	 * character.
	 */
	@Override
	public String contactsPackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.contactsPackages);
	}

	/**
	 * Obtains a list of the email client application packages.
	 * @return The packages are provided. The packages are split using an or ("|")
	 * character.
	 */
	@Override
	public String emailPackageNames() {
		// Concatenate every package using 'or' expressions
		return TextUtils.join("|", AppResolver.emailPackages);
	}

	/**
	 * Returns a value indicating if the given application identifier is known by this module.
	 * @param identifier The application identifier.
	 * @return Returns true if the application identifier is known, false otherwise.
	 */
	@Override
	public boolean isKnownIdentifier(final String identifier) {
		// Check if the identifier exists
		return Arrays.asList(AppResolver.identifiers).contains(identifier);
	}
}
