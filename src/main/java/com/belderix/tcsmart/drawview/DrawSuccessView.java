/*
 * Draws a ring that fills step by step and, once full, finishes with a tick or a cross. Each
 * onDraw call both paints and advances the animation state, then schedules the next repaint.
 * Frames keep coming until the second figure stroke passes maxLineIncrement. setProgress and
 * setFigure only store values, and onDraw reads them on every frame.
 */
package com.belderix.tcsmart.drawview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belderix.tcsmart.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DrawSuccessView extends View {

    Paint paint;
    int lineStartY;
    int line1StartX;
    int line2StartX;
    int checkStartX;
    RectF rectF;
    int center;
    int radius;

    float totalWidth;




    private boolean isSuccess = false;

    private int mProgress = 0;
    private int progress = 0;

    int fast = 3;

    private int line1X = 0;
    private int line1Y = 0;
    private int line2X = 0;
    private int line2Y = 0;
    int maxLineIncrement;

    int step = 2;
    private int lineThick = 4;
    boolean secLineInited = false;


    public DrawSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // take the numeric part of android:layout_width as the size in dp
        Pattern p = Pattern.compile("\\d*");
        // For a value such as 80dp, find returns the leading digits 80.
        Matcher m = p.matcher(attrs.getAttributeValue("http://schemas.android.com/apk/res/android","layout_width"));
        if (m.find()){
            totalWidth = Float.valueOf(m.group());
        }

        totalWidth = DisplayUtils.dp2px(context,totalWidth);

        // Length each cross stroke grows to; a 200px width gives 80.
        maxLineIncrement = (int)(totalWidth*2/5);

        init();
    }

    public DrawSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawSuccessView(Context context) {
        super(context);
    }

    void init() {
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.theme1));
        paint.setStrokeWidth(lineThick);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // For a 200px width: center 100 and radius 96, so the 4px stroke stays inside the view;
        // the start points sit at 60, and line1StartX at 140.
        center = (int)(totalWidth/2);
        radius = (int)(totalWidth/2-lineThick);

        checkStartX = (int)(center-totalWidth/5);
        line1StartX = (int)(center+totalWidth/5);
        lineStartY = (int)(center-totalWidth/5);
        line2StartX = (int)(center-totalWidth/5);

        rectF = new RectF(center-radius, center-radius, center+radius, center+radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Adds 2 percent per frame, but only while not already past the target, so it can lead
        // mProgress by at most one step.
        if (progress < 100 && progress <=mProgress) {
            progress += step;
        }
        // The negative sweep runs counter-clockwise from 235 degrees; at 50 percent the integer
        // sweep is -180.
        canvas.drawArc(rectF, 235, -progress * 360 / 100, false, paint);


        if (progress>=100){
            if (isSuccess){
                // The short leg of the tick grows 5px per frame until it reaches a third of the
                // radius, e.g. 35 for radius 96, since 32 is not a multiple of 5.
                if(line1X < radius/3){
                    line1X += step+fast;
                    line1Y += step+fast;
                }
                canvas.drawLine(checkStartX,center,checkStartX+line1X,center+line1Y,paint);

                if(line1X >= radius/3){
                    // The long leg starts once from where the short leg ended, then climbs up and
                    // right; its start is shifted left by half the stroke width so the legs meet.
                    if (!secLineInited){
                        line2X = line1X;
                        line2Y = line1Y;
                        secLineInited = true;
                    }
                    line2X += step+fast;line2Y -= step+fast;
                    canvas.drawLine(checkStartX+line1X-lineThick/2,center+line1Y,checkStartX+line2X,center+line2Y,paint);
                }
            }else{
                if(line1X < maxLineIncrement){
                    line1X += step+fast;
                    line1Y += step+fast;
                }
                canvas.drawLine(line1StartX,lineStartY,line1StartX-line1X,
                        lineStartY+line1Y,paint);

                if(line1X >= maxLineIncrement){
                    line2X += step+fast;line2Y += step+fast;

                    canvas.drawLine(line2StartX,lineStartY,line2StartX+line2X,
                            lineStartY+line2Y,paint);
                }
            }
        }
        // Repaints about every 10ms until the second stroke passes maxLineIncrement, then stops
        // scheduling.
        if(line2X <= maxLineIncrement) {
            postInvalidateDelayed(10);
        }

    }

    public void setProgress(int progress){
        this.mProgress = progress;
    }

    public void setFigure(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

}
