/*
 * Turns SVG path data into an android Path. parse walks the string with a tokenizer, taking each
 * letter as a command or, for numbers, repeating the previous one; each case reads its numbers,
 * makes relative coordinates absolute from the current point, appends the segment and updates the
 * current point, the subpath start and the last control point that S and T reflect. Arcs go
 * through addArcTo, which finds the ellipse centre and angles from the end points and adds a
 * rotated arc.
 */
package com.km.svg;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

class SvgPathParser {
    private final static String tag = LogTags.TAG;

    public static Path parse(String pathStr) {
        // The loop runs until the tokenizer position reaches this length; each pass handles one
        // command and its numbers.
        int sourceCnt = pathStr.length();
        PathTokenizer tokenizer = new PathTokenizer(pathStr);
        tokenizer.skipSeparators();
        Path path = new Path();

        char command;
        float lastCtrlX = 0, lastCtrlY = 0;
        float curX = 0, curY = 0, subX = 0, subY = 0;
        // 'x' is no command, so numbers before any letter fall to the default case and are
        // skipped.
        char lastCommand = 'x';
        RectF rectF = new RectF();

        while (tokenizer.position < sourceCnt) {
            // Any other character starts a command and is stepped over; a digit, '.' or '-' means
            // the previous command repeats with new numbers.
            if (!Character.isDigit(command = pathStr.charAt(tokenizer.position))
                    && command != '.' && command !='-') {
                tokenizer.advance();
            }
            else if (lastCommand == 'M') {
                // Extra coordinate pairs after a moveto are drawn as lines: M 0 0 10 10 adds a
                // move to (0, 0) then a line to (10, 10).
                command = 'L';
            }
            else if (lastCommand == 'm') {
                command = 'l';
            }
            else if (lastCommand == 'Z' || lastCommand == 'z') {
                // Z takes no numbers: one after it is skipped as invalid, as before any command.
                command = 'x';
            }
            else {
                command = lastCommand;
            }

            path.computeBounds(rectF, true);

            // Set by the curve commands so their control point survives the reset below for a
            // following S or T.
            boolean usingReflection = false;
            switch (command) {
                case 'A':
                case 'a': {
                    float rx = tokenizer.nextFloat();
                    float ry = tokenizer.nextFloat();
                    float alpha = tokenizer.nextFloat();
                    // The flags are cast to int and compared with 1, so 1 and 1.5 count as set
                    // while 0 or any other value does not.
                    int largeArc = (int) tokenizer.nextFloat();
                    int sweepArc = (int) tokenizer.nextFloat();
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    // Only the end point is relative; radii and the axis angle are used as given.
                    if (command == 'a') {
                        x += curX;
                        y += curY;
                    }

                    addArcTo(path, curX, curY, x, y, rx, ry, alpha, largeArc == 1, sweepArc == 1);
                    curX = x;
                    curY = y;
                    break;
                }
                case 'C':
                case 'c': {
                    float x1 = tokenizer.nextFloat();
                    float y1 = tokenizer.nextFloat();
                    float x2 = tokenizer.nextFloat();
                    float y2 = tokenizer.nextFloat();
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    // All three relative points are offset from the same start point, not from
                    // each other.
                    if (command == 'c') {
                        x1 += curX;
                        x2 += curX;
                        x += curX;

                        y1 += curY;
                        y2 += curY;
                        y += curY;
                    }

                    path.cubicTo(x1, y1, x2, y2, x, y);

                    // The second control point is kept for an S that follows.
                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    curX = x;
                    curY = y;
                    usingReflection = true;
                    break;
                }
                case 'H':
                case 'h': {
                    float x = tokenizer.nextFloat();

                    if (command == 'h') {
                        path.rLineTo(x, 0);
                        curX += x;
                    }
                    else {
                        path.lineTo(x, curY);
                        curX = x;
                    }
                    break;
                }
                case 'L':
                case 'l': {
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    if (command == 'l') {
                        path.rLineTo(x, y);
                        curX += x;
                        curY += y;
                    }
                    else {
                        path.lineTo(x, y);
                        curX = x;
                        curY = y;
                    }
                    break;
                }
                case 'M':
                case 'm': {
                    subX = tokenizer.nextFloat();
                    subY = tokenizer.nextFloat();

                    // rMoveTo moves relative to the path's last point, which curX and curY track,
                    // so adding them gives the absolute subpath start.
                    if (command == 'm') {
                        path.rMoveTo(subX, subY);
                        subX += curX;
                        subY += curY;
                    }
                    else {
                        path.moveTo(subX, subY);
                    }
                    // The subpath start is where a later Z draws back to.
                    curX = subX;
                    curY = subY;
                    break;
                }
                case 'Q':
                case 'q': {
                    float x1 = tokenizer.nextFloat();
                    float y1 = tokenizer.nextFloat();
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    if (command == 'q') {
                        x += curX;
                        x1 += curX;

                        y += curY;
                        y1 += curY;
                    }

                    path.quadTo(x1, y1, x, y);

                    // The quadratic control point is kept for a following T.
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    curX = x;
                    curY = y;
                    usingReflection = true;
                    break;
                }
                case 'S':
                case 's': {
                    float x2 = tokenizer.nextFloat();
                    float y2 = tokenizer.nextFloat();
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    if (command == 's') {
                        x2 += curX;
                        x += curX;

                        y2 += curY;
                        y += curY;
                    }

                    // Add reflection between lastCtrl and current point
                    float x1 = curX * 2 - lastCtrlX;
                    float y1 = curY * 2 - lastCtrlY;

                    // With current point (10, 10) and last control (6, 8), the reflected first
                    // control is (14, 12).
                    path.cubicTo(x1, y1, x2, y2, x, y);

                    lastCtrlX = x2;
                    lastCtrlY = y2;
                    curX = x;
                    curY = y;
                    usingReflection = true;
                    break;
                }
                case 'T':
                case 't': {
                    float x = tokenizer.nextFloat();
                    float y = tokenizer.nextFloat();

                    if (command == 't') {
                        x += curX;
                        y += curY;
                    }

                    // Add reflection between lastCtrl and current point
                    float x1 = curX * 2 - lastCtrlX;
                    float y1 = curY * 2 - lastCtrlY;
                    // After a command that set no control point, lastCtrl equals the current
                    // point, so the reflection is the current point itself and the curve becomes a
                    // straight line.
                    path.quadTo(x1, y1, x, y);

                    // The reflected point is stored so a chain of T commands keeps reflecting.
                    lastCtrlX = x1;
                    lastCtrlY = y1;
                    curX = x;
                    curY = y;
                    usingReflection = true;
                    break;
                }
                case 'V':
                case 'v': {
                    float y = tokenizer.nextFloat();

                    if (command == 'v') {
                        path.rLineTo(0, y);
                        curY += y;
                    }
                    else {
                        path.lineTo(curX, y);
                        curY = y;
                    }
                    break;
                }
                case 'Z':
                case 'z': {
                    // Add line to subpath start
                    path.lineTo(subX, subY);

                    curX = subX;
                    curY = subY;
                    break;
                }
                default: {
                    // Logs and steps one character; a digit with no active command is dropped this
                    // way one character at a time, and an unknown letter, already stepped over
                    // above, also loses the next character.
                    Log.w(tag, "Invalid path command: " + command);
                    tokenizer.advance();
                    break;
                }
            }

            // Without a curve command the control point is the current point
            if (!usingReflection) {
                lastCtrlX = curX;
                lastCtrlY = curY;
            }

            // An invalid command is stored too, so numbers after it keep being skipped until the
            // next valid letter.
            lastCommand = command;

            tokenizer.skipSeparators();
        }

        return path;
    }

