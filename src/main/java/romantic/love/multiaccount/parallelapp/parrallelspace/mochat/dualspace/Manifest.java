/*
 * Holds the full name of the app's own C2D_MESSAGE permission as a compile-time string constant.
 */
package romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "romantic.love.multiaccount.parallelapp.parrallelspace.mochat.dualspace.permission.C2D_MESSAGE";
    }
}
