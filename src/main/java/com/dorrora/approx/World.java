/*
 * Simulates one level: a closed chain of rock points (fPoints) joined by lines, moved by a touch
 * position and a rotation scroller, a bouncing disk that must not reach the target shape
 * (sPoints), and a check for the chain settling onto that shape. update runs each frame in a fixed
 * order: stars, shape, scroller, form, helpers and disk are advanced, then three collision passes
 * run, and end detection runs only while the state is still RUNNING. The disk hitting the shape,
 * or the chain crossing one of its own lines, sets GAME_OVER with endMod 1 or 2. Matching every
 * rock to consecutive shape points sets NEXT_LEVEL. updateBreakForm, updateBreakShape and
 * updateEnd are alternative per-frame steps that use what those passes left behind (breakAngle,
 * whiteShapes, sIndex).
 */
package com.dorrora.approx;

import com.dorrora.framework.math.OverlapTester;
import com.dorrora.framework.math.Vector2;

import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

public class World {
    public static final int WORLD_STATE_RUNNING = 0;
    public static final int WORLD_STATE_NEXT_LEVEL = 1;
    public static final int WORLD_STATE_GAME_OVER = 2;
    public static final int WORLD_STATE_PAUSE = 3;

    static final Random rand = new Random();
    
    float fH = 320.0f  ;
    /**
     * Height is fixed at 320 world units and the width follows the screen's aspect ratio;
     * WorldRenderer derives the same pair for its cameras.
     */
    float fW = fH * (AppHandler.width/AppHandler.height);
    
    /**
     * A touch x above -5 counts as an active touch in updateForm and in the renderer, so the
     * starting -10 means no touch.
     */
    Vector2 touch = new Vector2(-10, 50);
    Vector2 form = new Vector2(fW/2, fH/2);
    Vector2 formOld = new Vector2(fW/2, fH/2);
    LevelCreator objects = new LevelCreator();

	int level;
	int size;
	boolean showHelper;
	float speedDist;
	int state;
	int endMod;
	float breakAlpha;

	float formAngle;
    float formDist;
    float formAngleStep;
    float formMoveAngle;
    float maxHelpAlpha = 1f;
    float helpAlpha = 1f;

	/**
	 * Below -5 means the scroller is idle: updateForm then recentres the form instead of rotating
	 * it.
	 */
	float scrollX = -10;

	int sIndex;

	/**
	 * Countdown that throttles rock sounds; sound() resets it to a random 0.04–0.14 s.
	 */
	float diskTime = 0.05f;
	
    public World(int level) {
	        this.breakAlpha=0.4f;
    	this.level = level;
    	objects.createLevel(level);
    	// size is read once from fPoints and also bounds every loop over sPoints and helpers, so
    	// those lists are indexed as if they had the same length.
    	size = objects.fPoints.size();
    }
    
    public void update(float deltaTime) {

    	updateStars(deltaTime);
    	updateShape(deltaTime);
    	updateScroller(deltaTime);
    	updateForm(deltaTime);		  
    	updateHelper();
		updateDisk(deltaTime);
    	diskFormCollision();
		diskShapeCollision();
    	formPointsCollision();
    	// state < 1 means RUNNING only, so a finished or lost level is not detected again.
    	if(state < 1) endDetect();
    }

	public void updateBreakForm(float deltaTime) {
        for(int i = 0; i < size; i++){
        	FormPoint fP = objects.fPoints.get(i);
        	fP.updateBreak(deltaTime);
        }
    	objects.disk.glow(deltaTime);
        // Sorting by dim puts larger rocks later in the list, and the renderer draws in list
        // order, so they end up on top; dims closer than 0.01 compare equal after the int cast
        // (12.3 vs 12.305 gives 0).
        Collections.sort(objects.fPoints, new Comparator<FormPoint>() {
            @Override
            public int compare(FormPoint fP1, FormPoint fP2) {
                return (int)(fP1.dim * 100 - fP2.dim * 100);
            }
        });
    	updateStars(deltaTime);
    	objects.scroll.updateEnd(deltaTime);
		// Each frame shrinks the shape's rotation step, e.g. by 1.032 at deltaTime 0.016;
		// updateShape stops moving the shape once the step drops below 1.
		ShapePoint.angleStep /= (1 + deltaTime * 2); 
		updateShape(deltaTime); 
	}

