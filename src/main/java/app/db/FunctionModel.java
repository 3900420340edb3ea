/*
 * Maps one row of table t_func: an entry with a display name, a URL scheme, a logo path, and the
 * package and class names it points at. The name is stored together with two search keys derived
 * from it, pinyin and pinyinFP. Both the four-argument constructor and setName recompute those
 * keys, so the three fields stay consistent as long as the name is changed only through setName.
 * The id is generated by the database on insert, and equality and hashing cover all ten persisted
 * fields.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Objects;
import app.util.CommonUtils;

@DatabaseTable(tableName = "t_func")
public class FunctionModel implements Serializable {
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;
    @DatabaseField(columnName = "pinyin", defaultValue = "")
    private String pinyin;
    @DatabaseField(columnName = "pinyinFP", defaultValue = "")
    private String pinyinFP;
    @DatabaseField(columnName = "urlScheme", defaultValue = "")
    private String urlScheme;
    @DatabaseField(columnName = "logo", defaultValue = "")
    private String logoPath;
    @DatabaseField(columnName = "pkgName", defaultValue = "")
    private String pkgName;
    @DatabaseField(columnName = "className", defaultValue = "")
    private String className;
    @DatabaseField(columnName = "pinId", defaultValue = "-1")
    private Integer pinId;
    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    public String getClassName() {
        return className;
    }

    /**
     * Unboxes id, so it throws NullPointerException while id is still null, as it is for an object
     * built by a constructor and not yet stored.
     */
    public int getIntId() {
        return id;
    }

    public Integer getId() {
        return id;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || FunctionModel.class != obj.getClass()) {
            return false;
        }
        FunctionModel other = (FunctionModel) obj;
        return Objects.equals(this.id, other.id) && Objects.equals(this.name, other.name)
                && Objects.equals(this.urlScheme, other.urlScheme) && Objects.equals(this.logoPath, other.logoPath)
                && Objects.equals(this.pinyin, other.pinyin) && Objects.equals(this.pinyinFP, other.pinyinFP)
                && Objects.equals(this.pkgName, other.pkgName) && Objects.equals(this.className, other.className)
                && Objects.equals(this.pinId, other.pinId) && Objects.equals(this.priority, other.priority);
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getPkgName() {
        return pkgName;
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, urlScheme, logoPath, pinyin, pinyinFP, pkgName, className, pinId, priority);
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public FunctionModel() {
    }

    /**
     * className and pinId are not set here and remain null; priority starts at -1 to match its
     * column default.
     */
    public FunctionModel(String name, String urlScheme, String logoPath, String pkgName) {
        this.name = name;
        this.pinyin = CommonUtils.toPinyin(name);
        String pfp = CommonUtils.getInitials(name);
        // An initials string of one character or fewer is stored as empty, so pinyinFP only ever
        // holds keys of two or more characters; for example, "ab" is kept while "a" becomes "".
        this.pinyinFP = pfp.length() <= 1 ? "" : pfp;
        this.urlScheme = urlScheme;
        this.logoPath = logoPath;
        this.pkgName = pkgName;
        this.priority = -1;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Same derivation as the constructor; assigning the name any other way would leave pinyin and
     * pinyinFP describing the old name.
     */
    public void setName(String name) {
        this.name = name;
        this.pinyin = CommonUtils.toPinyin(name);
        String pfp = CommonUtils.getInitials(name);
        this.pinyinFP = pfp.length() <= 1 ? "" : pfp;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    @Override
    public String toString() {
        return "FunctionModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", urlScheme='" + urlScheme + '\'' +
                ", logoPath='" + logoPath + '\'' +
                ", pinId=" + pinId +
                ", priority=" + priority +
                '}';
    }
}
