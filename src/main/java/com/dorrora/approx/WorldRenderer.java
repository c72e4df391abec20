/*
 * Draws the World each frame with one SpriteBatcher on the items2 texture: the floor first, then a
 * blended pass of stars, scroller, white shape copies, target shape, helpers, form and disk, in
 * that order. Later draws cover earlier ones. Tinted groups are wrapped in setGl/resetGl, which
 * flush the batch so a colour applies only to its own sprites. renderHelper also writes helpAlpha
 * and showHelper back into the World, so the helper fade is driven from here.
 */
package com.dorrora.approx;

import com.dorrora.framework.gl.Camera2D;
import com.dorrora.framework.gl.SpriteBatcher;
import com.dorrora.framework.impl.GLGraphics;

import javax.microedition.khronos.opengles.GL10;

public class WorldRenderer {

	float fH = 320.0f;
    /**
     * Same derivation as World, so the camera frustum matches world coordinates.
     */
    float fW = fH * (AppHandler.width/AppHandler.height);

    GLGraphics glGraphics;
    World world;
    Camera2D cam;
    Camera2D spriteCam;
    SpriteBatcher batcher;



    public WorldRenderer(GLGraphics glGraphics, SpriteBatcher batcher, World world) {
        this.glGraphics = glGraphics;
        this.world = world;
        this.cam = new Camera2D(glGraphics, fW, fH);
        this.spriteCam = new Camera2D(glGraphics, fW, fH);
        this.batcher = batcher;
    }
   
    public void render(float deltaTime) {
        cam.setViewportAndMatrices();
        renderBackground();
        renderObjects(deltaTime);
    }


    private void renderBackground() {
        batcher.beginBatch(Assets.items2);   
        renderBack();
        batcher.endBatch();
    }

	private void renderObjects(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        batcher.beginBatch(Assets.items2);
        renderStars(gl);
        renderScroller(gl);
        // White copies show only after a disk–shape game over and fade as updateBreakShape lowers
        // breakAlpha by 0.5 per second from 0.4, lasting about 0.8 s.
        if(world.state == World.WORLD_STATE_GAME_OVER && world.endMod == 1 && world.breakAlpha > 0) renderWhiteShape(gl);
        renderShape();
        renderHelper(gl, deltaTime);
        renderForm(gl);
     	renderDisk(gl);
        batcher.drawSprite(0, 0, 2, 2, Assets.none);
        batcher.endBatch();
    }

    private void renderBack() {
        batcher.drawSprite(fW/2, fH/2, fW, fH, Assets.floor);
	}
    
    private void renderStars(GL10 gl) {
    	setGl(gl, 1, 1, 1, 0.4f);
        for(Star star: world.objects.stars){
        	batcher.drawSprite(star.position.x, star.position.y, star.dim, star.dim, Assets.star);
        }
        resetGl(gl);
    }
    
    private void renderWhiteShape(GL10 gl) {
    	setGl(gl, 1, 1, 1, world.breakAlpha);
        for(ShapePoint sP: world.objects.whiteShapes){
        	// Lines are drawn before the circles so the 30-unit circles cover the line ends.
        	batcher.drawSprite(sP.line.position.x, sP.line.position.y, sP.line.lenght, 4, sP.line.angle, Assets.line3);   
        }
        for(ShapePoint sP: world.objects.whiteShapes){
        	batcher.drawSprite(sP.position.x, sP.position.y, 30, 30, Assets.circle);          
        }
    	resetGl(gl);
	}

    private void renderShape(){
        for(ShapePoint sP: world.objects.sPoints){
        	batcher.drawSprite(sP.line.position.x, sP.line.position.y, sP.line.lenght, 4, sP.line.angle, Assets.line);   
        }
        for(ShapePoint sP: world.objects.sPoints){
            batcher.drawSprite(sP.position.x, sP.position.y, 30, 30, Assets.circle); 
        }  
    }
    
