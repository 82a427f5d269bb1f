package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cocos2d-x engine's script bridge, not the engine: there is no JS VM, so
 * evalString prints the script and keeps it in EVALUATED, so a run can read what the script was
 * told.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> EVALUATED = new CopyOnWriteArrayList<>();

    public static int evalString(String value) {
        System.out.println("evalString: " + value);
        EVALUATED.add(value);
        return 0;
    }
}
