package app.live.ui;

/** A named value that a view carries for the view tracker: each one is reported as its own item. */
public class ViewNode {
    public String name;
    public String value;

    public ViewNode() {
    }

    public ViewNode(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewNode)) {
            return false;
        }
        ViewNode other = (ViewNode) o;
        return android.text.TextUtils.equals(name, other.name) && android.text.TextUtils.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
