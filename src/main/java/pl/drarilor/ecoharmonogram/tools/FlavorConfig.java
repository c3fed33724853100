/*
 * Holds the settings for one app flavor in a static map that is built once, when the class is
 * initialized, by createConfig calling one of the createFor factories. The public getters read
 * that map by key and return a fixed default when the key is absent. Boolean settings default to
 * true, except the language flag, which defaults to false. String settings return null when
 * absent. areScheduleRequired is gated by areScheduleAvailable, so both settings together decide
 * its result. Every stored value for a boolean key must be a Boolean, because the getters cast
 * without checking.
 */
package pl.drarilor.ecoharmonogram.tools;

import java.util.HashMap;
import java.util.Map;

public class FlavorConfig {
    public static final String APP_FUNCTION_VERSION = "3";

    private static final String CUSTOM_NAME = "CUSTOM_NAME";
    private static final String COMMUNITY_SEARCH_NAME = "COMMUNITY_SEARCH_NAME";
    private static final String TOWN_SEARCH_NAME = "TOWN_SEARCH_NAME";
    private static final String IMAGE_ON_DASHBOARD = "IMAGE_ON_DASHBOARD";
    private static final String ARE_ACTIVE_LANGUAGES = "ARE_ACTIVE_LANGUAGES";
    private static final String ARE_SCHEDULE_AVAILABLE = "ARE_SCHEDULE_AVAILABLE";
    private static final String ARE_SCHEDULE_REQUIRED = "ARE_SCHEDULE_REQUIRED";
    private static final String STORE_BIRTHDAY = "STORE_BIRTHDAY";
    private static final String ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD = "ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD";

    public static final String APP_VERSION = "121";
    /**
     * The only shared state. The static block fills it before any getter can run, and nothing
     * shown reassigns it, so every getter reads the same map.
     */
    private static Map<String, Object> configHashMap = null;

    static {
        // The map is built once per class initialization. To pick a different flavor, edit
        // createConfig; editing the map elsewhere at runtime is not part of the design.
        configHashMap = createConfig();
    }


    /**
     * Defaults to true when the key is missing. Among the factories, only the Zory one stores this
     * key, and it stores false.
     */
    public static boolean isBackButtonVisibleOnDashboard() {
        return configHashMap.containsKey(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD) ? (boolean) configHashMap.get(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD) : true;
    }

    /**
     * Falls back to true only when the key is missing. Every shown factory stores this key, so the
     * fallback is not reached for any of them. Only the Ogrodzieniec factory stores true.
     */
    public static boolean shouldStoreBirthday() {
        return configHashMap.containsKey(STORE_BIRTHDAY) ? (boolean) configHashMap.get(STORE_BIRTHDAY) : true;
    }

    public static String getCustomAppName() {
        // Calls toString on the stored value, so any object type is accepted. null comes back only
        // when the key is absent. The Standard factory stores an empty string, so the result is ""
        // rather than null, and callers that only check for null will treat it as a real name.
        return configHashMap.containsKey(CUSTOM_NAME) ? configHashMap.get(CUSTOM_NAME).toString() : null;
    }

    /**
     * Works like getCustomAppName. The Hajnowka map stores "", so the currently selected flavor
     * returns an empty string here, not null.
     */
    public static String getTownSearchName() {
        return configHashMap.containsKey(TOWN_SEARCH_NAME) ? configHashMap.get(TOWN_SEARCH_NAME).toString() : null;
    }

    public static boolean areLanguagesActive() {
        // Unlike the other boolean getters, this one defaults to false. A flavor has languages
        // enabled only if its factory stores true explicitly.
        return configHashMap.containsKey(ARE_ACTIVE_LANGUAGES) ? (boolean) configHashMap.get(ARE_ACTIVE_LANGUAGES) : false;
    }


    /**
     * Defaults to true. Only the Zory factory stores false, which also forces areScheduleRequired
     * to false.
     */
    public static boolean areScheduleAvailable() {
        return configHashMap.containsKey(ARE_SCHEDULE_AVAILABLE) ? (boolean) configHashMap.get(ARE_SCHEDULE_AVAILABLE) : true;
    }

    /**
     * Availability is checked first, so a flavor without schedules can never require one.
     * Examples: the Zory map gives available=false, so the result is false without reading the
     * required key. The Ogrodzieniec map gives available=true and required=false, so the result is
     * false. The Hajnowka map has no required key, so the result is the default true.
     */
    public static boolean areScheduleRequired() {
        if (!areScheduleAvailable()) return false;
        return configHashMap.containsKey(ARE_SCHEDULE_REQUIRED) ? (boolean) configHashMap.get(ARE_SCHEDULE_REQUIRED) : true;
    }


    // Selects the flavor configuration used by this build.
    private static Map<String, Object> createConfig() {
        // Every getter result comes from the map returned here. Because the static block calls
        // this only once, switching the factory call changes the flavor for the whole process.
        return createForHajnowka();
    }

