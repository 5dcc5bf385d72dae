/*
 * Holds fixed tables of int values, one public static array per field, all built once in the
 * static initializer when the class is first initialized. Each field is a blank final, so the
 * block must assign every field exactly once: the compiler rejects a missing or a repeated
 * assignment. The assignment order in the block need not follow the declaration order, because no
 * assignment reads another field. Many arrays share values, and several have identical contents,
 * but each comes from its own array creation, so a position has meaning only within its own array.
 */
package app.live.ui;

/**
 * Every member is static and no constructor is declared, so the implicit public no-argument
 * constructor gives instances that carry no state; all use goes through the fields.
 */
public final class Styleable2 {
    /**
     * Holds 29 elements, the same count as Toolbar. Both contain the run 2130968716 through
     * 2130968721, but at different positions: indices 3 to 8 here and 5 to 10 in Toolbar.
     */
    public static final int[] ActionBar;
    public static final int[] ActionBarLayout;
    public static final int[] ActionMenuItemView;
    /**
     * A value can sit at different indices in different tables: 2130968643 and 2130968646 are at
     * indices 0 and 1 both here and in ActionBar, but index 2 holds 2130968692 here and 2130968647
     * in ActionBar.
     */
    public static final int[] ActionMode;
    public static final int[] ActivityChooserView;
    public static final int[] AlertDialog;
    public static final int[] AppBarLayout;
    public static final int[] AppBarLayoutStates;
    public static final int[] AppBarLayout_Layout;
    public static final int[] AppCompatImageView;
    public static final int[] AppCompatSeekBar;
    public static final int[] AppCompatTextHelper;
    public static final int[] AppCompatTextView;
    public static final int[] AppCompatTheme;
    public static final int[] BackgroundStyle;
    public static final int[] Banner;
    public static final int[] BannerIndicator;
    public static final int[] BiliSettingSwitchCompat;
    public static final int[] BottomNavigationView;
    public static final int[] BottomSheetBehavior_Layout;
    public static final int[] ButtonBarLayout;
    /**
     * Each of its six values also appears in SwitchPreferenceCompat, but not at the same index.
     * For example, index 3 here (2130968758) is index 5 there, because two extra values come
     * between them.
     */
    public static final int[] CheckBoxPreference;
    public static final int[] CircleImageView;
    public static final int[] CollapsingToolbarLayout;
    public static final int[] CollapsingToolbarLayout_Layout;
    public static final int[] ColorStateListItem;
    public static final int[] CompoundButton;
    /**
     * The shared run 2130968901 through 2130968943 skips 2130968935 both here and in
     * ConstraintSet. That value appears only in CoordinatorLayout_Layout, so the indices after the
     * gap are one less than a plain offset from the run start would give.
     */
    public static final int[] ConstraintLayout_Layout;
    public static final int[] ConstraintSet;
    public static final int[] CoordinatorLayout;
    public static final int[] CoordinatorLayout_Layout;
    public static final int[] DesignTheme;
    public static final int[] DialogPreference;
    public static final int[] DrawerArrowToggle;
    public static final int[] DropDownMenuContent;
    public static final int[] DropDownMenuHead;
    public static final int[] EllipsizingTextView;
    /**
     * The values are one contiguous run of 21, so index i holds 2130968808 + i. For example, index
     * 20 holds 2130968828.
     */
    public static final int[] FloatActionButton;
    public static final int[] FloatingActionButton;
    public static final int[] FloatingActionButton_Behavior_Layout;
    /**
     * This is a contiguous run of 38 values, so index i holds 2130969001 + i for i from 0 to 37.
     */
    public static final int[] FloatingActionMenu;
    public static final int[] FlowLayout;
    public static final int[] FlowLayout_LayoutParams;
    public static final int[] FollowingNightTextView;
    public static final int[] ForegroundConstraintLayout;
    public static final int[] ForegroundLayout;
    public static final int[] ForegroundLinearLayout;
    public static final int[] ForegroundRelativeLayout;
    public static final int[] GenericDraweeHierarchy;
    public static final int[] GridLayout;
    public static final int[] GridLayout_Layout;
    public static final int[] LinearConstraintLayout;
    public static final int[] LinearLayoutCompat;
    public static final int[] LinearLayoutCompat_Layout;
    public static final int[] ListPopupWindow;
    /**
     * Same contents, in the same order, as MultiSelectListPreference, but a separate array object.
     * Comparing the two with == gives false, while java.util.Arrays.equals gives true.
     */
    public static final int[] ListPreference;
    public static final int[] LottieAnimationView;
    public static final int[] MeasurableMinWidthView;
    public static final int[] MenuGroup;
    public static final int[] MenuItem;
    public static final int[] MenuView;
    public static final int[] MinMaxLabelSeekbar;
    public static final int[] MsgView;
    public static final int[] MultiSelectListPreference;
    public static final int[] NavigationView;
    public static final int[] PagerSlidingTabStrip;
    public static final int[] PlayerPagerSlidingTabStrip;
    public static final int[] PlayerTipsRoundProgressBar;
    public static final int[] PopupWindow;
    public static final int[] PopupWindowBackgroundState;
    public static final int[] Preference;
    public static final int[] PreferenceFragmentCompat;
    public static final int[] PreferenceGroup;
    public static final int[] PreferenceImageView;
    public static final int[] PreferenceTheme;
    public static final int[] RecycleListView;
    public static final int[] RecyclerView;
    public static final int[] ResizableLayout;
    public static final int[] RoundCardFrameLayout;
    public static final int[] RoundCornerProgress;
    public static final int[] RoundRectFrameLayout;
    public static final int[] ScalableImageView;
    public static final int[] ScrimInsetsFrameLayout;
    public static final int[] ScrollingViewBehavior_Layout;
    public static final int[] SearchView;
    public static final int[] SectionedSeekBar;
    public static final int[] SeekBarPreference;
    public static final int[] SimpleDraweeView;
    public static final int[] SnackbarLayout;
    public static final int[] Spinner;
    public static final int[] StaticImageView;
    public static final int[] StreamDisplayView;
    public static final int[] StrokeTextView;
    /**
     * Holds 14 elements. The values of TintSwitchThumb sit here at indices 2, 9 and 10, and those
     * of TintSwitchTrack at indices 11, 12 and 13. Changing this table alone does not change those
     * two tables.
     */
    public static final int[] SwitchCompat;
    public static final int[] SwitchPreferenceCompat;
    public static final int[] TabItem;
    public static final int[] TabLayout;
    public static final int[] TagFlowLayout;
    public static final int[] TagsView;
    public static final int[] TextAppearance;
    public static final int[] TextInputLayout;
    public static final int[] TintAppBarLayout;
    public static final int[] TintAutoCompleteTextView;
    public static final int[] TintButton;
    public static final int[] TintCheckBox;
    public static final int[] TintCheckedTextView;
    public static final int[] TintCompoundButtonHelper;
    public static final int[] TintCompoundDrawableHelper;
    public static final int[] TintDrawableHelper;
    public static final int[] TintEditText;
    public static final int[] TintFrameLayout;
    public static final int[] TintGridLayout;
    public static final int[] TintImageHelper;
    public static final int[] TintImageView;
    public static final int[] TintLinearLayout;
    /**
     * Same contents as TintProgressBarHelper, held in a distinct array.
     */
    public static final int[] TintProgressBar;
    public static final int[] TintProgressBarHelper;
    public static final int[] TintRadioButton;
    public static final int[] TintRelativeLayout;
    public static final int[] TintSwitchThumb;
    public static final int[] TintSwitchTrack;
    public static final int[] TintTextHelper;
    public static final int[] TintTextView;
    public static final int[] TintToolbar;
    public static final int[] TintView;
    public static final int[] TintViewBackgroundHelper;
    public static final int[] TintViewForegroundHelper;
    public static final int[] Toolbar;
    public static final int[] UserClickableTextView;
    public static final int[] View;
    public static final int[] ViewBackgroundHelper;
    public static final int[] ViewStubCompat;
    public static final int[] share_panel;
    public static final int[] share_platform;

