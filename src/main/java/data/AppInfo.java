package data;

import app.db.AppEntry;

/**
 * An indexed app (a row of t_apk) as the float-ball and quick-view settings see it. Its order is the
 * row's "priority" column.
 */
public class AppInfo {
    public final AppEntry entry;

    public AppInfo(AppEntry entry) {
        this.entry = entry;
    }

    public int getId() {
        return entry.getId();
    }

    public String getName() {
        return entry.getName();
    }

    public Integer getOrder() {
        return entry.getPriority();
    }

    public void setOrder(Integer order) {
        entry.setPriority(order);
    }
}
