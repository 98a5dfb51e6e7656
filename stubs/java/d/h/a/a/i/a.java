// Stand-in for an unidentified library's listener (obfuscated d.h.a.a.i.a, kept under that name): two callbacks.
package d.h.a.a.i;

public interface a {
    void a();

    void b();
}
