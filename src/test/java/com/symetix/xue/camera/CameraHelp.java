package com.symetix.xue.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.renrevex.camarelibs.LftCamareActivity;
import com.renrevex.camarelibs.view.Preview;
import com.sun.net.httpserver.HttpServer;
import com.symetix.xue.AppTestBase;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Helpers for the camera area's tests: a picture file, the shadow camera, the photo-search API. */
final class CameraHelp {
    /** Form posts the photo-search API got: the path under "path", then the decoded fields. */
    static final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    static {
        // A tiny stand-in for the outside photo-search API: it answers each post with a page.
        // IDXHConfig.BASE_API_URL reads the property once, on its first use.
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/", ex -> {
                Map<String, String> form = new HashMap<>();
                form.put("path", ex.getRequestURI().getPath());
                for (String pair : read(ex.getRequestBody()).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                posts.add(form);
                byte[] page = "<html><body>题目解析</body></html>".getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, page.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(page);
                }
            });
            server.start();
            System.setProperty("renrevex.api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CameraHelp() {
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** A JPEG picture of the given size, one colour. */
    static File picture(int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff336699);
        File f = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The device gets one back camera. */
    static void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Waits for the camera screen's preview and gives it its surface, as the system would. */
    static Preview surface(LftCamareActivity camera) {
        AppTestBase.waitFor(() -> camera.getPreview() != null);
        Preview preview = camera.getPreview();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 640, 480);
        }
        return preview;
    }

    /** The camera the preview opened. */
    static Camera camera(Preview preview) throws Exception {
        Field f = Preview.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(preview);
    }

    /** Hands the open camera's preview callback one grey frame. */
    static void frame(Preview preview) throws Exception {
        Camera camera = camera(preview);
        Camera.Size s = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[s.width * s.height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 120);
        shadowOf(camera).invokePreviewCallback(nv21);
    }
}
