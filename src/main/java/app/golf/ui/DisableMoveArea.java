package app.golf.ui;

import android.graphics.PointF;

/**
 * An area of the GPS hole image where the tee cannot be dragged: a rectangle from its origin with a
 * width and height, or else a circle around its center with a radius. center is null until
 * setCenter is called, the numeric fields start at 0 and rectangle starts at false.
 */
public class DisableMoveArea {

    private PointF center;
    private int radius;
    private boolean rectangle;
    private int width;
    private int height;

    public int getRadius(){
        return radius;
    }


    public PointF getOrigin() {
        return center;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight(){
        return height;
    }


    public boolean isRectangle() {
        return rectangle;
    }

    public void setRadius(int radius){
        this.radius = radius;
    }


    public void setRectangle(boolean rectangle) {
        this.rectangle = rectangle;
    }


    public void setCenter(PointF center) {
        this.center = center;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
