// Stand-in for Logger's Android log adapter (c.m.a.a_2).
package c.m.a;

public class a_2 {
    final String tag;

    public a_2(h_2 strategy) {
        tag = strategy.tag;
    }

    public boolean a(int priority, String tag) {
        return true;
    }
}
