/*
 * Runs a one-second polling loop that reads a position from SessionStore and fires onNearEnd once
 * while the position is in (59000, 61000] and onBegin once while it is in (-1000, 1000]. Leaving
 * both windows clears the one-shot flags so they can fire again. updateState saves a flag to the
 * same store, true only for a live, not-ready player in an activity that is not finishing, and
 * stops the loop when the activity is finishing.
 */
package app.live.ui;

import android.app.Activity;

import tv.danmaku.videoplayer.basic.context.PlayerParams;

public class PlayerTimerFeature extends AbstractPlayerPlugin {

    private SessionStore store;

    private boolean reminded60s = false;
    private boolean reminded0s = false;
    public void onNearEnd(){} //剩余1分钟回调
    public void onBegin(){} //剩余0分钟回调

    private void saveState(boolean state){
        if(store != null){
            store.saveFlag(state);
        }
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // store must exist before the first tick; onStart creates it before posting.
            // Integer.MIN_VALUE from an empty store falls in neither window and resets both flags.
            long pos = store.getPosition();
            if(pos <= 61000 && pos > 59000){
                if(!reminded60s){
                    onNearEnd();
                    reminded60s = true;
                }
            }else if(pos <= 1000 && pos > -1000){
                if(!reminded0s){
                    onBegin();
                    reminded0s = true;
                }
            }else {
                reminded60s = false;
                reminded0s = false;
            }
            // Reposting on every run keeps the loop going until removeCallbacks cancels it.
            postDelayed(tickTask, 1 * 1000);
        }
    };

    private void ensureStore(){
        if(store == null){
            store = new SessionStore();
        }
    }

    @Override
    public void updateState() {
        super.updateState();
        Activity activity = getActivity();

        PlayerParams playerParams = getParams();
        boolean isLive = false;
        if(playerParams != null){
            isLive = ConfigReader.from(playerParams).get(StringDecoder.decode(new byte[]{}), false);
        }

        boolean isFinishing = true;
        if(activity != null && !activity.isFinishing()){
            isFinishing = false;
        }

        PlayerController3 controller = getController();

        boolean isNotReadyToPlay = true;
        if(controller != null && controller.isReady()){
            isNotReadyToPlay = false;
        }

        if(isFinishing){
            removeCallbacks(tickTask);
        }

        if(!isFinishing && isLive && isNotReadyToPlay){
            saveState(true);
        }else {
            saveState(false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ensureStore();
        // Removing first prevents a second onStart from running two overlapping tick chains.
        removeCallbacks(tickTask);
        postDelayed(tickTask, 1 * 1000);
    }
}
