// Stand-in for one of GPUImage's blend filters (shrunk name h); blends as the plain two-input overlay.
package jp.co.cyberagent.android.gpuimage;

public class h extends r {
}
