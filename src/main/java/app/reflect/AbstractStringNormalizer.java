/*
 * Base SqlDialect that lowercases names in the English or the default locale.
 */
package app.reflect;

import java.util.Locale;

import logging.LogFactory;

public abstract class AbstractStringNormalizer implements SqlDialect {
    public AbstractStringNormalizer() {
        LogFactory.forClass(this.getClass());
    }

    public String normalizeCase(String value, boolean useEnglishLocale) {
        // The English locale keeps results independent of the device's locale.
        if (useEnglishLocale) {
            return value.toLowerCase(Locale.ENGLISH);
        }
        return value.toLowerCase();
    }
}
