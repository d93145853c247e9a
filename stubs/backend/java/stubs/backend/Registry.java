// Stand-in of the app's backend (the real one can't be had here): the code → handler table.
package stubs.backend;

import java.util.HashMap;
import java.util.Map;

/** Handlers per "Type" code; modules call {@link #add} from their static register(Registry). */
public class Registry {
    static class Entry {
        final boolean login;
        final Handler handler;

        Entry(boolean login, Handler handler) {
            this.login = login;
            this.handler = handler;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /**
     * Registers a code. login = true: the request must carry a known MemberToken (else Status 2),
     * and {@link Req#member()} is the caller.
     */
    public void add(String code, boolean login, Handler handler) {
        if (entries.containsKey(code)) {
            throw new IllegalStateException("code registered twice: " + code);
        }
        entries.put(code, new Entry(login, handler));
    }

    Entry get(String code) {
        return entries.get(code);
    }

    public boolean has(String code) {
        return entries.containsKey(code);
    }
}
