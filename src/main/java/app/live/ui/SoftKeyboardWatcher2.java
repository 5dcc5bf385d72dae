/*
 * Detects soft keyboard show and hide by watching the window's visible display height on every
 * global layout pass. The first non-zero height becomes the baseline; later heights that differ
 * from it by more than 200 pixels are reported to the listener as the keyboard height and then
 * become the new baseline. Smaller changes are ignored and keep the old baseline. A listener can
 * be set at any time, and events are dropped while none is set.
 */
package app.live.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import tv.danmaku.android.log.BLog;

class SoftKeyboardWatcher2 {

    public static interface KeyboardStateListener{
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden(int keyboarkHeight);
    }

    private final static String logTag = StringDecoder.decode(new byte[]{});

    private KeyboardStateListener lis;
    private View decorView;
    /**
     * Last visible height accepted as a baseline; 0 means no reading has been taken yet.
     */
    private int visibleHeight;

    public SoftKeyboardWatcher2(Window window){
        decorView = window.getDecorView();

        // The listener is attached in the constructor and stays registered for the decor view's
        // lifetime.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Height of the visible window frame, which shrinks by the keyboard's height while
                // the keyboard is shown.
                int nowHeight = rect.height();


                if(visibleHeight == 0){  //the first time to get the visibleHeight that is the initial height
                    visibleHeight = nowHeight;
                }else{  //when the soft keyboard is shown or hiden, the visibleHeight itself will change

                    if(visibleHeight == nowHeight){
                        return;
                    }

                    // For example, a baseline of 1800 and a new height of 1000 reports shown with
                    // 800, and 1000 becomes the baseline; a return to 1800 later reports hidden
                    // with 800.
                    if(visibleHeight - nowHeight > 200){
                        // keyboard is shown
                        if (lis != null) lis.onKeyboardShown(visibleHeight - nowHeight);
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + (visibleHeight - nowHeight));
                        visibleHeight = nowHeight;
                        return;
                    }

                    // Reached only when the height grew by more than 200; a change of 200 pixels
                    // or less in either direction falls through without updating the baseline.
                    if(nowHeight - visibleHeight > 200){
                        // keyboard is hidden
                        if (lis != null) lis.onKeyboardHidden(nowHeight - visibleHeight);
                        BLog.d(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + (nowHeight - visibleHeight));
                        visibleHeight = nowHeight;
                        return;
                    }
                }
            }
        });

    }

    /**
     * Passing null stops events from being reported, while height tracking goes on.
     */
    public void setListener(KeyboardStateListener l){
        this.lis = l;
    }

}
