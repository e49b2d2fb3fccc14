/*
 * Resolves a Locale to a tag string: unsupported languages give "default", "no" and "nb" give
 * "nb-NO", languages without listed regions give the bare language, and the rest combine the
 * language with its country or with its first listed region. The language table and the special
 * set are built once in the static block and read by every helper.
 */
package support.tasks;

import composeutil.StringConcatenation;
import hashing.FloatHasher;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public final class LocaleRegions {

    /**
     * Maps each supported language to its regions; only ca, pt and zh get non-empty lists, every
     * other key maps to an immutable empty list.
     */
    @VisibleForTesting
    public static final HashMap languageRegions;
    /**
     * Languages handled before any region lookup; "nb" counts as supported through this set
     * although it is not a key of the map.
     */
    public static final HashSet specialLanguages;

    static {
        HashMap hashMap = new HashMap();
        languageRegions = hashMap;
        hashMap.put("en", getRegionsForLanguage("en"));
        hashMap.put("ar", getRegionsForLanguage("ar"));
        hashMap.put("cs", getRegionsForLanguage("cs"));
        hashMap.put("da", getRegionsForLanguage("da"));
        hashMap.put("de", getRegionsForLanguage("de"));
        hashMap.put("es", getRegionsForLanguage("es"));
        hashMap.put("fr", getRegionsForLanguage("fr"));
        hashMap.put("it", getRegionsForLanguage("it"));
        hashMap.put("ja", getRegionsForLanguage("ja"));
        hashMap.put("ko", getRegionsForLanguage("ko"));
        hashMap.put("nl", getRegionsForLanguage("nl"));
        hashMap.put("no", getRegionsForLanguage("no"));
        hashMap.put("pl", getRegionsForLanguage("pl"));
        hashMap.put("pt", getRegionsForLanguage("pt"));
        hashMap.put("ru", getRegionsForLanguage("ru"));
        hashMap.put("sk", getRegionsForLanguage("sk"));
        hashMap.put("sv", getRegionsForLanguage("sv"));
        hashMap.put("tr", getRegionsForLanguage("tr"));
        hashMap.put("zh", getRegionsForLanguage("zh"));
        hashMap.put("fi", getRegionsForLanguage("fi"));
        hashMap.put("az", getRegionsForLanguage("az"));
        hashMap.put("hu", getRegionsForLanguage("hu"));
        hashMap.put("ca", getRegionsForLanguage("ca"));
        HashSet hashSet = new HashSet();
        specialLanguages = hashSet;
        hashSet.add("no");
        hashSet.add("nb");
    }

    @NonNull
    @VisibleForTesting
    public static List getRegionsForLanguage(String str) {
        ArrayList arrayList = new ArrayList();
        // Region codes are upper case, as Locale.getCountry returns them, because the later
        // contains check compares exactly.
        switch (str) {
            case "ca":
                arrayList.add("ES");
                return arrayList;
            case "pt":
                arrayList.add("PT");
                arrayList.add("BR");
                return arrayList;
            case "zh":
                arrayList.add("CN");
                arrayList.add("TW");
                return arrayList;
            default:
                return Collections.emptyList();
        }
    }

    public static String resolveLocale(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        String resolved = "default";
        if (isSupportedLanguage(language)) {
            // Branches in order: pt with country BR is listed, so the language-country branch
            // runs; pt with US is not, so the first-region branch runs with PT; en has no regions
            // and yields en.
            resolved = (isSupportedLanguage(language) && specialLanguages.contains(language))
                    ? (language.equals("no") || language.equals("nb")) ? "nb-NO" : "default"
                    : hasNoRegionInfo(language)
                            ? language
                            : requiredRegionInfoCountryCode(language, country)
                                    ? StringConcatenation.concat(language, "-", country)
                                    : (isSupportedLanguage(language) && !requiredRegionInfoCountryCode(language,
                                            country))
                                            ? FloatHasher.newBuilder(language, "-")
                                                    .append(firstRegionForLanguage(language)).toString()
                                            : "default";
        }
        return resolved;
    }

    private static String firstRegionForLanguage(String str) {
        List regionsForLanguage = getRegionsForLanguage(str);
        // Returns an empty string when the language has no regions; resolveLocale reaches this
        // only after ruling that case out.
        return regionsForLanguage.size() > 0 ? (String) regionsForLanguage.get(0) : "";
    }

    @VisibleForTesting
    public static boolean isSupportedLanguage(String str) {
        return languageRegions.containsKey(str) || specialLanguages.contains(str);
    }

    private static boolean hasNoRegionInfo(String str) {
        if (!isSupportedLanguage(str)) {
            return false;
        }
        List regions = (List) languageRegions.get(str);
        // A supported language that is not a map key, such as nb, gets null here and counts as
        // having no regions.
        return regions == null || regions.isEmpty();
    }

    private static boolean requiredRegionInfoCountryCode(String str, String str2) {
        if (!isSupportedLanguage(str)) {
            return false;
        }
        List regions = (List) languageRegions.get(str);
        // True only when the country appears exactly in the language's list.
        return regions != null && regions.contains(str2);
    }
}
