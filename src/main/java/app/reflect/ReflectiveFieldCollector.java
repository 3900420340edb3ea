/*
 * Builds a table description for a class by turning each persisted declared field, its own and
 * inherited ones, into a FieldConfig.
 */
package app.reflect;

import java.lang.reflect.Field;
import java.util.ArrayList;

import field.FieldConfig;

import sqlite.SqliteConnectionProvider;

import support.ConnectionProvider;

import table.TableConfig;

public class ReflectiveFieldCollector extends AbstractConfigBase {
    
    /**
     * Only a SqliteConnectionProvider is accepted here; its dialect names the table and shapes
     * each field config. Subclass fields are listed before superclass fields.
     */
    public <T> TableConfig<T> collectFields(ConnectionProvider connectionSource, Class<T> clazz) {
        SqliteConnectionProvider provider = (SqliteConnectionProvider) connectionSource;
        SqlDialect dialect = provider.dialect;
        String name = TableConfig.extractTableName(dialect, clazz);
        ArrayList each = new ArrayList<>();
        // Walk the class hierarchy and keep every persisted field
        Class<?> currentClass = clazz;
        while (currentClass != null) {
            for (Field f : currentClass.getDeclaredFields()) {
                FieldConfig config = FieldConfig.fromField(dialect, name, f);
                
                // Fields that have no config or are not persisted are left out.
                if (config == null || !config.persisted) continue;
                each.add(config);
            }
             currentClass = currentClass.getSuperclass();
        }
        // A class with no persisted fields yields null rather than an empty table.
        return each.size() == 0 ? null : new TableConfig<T>(clazz, name, each);
    }

    /**
     * Wraps the name in backticks exactly as given, without escaping it.
     */
    public void appendQuotedName(StringBuilder sb, String str) {
        sb.append('`');
        sb.append(str);
        sb.append('`');
    }
    
}
