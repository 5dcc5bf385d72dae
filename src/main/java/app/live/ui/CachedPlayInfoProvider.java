/*
 * Builds a MediaProvider from the AccountManager's token, start time and end time, and returns it
 * only when the account manager reports itself valid, otherwise null.
 */
package app.live.ui;

public class CachedPlayInfoProvider implements HintProvider {

    @Override
    public MediaProvider getHint() {
        final AccountManager accountManager = AccountManager.from(AppContextHolder.getApplication());
        String token = accountManager.getToken();
        long startTime = accountManager.getStartTime();
        long endTime = accountManager.getEndTime();
        if (accountManager.isValid()) {
            MediaProvider trace = MediaProvider.of(token, startTime, endTime);
            return trace;
        }
        return null;
    }

}
