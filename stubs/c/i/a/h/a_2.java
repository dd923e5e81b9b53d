// Stand-in for OkGo's HttpHeaders (c.i.a.h.a_2).
package c.i.a.h;

import java.util.LinkedHashMap;
import java.util.Map;

public class a_2 {
    public final Map<String, String> m = new LinkedHashMap<>();

    public void a(String key, String value) {
        m.put(key, value);
    }
}
