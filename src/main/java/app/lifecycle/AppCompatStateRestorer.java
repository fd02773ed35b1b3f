package app.lifecycle;

import com.melvevel.grandludo.MainActivity;

import g.q_2;

import state.StateRegistry;

public final class AppCompatStateRestorer implements d.b_2 {
    public final MainActivity a;

    public AppCompatStateRestorer(MainActivity mainActivity) {
        this.a = mainActivity;
    }

    @Override
    public final void a() {
        MainActivity mainActivity = a;
        q_2 delegate = mainActivity.j();
        delegate.a();
        Object obj = mainActivity.savedStateController.registry;
        ((StateRegistry) obj).consumeRestoredStateForKey("androidx:appcompat");
        delegate.c();
    }
}
