package g;

import com.melvevel.grandludo.MainActivity;

public final class j_2 implements d.b_2 {
    public final MainActivity a;

    public j_2(MainActivity mainActivity) {
        this.a = mainActivity;
    }

    @Override
    public final void a() {
        MainActivity mainActivity = a;
        q_2 delegate = mainActivity.j();
        delegate.a();
        Object obj = mainActivity.l.c;
        ((l0.d_2) obj).c("androidx:appcompat");
        delegate.c();
    }
}
