/*
 * Maps one row of table t_searchE: a named entry with a URL, plus optional package, class,
 * extra-argument, preparation JSON, logo, regular and tag strings, and pinId and priority values.
 * SearchDbHelper.onUpgrade adds the tag, externUrl, className, otherArg and preparationJSON
 * columns to older databases with ALTER TABLE. Rows kept through such an upgrade can therefore
 * hold null in those columns instead of the empty-string default. The id is generated on insert,
 * and equals and hashCode cover all thirteen persisted fields.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Objects;

@DatabaseTable(tableName = "t_searchE")
public class SearchEModel implements Serializable {
    /**
     * Generated by the database on insert; null on an object that has not been stored.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;
    @DatabaseField(columnName = "tag", defaultValue = "")
    private String tag;
    @DatabaseField(columnName = "url", defaultValue = "")
    private String url;
    @DatabaseField(columnName = "pkgName", defaultValue = "")
    private String pkgName;
    @DatabaseField(columnName = "externUrl", defaultValue = "")
    private String externUrl;
    @DatabaseField(columnName = "className", defaultValue = "")
    private String className;
    @DatabaseField(columnName = "otherArg", defaultValue = "")
    private String otherArg;
    @DatabaseField(columnName = "preparationJSON", defaultValue = "")
    private String preparationJSON;
    /**
     * The column is named logo while the field is logoPath; queries written against column names
     * must use logo.
     */
    @DatabaseField(columnName = "logo", defaultValue = "")
    private String logoPath;
    @DatabaseField(columnName = "regular", defaultValue = "")
    private String regular;
    @DatabaseField(columnName = "pinId", defaultValue = "-1")
    private Integer pinId;
    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    /**
     * ORMLite builds queried rows through this constructor and then fills the fields from the
     * columns.
     */
    public SearchEModel() {
    }

    /**
     * priority starts at -1 to match its column default; every other field except name and url
     * stays null until set.
     */
    public SearchEModel(String name, String url) {
        this.name = name;
        this.url = url;
        this.priority = -1;
    }

    public SearchEModel(String name, String url, String logoPath) {
        this.name = name;
        this.url = url;
        this.logoPath = logoPath;
        this.priority = -1;
    }

    public String getClassName() {
        return className;
    }

    public String getExternUrl() {
        return externUrl;
    }

    /**
     * Unboxing throws NullPointerException when id is null, so this only works on rows that have
     * been stored or loaded.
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

    /**
     * Compares every persisted field, including the generated id, so a copy whose id is null never
     * equals a loaded row with its id set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SearchEModel.class != obj.getClass()) {
            return false;
        }
        SearchEModel other = (SearchEModel) obj;
        return Objects.equals(this.id, other.id) && Objects.equals(this.name, other.name)
                && Objects.equals(this.tag, other.tag) && Objects.equals(this.url, other.url)
                && Objects.equals(this.pkgName, other.pkgName) && Objects.equals(this.externUrl, other.externUrl)
                && Objects.equals(this.className, other.className) && Objects.equals(this.otherArg, other.otherArg)
                && Objects.equals(this.preparationJSON, other.preparationJSON)
                && Objects.equals(this.logoPath, other.logoPath)
                && Objects.equals(this.regular, other.regular)
                && Objects.equals(this.pinId, other.pinId)
                && Objects.equals(this.priority, other.priority);
    }

    public String getName() {
        return name;
    }

    public String getOtherArg() {
        return otherArg;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, tag, url, pkgName, externUrl, className, otherArg, preparationJSON, logoPath, regular, pinId, priority);
    }

    public String getPreparationJSON() {
        return preparationJSON;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getRegular() {
        return regular;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setExternUrl(String externUrl) {
        this.externUrl = externUrl;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOtherArg(String otherArg) {
        this.otherArg = otherArg;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPreparationJSON(String preparationJSON) {
        this.preparationJSON = preparationJSON;
    }

    /**
     * Lists six of the thirteen fields; tag, externUrl, className, otherArg, preparationJSON,
     * pinId and priority are left out.
     */
    @Override
    public String toString() {
        return "SearchEModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", logoPath='" + logoPath + '\'' +
                ", regular='" + regular + '\'' +
                '}';
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