    static {
        // Assigned first although declared last; the order of assignments only matters if one
        // assignment reads another field, and none does here. With one element, only index 0 is
        // valid; index 1 would throw ArrayIndexOutOfBoundsException.
        share_panel = new int[]{2130968768};
        // Two consecutive values, at indices 0 and 1.
        share_platform = new int[]{2130968871, 2130968872};
        ActionMenuItemView = new int[]{16843071};
        ActionMode = new int[]{2130968643, 2130968646, 2130968692, 2130968860, 2130969281, 2130969362};
        ActivityChooserView = new int[]{2130968793, 2130968879};
        AlertDialog = new int[]{16842994, 2130968676, 2130968960, 2130968961, 2130969041, 2130969244, 2130969248};
        AppBarLayout = new int[]{16842964, 2130968785, 2130968794};
        // Its single value, 16842931, is also index 0 of CoordinatorLayout_Layout,
        // FlowLayout_LayoutParams and LinearLayoutCompat_Layout.
        ActionBarLayout = new int[]{16842931};
        // Within this table, and the others checked, the values are listed in ascending order.
        // Inserting a value shifts the index of every later value by one, so any code that reads
        // an element by position would then read a different value.
        ActionBar = new int[]{2130968643, 2130968646, 2130968647, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968737, 2130968759, 2130968760, 2130968785, 2130968860, 2130968861, 2130968868, 2130968869, 2130968870, 2130968877, 2130968886, 2130968969, 2130969052, 2130969082, 2130969116, 2130969117, 2130969278, 2130969281, 2130969352, 2130969362};
        AppBarLayoutStates = new int[]{2130969270, 2130969271};
        AppBarLayout_Layout = new int[]{2130968952, 2130968953};
        AppCompatImageView = new int[]{16843033, 2130969265, 2130969350, 2130969351};
        AppCompatSeekBar = new int[]{16843074, 2130969346, 2130969347, 2130969348};
        AppCompatTextHelper = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        AppCompatTextView = new int[]{16842804, 2130969322};
        // The ascending run from 2130968589 to 2130968601 continues at 2130968603. The skipped
        // value 2130968602 appears instead in MenuItem.
        AppCompatTheme = new int[]{16842839, 16842926, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968617, 2130968618, 2130968619, 2130968622, 2130968626, 2130968627, 2130968628, 2130968629, 2130968640, 2130968667, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968677, 2130968678, 2130968689, 2130968690, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968728, 2130968754, 2130968755, 2130968761, 2130968763, 2130968777, 2130968778, 2130968780, 2130968781, 2130968784, 2130968868, 2130968874, 2130968958, 2130968959, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130969069, 2130969070, 2130969071, 2130969081, 2130969083, 2130969151, 2130969159, 2130969160, 2130969161, 2130969220, 2130969227, 2130969229, 2130969230, 2130969261, 2130969262, 2130969290, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969332, 2130969334, 2130969364, 2130969365, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407};
        Banner = new int[]{2130968637, 2130968638, 2130968840};
        BackgroundStyle = new int[]{16843534, 2130969229};
        BiliSettingSwitchCompat = new int[]{2130969254, 2130969255, 2130969256};
        BannerIndicator = new int[]{2130968704, 2130969056, 2130969156};
        BottomNavigationView = new int[]{2130968785, 2130968884, 2130968885, 2130968888, 2130969000};
        BottomSheetBehavior_Layout = new int[]{2130968653, 2130968655, 2130968656};
        ButtonBarLayout = new int[]{2130968632};
        // Its first three values are consecutive (16843247 to 16843249). SwitchPreferenceCompat
        // repeats them at the same indices 0 to 2 and then adds 16843627 and 16843628 before the
        // remaining shared values.
        CheckBoxPreference = new int[]{16843247, 16843248, 16843249, 2130968758, 2130969284, 2130969285};
        CircleImageView = new int[]{2130968664, 2130968665, 2130968666};
        CollapsingToolbarLayout = new int[]{2130968695, 2130968696, 2130968727, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130969215, 2130969216, 2130969274, 2130969352, 2130969353, 2130969363};
        CollapsingToolbarLayout_Layout = new int[]{2130968896, 2130968897};
        ColorStateListItem = new int[]{16843173, 16843551, 2130968633};
        CompoundButton = new int[]{16843015, 2130968679, 2130968680};
        ConstraintLayout_Layout = new int[]{16842948, 16843039, 16843040, 16843071, 16843072, 2130968713, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968948};
        // Holds six of the seven values in the run 16842996 through 16843002 and lacks 16842998.
        // GridLayout_Layout holds all seven at indices 0 to 6.
        ConstraintSet = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943};
        CoordinatorLayout = new int[]{2130968890, 2130969273};
        CoordinatorLayout_Layout = new int[]{16842931, 2130968893, 2130968894, 2130968895, 2130968935, 2130968945, 2130968946};
        DesignTheme = new int[]{2130968668, 2130968669, 2130969333};
        DialogPreference = new int[]{16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130968750, 2130968751, 2130968752, 2130968756, 2130969054, 2130969085};
        DrawerArrowToggle = new int[]{2130968635, 2130968636, 2130968651, 2130968697, 2130968771, 2130968851, 2130969260, 2130969339};
        DropDownMenuContent = new int[]{2130968715};
        DropDownMenuHead = new int[]{2130968657, 2130968957};
        EllipsizingTextView = new int[]{2130968997};
        // Written as an explicit list even though it is contiguous. Removing a value from the
        // middle would break the pattern in which index i holds 2130968808 + i.
        FloatActionButton = new int[]{2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828};
        FloatingActionButton = new int[]{2130968648, 2130968649, 2130968663, 2130968785, 2130968807, 2130969111, 2130969197, 2130969389};
        FloatingActionButton_Behavior_Layout = new int[]{2130968652};
        // The last value here, index 37, is 2130969001 + 37 = 2130969038, which matches the end of
        // the list.
        FloatingActionMenu = new int[]{2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038};
        FlowLayout = new int[]{16842927, 2130968849, 2130968991, 2130969249, 2130969258, 2130969396};
        FlowLayout_LayoutParams = new int[]{16842931, 2130968947, 2130968955};
        FollowingNightTextView = new int[]{16842904, 2130968642};
        ForegroundConstraintLayout = new int[]{2130968833, 2130968834, 2130968835};
        ForegroundLayout = new int[]{2130968644, 2130968843, 2130968844};
        ForegroundLinearLayout = new int[]{16843017, 16843264, 2130968845};
        ForegroundRelativeLayout = new int[]{16843017, 2130968785};
        GenericDraweeHierarchy = new int[]{2130968623, 2130968645, 2130968829, 2130968830, 2130968831, 2130969063, 2130969079, 2130969080, 2130969110, 2130969113, 2130969114, 2130969115, 2130969191, 2130969192, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969206, 2130969207, 2130969208, 2130969209, 2130969393};
        GridLayout = new int[]{2130968630, 2130968708, 2130968709, 2130969059, 2130969210, 2130969211, 2130969390};
        // Holds 14 elements: the seven consecutive values 16842996 to 16843002 at indices 0 to 6,
        // then seven larger values at indices 7 to 13.
        GridLayout_Layout = new int[]{16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130968898, 2130968899, 2130968900, 2130968944, 2130968949, 2130968950, 2130968951};
        LinearConstraintLayout = new int[]{16842948};
        LinearLayoutCompat = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968760, 2130968762, 2130968999, 2130969239};
        LinearLayoutCompat_Layout = new int[]{16842931, 16842996, 16842997, 16843137};
        ListPopupWindow = new int[]{16843436, 16843437};
        ListPreference = new int[]{16842930, 16843256, 2130968789, 2130968790};
        // A contiguous run of 12, so index i holds 2130968972 + i; index 11 is 2130968983.
        LottieAnimationView = new int[]{2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983};
        MeasurableMinWidthView = new int[]{2130969267};
        MenuGroup = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        MenuItem = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968602, 2130968620, 2130968621, 2130969238};
        MenuView = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969109, 2130969276};
        MinMaxLabelSeekbar = new int[]{2130968576, 2130968577, 2130968578};
        MsgView = new int[]{2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047};
        // Created separately from ListPreference even though the values match, so writing an
        // element of one leaves the other unchanged.
        MultiSelectListPreference = new int[]{16842930, 16843256, 2130968789, 2130968790};
        NavigationView = new int[]{16842964, 16842973, 16843039, 2130968785, 2130968859, 2130968884, 2130968885, 2130968887, 2130968888, 2130969000};
        PagerSlidingTabStrip = new int[]{16842804, 2130969122, 2130969123, 2130969124, 2130969125, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969231, 2130969310, 2130969388};
        // After the first value at index 0, the run is contiguous, so index i from 1 to 9 holds
        // 2130968578 + i. For example, index 9 gives 2130968587.
        PlayerPagerSlidingTabStrip = new int[]{16842804, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587};
        PlayerTipsRoundProgressBar = new int[]{2130969118, 2130969120, 2130969194, 2130969195, 2130969268, 2130969410, 2130969412};
        PopupWindow = new int[]{16843126, 16843465, 2130969062};
        PopupWindowBackgroundState = new int[]{2130969269};
        Preference = new int[]{16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242, 16843243, 16843244, 16843245, 16843246, 16843491, 2130968740, 2130968747, 2130968788, 2130968850, 2130968870, 2130968889, 2130968891, 2130969057, 2130969078, 2130969228, 2130969237, 2130969283, 2130969352, 2130969397};
        PreferenceFragmentCompat = new int[]{16842994, 16843049, 16843050};
        PreferenceGroup = new int[]{16843239, 2130969058};
        PreferenceImageView = new int[]{16843039, 16843040, 2130968990, 2130968996};
        PreferenceTheme = new int[]{2130968688, 2130968753, 2130968779, 2130968783, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969196, 2130969226, 2130969288, 2130969289, 2130969414};
        RecycleListView = new int[]{2130969064, 2130969067};
        RecyclerView = new int[]{16842948, 16842993, 2130968892, 2130969193, 2130969259, 2130969266};
        ResizableLayout = new int[]{2130968588, 2130968631, 2130968993, 2130969040};
        RoundCardFrameLayout = new int[]{2130969204, 2130969205};
        RoundCornerProgress = new int[]{2130969165, 2130969166, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969183};
        RoundRectFrameLayout = new int[]{2130968730};
        ScalableImageView = new int[]{2130968637, 2130968638, 2130969213};
        ScrimInsetsFrameLayout = new int[]{2130968881};
        ScrollingViewBehavior_Layout = new int[]{2130968654};
        SearchView = new int[]{16842970, 16843039, 16843296, 16843364, 2130968691, 2130968710, 2130968738, 2130968852, 2130968873, 2130968891, 2130969148, 2130969149, 2130969218, 2130969219, 2130969277, 2130969282, 2130969394};
        SectionedSeekBar = new int[]{2130968739, 2130969221, 2130969222, 2130969223, 2130969224, 2130969232, 2130969257, 2130969331, 2130969335};
        SeekBarPreference = new int[]{16842994, 16843062, 2130968625, 2130969039, 2130969225, 2130969242};
        SimpleDraweeView = new int[]{2130968624};
        SnackbarLayout = new int[]{16843039, 2130968785, 2130968987};
        Spinner = new int[]{16842930, 16843126, 16843131, 16843362, 2130969082};
        StaticImageView = new int[]{2130968994, 2130968995, 2130969340, 2130969341, 2130969345};
        StreamDisplayView = new int[]{2130968989};
        StrokeTextView = new int[]{2130968880, 2130969060, 2130969275};
        // The final modifier fixes only the reference. The 14 elements of the array object can
        // still be written through the field, and such a write would be seen by every reader of
        // SwitchCompat.
        SwitchCompat = new int[]{16843044, 16843045, 16843074, 2130969243, 2130969263, 2130969286, 2130969287, 2130969291, 2130969342, 2130969343, 2130969344, 2130969367, 2130969368, 2130969369};
        // Holds ten values. Indices 3 and 4 hold 16843627 and 16843628, which CheckBoxPreference
        // lacks, so its last three values move from indices 3 to 5 there to indices 5 to 7 here.
        SwitchPreferenceCompat = new int[]{16843247, 16843248, 16843249, 16843627, 16843628, 2130968758, 2130969284, 2130969285, 2130969292, 2130969293};
        TabItem = new int[]{16842754, 16842994, 16843087};
        // A contiguous run of 16, so index i holds 2130969294 + i; index 15 is 2130969309.
        TabLayout = new int[]{2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309};
        TagFlowLayout = new int[]{2130968641, 2130968853, 2130968998};
        TagsView = new int[]{2130969311, 2130969312, 2130969313};
        TextAppearance = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16843105, 16843106, 16843107, 16843108, 2130969322};
        TextInputLayout = new int[]{16842906, 16843088, 2130968733, 2130968734, 2130968735, 2130968736, 2130968791, 2130968792, 2130968865, 2130968866, 2130968867, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077};
        // This is one of seven two-element tables with the same values, 2130968648 and 2130968649.
        // The others are TintButton, TintGridLayout, TintLinearLayout, TintRelativeLayout,
        // TintToolbar and TintView. FloatingActionButton also starts with these two values.
        TintAppBarLayout = new int[]{2130968648, 2130968649};
        // TintEditText and TintTextView hold the same ten values in the same order.
        // TintCompoundDrawableHelper holds these values except the first two, after four smaller
        // values, so there they start at index 4 instead of 2.
        TintAutoCompleteTextView = new int[]{2130968648, 2130968649, 2130968764, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968774, 2130968775};
        TintButton = new int[]{2130968648, 2130968649};
        // Same contents as TintRadioButton. TintCompoundButtonHelper keeps the last two values
        // here, 2130968711 and 2130968712, but at indices 1 and 2 instead of 2 and 3.
        TintCheckBox = new int[]{2130968648, 2130968649, 2130968711, 2130968712};
        TintCheckedTextView = new int[]{2130968766};
        TintCompoundButtonHelper = new int[]{16843015, 2130968711, 2130968712};
        TintCompoundDrawableHelper = new int[]{16843117, 16843118, 16843119, 16843120, 2130968764, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968774, 2130968775};
        TintDrawableHelper = new int[]{2130968772, 2130968773};
        TintEditText = new int[]{2130968648, 2130968649, 2130968764, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968774, 2130968775};
        TintFrameLayout = new int[]{2130968648, 2130968649, 2130968846, 2130968847};
        TintGridLayout = new int[]{2130968648, 2130968649};
        TintImageHelper = new int[]{16843033, 2130968875, 2130968876, 2130969265};
        // Holds the two values common to the tint tables, followed by the three values that
        // TintImageHelper keeps at indices 1 to 3.
        TintImageView = new int[]{2130968648, 2130968649, 2130968875, 2130968876, 2130969265};
        TintLinearLayout = new int[]{2130968648, 2130968649};
        TintProgressBar = new int[]{2130969119, 2130969121};
        // Same contents as TintProgressBar, but a separate array.
        TintProgressBarHelper = new int[]{2130969119, 2130969121};
        TintRadioButton = new int[]{2130968648, 2130968649, 2130968711, 2130968712};
        TintRelativeLayout = new int[]{2130968648, 2130968649};
        // Its values match SwitchCompat indices 2, 9 and 10, and its first value also opens
        // AppCompatSeekBar.
        TintSwitchThumb = new int[]{16843074, 2130969343, 2130969344};
        // The same three consecutive values end SwitchCompat at indices 11 to 13.
        TintSwitchTrack = new int[]{2130969367, 2130969368, 2130969369};
        TintTextHelper = new int[]{16842804, 16842904, 16842907};
        TintTextView = new int[]{2130968648, 2130968649, 2130968764, 2130968765, 2130968766, 2130968767, 2130968769, 2130968770, 2130968774, 2130968775};
        TintToolbar = new int[]{2130968648, 2130968649};
        TintView = new int[]{2130968648, 2130968649};
        // Same three values as ViewBackgroundHelper, in its own array. Its last two values are the
        // pair shared by the two-element tint tables.
        TintViewBackgroundHelper = new int[]{16842964, 2130968648, 2130968649};
        TintViewForegroundHelper = new int[]{16843017, 2130968846, 2130968847};
        // Holds 29 elements. After the two smaller values come 2130968675, 2130968693 and
        // 2130968694, then the run shared with ActionBar, and it ends with the eight consecutive
        // values 2130969354 to 2130969361.
        Toolbar = new int[]{16842927, 16843072, 2130968675, 2130968693, 2130968694, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968969, 2130968970, 2130968988, 2130969050, 2130969051, 2130969082, 2130969278, 2130969279, 2130969280, 2130969352, 2130969354, 2130969355, 2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361};
        UserClickableTextView = new int[]{2130969245};
        View = new int[]{16842752, 16842970, 2130969065, 2130969066, 2130969337};
        ViewBackgroundHelper = new int[]{16842964, 2130968648, 2130968649};
        // The last assignment. Once it completes, every field declared above holds a non-null
        // array, and the class is ready for its first reader.
        ViewStubCompat = new int[]{16842960, 16842994, 16842995};
    }
}
