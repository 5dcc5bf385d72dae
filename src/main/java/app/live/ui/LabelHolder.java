/*
 * Holds a private name that is exposed only through a getter.
 */
package app.live.ui;

public class LabelHolder {
    private String name;
    
    public String getName() {
        return name;
    }
}
