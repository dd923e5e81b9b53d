// Stand-in for OkGo's cache mode (c.i.a.b.e_2).
package c.i.a.b;

public enum e_2 {
    NO_CACHE, FIRST_CACHE_THEN_REQUEST
}
