/*
 * Stand-in for the phone's GL driver: answers every GL10 call, hands out texture ids from
 * glGenTextures, and draws nothing.
 */
package com.dorrora.approx;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

final class StandInGL {
    /** How many texture ids have been handed out. */
    static int textureIds;

    static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (int) args[0]; i++)
                            ids[(int) args[2] + i] = ++textureIds;
                    }
                    // Queries answer 0, false or an empty string, not the driver's real state.
                    Class<?> type = method.getReturnType();
                    if (type == int.class)
                        return 0;
                    if (type == boolean.class)
                        return false;
                    return type == String.class ? "" : null;
                });
    }
}
