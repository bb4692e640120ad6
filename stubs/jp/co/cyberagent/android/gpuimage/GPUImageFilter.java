// Stand-in for GPUImage's base filter; holds no shader.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