    /**
     * Add an arc to a path
     * @param path path
     * @param x0 starting x pos
     * @param y0 starting y pos
     * @param xc ending x pos
     * @param yc ending y pos
     * @param xr elliptical radius on x axis
     * @param yr elliptical radius on y axis
     * @param alphaD angle of x axis of ellipse
     * @param largeArcFlag large arc flag
     * @param sweepArcFlag sweep arc flag
     */
    private static void addArcTo(Path path, double x0, double y0, double xc, double yc, double xr,
            double yr, double alphaD, boolean largeArcFlag, boolean sweepArcFlag) {

        // Half the vector from end to start; its rotation by the axis angle gives the start point
        // in the ellipse's own frame, with the chord midpoint as origin.
        double halfX = (x0 - xc) / 2;
        double halfY = (y0 - yc) / 2;

        double alpha = Math.toRadians(alphaD % 360);
        double alphaCos = Math.cos(alpha);
        double alphaSin = Math.sin(alpha);

        double x1 = alphaCos * halfX + alphaSin * halfY;
        double y1 = -alphaSin * halfX + alphaCos * halfY;

        // Negative radii are taken as their absolute values.
        xr = Math.abs(xr);
        yr = Math.abs(yr);
        double xr2 = xr * xr;
        double yr2 = yr * yr;

        double x1s = x1 * x1;
        double y1s = y1 * y1;

        // A lambda above 1 means the radii cannot span the chord, so both are scaled by its square
        // root: rx = ry = 5 from (0, 0) to (20, 0) gives x1 = -10, lambda 4, radii 10, factor 0
        // and centre (10, 0).
        double lambda = x1s / xr2 + y1s / yr2;
        if (lambda > 1) {
            xr = xr * Math.sqrt(lambda);
            yr = yr * Math.sqrt(lambda);

            xr2 = xr * xr;
            yr2 = yr * yr;
        }

        double factorNum = xr2 * yr2 - xr2 * y1s - yr2 * x1s;
        double factorDenom = xr2 * y1s + yr2 * x1s;

        // Discard possible rounding errors
        if (factorNum < 0) {
            factorNum = 0;
        }

        double factor = Math.sqrt(factorNum / factorDenom);
        // Of the two ellipses through both points, equal flags pick the centre on the other side
        // of the chord.
        if (largeArcFlag == sweepArcFlag) {
            factor = -factor;
        }

        // Find center coords
        double cxp = factor * (xr * y1) / yr;
        double cyp = -factor * (yr * x1) / xr;

        // Center coordinates
        double cx = cxp * alphaCos - cyp * alphaSin + (x0 + xc) / 2;
        double cy = cxp * alphaSin + cyp * alphaCos + (y0 + yc) / 2;

        // Direction vectors from the centre to the start and end points, each scaled by the radii.
        double startX = (x1 - cxp) / xr;
        double startY = (y1 - cyp) / yr;
        double endX = (-x1 - cxp) / xr;
        double endY = (-y1 - cyp) / yr;
        // acos only yields 0 to 180 degrees, so a negative startY makes the start angle negative.
        double signFactor = startY < 0 ? -1 : 1;
        double startAngleD = Math.toDegrees(signFactor
                * Math.acos(startX / Math.sqrt(startX * startX + startY * startY)));
        // The sign of the cross product of the two vectors gives the turning direction from start
        // to end.
        signFactor = startX * endY - endX * startY < 0 ? -1 : 1;

        double deltaAngleD = Math.toDegrees(signFactor
                * Math.acos((startX * endX + startY * endY)
                / Math.sqrt((startX * startX + startY * startY) * (endX * endX + endY * endY))));

        // Makes the sweep negative when the flag is 0 and positive when it is 1: a delta of 90
        // with flag 0 becomes -270.
        if (!sweepArcFlag && deltaAngleD > 0)
            deltaAngleD -= 360;
        else if (sweepArcFlag && deltaAngleD < 0)
            deltaAngleD += 360;

        // Java's % keeps the sign, so -270 stays -270.
        deltaAngleD %= 360;
        startAngleD %= 360;

        // Bounding oval of the ellipse, centred on (cx, cy) with the final radii; the arc is then
        // turned about the centre by the ellipse's x axis angle.
        RectF arc = new RectF((float) (cx - xr), (float) (cy - yr), (float) (cx + xr),
                (float) (cy + yr));
        Path arcPath = new Path();
        arcPath.addArc(arc, (float) startAngleD, (float) deltaAngleD);
        Matrix rotation = new Matrix();
        rotation.setRotate((float) alphaD, (float) cx, (float) cy);
        path.addPath(arcPath, rotation);
    }

}
