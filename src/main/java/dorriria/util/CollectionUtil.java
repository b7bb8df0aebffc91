/*
 * Builds a one-item list that stays mutable because it is an ArrayList, unlike
 * Collections.singletonList.
 */
package dorriria.util;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {
    public static <T> List<T> singletonList(T item) {
        List<T> list = new ArrayList<T>();
        list.add(item);
        return list;
    }
}
