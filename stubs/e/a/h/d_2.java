// Stand-in for RxJava's Consumer (e.a.h.d_2).
package e.a.h;

public interface d_2<T> {
    void accept(T t);
}
