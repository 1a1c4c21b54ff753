/*
 * Keeps HTTP header names and values in a HashMap with one value per name. Adding an existing name
 * replaces its value, and merging another Headers copies all of its entries over this one's.
 * equals and hashCode depend only on the map. toString joins the entries as name=value in the
 * map's iteration order, which does not follow insertion order.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class Headers {
    HashMap<String, String> entries = new HashMap<>();

    public final void add(String key, String val) {
        this.entries.put(key, val);
    }

    /**
     * The argument must not be null. When both hold the same key, the value from headers wins.
     */
    public final void add(Headers headers) {
        this.entries.putAll(headers.entries);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.entries.equals(((Headers) obj).entries);
    }

    public final String get(String key) {
        return this.entries.get(key);
    }

    public final int hashCode() {
        return this.entries.hashCode();
    }

    public final void remove(String key) {
        this.entries.remove(key);
    }

    public final String toString() {
        StringBuilder result = new StringBuilder();
        int entriesWritten = 0;
        int entryCount = this.entries.entrySet().size();
        Iterator<Map.Entry<String, String>> it = this.entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            result.append(entry.getKey()).append("=").append(entry.getValue());
            int entriesWritten2 = entriesWritten + 1;
            // Trace with two entries: entryCount - 1 is 1. The first pass has 0 < 1 and adds a
            // comma; the second has 1 < 1 and adds none. An empty map yields "".
            if (entriesWritten < entryCount - 1) {
                result.append(",");
            }
            entriesWritten = entriesWritten2;
        }
        return result.toString();
    }
}
