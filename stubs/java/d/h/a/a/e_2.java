// Stand-in for an unidentified library class (obfuscated d.h.a.a.e_2, kept under that name): keeps the listeners it is given and calls none.
package d.h.a.a;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class e_2 {

    private static e_2 instance;
    private final List<d.h.a.a.i.a> listeners = new ArrayList<>();

    public static synchronized e_2 b(Application application) {
        if (instance == null) {
            instance = new e_2();
        }
        return instance;
    }

    public void c(d.h.a.a.i.a listener) {
        listeners.add(listener);
    }
}
