/*
 * Abstract unit of work; subclasses supply an init step and an update step.
 */
package unnamed;

public abstract class Task {
    public abstract void init();

    public abstract void update();
}
