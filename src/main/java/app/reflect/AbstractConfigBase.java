/*
 * Adds one shared default ValueConverter, a ByteConverter, to the normalizing base.
 */
package app.reflect;

import converter.ByteConverter;

import field.ValueConverter;

public abstract class AbstractConfigBase extends AbstractStringNormalizer {

    public static final ValueConverter defaultFactory = new ByteConverter();
    
}
