/*
 * An ORMLite entity for table t_apkDiscard that holds only a generated id and a package name;
 * AppRecordStore's discarded-apk store reads it, and that store has no name or pinyin columns to
 * search.
 */
package app.db;

import java.io.Serializable;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_apkDiscard")
public class DiscardedAppEntry implements Serializable {
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "pkgName", defaultValue = "")
    private String pkgName;

    public DiscardedAppEntry() {
    }

    public DiscardedAppEntry(String pkgName) {
        this.pkgName = pkgName;
    }


    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "ApkModelDiscard{" +
                "id=" + id +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
