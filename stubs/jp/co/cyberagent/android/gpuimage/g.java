// Stand-in for one of GPUImage's blend filters (shrunk name g); blends as the plain two-input overlay.
package jp.co.cyberagent.android.gpuimage;

public class g extends r {
}
