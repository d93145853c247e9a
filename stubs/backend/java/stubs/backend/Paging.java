// Stand-in of the app's backend (the real one can't be had here): PageInfo paging.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Cuts a list into pages by the "Page" param (1-based, default 1). */
public final class Paging {
    public static final int SIZE = 10;

    /** One page: the rows (as a JsonArray) and PageInfo{CurPage, TotalPage, TotalCount}. */
    public static final class Page {
        public final JsonArray items;
        public final JsonObject info;

        Page(JsonArray items, JsonObject info) {
            this.items = items;
            this.info = info;
        }
    }

    private Paging() {
    }

    public static Page page(Req req, List<?> all) {
        return page(req.num("Page", 1), SIZE, all);
    }

    /** TotalPage = ceil(count / size), at least 1; a page past the end is empty. */
    public static Page page(int page, int size, List<?> all) {
        int cur = Math.max(1, page);
        int total = Math.max(1, (all.size() + size - 1) / size);
        JsonArray items = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) {
            items.add(Json.tree(all.get(i)).deepCopy());
        }
        JsonObject info = Json.obj("CurPage", cur, "TotalPage", total, "TotalCount", all.size());
        return new Page(items, info);
    }
}
