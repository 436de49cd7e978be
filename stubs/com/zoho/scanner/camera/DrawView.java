// Stand-in for com.zoho.scanner.camera.DrawView of the maker's scanner SDK (served nowhere): the overlay that
// draws the detected document edge over the camera preview.
package com.zoho.scanner.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.zoho.scanner.model.PolygonBounds;

public class DrawView extends View {
    private Paint edgeBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    public DrawView(Context context) {
        super(context);
        edgeBorderPaint.setStyle(Paint.Style.STROKE);
        edgeBorderPaint.setStrokeWidth(4f);
    }

    public void setEdgeBorderPaint(Paint paint) { edgeBorderPaint = paint; }

    public void setPath(Path path) { this.path = path; }

    public void setDrawPoints(PolygonBounds bounds) {
        Path p = new Path();
        p.moveTo(bounds.getTopLeftX(), bounds.getTopLeftY());
        p.lineTo(bounds.getTopRightX(), bounds.getTopRightY());
        p.lineTo(bounds.getBottomRightX(), bounds.getBottomRightY());
        p.lineTo(bounds.getBottomLeftX(), bounds.getBottomLeftY());
        p.close();
        path = p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) canvas.drawPath(path, edgeBorderPaint);
    }
}
