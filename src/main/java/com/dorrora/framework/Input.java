package com.dorrora.framework;

import java.util.List;

public interface Input {
    public static class TouchEvent {
        public static final int TOUCH_DOWN = 0;
        public static final int TOUCH_UP = 1;
        public static final int TOUCH_DRAGGED = 2;

        /**
         * One of TOUCH_DOWN, TOUCH_UP or TOUCH_DRAGGED.
         */
        public int type;
        /** In view pixels, y down. */
        public int x, y;
    }

    public static class KeyEvent {
        public static final int KEY_DOWN = 0;
        public static final int KEY_UP = 1;

        /**
         * KEY_DOWN or KEY_UP; keyCode is the platform's key code.
         */
        public int type;
        public int keyCode;
    }

    /** The touches since the last call. */
    public List<TouchEvent> getTouchEvents();

    /** The key events since the last call. */
    public List<KeyEvent> getKeyEvents();
}
