// Stand-in for the framework's UI locale manager: the UI language the client currently shows.
package com.calnolio.lisa.locale;

import java.util.Locale;
import java.util.Map;

import ln.base_data.text.Text;
import ln.base_log.Logger;

public final class UILocaleManager
{
    private static final UILocaleManager INSTANCE = new UILocaleManager();

    private volatile UILocale uiLocale = UILocale.of(Locale.getDefault().toLanguageTag());

    public static UILocaleManager getInstance()
    {
        return INSTANCE;
    }

    public static UILocaleManager getTranslationService()
    {
        return INSTANCE;
    }

    public UILocale getUILocale()
    {
        return uiLocale;
    }

    // Applies the user's "uiLanguage" (e.g. "en_US"); an unknown or missing language leaves the locale unchanged.
    public void updateBy(Map<String, String> uiLanguageAndFormatting)
    {
        UILocale wanted = UILocale.of(uiLanguageAndFormatting.get("uiLanguage"));
        if (wanted == null)
        {
            Logger.warning(Text.valueOf("Unknown UI language " + uiLanguageAndFormatting.get("uiLanguage")));
            return;
        }
        uiLocale = wanted;
        Locale.setDefault(wanted.getLocale());
    }
}