	public void updateBreakShape(float deltaTime) {
		breakAlpha -= deltaTime * 0.5f;
        for(int i = 0; i < size; i++){
        	ShapePoint sP = objects.sPoints.get(i);
        	sP.updateBreak(deltaTime);
        }
    	objects.disk.glow(deltaTime);
    	updateStars(deltaTime);
    	objects.scroll.updateEnd(deltaTime);
	}

	public void updateEnd(float deltaTime) {
		int ind = 0;
		// Form point k is paired with shape point sIndex + k, wrapping past the end: with size 5
		// and sIndex 3 the shape indices are 3, 4, 0, 1, 2.
		for(int i = sIndex; i < size + sIndex; i++){
			int index = i;
			if(i > size - 1) index = i - size;
        	ShapePoint sP = objects.sPoints.get(index);
        	FormPoint fP = objects.fPoints.get(ind);
        	fP.updateEnd(deltaTime, sP);
    		// Each line is refreshed against the previous point, and the last point also refreshes
    		// point 0 so the chain closes into a loop.
    		if(ind == size - 1){
        		fP.lineUpdate(objects.fPoints.get(ind - 1));
    			objects.fPoints.get(0).lineUpdate(fP);
    		}
    		else if(ind > 0) fP.lineUpdate(objects.fPoints.get(ind -1));
        	ind++;
        }
    	objects.disk.glow(deltaTime);
    	updateStars(deltaTime);
    	objects.scroll.updateEnd(deltaTime);
		ShapePoint.angleStep /= (1 + deltaTime * 2); 
		updateShape(deltaTime); 
	}

	private void updateScroller(float deltaTime) {
		objects.scroll.update(deltaTime, scrollX);
	}

	private void updateStars(float deltaTime){
        for(int i = 0; i < objects.stars.size(); i++){
        	Star star = objects.stars.get(i);
        	star.update(deltaTime);
			// Faded stars respawn with x in [30, fW - 31], y in [30, 309] and dim in [0, 19]; a
			// dim below 4 respawns again on the next frame.
			if(star.dim <4) {
				star.position.x = rand.nextInt((int) fW - 60) + 30;
				star.position.y = rand.nextInt(280) + 30;
				star.dim = rand.nextInt(20);
			}
        }
	}

	private void updateShape(float deltaTime) {
		if(Math.abs(ShapePoint.angleStep) >= 1) {
	        for(int s = 0; s < size; s++){
	        	ShapePoint sP = objects.sPoints.get(s);
	        	sP.update(deltaTime);
	        }						
		}		
	}

	private void updateForm(float deltaTime) {
		formOld.set(form);
        // With a touch, the form is placed from the touch point using formAngle and formDist;
        // without one it only recentres while the scroller is idle.
        if (touch.x > -5)  form.setPoss(formAngle, formDist, touch);	
        else {
        	if (scrollX < -5) formCentering(deltaTime);
        }
		speedDist = formOld.dist(form);
		// Movement of 1 unit or less is clamped to 1 and the move angle is taken opposite the
		// disk's angle, so bounce math in diskFormCollision never uses a zero speed.
		if(speedDist > 1) formMoveAngle = form.cpy().sub(formOld).angle();
		else {
			formMoveAngle = objects.disk.angle + 180;
			speedDist = 1;
		}
		diskTime -= deltaTime;
		for(int i = 0; i < size; i++){
			FormPoint fP = objects.fPoints.get(i);
        	if (scrollX < -5) fP.update(deltaTime, form);
        	else {
        		fP.rotate(deltaTime, formAngleStep, form);
        		fP.update(deltaTime, form);
        	}
        	// A bounce plays a sound only once diskTime has run out; otherwise it is dropped,
        	// which limits sounds to one per throttle window.
        	if(fP.bounceSpeed > 0) {
        		if(diskTime < 0)sound(fP);
        		else fP.bounceSpeed = 0;
        	}
        	if(i == size - 1){
        		fP.lineUpdate(objects.fPoints.get(i - 1));
    			objects.fPoints.get(0).lineUpdate(fP);
    		}
    		else if(i > 0) fP.lineUpdate(objects.fPoints.get(i -1));
        } 
	}

