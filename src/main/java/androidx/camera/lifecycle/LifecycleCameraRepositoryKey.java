package androidx.camera.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import cameraadapter.CameraId;

/**
 * Map key for one camera under one lifecycle owner. Both fields are checked non-null in the
 * constructor, so equals, hashCode and toString never need null checks.
 */
public final class LifecycleCameraRepositoryKey {
    public final LifecycleOwner a;
    public final CameraId b;

    public LifecycleCameraRepositoryKey(LifecycleOwner lifecycleOwner, CameraId cameraId) {
        if (lifecycleOwner == null) {
            throw new NullPointerException("Null lifecycleOwner");
        } else {
            this.a = lifecycleOwner;
            if (cameraId == null) {
                throw new NullPointerException("Null cameraId");
            } else {
                this.b = cameraId;
            }
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof LifecycleCameraRepositoryKey) {
                LifecycleCameraRepositoryKey other = (LifecycleCameraRepositoryKey) o;
                if (this.a.equals(other.a) &&
                        this.b.equals(other.b)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Multiplies by 1000003 before each XOR, so swapping the owner and camera id values gives
        // a different hash.
        int h = 1;
        h *= 1000003;
        h ^= this.a.hashCode();
        h *= 1000003;
        h ^= this.b.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwner=" + this.a + ", cameraId=" + this.b + "}";
    }
}
