package data;

import app.db.FunctionModel;

/**
 * A URL-scheme shortcut (a row of t_func, the main screen's URL row). Its order is the row's
 * "priority" column, the same column the main screen writes when shortcuts are dragged.
 */
public class ShortcutItem {
    public final FunctionModel model;

    public ShortcutItem(FunctionModel model) {
        this.model = model;
    }

    public int getId() {
        return model.getId();
    }

    public String getName() {
        return model.getName();
    }

    public Integer getOrder() {
        return model.getPriority();
    }

    public void setOrder(Integer order) {
        model.setPriority(order);
    }
}
