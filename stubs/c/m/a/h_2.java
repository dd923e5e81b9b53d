// Stand-in for Logger's format strategy (c.m.a.h_2); only the tag is kept (the rest shapes the log box).
package c.m.a;

public class h_2 {
    final String tag;

    h_2(String tag) {
        this.tag = tag;
    }

    public static b_2 a() {
        return new b_2();
    }

    public static class b_2 {
        String tag = "PRETTY_LOGGER";

        public void a(String t) {
            tag = t;
        }

        public void a(boolean showThreadInfo) {
        }

        public void a(int methodCount) {
        }

        public void b(int methodOffset) {
        }

        public h_2 a() {
            return new h_2(tag);
        }
    }
}
