package app.db;

import java.io.Serializable;
import k4.e_2;
import t4.a_2;

/**
 * One row of t_apkDiscard holding only a package name. The generated id is null until the row is
 * stored.
 */
@a_2(tableName = "t_apkDiscard")
public class DiscardedAppEntry implements Serializable {
    @e_2(columnName = "id", generatedId = true)
    private Integer id;

    @e_2(columnName = "pkgName", defaultValue = "")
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
