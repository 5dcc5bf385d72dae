/*
 * Builds a fixed table of fifty Emoji entries from string and drawable resource ids on the first
 * call, caches it in a static field, and hands that same array to every later caller. getItems
 * runs the lazy fill first, so a caller never receives null. The Context matters only on the first
 * call, where it resolves the names through getString, and later calls ignore it.
 */
package app.live.ui;

import android.content.Context;

public class ItemCatalog {
    /**
     * Null until the first getItems call. After that, the one array instance is returned directly
     * to every caller, so a change to an element is seen by all of them.
     */
    private static Emoji[] items;

    public static Emoji[] getItems(Context context) {
        // A second call finds the field already set and does nothing.
        populateItems(context);
        return ItemCatalog.items;
    }

    /**
     * Fills a local array and publishes it only at the end. Each entry takes a name, then an
     * animation resource id, then a static icon id, which is the argument order
     * InlineDrawableManager's entry also passes to the Emoji constructor.
     */
    private static void populateItems(Context context) {
        if (ItemCatalog.items == null) {
            // The length must equal the highest index filled plus one. Any slot left unset would
            // stay null and break code that reads every element, such as
            // ImageListAdapter.bindImage.
            Emoji[] items = new Emoji[50];
            // The name is resolved now with the first caller's Context and is never refreshed
            // afterwards.
            items[0] = new Emoji(context.getString(2131691133), 2131231259, 2131232914);
            items[1] = new Emoji(context.getString(2131691142), 2131231518, 2131232922);
            items[2] = new Emoji(context.getString(2131691150), 2131231720, 2131232932);
            items[3] = new Emoji(context.getString(2131691161), 2131231972, 2131232943);
            items[4] = new Emoji(context.getString(2131691166), 2131232099, 2131232948);
            items[5] = new Emoji(context.getString(2131691173), 2131232240, 2131232956);
            items[6] = new Emoji(context.getString(2131691177), 2131232322, 2131232960);

            items[7] = new Emoji(context.getString(2131691137), 2131231388, 2131232925);
            items[8] = new Emoji(context.getString(2131691144), 2131231570, 2131232926);
            items[9] = new Emoji(context.getString(2131691151), 2131231752, 2131232933);
            items[10] = new Emoji(context.getString(2131691162), 2131232001, 2131232944);
            items[11] = new Emoji(context.getString(2131691168), 2131232136, 2131232950);
            items[12] = new Emoji(context.getString(2131691174), 2131232261, 2131232957);
            items[13] = new Emoji(context.getString(2131691178), 2131232331, 2131232961);

            items[14] = new Emoji(context.getString(2131691138), 2131231416, 2131232918);
            items[15] = new Emoji(context.getString(2131691147), 2131231643, 2131232929);
            items[16] = new Emoji(context.getString(2131691153), 2131231803, 2131232935);
            items[17] = new Emoji(context.getString(2131691163), 2131232044, 2131232945);
            items[18] = new Emoji(context.getString(2131691170), 2131232173, 2131232953);
            items[19] = new Emoji(context.getString(2131691176), 2131232306, 2131232959);
            items[20] = new Emoji(context.getString(2131691179), 2131232353, 2131232962);

            items[21] = new Emoji(context.getString(2131691141), 2131231497, 2131232921);
            items[22] = new Emoji(context.getString(2131691148), 2131231661, 2131232930);
            items[23] = new Emoji(context.getString(2131691167), 2131232111, 2131232949);
            items[24] = new Emoji(context.getString(2131691164), 2131232052, 2131232946);
            items[25] = new Emoji(context.getString(2131691172), 2131232231, 2131232955);
            items[26] = new Emoji(context.getString(2131691175), 2131232282, 2131232958);
            items[27] = new Emoji(context.getString(2131691180), 2131232366, 2131232963);

            items[28] = new Emoji(context.getString(2131691157), 2131231915, 2131232939);
            items[29] = new Emoji(context.getString(2131691171), 2131232224, 2131232954);
            items[30] = new Emoji(context.getString(2131691182), 2131232391, 2131232965);

            items[31] = new Emoji(context.getString(2131691149), 2131231693, 2131232931);
            items[32] = new Emoji(context.getString(2131691154), 2131231834, 2131232936);
            items[33] = new Emoji(context.getString(2131691140), 2131231459, 2131232920);
            items[34] = new Emoji(context.getString(2131691135), 2131231315, 2131232916);
            items[35] = new Emoji(context.getString(2131691134), 2131231305, 2131232915);
            items[36] = new Emoji(context.getString(2131691159), 2131231943, 2131232941);
            items[37] = new Emoji(context.getString(2131691136), 2131231347, 2131232917);
            items[38] = new Emoji(context.getString(2131691152), 2131231785, 2131232934);
            items[39] = new Emoji(context.getString(2131691143), 2131231539, 2131232924);
            items[40] = new Emoji(context.getString(2131691165), 2131232063, 2131232947);
            items[41] = new Emoji(context.getString(2131691156), 2131231879, 2131232938);
            items[42] = new Emoji(context.getString(2131691145), 2131231604, 2131232927);
            items[43] = new Emoji(context.getString(2131691139), 2131231425, 2131232919);
            // Entries 44 to 49 pass 0 as the animation id. InlineDrawableManager treats 0 as
            // having no animation and returns the static icon for them without binding it to any
            // view.
            items[44] = new Emoji(context.getString(2131691158), 0, 2131232940);
            items[45] = new Emoji(context.getString(2131691155), 0, 2131232937);
            items[46] = new Emoji(context.getString(2131691181), 0, 2131232964);
            items[47] = new Emoji(context.getString(2131691146), 0, 2131232928);
            items[48] = new Emoji(context.getString(2131691169), 0, 2131232952);
            items[49] = new Emoji(context.getString(2131691160), 0, 2131232942);
            // Assigned only after all fifty slots are set, so the null check above never finds a
            // half-filled table on this thread.
            ItemCatalog.items = items;
        }
    }
}
