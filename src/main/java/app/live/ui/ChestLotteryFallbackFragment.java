package app.live.ui;

/** The chest-lottery dialog shown outside fullscreen: the same award pager, made by the inherited newInstance. */
public class ChestLotteryFallbackFragment extends LiveChestLotteryFragment {
}
