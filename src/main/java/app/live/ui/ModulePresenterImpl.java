package app.live.ui;

public class ModulePresenterImpl {
}
