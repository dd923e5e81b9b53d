// Stand-in for ConvenientBanner's item click listener (OnItemClickListener).
package c.b.a.d;

public interface b_2 {
    void a(int position);
}