    /**
     * Each createFor factory returns a new HashMap filled with the same set of keys. A key that a
     * factory leaves out falls back to the getter's default rather than to another flavor's value.
     */
    private static Map<String, Object> createForRzeszow() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "rzeszow");
        map.put(COMMUNITY_SEARCH_NAME, "rzeszow");
        map.put(TOWN_SEARCH_NAME, "rzeszow");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForGdansk() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "gdansk");
        map.put(COMMUNITY_SEARCH_NAME, "gdansk");
        map.put(TOWN_SEARCH_NAME, "gdansk");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForLegnica() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "legnica");
        map.put(COMMUNITY_SEARCH_NAME, "legnica");
        map.put(TOWN_SEARCH_NAME, "legnica");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForOpole() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "opole");
        map.put(COMMUNITY_SEARCH_NAME, "opole");
        map.put(TOWN_SEARCH_NAME, "opole");
        map.put(IMAGE_ON_DASHBOARD, false);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForWodzislaw() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "wodzislaw slaski");
        map.put(COMMUNITY_SEARCH_NAME, "wodzislaw slaski");
        map.put(TOWN_SEARCH_NAME, "wodzislaw slaski");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForSwietochlowice() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "swietochlowice");
        map.put(COMMUNITY_SEARCH_NAME, "swietochlowice");
        map.put(TOWN_SEARCH_NAME, "swietochlowice");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForIlza() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "ilza");
        map.put(COMMUNITY_SEARCH_NAME, "ilza");
        // An empty town search name means getTownSearchName returns "" rather than null.
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForBialaPodlaska() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "bialapodlaska");
        map.put(COMMUNITY_SEARCH_NAME, "biala podlaska");
        map.put(TOWN_SEARCH_NAME, "biala podlaska");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForMierzecice() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "mierzecice");
        map.put(COMMUNITY_SEARCH_NAME, "mierzecice");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForEkoPrzyszlosc() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "eco-przyszlosc");
        // Both search names are empty, so getTownSearchName returns "".
        map.put(COMMUNITY_SEARCH_NAME, "");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    /**
     * This is the factory that createConfig currently returns. It has no schedule-required or
     * back-button keys, so both of those getters return their default of true.
     */
    private static Map<String, Object> createForHajnowka() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "hajnowka");
        map.put(COMMUNITY_SEARCH_NAME, "");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForOgrodzieniec() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "ogrodzieniec");
        map.put(COMMUNITY_SEARCH_NAME, "ogrodzieniec");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        // The only factory that stores the schedule-required key. With availability true,
        // areScheduleRequired returns false.
        map.put(ARE_SCHEDULE_REQUIRED, false);
        // The only factory that stores true for the birthday key.
        map.put(STORE_BIRTHDAY, true);
        return map;
    }

    private static Map<String, Object> createForPopielow() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "popielow");
        map.put(COMMUNITY_SEARCH_NAME, "popielow");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForStandard() {
        Map<String, Object> map = new HashMap<>();
        // The custom name is empty, so getCustomAppName returns "" rather than null.
        map.put(CUSTOM_NAME, "");
        map.put(COMMUNITY_SEARCH_NAME, "");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, false);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForZoryKartaDuzejRodziny() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "zorykdr");
        map.put(COMMUNITY_SEARCH_NAME, "zory kdr");
        map.put(TOWN_SEARCH_NAME, "zory kdr");
        map.put(IMAGE_ON_DASHBOARD, false);
        map.put(ARE_ACTIVE_LANGUAGES, false);
        // With availability false, areScheduleRequired returns false here no matter what other
        // keys hold.
        map.put(ARE_SCHEDULE_AVAILABLE, false);
        // The only factory that hides the back button; every other flavor gets the default true.
        map.put(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD, false);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForSlupsk() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "slupsk");
        map.put(COMMUNITY_SEARCH_NAME, "slupsk");
        map.put(TOWN_SEARCH_NAME, "slupsk");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForUstka() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "ustka");
        map.put(COMMUNITY_SEARCH_NAME, "ustka");
        map.put(TOWN_SEARCH_NAME, "ustka");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForWalbrzych() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "walbrzych");
        map.put(COMMUNITY_SEARCH_NAME, "walbrzych");
        map.put(TOWN_SEARCH_NAME, "walbrzych");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }


    /**
     * Stores the same values as the Hajnowka factory except for the custom name.
     */
    private static Map<String, Object> createForZgkInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "zgk-info");
        map.put(COMMUNITY_SEARCH_NAME, "");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    private static Map<String, Object> createForNiemce() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "niemce");
        map.put(COMMUNITY_SEARCH_NAME, "niemce");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

    /**
     * Stores the same values as the Hajnowka factory except for the custom name. Switching between
     * the two changes only what getCustomAppName returns.
     */
    private static Map<String, Object> createForTrzebownisko() {
        Map<String, Object> map = new HashMap<>();
        map.put(CUSTOM_NAME, "trzebownisko");
        map.put(COMMUNITY_SEARCH_NAME, "");
        map.put(TOWN_SEARCH_NAME, "");
        map.put(IMAGE_ON_DASHBOARD, true);
        map.put(ARE_ACTIVE_LANGUAGES, true);
        map.put(ARE_SCHEDULE_AVAILABLE, true);
        map.put(STORE_BIRTHDAY, false);
        return map;
    }

}
