package com.jalralio.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The view forwards its surface events and draws the boxes and points it is given. */
@RunWith(RobolectricTestRunner.class)
public class FaceSurfaceViewTest {

    @Test
    public void forwardsSurfaceEventsAndDrawsBoxesAndPoints() {
        FaceSurfaceView view = new FaceSurfaceView(Robolectric.setupActivity(Activity.class));
        List<String> events = new ArrayList<>();
        SurfaceHolder holder = view.getHolder();

        // without a callback the events are ignored
        view.surfaceCreated(holder);
        view.setCameraViewCallback(new CameraViewCallback() {
            @Override
            public void onFrameCreate(SurfaceHolder surfaceHolder) {
                events.add("create " + (surfaceHolder == holder));
            }

            @Override
            public void onFrame(SurfaceHolder surfaceHolder) {
                events.add("frame " + (surfaceHolder == holder));
            }

            @Override
            public void onFrameDestroy() {
                events.add("destroy");
            }
        });
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, 480, 640);
        view.surfaceDestroyed(holder);
        assertEquals(List.of("create true", "frame true", "destroy"), events);

        List<String> drawn = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                drawn.add("rect " + (int) left + "," + (int) top + "," + (int) right + "," + (int) bottom);
            }

            @Override
            public void drawPoint(float x, float y, Paint paint) {
                drawn.add("point " + (int) x + "," + (int) y);
            }
        };
        view.refreshView(new Rect[]{new Rect(1, 2, 30, 40), new Rect(50, 60, 70, 80)});
        view.refreshPoint(new float[]{5, 6, 7, 8});
        view.draw(canvas);
        assertEquals(List.of("rect 1,2,30,40", "rect 50,60,70,80", "point 5,6", "point 7,8"), drawn);
    }
}