	private void sound(FormPoint fP) {
		diskTime = 0.04f + rand.nextFloat() / 10;
		int sound;
    	// maxHelpAlpha drops 0.05 per helper showing from 1, so after about 20 showings sounds
    	// become random. Until then the nearest helper picks the sound in 4-unit bands, e.g. 30
    	// units away gives 3.
    	if (maxHelpAlpha < 0.02f) sound = rand.nextInt(8);
		else {
			float sDist = 1000;
			for(int h = 0; h < size; h++){
				Helper hP = objects.helpers.get(h);
				float distHS = fP.position.dist(hP.position);
				if(distHS < sDist) sDist = distHS;
			}
			if(sDist > 39) sound = 0;
			else if(sDist > 35) sound = 1;
			else if(sDist > 31) sound = 2;
			else if(sDist > 27) sound = 3;
			else if(sDist > 23) sound = 4;
			else if(sDist > 19) sound = 5;
			else if(sDist > 15) sound = 6;
			else sound = 7;
		}	
		// Volume scales with bounce speed; the 400 cap from diskFormCollision gives at most about
		// 0.67.
		Assets.playSound(Assets.rocks[sound], fP.bounceSpeed / 600);           	
		fP.bounceSpeed = 0;
	}

	private void updateHelper() {
        for(int i = 0; i < size; i++){
        	Helper helper = objects.helpers.get(i);
        	helper.update(form);
        }
	}
    
    private void updateDisk(float deltaTime) {
    	objects.disk.update(deltaTime);
	}

    private void diskFormCollision() {         
        Disk disk = objects.disk;
        for(int i = 0; i < size; i++){
        	FormPoint fP = objects.fPoints.get(i);
        	float dist = disk.position.dist(fP.position);
        	// Inside 30 units the rock is pushed back to exactly 30 from the disk centre. Bounce
        	// speed is speedDist × 30 + |formAngleStep| × 2, so speedDist 5 and step 20 give 190.
        	if(dist < 30){
             	float collisionAngle = fP.position.cpy().sub(disk.position).angle();
             	fP.position.setPoss(collisionAngle, 30, disk.position);
             	fP.bounceAngle = collisionAngle;
             	fP.bounceSpeed =  speedDist * 30 + Math.abs(formAngleStep) * 2 ;  
             	if(fP.bounceSpeed > 400) fP.bounceSpeed = 400; 
                fP.twistStep = fP.position.diffAngles(collisionAngle + 180,
                		formMoveAngle) / 2;
         		// The disk reverses its step, glows, and turns toward the direction opposite the
         		// collision.
         		disk.state = 1;
         		disk.step = - disk.step;
         		disk.glowTime = 10;
         		disk.targetAngle = collisionAngle + 180;
				// Only the first hit of a helper cycle lowers maxHelpAlpha; the renderer clears
				// showHelper when the fade ends.
				if(!showHelper){
					maxHelpAlpha -= 0.05f;
					showHelper = true;
				}
			}
        }
	}

	private void diskShapeCollision() {
        Disk disk = objects.disk;
		for(int i = 0; i < size; i++){
	       	ShapePoint sP = objects.sPoints.get(i);
	       	// The disk's direction from the line centre is made relative to the line's rotation
	       	// before the rotated-rectangle test.
	       	float rectAngle = disk.position.cpy().sub(sP.line.position).angle() - sP.line.angle;
	       	if(disk.position.dist(sP.position) < 35 ||
	       			OverlapTester.pointInRotatedRectangle(sP.line.bounds, rectAngle, disk.position)){
	       		// Every shape point and line is copied as a white shape with breakAngle pointing
	       		// away from the screen centre; break stops the outer loop so one hit adds one set.
	       		for (ShapePoint sPB : objects.sPoints) {
	      			sPB.breakAngle = sPB.position.cpy().sub(fW/2, fH/2).angle(); 
	      			ShapePoint wShape = new ShapePoint(sPB.position.x, sPB.position.y, 0, 0); 
	      			wShape.line = new Line(sPB.line.position.x, sPB.line.position.y, sPB.line.lenght, 0, sPB.line.angle) ;
	      			objects.whiteShapes.add(wShape);
	      		}
	      		// Game over with endMod 1 means the shape was hit. The renderer uses this to fade in
	      		// the white copies.
	      		state = WORLD_STATE_GAME_OVER;
	      		endMod = 1;
				Assets.playSound(Assets.elasticSound);
	      		break;
	       	}
		}
	}

