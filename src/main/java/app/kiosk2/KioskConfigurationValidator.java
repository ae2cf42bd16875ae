/*
 * Validates a kiosk configuration by running seven checks in a fixed order and folding their
 * outcomes into one SecureKioskConfigurationResult. Each private check returns its own result:
 * either Success with an empty message, or a non-success status with a localized message taken
 * from the Context, which is also logged as a warning. validate calls the checks one after
 * another, keeps the first non-Success status, and joins all non-empty messages with " | ". A
 * check whose result reports canContinue() false stops the chain, and its status then replaces the
 * kept one. The Context supplies both the message strings and the PackageManager used for the
 * application lookup.
 */
package app.kiosk2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;

import app.R;
import app.usagestats.Logger;

import model.KioskModeResult;

import model.KioskApplication;
import model.KioskConfiguration;
import model.KioskWebClip;


/**
 * Class for validating kiosk configurations.
 */
public final class KioskConfigurationValidator implements ConfigurationValidator
{
    /**
     * Source of the localized message strings and of the PackageManager queried in
     * checkApplications.
     */
    private final Context context;
    /**
     * Receives a warn entry for every failed check, plus info entries while applications and web
     * clips are checked.
     */
    private final Logger  log;

    /**
     * Constructor.
     * @param context Interface to the global information about an application environment.
     * @param log The logger.
     */
    public KioskConfigurationValidator(Context context, Logger log)
    {
        this.context = context;
        this.log     = log;
    }

