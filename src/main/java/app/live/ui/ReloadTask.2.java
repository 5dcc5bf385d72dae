package app.live.ui;

final class ReloadTask implements Runnable {

        private final MeteredPlayController controller;

        ReloadTask(MeteredPlayController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            controller.refreshPopupState();
        }
    }
