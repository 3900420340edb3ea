/*
 * An ORMLite entity mapped to table t_contact that stores a contact's name, phone, full pinyin,
 * initials, priority and pinId. The two-argument constructor derives both pinyin forms from the
 * name through CommonUtils and makes pinId a hash of name and phone. The contact store in
 * AppRecordStore matches these column names, including phone for searchContacts and findByNumber.
 */
package app.db;

import app.util.CommonUtils;
import java.io.Serializable;
import java.util.Objects;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_contact")
public class ContactEntry implements Serializable {

    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "name", defaultValue = "")
    private String name;

    @DatabaseField(columnName = "pinyin", defaultValue = "")
    private String pinyin;

    @DatabaseField(columnName = "pinyinFP", defaultValue = "")
    private String pinyinFP;

    @DatabaseField(columnName = "phone", defaultValue = "")
    private String phone;

    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    @DatabaseField(columnName = "pinId", defaultValue = "-1")
    private Integer pinId;

    /**
     * ORMLite uses this constructor when it reads a row, and then sets each field from its column.
     */
    public ContactEntry() {}

    public ContactEntry(String name, String phone) {
        this.name = name;
        this.pinyin = CommonUtils.toPinyin(name);
        String simplePinyin = CommonUtils.getInitials(name);
        // Initials of one character or less are stored as empty, so a single-initial name never
        // matches a pinyinFP substring search.
        this.pinyinFP = simplePinyin.length()<=1?"":simplePinyin;
        this.phone=phone;
        this.priority=-1;
        // The same name and phone always give the same pinId, since Objects.hash of Strings
        // depends only on their contents.
        this.pinId=Objects.hash(name,phone);
    }

    public int getPinId() {
        return pinId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactEntry model = (ContactEntry) o;
        // The generated id takes part in the comparison, so an unsaved contact is not equal to its
        // stored copy.
        return Objects.equals(id, model.id)
                && Objects.equals(name, model.name)
                && Objects.equals(pinyin, model.pinyin)
                && Objects.equals(pinyinFP, model.pinyinFP)
                && Objects.equals(phone, model.phone)
                && Objects.equals(pinId, model.pinId)
                && Objects.equals(priority, model.priority);
    }

    public Integer getPriority() {
        return priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, pinyin,pinyinFP, phone , pinId,priority);
    }

    @Override
    public String toString() {
        return "ContactModel{" +
                "id=" + id +
                "name=" + name +
                "phone=" + phone +
                '}';
    }
}
