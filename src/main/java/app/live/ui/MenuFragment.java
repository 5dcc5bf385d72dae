package app.live.ui;

/**
 * The live player's menu plugin, as PlayerViewHolder names it in the chain. Only its place in the chain is
 * known: nothing calls a member of its own, so it holds none and takes the chain's hooks as they are.
 */
public class MenuFragment extends LiveFragment {
}