    /**
     * Checks the background image setting.
     * @param kioskConfiguration Kiosk configuration with the background image.
     * @return Check result.
     */
    private KioskModeResult checkBackgroundImage(KioskConfiguration kioskConfiguration)
    {
        // Any non-empty value passes. An empty background image only yields
        // SuccessWithMissingItems, so it is reported but not counted as an Error.
        if (kioskConfiguration.getBackgroundImage().length() > 0)
        {
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Success, "");
        }
        else
        {
            log.warn(context.getString(R.string.missing_background_image), null);
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.SuccessWithMissingItems,
                                       context.getString(R.string.missing_background_image));
        }
    }

    /**
     * Check the number of pages.
     * @param kioskConfiguration The kiosk configuration with the number of pages.
     * @return Check result.
     */
    private KioskModeResult checkPageCount(KioskConfiguration kioskConfiguration)
    {
        // A count of zero or below fails with Error. For example, 0 pages fails while 1 passes.
        if (kioskConfiguration.getPageCount() > 0)
        {
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Success, "");
        }
        else
        {
            log.warn(context.getString(R.string.missing_page_count), null);
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Error,
                                       context.getString(R.string.missing_page_count));
        }
    }

    /**
     * Checks the password in the {@link KioskConfiguration}.
     * @param kioskConfiguration The kiosk configuration with the password.
     * @return Check result.
     */
    private KioskModeResult checkPassword(KioskConfiguration kioskConfiguration)
    {
        // Besides the page count, this is the only check that returns Error rather than
        // SuccessWithMissingItems, here for an empty password.
        if (kioskConfiguration.getPassword().length() > 0)
        {
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Success, "");
        }
        else
        {
            log.warn(context.getString(R.string.missing_password), null);
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Error,
                                       context.getString(R.string.missing_password));
        }
    }

    /**
     * Checks the configuration warning in the {@link KioskConfiguration}.
     * @param kioskConfiguration The kiosk configuration with the configuration warning.
     * @return Check result.
     */
    private KioskModeResult checkConfigurationWarning(KioskConfiguration kioskConfiguration)
    {
        // Passes when a configuration warning text is present. When it is empty, the
        // configuration_warning string is both logged and returned as the message, with
        // SuccessWithMissingItems.
        if (kioskConfiguration.getConfigurationWarning().length() > 0)
        {
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Success, "");
        }
        else
        {
            log.warn(context.getString(R.string.configuration_warning), null);
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.SuccessWithMissingItems,
                                       context.getString(R.string.configuration_warning));
        }
    }

    /**
     * Checks the deactivation warning in the {@link KioskConfiguration}.
     * @param kioskConfiguration The kiosk configuration with the deactivation warning.
     * @return Check result.
     */
    private KioskModeResult checkDeactivationWarning(KioskConfiguration kioskConfiguration)
    {
        // Follows the same rule as the configuration warning check, applied to the deactivation
        // warning text with its own message string.
        if (kioskConfiguration.getDeactivationWarning().length() > 0)
        {
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.Success, "");
        }
        else
        {
            log.warn(context.getString(R.string.deactivation_warning), null);
            return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                       KioskModeResult.ResultStatus.SuccessWithMissingItems,
                                       context.getString(R.string.deactivation_warning));
        }
    }

    /**
     * Checks the {@link KioskApplication}s in the {@link KioskConfiguration}.
     * @param kioskConfiguration The kiosk configuration with the kiosk applications.
     * @return Check result.
     */
    private KioskModeResult checkApplications(KioskConfiguration kioskConfiguration)
    {
        log.info("Kiosk configuration: check applications");
        // Collects one localized message per application that is not found. An empty list of
        // applications leaves it empty and gives Success.
        Collection<String> messages = new ArrayList<>();
        for (KioskApplication application : kioskConfiguration.getApplications())
        {
            String missingApp = null;

            // Package names containing "::" are accepted without any lookup, so they never produce
            // a missing-application message.
            if (application.getPackageName().contains("::"))
            {
                log.info("Kiosk configuration: Application " + application.getPackageName() + " OK");
            }
            else
            {
                try
                {
                    // From API 33 (TIRAMISU) the ApplicationInfoFlags overload is used, and older
                    // versions use the int-flags overload. Either call throws
                    // NameNotFoundException when the package is not installed. Its return value is
                    // ignored, since only the package's existence matters.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        context.getPackageManager()
                               .getApplicationInfo(application.getPackageName(), PackageManager.ApplicationInfoFlags.of(0));
                    }
                    else
                    {
                        //noinspection deprecation
                        context.getPackageManager().getApplicationInfo(application.getPackageName(), 0);
                    }
                    log.info("Kiosk configuration: Application " + application.getPackageName() + " OK");
                }
                catch (PackageManager.NameNotFoundException _ex)
                {
                    // A missing package is logged and turned into a message containing the package
                    // name, and the loop goes on with the next application.
                    log.warn("Kiosk configuration: Application " + application.getPackageName() + " not installed", null);
                    missingApp = context.getString(R.string.application_not_installed, application.getPackageName());
                }
            }

            if (missingApp != null)
            {
                messages.add(missingApp);
            }
        }

        // Messages are joined with "|" and no spaces. For example, two missing packages give
        // "msgA|msgB" with SuccessWithMissingItems, and no missing ones give "" with Success.
        String result = String.join("|", messages);
        return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                   result.length() > 0 ? KioskModeResult.ResultStatus.SuccessWithMissingItems : KioskModeResult.ResultStatus.Success,
                                   result);
    }

    /**
     * Checks the {@link KioskWebClip}s in the {@link KioskConfiguration}.
     * @param kioskConfiguration The kiosk configuration with the kiosk web clips.
     * @return Check result.
     */
    private KioskModeResult checkWebClips(KioskConfiguration kioskConfiguration)
    {
        log.info("Kiosk configuration: check WebClips");
        Collection<String> messages = new ArrayList<>();
        for (KioskWebClip webClip : kioskConfiguration.getWebClips())
        {
            String webClipError = null;

            if (webClip.getUrl().startsWith("http://") ||
                webClip.getUrl().startsWith("https://") ||
                webClip.getUrl().startsWith("tel:") ||
                webClip.getUrl().startsWith("sms:") ||
                webClip.getUrl().startsWith("mailto:"))
            {
                log.info("Kiosk configuration: WebClip " + webClip.getLabel() + " OK");
            }
            else
            {
                log.warn("Kiosk configuration: WebClip " + webClip.getLabel() + " wrong URL scheme", null);
                // The message includes both the label and the URL, so each rejected clip can be
                // identified in the joined result.
                webClipError = context.getString(R.string.wrong_web_clip_scheme, webClip.getLabel(), webClip.getUrl());
            }

            if (webClipError != null)
            {
                messages.add(webClipError);
            }
        }

        // Joined the same way as in checkApplications. Any wrong scheme lowers this result to
        // SuccessWithMissingItems, never to Error.
        String result = String.join("|", messages);
        return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                   result.length() > 0 ? KioskModeResult.ResultStatus.SuccessWithMissingItems : KioskModeResult.ResultStatus.Success,
                                   result);
    }

    /**
     * Runs the checks one after another until one of them does not allow to continue.
     * The first status that is not a success is kept, unless a check stops the chain,
     * then its status is taken.
     */
    @Override
    public KioskModeResult validate(KioskConfiguration kioskConfiguration)
    {
        // Holds the most recent check result. Once a result cannot continue it is no longer
        // replaced, so every later block sees the same stopping result.
        KioskModeResult result;

        log.info("Check configuration");
        var resultText    = new StringBuilder();
        // Stays Success until the first check that returns another status. After that, only a
        // stopping result can change it.
        var resultStatus  = KioskModeResult.ResultStatus.Success;

        // The first check runs unconditionally, before any canContinue() test.
        result = checkBackgroundImage(kioskConfiguration);
        if (resultStatus == KioskModeResult.ResultStatus.Success)
        {
            resultStatus = result.getStatus();
        }
        // Empty messages from passing checks are skipped, so the separator " | " appears only
        // between real messages.
        if (result.getMessage().length() > 0)
        {
            resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
        }

        // Each following block runs its check only if the previous result allows continuing, and
        // merges status and message in the same way.
        if (result.canContinue())
        {
            // For example, if the background image is missing (SuccessWithMissingItems) and a page
            // count of 0 gives an Error result that reports canContinue() false, the next else
            // branch sets the final status to Error, and the text holds both messages.
            result = checkPageCount(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            // The stopping result's status overwrites the kept status, even when an earlier check
            // had already set a non-Success status. Since result is not reassigned here, every
            // later else branch repeats this same assignment.
            resultStatus = result.getStatus();
        }

        if (result.canContinue())
        {
            result = checkPassword(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            resultStatus = result.getStatus();
        }

        if (result.canContinue())
        {
            result = checkConfigurationWarning(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            resultStatus = result.getStatus();
        }

        if (result.canContinue())
        {
            result = checkDeactivationWarning(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            resultStatus = result.getStatus();
        }

        if (result.canContinue())
        {
            result = checkApplications(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            resultStatus = result.getStatus();
        }

        // Web clips are checked last, so their messages appear at the end of the combined text.
        if (result.canContinue())
        {
            result = checkWebClips(kioskConfiguration);
            if (resultStatus == KioskModeResult.ResultStatus.Success)
            {
                resultStatus = result.getStatus();
            }
            if (result.getMessage().length() > 0)
            {
                resultText.append(resultText.length() > 0 ? " | " : "").append(result.getMessage());
            }
        }
        else
        {
            resultStatus = result.getStatus();
        }

        // The combined result always uses SecureKioskConfigurationResult. Its message is the " |
        // "-joined text, which may itself contain "|" separators from the application and web clip
        // checks.
        return new KioskModeResult(KioskModeResult.ResultCode.SecureKioskConfigurationResult,
                                   resultStatus, resultText.toString());
    }
}
