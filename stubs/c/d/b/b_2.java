// Stand-in for a library interface HelloActivity implements (c.d.b.b_2); nothing calls a member.
package c.d.b;

public interface b_2 {
}
