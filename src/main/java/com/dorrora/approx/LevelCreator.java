/*
 * Builds one level's geometry. The level's case in createLevel adds the target shape's ShapePoints
 * in order, sharing the pointSize counter across sP1, sP2, sP and sLast, and each point's Line
 * runs to the next point, with the last one's running back to the first. form1 then uses the final
 * pointSize to lay out a closed ring of FormPoints around the centre. createLevel is the entry
 * point, because commonStuff must reset pointSize and set the centre before any point is placed.
 */
package com.dorrora.approx;

import com.dorrora.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LevelCreator {

	float fW, fH;

	Disk disk;
	Scroller scroll;
	int pointSize, fPRad;
	Random rand;

	public final List<ShapePoint> sPoints;
	public final List<FormPoint> fPoints;
	public final List<Star> stars;
	public final List<Vector2> startSPoints;
	public final List<Helper> helpers;
	public final List<ShapePoint> whiteShapes;

	public LevelCreator() {
		
		// Height is fixed at 320 and width follows the screen's aspect ratio, so every position
		// below is measured in this field space.
		fH = 320;
		fW = fH * (AppHandler.width / AppHandler.height);
		
		rand = new Random();
		fPRad = 40;
		
		sPoints = new ArrayList<ShapePoint>();
		fPoints = new ArrayList<FormPoint>();
		startSPoints = new ArrayList<Vector2>();
		stars = new ArrayList<Star>();
		helpers = new ArrayList<Helper>();
		whiteShapes = new ArrayList<ShapePoint>();
	}

	private void commonStuff() {

		ShapePoint.center.set(fW / 2, fH / 2);

		disk = new Disk(fW / 2, fH / 2);
		scroll = new Scroller(fW / 2, 14);

		// The do-while with --s > 0 runs for s = 5, 4, 3, 2, 1, so it adds five stars, with x from
		// 30 to fW - 31 and y from 30 to 309.
		int s = 5;
		do {
			Star star = new Star(rand.nextInt((int) fW - 60) + 30, rand.nextInt(280) + 30, rand.nextInt(20));

			stars.add(star);
		} while (--s > 0);

		// The builders use pointSize as the index of the next shape point, so it must be zero
		// before a level is placed.
		pointSize = 0;
	}

	public void createLevel(int level) {

		commonStuff();

		// sP and sLast take offsets from the field centre, while sP1 and sP2 take angles on a
		// radius-120 circle; every case ends with sLast or sP1 so the shape is closed.
		switch (level) {

		case 2:
			sP1(45, 90, 4, 0);
			break;

		case 3:
			sP1(90, 72, 5, 0);
			break;

		case 4:
			sP1(45, 90, 4, 30);
			break;

		case 5:
			sP2(310, 100, 2);
			sP(0, 78);
			sP2(130, 100, 2);
			sLast(0, -78, 0);
			break;

		case 6:
			sP2(320, 80, 2);
			sP(0, 78);
			sP2(140, 80, 2);
			sLast(0, -78, -5);
			break;

		case 7:
			sP2(0, 60, 4);
			sLast(0, -78, 5);
			break;

		case 8:
			sP2(340, 40, 2);
			sP(50, 50);
			sP2(120, 40, 3);
			sLast(0, -78, 0);
			break;

		case 9:
			sP2(90, 90, 4);
			sLast(160, 40, -5);
			break;

		case 10:
			sP(150, 100);
			sP(-150, 100);
			sP(0, -100);
			sP(100, 0);
			sLast(150, -100, 0);
			break;

		case 11:
			sP(-100, 70);
			sP(-100, -70);
			sP(100, -70);
			sP(150, 0);
			sLast(150, 70, 20);
			break;

		case 12:
			sP(-120, 40);
			sP(-120, -40);
			sP(120, -40);
			sLast(170, 40, -5);
			break;

		case 13:
			sP(-120, -70);
			sP(-40, -70);
			sP(40, -70);
			sP(120, -70);
			sLast(0, 100, 10);
			break;

		case 14:
			sP(0, -70);
			sP(50, -70);
			sP(100, -70);
			sP(0, 100);
			sP(-50, 100);
			sLast(-100, 100, -5);
			break;

		case 15:
			sP(-120, -70);
			sP(140, -70);
			sP(60, 10);
			sP(140, 90);
			sP(40, 190);
			sP(-40, 110);
			sLast(-120, 190, 0);
			break;

		case 16:
			sP(-150, -50);
			sP(150, -50);
			sP(150, 50);
			sP(-50, 50);
			sP(-50, 150);
			sLast(-150, 150, 5);
			break;

		case 17:
			sP(-50, -70);
			sP(50, -70);
			sP(50, 250);
			sLast(-50, 250, -5);
			break;

		case 18:
			sP(-70, -70);
			sP(70, -70);
			sP(130, 0);
			sP(70, 0);
			sP(70, 70);
			sP(0, 70);
			sP(0, 130);
			sLast(-70, 70, 5);
			break;

		case 19:
			sP(-150, -50);
			sP(150, -50);
			sP(100, 0);
			sP(150, 100);
			sP(50, 50);
			sP(-100, 200);
			sLast(-70, -10, -5);
			break;

		case 20:
			sP(-50, -70);
			sP(50, -70);
			sP(50, 30);
			sP(150, 30);
			sP(150, 130);
			sP(50, 130);
			sP(50, 230);
			sLast(-50, 230, 5);
			break;

		case 21:
			sP(-150, -150);
			sP(0, -70);
			sP(150, -150);
			sP(150, -10);
			sP(0, 70);
			sLast(-150, -10, -5);
			break;

		case 22:
			sP(-150, -200);
			sP(-50, -200);
			sP(-50, -50);
			sP(50, -50);
			sP(50, -150);
			sP(150, -150);
			sP(150, 50);
			sLast(-150, 50, 5);
			break;

		case 23:
			sP(-50, -150);
			sP(50, -150);
			sP(200, 150);
			sP(-50, 150);
			sP(-50, 50);
			sLast(100, 50, -6);
			break;

		case 24:
			sP(-200, -200);
			sP(200, -200);
			sP(250, 0);
			sP(200, 200);
			sP(-200, 200);
			sLast(-250, 0, 5);
			break;

		default:
			// Level 1 and any unlisted number get a triangle at 90, 210 and 330 degrees, with a
			// slightly wider form ring.
			sP1(90, 120, 3, 0);
			fPRad = 42;
		}

		form1();
	}

	/**
	 * Places a closed regular shape. Level 3, for example, gives angles 90, 162, 234, 306 and 378.
	 * It indexes sPoints by i, so it only works as the first builder of a level.
	 */
	private void sP1(float angle1, float aStep, int pSize, int shapeStep) {

		ShapePoint.angleStep = shapeStep;
		Vector2 position = new Vector2();
		float angle = angle1;
		for (int i = 0; i < pSize; i++) {

			position.setPoss(angle, 120, fW / 2, fH / 2);
			ShapePoint sPoint = new ShapePoint(position.x, position.y, angle, 120);
			sPoint(sPoint);

			if (i == pSize - 1) {
				sLine(sPoints.get(i - 1), position);
				sLine(sPoint, sPoints.get(0).position);
			} else if (i > 0) {
				sLine(sPoints.get(i - 1), position);
			}

			angle += aStep;
			pointSize++;
		}
	}

	/**
	 * Places points on an open arc and links each one to whatever point was last added, so it can
	 * come before or after sP calls; it leaves angleStep as it was.
	 */
	private void sP2(float angle1, float aStep, int pSize) {

		Vector2 position = new Vector2();

		float angle = angle1;
		for (int i = 0; i < pSize; i++) {

			position.setPoss(angle, 120, fW / 2, fH / 2);
			ShapePoint sPoint = new ShapePoint(position.x, position.y, angle, 120);
			sPoint(sPoint);

			// The new point is already in the list but pointSize has not been incremented yet, so
			// index pointSize - 1 is the previous point.
			if (pointSize > 0) {
				sLine(sPoints.get(pointSize - 1), position);
			}

			angle += aStep;
			pointSize++;
		}
	}

	/**
	 * The segment is made before this point is added, so pointSize - 1 still refers to the
	 * previous point.
	 */
	private void sP(float x, float y) {

		float x_ = x + fW / 2;
		float y_ = y + fH / 2;
		Vector2 position = new Vector2(x_, y_);
		// The polar angle and distance from the centre are handed to the ShapePoint alongside its
		// screen position.
		float a = position.cpy().sub(fW / 2, fH / 2).angle();
		float d = position.dist(fW / 2, fH / 2);

		ShapePoint sPoint = new ShapePoint(x_, y_, a, d);

		if (pointSize > 0) {
			sLine(sPoints.get(pointSize - 1), position);
		}

		sPoint(sPoint);
		pointSize++;
	}

	private void sLast(float x, float y, float aStep) {

		ShapePoint.angleStep = aStep;

		float x_ = x + fW / 2;
		float y_ = y + fH / 2;
		Vector2 position = new Vector2(x_, y_);
		float a = position.cpy().sub(fW / 2, fH / 2).angle();
		float d = position.dist(fW / 2, fH / 2);

		ShapePoint sPoint = new ShapePoint(x_, y_, a, d);

		// Needs at least one earlier point. It links the previous point to this one and this one
		// back to the first, which closes the chain.
		sLine(sPoints.get(pointSize - 1), position);
		sLine(sPoint, sPoints.get(0).position);
		sPoint(sPoint);
		pointSize++;
	}

	private void sPoint(ShapePoint sPoint) {

		sPoints.add(sPoint);
		startSPoints.add(sPoint.position.cpy());

		Helper helper = new Helper(sPoint.position.x, sPoint.position.y, fW);
		helpers.add(helper);
	}

	private void form1() {

		Vector2 position = new Vector2();

		// Integer division leaves the ring uneven when 360 is not a multiple of pointSize: 7
		// points step 51 degrees (270 to 576), so the closing gap is 54.
		int aStep = 360 / pointSize;
		float angle = 270;
		for (int i = 0; i < pointSize; i++) {

			position.setPoss(angle, fPRad, fW / 2, fH / 2);
			FormPoint fPoint = new FormPoint(position.x, position.y);
			fPoint.formAngle = angle;
			fPoint.formDist = fPRad;
			fPoints.add(fPoint);

			if (i == pointSize - 1) {
				fLine(fPoints.get(i - 1), position);
				fLine(fPoint, fPoints.get(0).position);
			} else if (i > 0) {
				fLine(fPoints.get(i - 1), position);
			}

			angle += aStep;
		}

	}

	/**
	 * linePos sits d / 2 along the angle from position, which is the segment's midpoint. The line
	 * is 30 shorter than the gap and 40 thick, and its form fields hold the midpoint's polar
	 * position from the centre.
	 */
	private void sLine(ShapePoint sPoint, Vector2 position) {
		Vector2 linePos = new Vector2();
		float ang = sPoint.position.cpy().sub(position).angle();
		float d = sPoint.position.dist(position);
		linePos.setPoss(ang, d / 2, position);
		sPoint.line = new Line(linePos.x, linePos.y, d - 30, 40, ang);
		sPoint.line.formDistance = linePos.dist(fW / 2, fH / 2);
		sPoint.line.formAngle = linePos.cpy().sub(fW / 2, fH / 2).angle();
	}

	/**
	 * Works like sLine, but the line is 10 shorter and 20 thick. pointLinePos sits 6 units from
	 * position toward fPoint, and joinLinePos sits 6 units from fPoint toward position.
	 */
	public void fLine(FormPoint fPoint, Vector2 position) {
		Vector2 linePos = new Vector2();
		float ang = fPoint.position.cpy().sub(position).angle();
		float d = fPoint.position.dist(position);
		linePos.setPoss(ang, d / 2, position);
		fPoint.line = new Line(linePos.x, linePos.y, d - 10, 20, ang);

		fPoint.pointLinePos.setPoss(ang, 6, position);
		fPoint.joinLinePos.setPoss(180 + ang, 6, fPoint.position);
	}
}
