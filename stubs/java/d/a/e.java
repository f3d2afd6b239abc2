// Stand-in for the tutorial overlay's tool tip: title, description, colours, gravity, shadow.
package d.a;

public class e {
    String title = "";
    String description = "";
    int textColor;
    int gravity;
    boolean shadow;
    int backgroundColor;

    public e a(String title) {
        this.title = title;
        return this;
    }

    public e b(String description) {
        this.description = description;
        return this;
    }

    public e b(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public e c(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public e a(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public e a(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }
}
