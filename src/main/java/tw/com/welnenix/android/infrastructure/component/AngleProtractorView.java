/*
 * Draws an adjustable angle: three draggable points, two lines meeting at the middle point, a
 * translucent disc around that vertex, and labels for the angle and its 360° complement.
 * onTouchEvent hit-tests a press into dragIndex and starts a platform drag with this view as the
 * target. onDragEvent then moves the chosen point on each location event and invalidates, which
 * reruns onDraw. The points start from the display size in initPaints and can be replaced through
 * setNodes. onDraw paints ring, lines, points and labels in that order, each layer over the one
 * before.
 */
package tw.com.welnenix.android.infrastructure.component;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Display;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Locale;

public class AngleProtractorView extends View {
    /**
     * Paints are set up once in initPaints; fitTextSize resets textPaint's size before each label
     * is drawn.
     */
    private Paint  textPaint = new Paint(), redPaint = new Paint(), outlinePaint = new Paint(), greenPaint = new Paint(), ringPaint = new Paint(), linePaint = new Paint();
    /**
     * Point picked by the last press: 1 to 3, or 0 when the press missed. onDragEvent declines
     * drag events while it is 0.
     */
    private int dragIndex = 0;
    /**
     * Arm end points, with node2 as the vertex. They are created in initPaints, replaced by
     * setNodes and moved in place while dragging.
     */
    private PointF node1;
    private PointF node2;
    private PointF node3;

    public AngleProtractorView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * 求得三點形成的角，node2在角尖
     */
    private double angleBetween(PointF node2, PointF node1, PointF node3){
        // Law of cosines: a and b are the arm lengths from the vertex, c is the distance between
        // the arm ends, and acos gives the vertex angle (0 to 180) in radians, converted to
        // degrees. Example: vertex (0,0) with ends (0,-100) and (100,0) gives a=b=100, c≈141.4,
        // cosC=0, so 90°.
        double a = Math.sqrt(Math.pow(node2.x - node1.x, 2) + Math.pow(node2.y - node1.y, 2));
        double b = Math.sqrt(Math.pow(node2.x - node3.x, 2) + Math.pow(node2.y - node3.y, 2));
        double c = Math.sqrt(Math.pow(node3.x - node1.x, 2) + Math.pow(node3.y - node1.y, 2));
        double cosC = (b * b + a * a - c * c) / (b * 2 * a);
        double C = Math.acos(cosC) * (180 / Math.PI);
        return C;
    }

    //畫實心節點
    private void drawNodes(Canvas canvas) {
        //draw nodes
        canvas.drawCircle(node1.x, node1.y, 20, outlinePaint);
        canvas.drawCircle(node3.x, node3.y, 20, outlinePaint);
        canvas.drawCircle(node2.x, node2.y, 20, outlinePaint);
        // Each point is a radius-20 white disc under a radius-15 red disc, which leaves a 5 px
        // rim; all outlines are drawn before any fill.
        canvas.drawCircle(node1.x, node1.y, 15, redPaint);
        canvas.drawCircle(node3.x, node3.y, 15, redPaint);
        canvas.drawCircle(node2.x, node2.y, 15, redPaint);
    }
    //畫連接線
    private void drawLines(Canvas canvas) {
        //draw lines
        canvas.drawLine(node1.x, node1.y, node2.x, node2.y, linePaint);
        canvas.drawLine(node3.x, node3.y, node2.x, node2.y, linePaint);
    }

    //畫圓圈
    private void drawRing(Canvas canvas) {
        // A stroked ring of radius 180 around the vertex, with a filled green disc of radius 178
        // drawn over its inside.
        canvas.drawCircle(node2.x, node2.y, 180, ringPaint);
        canvas.drawCircle(node2.x, node2.y, 178, greenPaint);
    }

