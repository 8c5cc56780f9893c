// Stand-in for the framework's UI locale: the languages a user interface can show.
package com.calnolio.lisa.locale;

import java.util.Locale;

import ln.base_data.locale.DataFormatContext;

public enum UILocale
{
    German_DE(Locale.GERMANY), English_US(Locale.US), English_GB(Locale.UK), French_FR(Locale.FRANCE);

    private final Locale locale;

    UILocale(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    public DataFormatContext getDataFormatContext()
    {
        return new DataFormatContext(locale);
    }

    // "en_US" or "en-US" -> English_US; null when no UI locale has that language and country.
    public static UILocale of(String tag)
    {
        Locale wanted = Locale.forLanguageTag(String.valueOf(tag).replace('_', '-'));
        for (UILocale uiLocale : values())
        {
            if (uiLocale.locale.equals(wanted))
            {
                return uiLocale;
            }
        }
        return null;
    }
}
