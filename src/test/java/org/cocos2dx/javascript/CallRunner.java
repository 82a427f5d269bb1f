package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The start, not a test: does the engine's part. BridgeTest starts the SDK server stand-in and
 * AppActivity; then each line of the file named by -Dcalls is one script call to JSBinding (the
 * method's name, then its JSON argument where it takes one). Run:
 * mvn -q test -Dtest=CallRunner -Dcalls=src/test/java/org/cocos2dx/javascript/calls.txt
 */
public class CallRunner extends BridgeTest {
    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty()) {
                continue;
            }
            try {
                Method method = call.length > 1
                        ? JSBinding.class.getMethod(call[0], String.class) : JSBinding.class.getMethod(call[0]);
                Object result = call.length > 1 ? method.invoke(null, call[1]) : method.invoke(null);
                System.out.println(call[0] + " returned " + result);
            } catch (InvocationTargetException e) {
                System.out.println(call[0] + " threw " + e.getCause());
            } catch (NoSuchMethodException e) {
                System.out.println("no such call: " + line);
            }
            // Lets the main looper, its timers and the server answers run between calls.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(10);
            }
        }
    }
}
