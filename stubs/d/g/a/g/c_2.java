// Stand-in for an obfuscated particle modifier of the touch particle effect (d.g.a.g.c_2); the renderer is not rebuilt.
package d.g.a.g;

public class c_2 {
    public c_2(float f1, float f2) {
    }
}
