// Stand-in for an obfuscated particle modifier of the touch particle effect (d.g.a.g.a); the renderer is not rebuilt.
package d.g.a.g;

public class a {
    public a(float f1, float f2, int i1, int i2) {
    }
}
