/*
 * Maps one row of table t_histroy, holding a single content string with pinId and priority values;
 * the id is generated by the database on insert. Equality and hashing compare id, content, pinId
 * and priority, so two entries with the same content but different ids are unequal.
 */
package app.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;
import java.util.Objects;

/**
 * SearchDbHelper.onCreate creates the table under this name, and no upgrade step renames it, so
 * existing databases keep the name they were created with.
 */
@DatabaseTable(tableName = "t_histroy")
public class HistoryModel implements Serializable {
    @DatabaseField(columnName = "id", generatedId = true)
    private Integer id;
    @DatabaseField(columnName = "content", defaultValue = "")
    private String content;
    @DatabaseField(columnName = "pinId", defaultValue = "-1")
    private Integer pinId;
    @DatabaseField(columnName = "priority", defaultValue = "-1")
    private Integer priority;

    public String getContent() {
        return content;
    }

    public Integer getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || HistoryModel.class != obj.getClass()) {
            return false;
        }
        HistoryModel history = (HistoryModel) obj;
        return Objects.equals(this.id, history.id) && Objects.equals(this.content, history.content) && Objects.equals(this.pinId, history.pinId) && Objects.equals(this.priority, history.priority);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content, pinId, priority);
    }

    public HistoryModel() {
    }

    /**
     * priority starts at -1 to match its column default; id and pinId stay null until the row is
     * stored or set.
     */
    public HistoryModel(String content) {
        this.content = content;
        this.priority = -1;
    }

    @Override
    public String toString() {
        return "History{" +
                "id=" + id +
                ", content='" + content + '\'' +
                '}';
    }
}
