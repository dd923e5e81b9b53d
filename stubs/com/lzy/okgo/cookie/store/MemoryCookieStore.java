// Stand-in for OkGo's in-memory cookie store (com.lzy.okgo.cookie.store.MemoryCookieStore), an okhttp3 CookieJar.
package com.lzy.okgo.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Only the two CookieJar methods exist here, whereas the library's store also has methods to look
 * up and remove cookies.
 */
public class MemoryCookieStore implements CookieJar {
    private final Map<String, Map<String, Cookie>> hosts = new HashMap<>();

    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> m = hosts.get(url.host());
        if (m == null) hosts.put(url.host(), m = new LinkedHashMap<>());
        for (Cookie c : cookies) m.put(c.name(), c);
    }

    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> list = new ArrayList<>();
        Map<String, Cookie> m = hosts.get(url.host());
        if (m != null) for (Cookie c : m.values())
            if (c.expiresAt() > System.currentTimeMillis() && c.matches(url)) list.add(c);
        return list;
    }
}
