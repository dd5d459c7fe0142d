// Stand-in for the callback of the permission request helper the app was built with, which is not
// served.
package f.c.a;

import java.util.List;

public interface d_2 {
    /**
     * The permissions that were granted; all is true when every requested one was.
     */
    void a(List<String> permissions, boolean all);

    /**
     * The permissions that were denied; never is true when the system will not ask again.
     */
    void b(List<String> permissions, boolean never);
}
