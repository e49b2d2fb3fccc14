package com.instabug.commons.metadata

import com.instabug.anr.model.Anr
import com.instabug.commons.models.Incident
import com.instabug.crash.models.Crash
import com.instabug.crash.models.CrashMetadata
import com.instabug.library.model.State
import com.instabug.library.util.extenstions.toMap
import org.json.JSONObject

/**
 * Factory class responsible for creating metadata related to crashes and ANRs.
 * Implements the [DisplayStatus] interface to provide methods for building metadata specific to crashes and ANRs.
 *
 * This factory centralizes the creation of metadata for crashes and ANRs, allowing for better organization
 * and maintainability.
 */
internal class CrashMetadataFactory : DisplayStatus {
    /**
     * Builds metadata for ANR (Application Not Responding) incidents.
     * @param anr The ANR incident to create metadata for.
     * @return CrashMetadata containing ANR-specific metadata.
     */
    override fun buildAnrMetadata(anr: Anr): CrashMetadata {
        val viewHierarchy = anr.errorDetails

        // The JSONObject constructor throws on text that is not JSON, and nothing here catches it.
        // A missing "error" object gives null.
        val viewHierarchyJsonObj = viewHierarchy?.let { JSONObject(it).optJSONObject("error") }
        // Attempt to get exception information, fall back to a default message if not present or blank.
        val viewHierarchyException =
            viewHierarchyJsonObj?.optString("exception")?.takeUnless { it.isBlank() }
        // A missing or blank exception falls back to the fixed ANR message.
        val errorMessage = viewHierarchyException.orDefaultErrorMessage()

        val errorLevel = anr.temporaryServerToken

        // Fatal and non-fatal types get display names. Any other type uses its enum constant name.
        val type = when (anr.type) {
            Incident.Type.NonFatalCrash -> "Non-Fatal"
            Incident.Type.FatalCrash -> "Crash"
            else -> anr.type.name
        }

        val state = anr.state
        val userAttributes = state?.toStringAttributes()

        // The error class is always "ANRError" for ANRs, while crashes read it from their error
        // details.
        return CrashMetadata(errorLevel, "ANRError", type, errorMessage, userAttributes)
    }

    /**
     * Builds metadata for crash incidents.
     *
     * @param crash The crash incident to create metadata for.
     * @return CrashMetadata containing crash-specific metadata.
     */
    override fun buildCrashMetadata(crash: Crash): CrashMetadata {
        val errorLevel = crash.temporaryServerToken.toString()
        val crashViewHierarchy = crash.errorDetails
        val viewHierarchy = crashViewHierarchy?.let { JSONObject(it).optJSONObject("error") }
        // optString returns "" for a missing key. So the message is null only when the details or
        // the "error" object are missing, and "" when just "message" is absent.
        val errorMessage = viewHierarchy?.optString("message")
        // The error class is never null: a missing value becomes "".
        val mainErrorClass = viewHierarchy?.optString("name").orEmpty()

        val type = when (crash.type) {
            com.instabug.commons.models.Incident.Type.NonFatalCrash -> "Non-Fatal"
            com.instabug.commons.models.Incident.Type.FatalCrash -> "Crash"
            else -> crash.type.name
        }

        val state = crash.state

        val userAttributes = state?.toStringAttributes()

        return CrashMetadata(
            errorLevel,
            mainErrorClass,
            type,
            errorMessage,
            userAttributes
        )
    }

    companion object {
        /**
         * Extension function to convert user attributes from JSON format to a map of `String` values.
         *
         * @receiver The [State] containing user attributes.
         * @return A map of user attributes, where each key is associated with its string representation, or `null` if no attributes exist.
         */
        private fun com.instabug.library.model.State.toStringAttributes(): Map<String, String>? {
            // No attributes, or a failed conversion, gives null rather than an empty map.
            val userAttributes = getUserAttributes() ?: return null
            val convertedAttributes =
                JSONObject(userAttributes).toMap()
                    ?: return null

            // Null values are dropped before converting to strings, so {a=1, b=null} becomes
            // {a="1"}.
            val filteredAttributes = convertedAttributes.filterValues { value -> value != null }

            return filteredAttributes.mapValues { (_, value) -> value.toString() }
        }

        /**
         * Extension function to convert a nullable [String] to a non-nullable [String],
         * providing a default value if the original is null or blank.
         *
         * @return The original string if not null or blank, otherwise a default message indicating an ANR.
         */
        private fun String?.orDefaultErrorMessage(): String {
            // A blank string counts as missing, so "  " is also replaced.
            return takeUnless { it.isNullOrBlank() }
                ?: "Application Not Responding for at least 5000 ms."
        }
    }
}
