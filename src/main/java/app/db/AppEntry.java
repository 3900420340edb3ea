/*
 * An ORMLite entity mapped to table t_apk that stores an app's display name, package name, a full
 * pinyin form, an initials form, a priority and a pinId. The two-argument constructor fills every
 * field except the generated id: it derives both pinyin fields from the name through CommonUtils
 * and makes pinId a hash of name and package name. AppRecordStore's apk store reads and writes
 * these rows, and its search methods match the name, pinyin, pinyinFP and pkgName columns by their
 * column names.
 */
package app.db;

import app.util.CommonUtils;
import java.io.Serializable;
import java.util.Objects;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_apk")
public class AppEntry implements Serializable {

    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "pinyin", defaultValue = "")
    private String pinyin;

    @DatabaseField(columnName = "pinyinFP", defaultValue = "")
    private String pinyinFP;

    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;

    @DatabaseField(columnName = "pkgName", defaultValue = "")
    private String pkgName;

    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    @DatabaseField(columnName = "pinId", defaultValue = "-1")
    private Integer pinId;




    /**
     * ORMLite needs a no-argument constructor so it can build an instance when it reads a row, and
     * it then sets the fields from the columns.
     */
    public AppEntry(){
    }

    public AppEntry(String name,  String pkgName) {
        this.pinyin = CommonUtils.toPinyin(name);
        String simplePinyin = CommonUtils.getInitials(name);
        // An initials string of one character or less is stored as empty, so only names that give
        // two or more initials can be found through the pinyinFP column.
        this.pinyinFP = simplePinyin.length()<=1?"":simplePinyin;
        this.name = name;
        this.pkgName = pkgName;
        this.priority=-1;
        // Objects.hash of two Strings depends only on their contents, so the same name and package
        // always give the same pinId, and findByPinId can find the row again from those two
        // values.
        this.pinId=Objects.hash(name,pkgName);
    }

    /**
     * This unboxes the Integer field, so it needs pinId to be set, either by the two-argument
     * constructor or from the column when the row is read.
     */
    public int getPinId() {
        return pinId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppEntry model = (AppEntry) o;
        // Every field is compared, including the generated id, so an entry that has not been saved
        // (id null) is not equal to the same entry read back after insert.
        return Objects.equals(id, model.id)
                && Objects.equals(name, model.name)
                && Objects.equals(pinyin, model.pinyin)
                && Objects.equals(pinyinFP, model.pinyinFP)
                && Objects.equals(pkgName, model.pkgName)
                && Objects.equals(pinId, model.pinId)
                && Objects.equals(priority, model.priority);
    }

    public Integer getPriority() {
        return priority;

    }

    /**
     * Only priority can be changed after construction; the priority-ordered list methods in
     * AppRecordStore sort on this column.
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, pinyin,pinyinFP, pkgName, pinId,priority);
    }

    @Override
    public String toString() {
        return "History{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
