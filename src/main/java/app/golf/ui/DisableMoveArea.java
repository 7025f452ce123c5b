package app.golf.ui;

import android.graphics.PointF;

/**
 * Mutable holder. point is null until setPoint is called, the numeric fields start at 0 and flag
 * starts at false.
 */
public class DisableMoveArea {

    private PointF point;
    private int count;
    private boolean flag;
    private int row;
    private int column;

    public int getCount(){
        return count;
    }


    public PointF getPoint() {
        return point;
    }


    public int getRow() {
        return row;
    }

    public int getColumn(){
        return column;
    }


    public boolean isFlag() {
        return flag;
    }

    public void setCount(int count){
        this.count = count;
    }


    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public void setPoint(PointF point) {
        this.point = point;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }
}
