// Stand-in for ConvenientBanner's holder creator (CBViewHolderCreator).
package c.b.a.c;

import android.view.View;

public interface a_2 {
    b_2<?> a(View itemView);

    int a();
}
