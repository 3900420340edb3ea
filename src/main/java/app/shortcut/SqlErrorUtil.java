/*
 * Prints a failed query's exception and returns a new empty list in its place.
 */
package app.shortcut;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * 遇到SQLException时打印异常并返回空列表
 */
public final class SqlErrorUtil {
    public static ArrayList emptyListOnError(SQLException e){
        e.printStackTrace();
        return new ArrayList();
    }
}
