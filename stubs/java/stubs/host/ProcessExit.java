/*
 * The app ending its own process (System.exit), as a phone takes it: the process dies and Android starts it again
 * for the activity on top of the task, such as the screen the app started just before. On the JVM the call would
 * end the host itself, so while the host has the app handle a user's step, an exit on that thread is turned back
 * into a return to the host, which goes on with the activities the app started. Used by AppHost (Watch, for the
 * whole run) and by tests whose job ends in such an exit (ends).
 */
package stubs.host;

import java.security.Permission;

public final class ProcessExit {

    public static final String NOTE = "(the app ended its process; Android starts it again for the activity on top)";

    /** A step of the user's, as the app handles it. */
    public interface Step {
        void run() throws Exception;
    }

    /** The app's System.exit, turned into this on the thread that called it. */
    public static final class Ended extends SecurityException {
    }

    /** Lets everything but System.exit, which it turns into Ended on the thread that called it. */
    public static final class Watch extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // Unlike the manager ends() installs, this one throws on every thread, not only the
            // one that started a step.
            throw new Ended();
        }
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
            // Put back even when the step throws something else, which reaches the caller
            // unchanged.
            System.setSecurityManager(before);
        }
    }
}
