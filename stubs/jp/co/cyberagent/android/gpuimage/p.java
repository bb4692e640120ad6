// Stand-in for a one-value GPUImage adjustment filter (shrunk name p); the value is kept, not rendered.
package jp.co.cyberagent.android.gpuimage;

public class p extends GPUImageFilter {
    private float mValue;

    public void a(float value) {
        mValue = value;
    }
}
