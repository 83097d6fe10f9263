/*
 * Geometry helpers that add outline shapes to a Path the caller supplies, each laid out along the
 * segment from (x1, y1) to (x2, y2); the arguments come in the order x1, x2, y1, y2. Each shape
 * method finds the segment angle theta, takes unit vectors along it (dx, dy) and across it at
 * theta + 90° (dx1, dy1), and places vertices or control points as fractions of the length d.
 * Methods that take bold use it as the width across the segment, so their width does not depend on
 * the length. None calls close(), and several retrace their first edge instead.
 */
package com.tortafen.photonoiseadder;

import android.graphics.Path;

public class mypaths
{
    float distance(float x1, float x2, float y1, float y2)
    {
        // Euclidean distance, using pow 0.5 as a square root: (0,0) to (3,4) gives 5.
        return (float) Math.pow(Math.pow(x1-x2, 2) + Math.pow(y1-y2, 2), 0.5);
    }

    void shape1(Path path, float x1, float x2, float y1, float y2)
    {
        float d = distance(x1, x2, y1, y2);
        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;
        // th2 is th1 turned by 180°, so (dx2, dy2) is (-dx1, -dy1) and points to the opposite
        // side.
        float th2 = tht - 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));
        float dx2 = (float) Math.cos(Math.toRadians(th2));
        float dy2 = (float) Math.sin(Math.toRadians(th2));

        path.moveTo(x1, y1);
        float xc, yc;
        // Leaf shape: for (0,0) to (10,0), theta is 0 and (dx1, dy1) ≈ (0, 1), so this control is
        // (5, -5) and the mirrored control is (5, 5). Each quadratic bulges half its control
        // offset, 2.5 from the axis.
        xc = (x1 + x2)/2 - dx1*d*0.5f;
        yc = (y1 + y2)/2 - dy1*d*0.5f;

        path.quadTo(xc, yc, x2, y2);
        path.quadTo((x1 + x2)/2 - dx2*d*0.5f, (y1 + y2)/2 - dy2*d*0.5f, x1, y1);
        // Retraces the first curve so the path ends on (x2, y2) instead of at the start.
        path.quadTo(xc, yc, x2, y2);

    }

    void shape2(Path path, float x1, float x2, float y1, float y2, float bold)
    {
        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;
        float th2 = tht - 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));
        float dx2 = (float) Math.cos(Math.toRadians(th2));
        float dy2 = (float) Math.sin(Math.toRadians(th2));


        path.moveTo(x1, y1);
        float xc, yc;
        // The same leaf as shape1, but bold replaces d, so the width stays fixed however long the
        // segment is.
        xc = (x1 + x2)/2 - dx1*bold*0.5f;
        yc = (y1 + y2)/2 - dy1*bold*0.5f;

        path.quadTo(xc, yc, x2, y2);
        path.quadTo((x1 + x2)/2 - dx2*bold*0.5f, (y1 + y2)/2 - dy2*bold*0.5f, x1, y1);
        path.quadTo(xc, yc, x2, y2);

    }

    void shape3(Path path, float x1, float x2, float y1, float y2, float bold)
    {
        float theta = (float) Math.atan2((y2-y1), (x2-x1));
        float d = distance(x1, x2, y1, y2);
        float dx = (float) Math.cos(theta);
        float dy = (float) Math.sin(theta);

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));


        path.moveTo(x1, y1);

        // A single S-shaped cubic, left open. Its controls sit a quarter and three quarters along
        // the segment and are pushed bold/2 to opposite sides.
        path.cubicTo(x1 + dx*d*0.25f - dx1*bold*0.5f, y1 + dy*d*0.25f - dy1*bold*0.5f,
                x1 + dx*d*0.75f + dx1*bold*0.5f, y1 + dy*d*0.75f + dy1*bold*0.5f, x2, y2);
    }


    void square(Path path, float x1, float x2, float y1, float y2)
    {
        float d = distance(x1, x2, y1, y2);
        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;
        float th2 = tht - 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));
        float dx2 = (float) Math.cos(Math.toRadians(th2));
        float dy2 = (float) Math.sin(Math.toRadians(th2));

        float xc, yc;
        // A square standing on a corner, with the segment as one diagonal: the other two corners
        // sit d/2 either side of the midpoint.
        xc = (x1 + x2)/2 - dx1*d*0.5f;
        yc = (y1 + y2)/2 - dy1*d*0.5f;

        path.moveTo(x1, y1);
        path.lineTo(xc, yc);
        path.lineTo(x2, y2);
        path.lineTo((x1 + x2)/2 - dx2*d*0.5f, (y1 + y2)/2 - dy2*d*0.5f);
        path.lineTo(x1, y1);
        // Returns to (x1, y1) and repeats the first edge.
        path.lineTo(xc, yc);
    }

    void square1(Path path, float x1, float x2, float y1, float y2, float bold)
    {

        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;
        float th2 = tht - 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));
        float dx2 = (float) Math.cos(Math.toRadians(th2));
        float dy2 = (float) Math.sin(Math.toRadians(th2));

        float xc, yc;
        // A rhombus whose long diagonal is the segment and whose cross diagonal is bold.
        xc = (x1 + x2)/2 - dx1*bold*0.5f;
        yc = (y1 + y2)/2 - dy1*bold*0.5f;

        path.moveTo(x1, y1);
        path.lineTo(xc, yc);
        path.lineTo(x2, y2);
        path.lineTo((x1 + x2)/2 - dx2*bold*0.5f, (y1 + y2)/2 - dy2*bold*0.5f);
        path.lineTo(x1, y1);
        path.lineTo(xc, yc);

    }

    void square5(Path path, float x1, float x2, float y1, float y2)
    {

        float d = distance(x1, x2, y1, y2);
        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));

        float xc, yc;

        // A square of side d with the segment as its centre line, whose corners sit d/2 either
        // side of both ends. For (0,0) to (10,0) they are (0,-5), (0,5), (10,5) and (10,-5).
        xc = x1 - dx1*d*0.5f;
        yc = y1 - dy1*d*0.5f;

        path.moveTo(xc, yc);
        path.lineTo(x1 + dx1*d*0.5f, y1 + dy1*d*0.5f);
        path.lineTo(x2 + dx1*d*0.5f, y2 + dy1*d*0.5f);
        path.lineTo(x2 - dx1*d*0.5f, y2 - dy1*d*0.5f);
        path.lineTo(xc, yc);

    }


    void rectangle(Path path, float x1, float x2, float y1, float y2, float bold)
    {

        float theta = (float) Math.atan2((y2-y1), (x2-x1));

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));

        float xc, yc;

        // The same band as square5, but bold wide instead of d.
        xc = x1 - dx1*bold*0.5f;
        yc = y1 - dy1*bold*0.5f;

        path.moveTo(xc, yc);
        path.lineTo(x1 + dx1*bold*0.5f, y1 + dy1*bold*0.5f);
        path.lineTo(x2 + dx1*bold*0.5f, y2 + dy1*bold*0.5f);
        path.lineTo(x2 - dx1*bold*0.5f, y2 - dy1*bold*0.5f);
        path.lineTo(xc, yc);

    }


    void tria(Path path, float x1, float x2, float y1, float y2)
    {
        float theta = (float) Math.atan2((y2-y1), (x2-x1));
        float d = distance(x1, x2, y1, y2);
        float dx = (float) Math.cos(theta);
        float dy = (float) Math.sin(theta);

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));

        // height of an equilateral triangle whose side is d
        float h = (float) (d*(Math.sqrt(3.0)/2.0));

        path.moveTo(x1, y1);
        // The apex is (x1, y1) and the base is centred h along the direction, so the base lies h,
        // not d, from the apex: for d = 10 it sits about 8.66 away.
        path.lineTo(x1 + dx*h + dx1*d*0.5f, y1 + dy*h + dy1*d*0.5f);
        path.lineTo(x1 + dx*h - dx1*d*0.5f, y1 + dy*h - dy1*d*0.5f);
        path.lineTo(x1, y1);
        path.lineTo(x1 + dx*h + dx1*d*0.5f, y1 + dy*h + dy1*d*0.5f);
    }

    void star(Path path, float x1, float x2, float y1, float y2)
    {
        float theta = (float) Math.atan2((y2-y1), (x2-x1));
        float d = distance(x1, x2, y1, y2);
        float dx = (float) Math.cos(theta);
        float dy = (float) Math.sin(theta);

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));

        // Five points are traced in star order: the apex (x1, y1), two outer points at d along and
        // ±0.325d across (f·0.5), and two inner points at 0.3819d along and ±0.5d across. With d =
        // 100 these are (100, ±32.5) and (38.19, ±50) in segment coordinates.
        float f = 0.65f, f1 = 1.0f, f2 = 0.3819f;

        path.moveTo(x1, y1);
        path.lineTo(x1 + dx*d*f1 + dx1*d*f*0.5f, y1 + dy*d*f1 + dy1*d*f*0.5f);
        path.lineTo(x1 + dx*d*f2 - dx1*d*0.5f, y1 + dy*d*f2 - dy1*d*0.5f);
        path.lineTo(x1 + dx*d*f2 + dx1*d*0.5f, y1 + dy*d*f2 + dy1*d*0.5f);

        path.lineTo(x1 + dx*d*f1 - dx1*d*f*0.5f, y1 + dy*d*f1 - dy1*d*f*0.5f);
        path.lineTo(x1, y1);
        // Goes back to the apex and then repeats the first edge.
        path.lineTo(x1 + dx*d*f1 + dx1*d*f*0.5f, y1 + dy*d*f1 + dy1*d*f*0.5f);
    }

    void heart(Path path, float x1, float x2, float y1, float y2)
    {
        float theta = (float) Math.atan2((y2-y1), (x2-x1));
        float d = distance(x1, x2, y1, y2);
        float dx = (float) Math.cos(theta);
        float dy = (float) Math.sin(theta);

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1));
        float dy1 = (float) Math.sin(Math.toRadians(th1));

        //r, r2, r3, r4 and si3 are fractions along the diagonal; r1, si1, si2 and si4 are fractions across it
        float r = 0.2f;
        float r1 = 0.5f;
        float r2 = 0.07f;
        float r3 = 0.666f;
        float r4 = 0.4f;

        float si1 = 0.142f;
        float si2 = 0.1f;
        float si3 = 0.833f;
        float si4 = 0.47f;

        // Both halves start 0.2d along the axis. With d = 100, the first cubic ends 40 along and
        // 50 to one side, and the second cubic reaches the far end (x2, y2).
        path.moveTo(x1 + dx*d*r, y1 + dy*d*r);

        //First half
        path.cubicTo(x1 - dx1*d*si1, y1 - dy1*d*si1,
                     x1 + dx*d*r2 - dx1*d*r1, y1 + dy*d*r2 - dy1*d*r1,
                     x1 + dx*d*r4 - dx1*d*r1, y1 + dy*d*r4 - dy1*d*r1);
        path.cubicTo(x1 + dx*d*r3 - dx1*d*si4, y1 + dy*d*r3 - dy1*d*si4,
                     x1 + dx*d*si3 - dx1*d*si2, y1 + dy*d*si3 - dy1*d*si2,
                     x2, y2);

        //Mirrored half
        path.moveTo(x1 + dx*d*r, y1 + dy*d*r);
        // A separate subpath from the same start with every cross offset negated, so the two lobes
        // mirror each other across the segment.
        path.cubicTo(x1 + dx1*d*si1, y1 + dy1*d*si1,
                     x1 + dx*d*r2 + dx1*d*r1, y1 + dy*d*r2 + dy1*d*r1,
                     x1 + dx*d*r4 + dx1*d*r1, y1 + dy*d*r4 + dy1*d*r1);
        path.cubicTo(x1 + dx*d*r3 + dx1*d*si4, y1 + dy*d*r3 + dy1*d*si4,
                     x1 + dx*d*si3 + dx1*d*si2, y1 + dy*d*si3 + dy1*d*si2,
                     x2, y2);
    }

    void heart1(Path path, float x1, float x2, float y1, float y2)
    {

        float theta = (float) Math.atan2((y2-y1), (x2-x1));
        float d = distance(x1, x2, y1, y2);
        float dx = (float) Math.cos(theta);
        float dy = (float) Math.sin(theta);

        float tht = (float) Math.toDegrees(theta);
        float th1 = tht + 90;

        float dx1 = (float) Math.cos(Math.toRadians(th1)), dy1 = (float) Math.sin(Math.toRadians(th1));

        float oc1 = 0.7f;
        float oc2 = 0.7f;

        // Two quadratics make a loop from the midpoint to (x2, y2) and back. Both controls sit
        // 0.7d across from (x1, y1), one on each side, not from the midpoint, so the bulges lean
        // toward the start.
        path.moveTo(x1 + dx*d*0.5f, y1 + dy*d*0.5f);
        path.quadTo(x1 + d*dx1*oc1, y1 + dy1*d*oc1, x2, y2);

        path.quadTo(x1 - d*dx1*oc2, y1 - dy1*d*oc2, x1 + dx*d*0.5f, y1 + dy*d*0.5f);

    }
}