    //畫角度值
    private void drawAngleLabels(Canvas canvas) {
        //draw angle label
        PointF dir1 = directionBetween(node2, node1);//中心點到節點的單位向量
        PointF dir2 = directionBetween(node2, node3);//中心點到節點的單位向量
        PointF middleDir = new PointF(dir1.x + dir2.x, dir1.y + dir2.y); //兩向量相加得到角平分方向
        middleDir = directionBetween(new PointF(0, 0), middleDir); //正規化
        // The bisector is scaled to length 80, then pushed out by 1.2 to 96 px from the vertex;
        // the -22 on x shifts each label left. With the start layout (arms up and right) the
        // bisector is (0.707,-0.707), so label one sits about (46,-68) from the vertex and label
        // two about (-90,68).
        middleDir.x = middleDir.x * 80;
        middleDir.y = middleDir.y * 80;
        PointF labelLoc = new PointF(middleDir.x * 1.2f + node2.x - 22, middleDir.y * 1.2f + node2.y);         //角度一的顯示座標
        PointF labelLoc2 = new PointF(-middleDir.x * 1.2f + node2.x - 22, -middleDir.y * 1.2f + node2.y);      //角度二的顯示座標，位於反方向
        //角度一 = 二點到中心夾角加起來
        int angle1 = (int) (Math.abs(angleBetween(node2, labelLoc, node1)) + Math.abs(angleBetween(node2, labelLoc, node3)));
        String label1 = String.format(Locale.getDefault(), "%d°", angle1);
        // Each label is scaled to about 90 px wide, so its font size shrinks as the digit count
        // grows.
        fitTextSize(textPaint, 90, label1);
        canvas.drawText(label1, labelLoc.x, labelLoc.y, textPaint);
        String label2 = String.format(Locale.getDefault(), "%d°", (360-angle1));
        fitTextSize(textPaint, 90, label2);
        canvas.drawText(label2, labelLoc2.x, labelLoc2.y, textPaint);
    }

    //output: 1 = hit at node1, 2 = hit at node2 ,3 = hit at node3
    private int hitTestNode(PointF pt) {
        // Points are checked in the order node1, node2, node3, so where hit boxes overlap the
        // lower-numbered point wins.
        if(isNear(pt, node1))
            return 1;
        if(isNear(pt, node2))
            return 2;
        if(isNear(pt, node3))
            return 3;
        return 0;
    }

    //算二點的方向向量，並且正規化
    private PointF directionBetween(PointF pt1, PointF pt2) {
        // Unit vector from pt1 to pt2; for example, (0,0) to (3,4) gives (0.6,0.8).
        PointF dir = new PointF(pt2.x - pt1.x, pt2.y - pt1.y);
        float len = (float) Math.sqrt(Math.pow(dir.x, 2) + Math.pow(dir.y, 2));
        dir.x = dir.x / len;
        dir.y = dir.y / len;
        return dir;
    }

    private boolean isNear(PointF pt, PointF node){
        // A hit needs the point to be strictly within 90 px on both axes, a square around the node
        // with its edges excluded.
        int DIST = 90;
        if (pt.x < node.x + DIST && pt.x > node.x - DIST &&
                pt.y < node.y + DIST && pt.y > node.y - DIST) {
            return true;
        }else {
            return false;
        }
    }

    private void initPaints(Context context) {
        //設定layerType為LAYER_TYPE_SOFTWARE，即軟加速來實現陰影和發光效果
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        //畫圓圈
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        ringPaint.setAlpha(80);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(5);
        ringPaint.setShadowLayer(5,0,0,Color.WHITE);
        //畫圓圈最裡面那圈
        greenPaint.setAntiAlias(true);
        greenPaint.setColor(getResources().getColor(android.R.color.holo_green_light));
        greenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        greenPaint.setAlpha(50);
        //畫節點外框
        outlinePaint.setAntiAlias(true);
        outlinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(5);
        outlinePaint.setAlpha(80);
        outlinePaint.setShadowLayer(5,0,0,Color.WHITE);
        //畫節點
        redPaint.setAntiAlias(true);
        redPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        redPaint.setColor(getResources().getColor(android.R.color.holo_red_dark));
        redPaint.setAlpha(80);
        //畫連接線
        linePaint.setAntiAlias(true);
        linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        linePaint.setColor(Color.WHITE);
        linePaint.setAlpha(100);
        linePaint.setStrokeWidth(5);
        //Text
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(50);
        //設定節點初始位置
        WindowManager wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        node1 = new PointF(size.x/2, size.y/4);
        node2 = new PointF(size.x/2, size.y/2);
        node3 = new PointF((size.x/2) + (size.x/4), size.y/2);
    }

