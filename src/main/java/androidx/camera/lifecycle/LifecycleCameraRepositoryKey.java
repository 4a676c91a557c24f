/*
 * An immutable pair of lifecycle owner and camera id that serves as the map key in
 * LifecycleCameraRepository; both parts are required, and both take part in equality and hashing.
 */
package androidx.camera.lifecycle;

import androidx.lifecycle.LifecycleOwner;

import cameraadapter.CameraId;

public final class LifecycleCameraRepositoryKey {
    public final LifecycleOwner lifecycleOwner;
    public final CameraId cameraId;

    public LifecycleCameraRepositoryKey(LifecycleOwner lifecycleOwner, CameraId cameraId) {
        // A null part fails at once with a NullPointerException that names that field.
        if (lifecycleOwner == null) {
            throw new NullPointerException("Null lifecycleOwner");
        } else {
            this.lifecycleOwner = lifecycleOwner;
            if (cameraId == null) {
                throw new NullPointerException("Null cameraId");
            } else {
                this.cameraId = cameraId;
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
                if (this.lifecycleOwner.equals(other.lifecycleOwner) &&
                        this.cameraId.equals(other.cameraId)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The two hashes are mixed with the multiplier 1000003 in wrapping int arithmetic. If both
        // hashes were 0, the result would be 1000003 * 1000003 = 1000006000009, which wraps to
        // -721379959.
        int h = 1;
        h *= 1000003;
        h ^= this.lifecycleOwner.hashCode();
        h *= 1000003;
        h ^= this.cameraId.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Key{lifecycleOwner=" + this.lifecycleOwner + ", cameraId=" + this.cameraId + "}";
    }
}
