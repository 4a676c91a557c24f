// Stand-in for CameraX's use case builders (CameraX is not served here): kind 4 builds an ImageAnalysis, 6 a Preview;
// b holds the options set on it.
package i0;

import y.o0_2;

public final class c_2 {
    public final o0_2 b = new o0_2();

    public c_2(int kind) {
    }
}
