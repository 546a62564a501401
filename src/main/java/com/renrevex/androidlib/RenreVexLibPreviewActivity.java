/*
 * Full-screen image viewer. It decodes the file named by the daoxuehaolib_pic_path extra, centres
 * it with a translation matrix, and lets the user drag it with one finger or pinch-zoom with two.
 * The touch listener keeps the gesture state and sets a new image matrix on every event. Each step
 * is built from the matrix saved when the gesture began, so offsets are measured from the start of
 * the gesture rather than added up event by event.
 */
package com.renrevex.androidlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class RenreVexLibPreviewActivity extends Activity {
    private ImageView imageView;
    /**
     * Pixel offsets that centre the bitmap on the display, computed once in onCreate.
     */
    int offsetX = 0;
    int offsetY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoxuehaolib_activity_preview);

        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnTouchListener(new ImageTouchListener());

        String picPath = "";
        // Any exception while reading the extra is printed and leaves picPath at its initial
        // value.
        try {
            Intent intent = this.getIntent();
            picPath = intent.getStringExtra("daoxuehaolib_pic_path");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (picPath.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            imageView.setImageBitmap(bitmap);

            // Half the display size minus half the bitmap size, using integer division. For
            // example, a 1080 px wide display and a 600 px wide bitmap give 540 - 300 = 240.
            offsetX = (getWindowManager().getDefaultDisplay().getWidth() / 2) - (bitmap.getWidth() / 2);
            offsetY = (getWindowManager().getDefaultDisplay().getHeight() / 2) - (bitmap.getHeight() / 2);

            Matrix matrix = new Matrix();
            // setImageMatrix only takes effect when the ImageView's scale type is MATRIX.
            matrix.postTranslate(offsetX, offsetY);
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final class ImageTouchListener implements View.OnTouchListener {
        /**
         * currentMatrix is what gets drawn; savedMatrix is the snapshot taken when a gesture
         * starts.
         */
        private Matrix currentMatrix = new Matrix();
        private Matrix savedMatrix = new Matrix();
        /**
         * Finger distance when the pinch began. The current distance divided by it gives the zoom
         * factor.
         */
        private float initialDistance;
        /**
         * Midpoint between the two fingers when the pinch began. Zooming is anchored at this
         * point.
         */
        private PointF midPoint;
        private PointF lastPoint = new PointF();
        /**
         * 0 = idle, 1 = dragging, 2 = pinching.
         */
        private int touchMode = 0;

        /**
         * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers.
         * For example, (0,0) and (30,40) give 50.
         */
        private float spacing(MotionEvent event) {
            float spacingX = event.getX(1) - event.getX(0);
            float spacingY = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(spacingX * spacingX + spacingY * spacingY);
        }

        private PointF calcMidPoint(MotionEvent event) {
            float midX = (event.getX(1) + event.getX(0)) / 2;
            float midY = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(midX, midY);
        }

        public boolean onTouch(View view, MotionEvent event) {
            // Masking removes the pointer index from the action, so ACTION_POINTER_DOWN and
            // ACTION_POINTER_UP match for any finger.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    savedMatrix.set(imageView.getImageMatrix());
                    lastPoint.set(event.getX(), event.getY());
                    currentMatrix.set(savedMatrix);
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting one finger ends the pinch, but the remaining finger does not drag
                    // until a new ACTION_DOWN.
                    touchMode = 0;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    initialDistance = spacing(event);
                    // Pointers 10 px or closer start no pinch (the drag goes on). This keeps the
                    // later scale division away from a near-zero distance.
                    if (initialDistance > 10f) {
                        touchMode = 2;
                        midPoint = calcMidPoint(event);
                        savedMatrix.set(imageView.getImageMatrix());
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == 1) {
                        // The offset is measured from the touch-down point and applied to the
                        // saved matrix. Moving 30 px right shifts the image 30 px from where it
                        // was at touch-down.
                        float offsetDx = event.getX() - lastPoint.x;
                        float offsetDy = event.getY() - lastPoint.y;
                        currentMatrix.set(savedMatrix);
                        currentMatrix.postTranslate(offsetDx, offsetDy);
                    } else if (touchMode == 2) {
                        float currentDistance = spacing(event);
                        if (currentDistance > 10f) {
                            // Zoom is relative to the start of the gesture. Fingers 100 px apart
                            // that move to 150 px give 1.5, applied around midPoint.
                            float scale = currentDistance / initialDistance;
                            currentMatrix.set(savedMatrix);
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;

                default:
                    break;
            }

            // The matrix is applied on every event, even when currentMatrix did not change.
            // Returning true consumes the event, so the rest of the gesture keeps arriving here.
            imageView.setImageMatrix(currentMatrix);
            return true;
        }

    }
}
