// Stand-in for CameraX's CameraUseCaseAdapter.CameraId (CameraX is not served here): a camera's id, equal by value.
package cameraadapter;

public final class CameraId {
    private final String id;

    public CameraId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraId && ((CameraId) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