	private void formPointsCollision() { 
        for(int i = 0; i < size; i++){
        	FormPoint fP1 = objects.fPoints.get(i);
        	for(int j = 0; j < size; j++){
            	FormPoint fP2 = objects.fPoints.get(j);
               	// Skips j == i, j == i + 1 and, for the last point, j == 0. These are the lines
               	// that end at point i, given each line is refreshed against the preceding point;
               	// for size 4 and i = 3, only j = 1 and 2 are tested.
               	if(i < j - 1 || (i > j && i > 0 && ((i < size - 1 ) || j > 0))){
               		if(rockLineCollision(fP1, fP2)){
                		for (FormPoint fP : objects.fPoints) {
	                  		// Any crossing scatters every rock away from the disk with a random
	                  		// dimStep in [-30, 29] and returns at once, so no push-apart runs that
	                  		// frame.
	                  		fP.breakAngle = fP.position.cpy().sub(objects.disk.position.x, objects.disk.position.y).angle(); 
	                  		fP.dimStep = rand.nextInt(60) - 30;
						}
                        if(state < 1){
                     	   state = WORLD_STATE_GAME_OVER;
                           endMod = 2;
           				   Assets.playSound(Assets.elasticSound);
                        }
                        return;
                	}
                }
               	// Rocks closer than 20 are pushed apart along the line between them by overlap /
               	// 1.9 each, slightly more than half, e.g. distance 14 gives about 3.16 each.
               	if(i < j && fP1.position.dist(fP2.position) < 20){                     
                 	float collisionAngle = fP1.position.cpy().sub(fP2.position).angle();
                 	float half = (20 - fP1.position.dist(fP2.position)) / 1.9f;
                 	fP1.position.setPoss(collisionAngle, half, fP1.position);
                 	fP2.position.setPoss(180 + collisionAngle, half, fP2.position);
                 	if(fP1.bounceSpeed < 1) fP1.twistStep = (rand.nextInt(2) > 0) ? 10 : -10;
                 	if(fP2.bounceSpeed < 1) fP2.twistStep = (rand.nextInt(2) > 0) ? 10 : -10;
               	}
           	}
        }
	}

	private boolean rockLineCollision(FormPoint fP1, FormPoint fP2) {
		float rectAngle = fP1.position.cpy().sub(fP2.line.position).angle() - fP2.line.angle;
		return  OverlapTester.pointInRotatedRectangle(fP2.line.bounds, rectAngle, fP1.position);
	}
	
	private void formCentering(float deltaTime) {
		float dist = form.dist(fW/2, fH/2);
		// Moves toward the centre at 2 × distance per second, easing in: 50 units away at
		// deltaTime 0.016 moves 1.6; within 1 unit it stops.
		if(dist > 1)form.addPoss(form.cpy().sub(fW/2, fH/2).angle() + 180, dist * 2 * deltaTime);
	}

	private void endDetect() {      
		FormPoint fP1 = objects.fPoints.get(0);
		for(int s = 0; s < size; s++){ 
	       	ShapePoint sP = objects.sPoints.get(s);
	       	// Only rock 0 can start a match: within 15 of any shape point it gets a jump of 2.5 ×
	       	// that distance toward the point, with ±30° of jitter, and the rest of the chain is
	       	// checked from the next shape point.
	       	if(fP1.position.dist(sP.position) < 15){
	       		fP1.jumpDistance = fP1.position.dist(sP.position) * 2.5f;
	       		fP1.jumpAngle = sP.position.cpy().sub(fP1.position).angle() + rand.nextInt(61) - 30;
	       		detectAll(s < objects.sPoints.size() - 1?s + 1:0);
	       		break;
	       	}
		}
	}

	private void detectAll(int startIndex) {
		sIndex = startIndex;
		// Each further rock must be within 15 of the next shape point in order, or the method
		// returns with state unchanged. On full success sIndex has advanced size - 1 times from s
		// + 1, wrapping back to s, the point rock 0 matched, which updateEnd relies on.
		for(int f = 1; f < size; f++){ 
			ShapePoint sP = objects.sPoints.get(sIndex);
	       	FormPoint fP = objects.fPoints.get(f);
	       	if(fP.position.dist(sP.position) > 15) return;
       		fP.jumpDistance = fP.position.dist(sP.position) * 2.5f;
       		fP.jumpAngle = sP.position.cpy().sub(fP.position).angle() + rand.nextInt(61) - 30;
    		sIndex++;
    		if(sIndex > size - 1) sIndex = 0;
		}
		state = WORLD_STATE_NEXT_LEVEL;
	}
}
