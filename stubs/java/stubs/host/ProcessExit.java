/*
 * The app ending its own process (System.exit), as a phone takes it: the process dies and Android starts it again
 * for the activity on top of the task, such as the screen the app started just before. On the JVM the call would
 * end the host itself, so while the host has the app handle a user's step, an exit on that thread is turned back
 * into a return to the host, which goes on with the activities the app started. Used by AppHost and by tests
 * whose job ends in such an exit.
 */
package stubs.host;

import java.security.Permission;

public final class ProcessExit {

    /** A step of the user's, as the app handles it. */
    public interface Step {
        void run() throws Exception;
    }

    private static final class Ended extends SecurityException {
    }

    private ProcessExit() {
    }

    /** Runs the step; true if the app ended its process in it. */
    @SuppressWarnings("removal")
    public static boolean ends(Step step) throws Exception {
        SecurityManager before = System.getSecurityManager();
        Thread caller = Thread.currentThread();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() == caller) {
                    throw new Ended();
                }
            }
        });
        try {
            step.run();
            return false;
        } catch (Ended e) {
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
