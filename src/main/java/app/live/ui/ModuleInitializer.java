package app.live.ui;

/** A module's start-up component: the App runs its onInit with the application and the process name. */
public abstract class ModuleInitializer extends BaseComponent {
}
