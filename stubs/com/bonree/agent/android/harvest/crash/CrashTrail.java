package com.bonree.agent.android.harvest.crash;

/**
 * Stand-in for the APM SDK's click/page trail recorder: the SDK is not available,
 * so every hook is a no-op that lets the instrumented code run.
 */
public final class CrashTrail {
    private static final CrashTrail INSTANCE = new CrashTrail();

    public static CrashTrail getInstance() {
        return INSTANCE;
    }

    public void onClickEventEnter(Object view, Object owner) {
    }

    public void onItemClickEnter(Object view, int position, Object owner) {
    }

    public void onPageSelectedEnter(int position, Object owner) {
    }
}
