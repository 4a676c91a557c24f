// Stand-in for CameraX's CameraUseCaseAdapter and the camera device behind it (CameraX is not served here): lock guards
// the bound useCases and effects. As a camera it serves frames from the image files that the system property scan.frames
// names (paths separated by commas), each held for three frames, in a loop; without it a plain grey 640x480 frame, as a
// camera pointed at nothing. A frame is a YUV_420_888 image of its luma; an analysis gets none while its last is open.
package cameraadapter;

import androidx.camera.core.ImageAnalysis;

import core.CaptureResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public final class UseCaseAdapter {
    public final Object lock = new Object();
    public List effects;
    public final CameraId cameraId;
    public final ArrayList useCases = new ArrayList();
    private final ArrayList<Object[]> frames = new ArrayList<>();
    private int served;
    private CaptureResult last;

    public UseCaseAdapter(CameraId cameraId) {
        this.cameraId = cameraId;
        for (String name : System.getProperty("scan.frames", "").split(",")) {
            if (!name.trim().isEmpty()) {
                frames.add(read(name.trim()));
            }
        }
        if (frames.isEmpty()) {
            byte[] grey = new byte[640 * 480];
            Arrays.fill(grey, (byte) 128);
            frames.add(new Object[] {grey, 640, 480});
        }
    }

    public void serve(ImageAnalysis analysis) {
        if (analysis.analyzer == null || last != null && !last.closed) {
            return;
        }
        Object[] frame = frames.get(served++ / 3 % frames.size());
        CaptureResult image = last = new CaptureResult((byte[]) frame[0], (int) frame[1], (int) frame[2]);
        analysis.executor.execute(() -> analysis.analyzer.onCaptureCompleted(image));
    }

    private static Object[] read(String name) {
        try {
            BufferedImage image = ImageIO.read(new File(name));
            int width = image.getWidth();
            int height = image.getHeight();
            byte[] luma = new byte[width * height];
            for (int i = 0; i < luma.length; i++) {
                int rgb = image.getRGB(i % width, i / width);
                luma[i] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
            }
            return new Object[] {luma, width, height};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
