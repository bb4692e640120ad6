// Stand-in for one of GPUImage's blend filters (shrunk name j); blends as the plain two-input overlay.
package jp.co.cyberagent.android.gpuimage;

public class j extends r {
}
