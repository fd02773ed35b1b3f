// Stand-in for androidx's activity result callback (androidx is not served here): called members only.
package androidx.activity.result;

public interface ActivityResultCallback {
    void onActivityResult(Object result);
}
