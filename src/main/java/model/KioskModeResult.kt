package model

/**
 * Result of a kiosk mode operation, answered to the MDM client through [toResponse].
 */
class KioskModeResult @JvmOverloads constructor(
    val code: ResultCode,
    var status: ResultStatus = ResultStatus.Error,
    var message: String = "",
) {
    enum class ResultCode { SecureKioskActivationResult, DeactivateKioskModeResult, SecureKioskConfigurationResult }

    enum class ResultStatus { Success, SuccessWithMissingItems, Error }

    /** A configuration with missing items still counts: it is saved. */
    val isSuccess: Boolean
        get() = status != ResultStatus.Error

    /** One line for the log. */
    val summary: String
        get() = "$code: $status '$message'"

    /** An Error stops the validation chain. */
    fun canContinue(): Boolean = status != ResultStatus.Error

    /** The text answered to the MDM client: code, status and message separated by '|'. */
    fun toResponse(): String = "$code|$status|$message"
}
