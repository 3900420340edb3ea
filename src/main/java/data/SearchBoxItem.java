package data;

import app.db.SearchEModel;

/**
 * A search engine (a row of t_searchE). Its order is the row's "priority" column, the same column
 * the main screen writes when engines are dragged. The image is the saved logo file; the icon name
 * is the engine's app package, whose icon stands in when there is no logo file.
 */
public class SearchBoxItem {
    public final SearchEModel model;

    public SearchBoxItem(SearchEModel model) {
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

    public String getImagePath() {
        return model.getLogoPath();
    }

    public String getIconName() {
        return model.getPkgName();
    }
}