    private void renderHelper(GL10 gl, float deltaTime){
		if(world.showHelper){
			// Helpers fade at 1 alpha per second; when the fade ends, alpha resets to
			// maxHelpAlpha, which shrinks with each showing, so every new showing starts dimmer.
			world.helpAlpha -= deltaTime;
			if(world.helpAlpha < 0){
				world.helpAlpha = world.maxHelpAlpha;
				world.showHelper = false;
			}
			else {
				setGl(gl, 1, 0.2f, 0.2f, world.helpAlpha);
		        for(Helper helper: world.objects.helpers){
		        	batcher.drawSprite(helper.position.x, helper.position.y, 30, 30, Assets.circle);          
			    }
		        resetGl(gl);
			}
		}
    }

	private void renderForm(GL10 gl) {     
        for(FormPoint fP: world.objects.fPoints){
        	float ang = fP.line.angle;
        	batcher.drawSprite(fP.line.position.x, fP.line.position.y, fP.line.lenght, 4, ang, Assets.line2);
        	// Holders are hidden after a self-crossing game over (endMod 2), when the rocks
        	// scatter.
        	if(world.endMod < 2){
            	batcher.drawSprite(fP.pointLinePos.x, fP.pointLinePos.y, 16, 6, ang, Assets.holder);
            	batcher.drawSprite(fP.joinLinePos.x, fP.joinLinePos.y, 16, 6, ang + 180, Assets.holder);        		
        	}
        } 
        
        for(FormPoint fP: world.objects.fPoints) {
        	float dim = fP.dim;
            batcher.drawSprite(fP.position.x, fP.position.y, dim, dim, fP.rockAngle + fP.twistAngle, Assets.rock);    
            // The glow overlay needs its own flush for each glowing rock because its alpha differs
            // from rock to rock.
            if(fP.glowAlpha > 0) {
            	setGl(gl, 1, 1, 1, fP.glowAlpha);
            	batcher.drawSprite(fP.position.x, fP.position.y, dim, dim, fP.rockAngle + fP.twistAngle, Assets.glowRock); 
            	resetGl(gl);
            }
        }
	}

    private void renderDisk(GL10 gl) {
    	Disk disk = world.objects.disk;
    	// Brightness is 0.5 + glowTime / 20, so the glowTime of 10 set on a hit gives full white.
    	float col = 0.5f + disk.glowTime / 20;
    	setGl(gl, col, col, col, 1);    
    	batcher.drawSprite(disk.position.x, disk.position.y, 40, 40, Assets.disk1);    
    	resetGl(gl);    
    	batcher.drawSprite(disk.position.x, disk.position.y, 40, 40, disk.angle2, Assets.disk2);    	
    	batcher.drawSprite(disk.position.x, disk.position.y, 40, 40, disk.angle3, Assets.disk3);
     	batcher.drawSprite(disk.position.x, disk.position.y, 40, 40, disk.angle4, Assets.disk5);
     	batcher.drawSprite(disk.position.x, disk.position.y, 40, 40, disk.angle, Assets.disk4);
	}
    
    private void renderScroller(GL10 gl) {
    	// The scroller is shown only while no touch is active; its board narrows from 292 at alpha
    	// 1 to 202 at alpha 0.
    	if (!(world.touch.x > -5)) {
        	Scroller scr = world.objects.scroll;
                    	
        	setGl(gl, 1, 1, 1, scr.alpha);
        	batcher.drawSprite(scr.position.x, scr.position.y, 292- (1 - scr.alpha) * 90, 24, Assets.scrollBoard);    
        	batcher.drawSprite(scr.pointX, scr.position.y, 46, 22, Assets.scrollPoint);  
            resetGl(gl);        	
		}
	}

    /**
     * Sprites already batched are flushed under the old colour before glColor4f changes it, then a
     * new batch starts on the same texture.
     */
    private void setGl(GL10 gl, float r, float g, float b, float a){  
        batcher.drawSprite(0, 0, 2, 2, Assets.none);
        batcher.endBatch();
        gl.glColor4f(r, g, b, a);
        batcher.beginBatch(Assets.items2);
    }

    private void resetGl(GL10 gl){  
       	batcher.drawSprite(0, 0, 2, 2, Assets.none);
        batcher.endBatch();
        gl.glColor4f(1, 1, 1, 1);
        batcher.beginBatch(Assets.items2);
    }

}
