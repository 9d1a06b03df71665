// Stand-in for the base library's language utilities: the one text serves every language.
package kd.epm.epbs.common.util;

import java.util.EnumMap;
import java.util.Map;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.lang.Lang;

public final class LanguageUtil {

    private LanguageUtil() {
    }

    public static ILocaleString getValue(String description, String resourceID, String systemType) {
        return new LocaleString(description);
    }

    public static Map<Lang, String> getTranslate(String description, String resourceID, String systemType) {
        Map<Lang, String> translate = new EnumMap<>(Lang.class);
        for (Lang lang : Lang.values()) {
            translate.put(lang, description);
        }
        return translate;
    }
}
