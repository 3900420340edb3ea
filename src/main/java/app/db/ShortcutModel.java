/*
 * Maps one row of table t_shortcut: an entry identified by package, class, shortcut id and intent
 * URI, and labelled by an app name and a shortcut name. Both data constructors build the search
 * keys pinyin and pinyinFP from the combined display name rather than from the name alone. They
 * also start each entry visible, not user-made, with priority -1 and an empty logo path. Equality
 * and hashing cover every persisted field except isUser, so two entries that differ only in that
 * flag are equal and hash alike.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Objects;
import app.util.CommonUtils;
import app.shortcut.ShortcutAttribute;

@DatabaseTable(tableName = "t_shortcut")
public class ShortcutModel implements Serializable {
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;
    @DatabaseField(columnName = "AppName", defaultValue = "")
    private String appName;
    @DatabaseField(columnName = "logo", defaultValue = "")
    private String logoPath;
    @DatabaseField(columnName = "pinyin", defaultValue = "")
    private String pinyin;
    @DatabaseField(columnName = "pinyinFP", defaultValue = "")
    private String pinyinFP;
    @DatabaseField(columnName = "pkgName", defaultValue = "")
    private String pkgName;
    @DatabaseField(columnName = "className", defaultValue = "")
    private String className;
    @DatabaseField(columnName = "shortcutId", defaultValue = "")
    private String shortcutId;
    @DatabaseField(columnName = "intentUri", defaultValue = "")
    private String intentUri;
    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;
    @DatabaseField(columnName = "isShow", defaultValue = "true")
    private Boolean isShow;
    @DatabaseField(columnName = "isUser", defaultValue = "false")
    private Boolean isUser;

    /**
     * appName and name must be assigned before the pinyin lines, because getDisplayName reads
     * both; assigning them later would derive the keys from "null: null".
     */
    public ShortcutModel(String appName, String name, String intentUri, String shortcutId, String pkgName, String className) {
        this.appName = appName;
        this.name = name;
        this.pinyin = CommonUtils.toPinyin(getDisplayName());
        String pfp = CommonUtils.getInitials(getDisplayName());
        // Initials of length 0 or 1 are stored as empty, so only keys of two or more characters
        // reach pinyinFP.
        this.pinyinFP = pfp.length() <= 1 ? "" : pfp;
        this.intentUri = intentUri;
        this.shortcutId = shortcutId;
        this.pkgName = pkgName;
        this.className = className;
        this.priority = -1;
        this.logoPath = "";
        this.isShow = true;
        this.isUser = false;
    }

    /**
     * Used by ORMLite to build rows read from t_shortcut; all fields start null until the columns
     * are read.
     */
    public ShortcutModel() {

    }

    /**
     * Takes the label, intent URI, shortcut id, and target package and class from the
     * ShortcutAttribute fields, then applies the same key derivation and defaults as the
     * six-argument constructor.
     */
    public ShortcutModel(String appName, ShortcutAttribute shortcutAttribute) {
        this.appName = appName;
        this.name = shortcutAttribute.shortcutShortLabel;
        this.pinyin = CommonUtils.toPinyin(getDisplayName());
        String pfp = CommonUtils.getInitials(getDisplayName());
        this.pinyinFP = pfp.length() <= 1 ? "" : pfp;
        this.intentUri = shortcutAttribute.intentUri;
        this.shortcutId = shortcutAttribute.shortcutId;
        this.pkgName = shortcutAttribute.targetPackage;
        this.className = shortcutAttribute.targetClass;
        this.priority = -1;
        this.logoPath = "";
        this.isShow = true;
        this.isUser = false;
    }

    public Integer getId() {
        return id;
    }

    public String getIntentUri() {
        return intentUri;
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

    /**
     * isUser is left out here and in hashCode alike, which keeps the two methods consistent with
     * each other.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ShortcutModel.class != obj.getClass()) {
            return false;
        }
        ShortcutModel other = (ShortcutModel) obj;
        return Objects.equals(this.id, other.id)
                && Objects.equals(this.logoPath, other.logoPath)
                && Objects.equals(this.name, other.name) && Objects.equals(this.appName, other.appName)
                && Objects.equals(this.pinyin, other.pinyin) && Objects.equals(this.pinyinFP, other.pinyinFP)
                && Objects.equals(this.pkgName, other.pkgName) && Objects.equals(this.className, other.className)
                && Objects.equals(this.shortcutId, other.shortcutId) && Objects.equals(this.intentUri, other.intentUri)
                && Objects.equals(this.priority, other.priority) && Objects.equals(this.isShow, other.isShow);
    }

    public Integer getPriority() {
        return priority;
    }

    /**
     * Joins the two names with a colon and a space; for example, appName "Notes" and name "New"
     * give "Notes: New", and a null part appears as the text "null".
     */
    public String getDisplayName() {
        return this.appName + ": " + this.name;
    }

    public Boolean getShow() {
        return isShow;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, logoPath, name, appName, pinyin, pinyinFP, pkgName, className, shortcutId, intentUri, priority, isShow);
    }

    public Boolean getUser() {
        return isUser;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUser(Boolean user) {
        isUser = user;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        return "ShortcutModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", appName='" + appName + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", pinyinFP='" + pinyinFP + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", className='" + className + '\'' +
                ", priority=" + priority +
                '}';
    }
}
