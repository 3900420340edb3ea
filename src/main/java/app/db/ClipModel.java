/*
 * Maps one row of table t_clip through ORMLite annotations, holding a text content plus integer
 * type, externId, iconRes and priority values. The id column is declared with id = true rather
 * than generatedId, so the key is supplied by the caller, and every constructor except the no-arg
 * one takes it as its first argument. Equality and hashing cover all six persisted fields, so two
 * instances match only when every column value matches.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Objects;

@DatabaseTable(tableName = "t_clip")
public class ClipModel implements Serializable {
    /**
     * Caller-assigned primary key, not generated by ORMLite as the ids of the other models in this
     * package are.
     */
    @DatabaseField(columnName = "id", id = true)
    private Integer id;
    @DatabaseField(columnName = "iconRes", defaultValue = "-1")
    private int iconRes;
    @DatabaseField(columnName = "content", defaultValue = "")
    private String content;
    @DatabaseField(columnName = "type", defaultValue = "-1")
    private int type;
    @DatabaseField(columnName = "externId", defaultValue = "-1")
    private int externId;
    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    public String getContent() {
        return content;
    }

    public Integer getExternId() {
        return externId;
    }

    public Integer getId() {
        return id;
    }

    public Integer getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ClipModel.class != obj.getClass()) {
            return false;
        }
        ClipModel history = (ClipModel) obj;
        return iconRes == history.iconRes && type == history.type
                && externId == history.externId && Objects.equals(this.id, history.id)
                && Objects.equals(this.content, history.content)
                && Objects.equals(this.priority, history.priority);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExternId(int externId) {
        this.externId = externId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content, iconRes, type, externId, priority);
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * ORMLite needs a no-arg constructor to build objects from query rows; until the columns are
     * read, the int fields hold 0 and the object fields hold null.
     */
    public ClipModel() {
    }

    /**
     * Sets externId and priority to -1, the same value their column defaults use; type and iconRes
     * stay 0.
     */
    public ClipModel(Integer id, String content) {
        this.id = id;
        this.content = content;
        this.externId = -1;
        this.priority = -1;
    }

    public ClipModel(Integer id, String content, int priority) {
        this.id = id;
        this.content = content;
        this.priority = priority;
        this.externId = -1;
    }

    /**
     * externId and type are unboxed into int fields, so passing null for either throws
     * NullPointerException.
     */
    public ClipModel(Integer id, String content, Integer externId, Integer type) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.externId = externId;
        this.priority = -1;
    }

    @Override
    public String toString() {
        return "ClipModel{" +
                "id=" + id + "content=" + content + "iconRes=" + iconRes +
                '}';
    }
}
