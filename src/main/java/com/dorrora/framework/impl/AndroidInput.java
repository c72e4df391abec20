/*
 * Listener callbacks turn each touch or key into a framework event and append it to a buffer. The
 * getters lock the same object, copy the buffer and empty it, so each event is handed out once.
 * Coordinates stay in raw view pixels; Camera2D.touchToWorld converts them.
 */
package com.dorrora.framework.impl;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;

import com.dorrora.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the view's touches and keys on the UI thread and hands them to the GL thread, which
 * takes them once a frame.
 */
public class AndroidInput implements Input, OnTouchListener, OnKeyListener {
    /**
     * Filled by the listeners and emptied by the getters, always under this object's lock.
     */
    final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
    final List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();

    public AndroidInput(View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // Without focus in touch mode the view would get no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touchEvent = new TouchEvent();
        // getActionMasked strips the pointer index. Only down, move, up and cancel are kept; other
        // actions, such as a second finger going down, are consumed and dropped.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchEvent.type = TouchEvent.TOUCH_DOWN;
            break;
        case MotionEvent.ACTION_MOVE:
            touchEvent.type = TouchEvent.TOUCH_DRAGGED;
            break;
        case MotionEvent.ACTION_UP:
        // A cancelled gesture counts as a lift, so a screen is not left seeing a finger still
        // down.
        case MotionEvent.ACTION_CANCEL:
            touchEvent.type = TouchEvent.TOUCH_UP;
            break;
        default:
            // Returning true still claims the gesture, so its later moves keep arriving.
            return true;
        }
        // The first pointer's position, truncated to whole pixels.
        touchEvent.x = (int) event.getX();
        touchEvent.y = (int) event.getY();
        // The same monitor as the synchronized getters.
        synchronized (this) {
            touchEventsBuffer.add(touchEvent);
        }
        return true;
    }

    /** Records the key and leaves it to the system too, so that back still works. */
    @Override
    public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
        // Batched repeat events are passed on to the system unrecorded.
        if (event.getAction() == android.view.KeyEvent.ACTION_MULTIPLE)
            return false;
        KeyEvent keyEvent = new KeyEvent();
        keyEvent.keyCode = keyCode;
        // Any action other than ACTION_DOWN counts as up.
        keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN
                ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
        synchronized (this) {
            keyEventsBuffer.add(keyEvent);
        }
        return false;
    }

    @Override
    public synchronized List<TouchEvent> getTouchEvents() {
        // Copy then clear: the caller owns the returned list, and an empty buffer gives an empty
        // list, never null.
        List<TouchEvent> events = new ArrayList<TouchEvent>(touchEventsBuffer);
        touchEventsBuffer.clear();
        return events;
    }

    @Override
    public synchronized List<KeyEvent> getKeyEvents() {
        List<KeyEvent> events = new ArrayList<KeyEvent>(keyEventsBuffer);
        keyEventsBuffer.clear();
        return events;
    }
}