    /**
     * 用來自動調整字體大小大小
     */
    private static void fitTextSize(Paint paint, float desiredWidth, String text) {
        // Measures the text at size 50 and scales the size linearly to the wanted width. Example:
        // text 60 px wide at size 50 with desiredWidth 90 becomes size 75.
        final float testTextSize = 50f;
        // Get the bounds of the text, using our testTextSize.
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = desiredWidth * testTextSize / bounds.width();
        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }

    /**
     * Returns the live point, so a caller's changes move the node but appear only after the next
     * invalidate.
     */
    public PointF getNode1() {
        return node1;
    }

    public PointF getNode2() {
        return node2;
    }

    public PointF getNode3() {
        return node3;
    }

    public void setNodes(PointF node1, PointF node2, PointF node3) {
        // Copies the coordinates, so later changes to the caller's points don't move the nodes;
        // invalidate redraws with the new ones.
        this.node1 = new PointF(node1.x, node1.y);
        this.node2 = new PointF(node2.x, node2.y);
        this.node3 = new PointF(node3.x, node3.y);
        invalidate();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        // Outside 1..3 every event returns false, so a drag that didn't start on a point is
        // declined at ACTION_DRAG_STARTED.
        if((dragIndex > 0) && (dragIndex <= 3)){ //接收拖曳事件從onTouch傳來的內容
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DROP:
                case DragEvent.ACTION_DRAG_ENDED:
                    // Drop and end are accepted; dragIndex is left as it is until the next press
                    // overwrites it.
                    return true;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // Event coordinates are truncated to whole pixels and written into the
                    // existing point object.
                    switch(dragIndex) {
                        case 1:
                            node1.x = (int) event.getX();
                            node1.y = (int) event.getY();
                            break;
                        case 2:
                            node2.x = (int) event.getX();
                            node2.y = (int) event.getY();
                            break;
                        case 3:
                            node3.x = (int) event.getX();
                            node3.y = (int) event.getY();
                            break;
                    }
                    invalidate();
                    break;
                default:
                    return false;
            }
            // Returning true from ACTION_DRAG_STARTED keeps location events coming for the rest of
            // the drag.
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Call order sets the stacking: later layers paint over earlier ones.
        drawRing(canvas);
        drawLines(canvas);
        drawNodes(canvas);
        drawAngleLabels(canvas);
    }

    /**
     * 處理拖動節點的行為
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            dragIndex = hitTestNode(new PointF((int) event.getX(), (int) event.getY()));
            if(dragIndex > 0) {
                // Creates a new text clip to put on the clipboard
                ClipData dragData = ClipData.newPlainText("label", "Hello");
                // With the 1x1 shadow below, the system shows almost nothing, and the node drawn
                // by onDraw marks the finger position.
                View.DragShadowBuilder shadowBuilder = new NodeDragShadowBuilder();
                // Starts the drag，若拖別處會發送ACTION_DRAG_ENDED
                startDrag(dragData, // the data to be dragged
                        shadowBuilder,  // builder for the drag shadow
                        this, 0);
                performClick();
                // return 'true' to indicate that the event is consumed.
                return true;
            }
        }
        // Presses that miss every point, and all other actions, return false, leaving the event to
        // other handlers.
        return false;
    }

    // 拖曳時使用的陰影，大小為1x1
    public class NodeDragShadowBuilder extends View.DragShadowBuilder {
        // Default constructor
        public NodeDragShadowBuilder() {
            super();
        }

        // Defines a callback that sends the drag shadow dimensions and touch
        // point back to the system.
        @Override
        public void onProvideShadowMetrics(Point outShadowSize,
                                           Point outShadowTouchPoint) {
            // A 1x1 shadow with its touch point at the corner; the constructor passes no view, so
            // there is nothing to draw into it.
            outShadowSize.set(1,1);
            outShadowTouchPoint.set(0, 0);
        }
    }
}
