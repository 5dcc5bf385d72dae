/*
 * Defines the contract between the clip recorder's screen and its presenter. The screen hands the
 * presenter its camera preview and forwards lifecycle calls and button taps (flash, beauty,
 * orientation, countdown, preview, next, back). The presenter answers through the View's state
 * setters and reaches the flash through the View's CameraController.
 */
package app.live.ui;

import android.content.Context;

import io.kickflip.sdk.view.GLCameraEncoderView;

/** The clip recorder's screen and its presenter (RecordPresenter). */
public interface RecordContract {

    interface Presenter {
        void attachPreview(GLCameraEncoderView preview);

        void setTagName(String tagName);

        void setDescription(String description);

        void onResume();

        void onStop();

        void release();

        void onCameraSwitched();

        void toggleFlash();

        void toggleBeauty();

        void toggleOrientation();

        void toggleCountdown();

        void togglePreview();

        boolean onBackPressed();

        void onNextClicked();

        boolean isPortrait();

        void refreshLabel();

        void openVideoSelector();

        boolean isDeviceSupported();
    }

    /** The camera's flash, as the screen controls it. */
    interface CameraController {
        /**
         * Reports the flash's current state; cycleFlashMode is what moves it on.
         */
        boolean getFlashModeState();

        void cycleFlashMode();
    }

    interface View {
        Context getContext();

        void dismiss();

        ClipComposer.ComposerListener getClipListener();

        CameraController getCameraController();

        void showLoading();

        void hideLoading();

        void showLoadingMessage(int text);

        void hideProgress();

        void showResourceMessage(int text);

        void showThumbnail(String url);

        void showRetakeTip();

        void showResumeHint();

        void resetRecordUi();

        /**
         * Each setter from here down lets the presenter drive the enabled, checked or visible
         * state of one control on the screen.
         */
        void setStickerEnabled(boolean enabled);

        void setPreviewVisible(boolean visible);

        void setBeautyChecked(boolean checked);

        void setFlashChecked(boolean checked);

        void setFlashVisible(boolean visible);

        void setTimerState(boolean counting);

        void setRecordingState(boolean recording);

        void setNextEnabled(boolean enabled);

        void setCaptureEnabled(boolean enabled);

        void setPauseEnabled(boolean enabled);

        void setRetakeEnabled(boolean enabled);

        void setCountdownVisible(boolean visible);

        void setDurationLabel(String label);

        void setRecordLabel(CharSequence label);

        /**
         * The flag has the same sense as Presenter.isPortrait, so the presenter can pass that
         * result straight through.
         */
        void setOrientation(boolean portrait);
    }
}
