/*
 * Holds int arrays of attribute resource ids, one per view or style name, in the form
 * Context.obtainStyledAttributes takes; the returned TypedArray is indexed by position in the
 * array, so the attribute at position i is read with index i of that same array. Every non-empty
 * array lists its ids in ascending order, and several share ids, so one attribute can sit at
 * different indexes in different arrays. The fields are final, but that fixes only the reference;
 * writing an element changes it for every reader.
 */
package app.live.ui;

/**
 * 样式资源 ID 常量类
 * 包含各种布局和视图的自定义属性样式
 */
public final class StyleableIds2 {
    
    /**
     * The empty brace initializer gives length zero, so a TypedArray obtained with it has no index
     * to read.
     */
    public static final int[] ActionBar = { };
    
    /**
     * 16842931 also opens CoordinatorLayout_Layout, FlowLayout_LayoutParams and
     * LinearLayoutCompat_Layout, sitting at index 0 in each.
     */
    public static final int[] ActionBarLayout = {16842931};
    
    public static final int[] ActionMenuItemView = {16843071};
    
    /**
     * new int[0] has the same length and content as the { } arrays here, so the two forms behave
     * alike in lookups.
     */
    public static final int[] ActionMenuView = new int[0];
    
    /**
     * Six ids, so valid indexes run 0 to 5; inserting an id in the middle shifts every later index
     * by one.
     */
    public static final int[] ActionMode = {2130968643, 2130968646, 2130968692, 2130968860, 2130969281, 2130969362};
    
    public static final int[] ActivityChooserView = {2130968793, 2130968879};
    
    /**
     * The line break inside the initializer has no effect; there are seven ids and index 6 holds
     * 2130969248.
     */
    public static final int[] AlertDialog = {16842994, 2130968676, 2130968960, 2130968961, 2130969041, 2130969244,
            2130969248};
    
    public static final int[] AppBarLayout = {16842964, 2130968785, 2130968794};
    
    public static final int[] AppBarLayoutStates = {2130969270, 2130969271};
    
    public static final int[] AppBarLayout_Layout = {2130968952, 2130968953};
    
    public static final int[] AppCompatImageView = {16843033, 2130969265, 2130969350, 2130969351};
    
    public static final int[] AppCompatSeekBar = {16843074, 2130969346, 2130969347, 2130969348};
    
    public static final int[] AppCompatTextHelper = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    
    /**
     * Shares 16842804 at index 0 with AppCompatTextHelper, where six more ids follow it.
     */
    public static final int[] AppCompatTextView = {16842804, 2130969322};
    
    public static final int[] AppCompatTheme = { };
    
    /**
     * Its first two ids reappear at the same indexes 0 and 1 in ScalableImageView.
     */
    public static final int[] Banner = {2130968637, 2130968638, 2130968840};
    
    public static final int[] BannerIndicator = {2130968704, 2130969056, 2130969156};
    
    public static final int[] BiliSettingSwitchCompat = {2130969254, 2130969255, 2130969256};
    
    /**
     * 2130968785 is index 0 here but index 1 in AppBarLayout and SnackbarLayout, so an index
     * worked out for one array cannot be reused for another.
     */
    public static final int[] BottomNavigationView = {2130968785, 2130968884, 2130968885, 2130968888, 2130969000};
    
    public static final int[] BottomSheetBehavior_Layout = {2130968653, 2130968655, 2130968656};
    
    public static final int[] ButtonBarLayout = {2130968632};
    
    public static final int[] CircleImageView = {2130968664, 2130968665, 2130968666};
    
    public static final int[] CollapsingToolbarLayout = { };
    
    public static final int[] CollapsingToolbarLayout_Layout = {2130968896, 2130968897};
    
    public static final int[] ColorStateListItem = {16843173, 16843551, 2130968633};
    
    public static final int[] CompoundButton = {16843015, 2130968679, 2130968680};
    
    /**
     * Forty-nine ids: five lower ids, then 2130968713 at index 5, then 2130968901 at index 6. The
     * run skips 2130968935 and jumps from 2130968943 to 2130968948 at the last index, 48.
     */
    public static final int[] ConstraintLayout_Layout = {16842948, 16843039, 16843040, 16843071, 16843072, 2130968713,
            2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909,
            2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918,
            2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927,
            2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968936, 2130968937,
            2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968948};
    
    /**
     * Repeats the 2130968901 to 2130968943 run of ConstraintLayout_Layout, but after twenty-two
     * lower ids, so 2130968901 is index 22 here against 6 there; 2130968948 is absent, giving
     * sixty-four ids.
     */
    public static final int[] ConstraintSet = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000,
            16843001, 16843002, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843559,
            16843560, 16843701, 16843702, 16843770, 16843840, 2130968901, 2130968902, 2130968903, 2130968904,
            2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913,
            2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922,
            2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968931,
            2130968932, 2130968933, 2130968934, 2130968936, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
            2130968942, 2130968943};
    
    public static final int[] CoordinatorLayout = {2130968890, 2130969273};
    
    public static final int[] CoordinatorLayout_Layout = {16842931, 2130968893, 2130968894, 2130968895, 2130968935,
            2130968945, 2130968946};
    
    public static final int[] DesignTheme = {2130968668, 2130968669, 2130969333};
    
    public static final int[] DrawerArrowToggle = { };
    
    public static final int[] DropDownMenuContent = {2130968715};
    
    public static final int[] DropDownMenuHead = {2130968657, 2130968957};
    
    /**
     * Twenty-one consecutive ids from 2130968808, so index i holds 2130968808 + i; index 20 is
     * 2130968828.
     */
    public static final int[] FloatActionButton = {2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
            2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821,
            2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828};
    
    /**
     * Empty, unlike FloatActionButton above with twenty-one ids, so the two names cannot stand in
     * for each other.
     */
    public static final int[] FloatingActionButton = { };
    
    public static final int[] FloatingActionButton_Behavior_Layout = {2130968652};
    
    /**
     * Thirty-eight consecutive ids, so index i holds 2130969001 + i; the last index, 37, holds
     * 2130969038.
     */
    public static final int[] FloatingActionMenu = {2130969001, 2130969002, 2130969003, 2130969004, 2130969005,
            2130969006, 2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014,
            2130969015, 2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
            2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038};
    
    public static final int[] FlowLayout = {16842927, 2130968849, 2130968991, 2130969249, 2130969258, 2130969396};
    
    public static final int[] FlowLayout_LayoutParams = {16842931, 2130968947, 2130968955};
    
    public static final int[] ForegroundConstraintLayout = {2130968833, 2130968834, 2130968835};
    
    public static final int[] ForegroundLayout = {2130968644, 2130968843, 2130968844};
    
    public static final int[] ForegroundLinearLayout = {16843017, 16843264, 2130968845};
    
    public static final int[] GenericDraweeHierarchy = { };
    
    public static final int[] GridLayout = {2130968630, 2130968708, 2130968709, 2130969059, 2130969210, 2130969211,
            2130969390};
    
    public static final int[] GridLayout_Layout = { };
    
    public static final int[] LinearConstraintLayout = {16842948};
    
    public static final int[] LinearLayoutCompat = { };
    
    public static final int[] LinearLayoutCompat_Layout = {16842931, 16842996, 16842997, 16843137};
    
    public static final int[] ListPopupWindow = {16843436, 16843437};
    
    public static final int[] MeasurableMinWidthView = {2130969267};
    
    public static final int[] MenuGroup = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    
    public static final int[] MenuItem = { };
    
    public static final int[] MenuView = { };
    
    /**
     * Six consecutive ids, so index i holds 2130969042 + i.
     */
    public static final int[] MsgView = {2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047};
    
    public static final int[] NavigationView = { };
    
    public static final int[] PagerSlidingTabStrip = { };
    
    public static final int[] PopupWindow = {16843126, 16843465, 2130969062};
    
    public static final int[] PopupWindowBackgroundState = {2130969269};
    
    public static final int[] RecycleListView = {2130969064, 2130969067};
    
    /**
     * 16842948 opens this array as well as ConstraintLayout_Layout, ConstraintSet and
     * LinearConstraintLayout.
     */
    public static final int[] RecyclerView = {16842948, 16842993, 2130968892, 2130969193, 2130969259, 2130969266};
    
    public static final int[] RoundCardFrameLayout = {2130969204, 2130969205};
    
    /**
     * Not contiguous: after 2130969166 the ids jump to 2130969177, so index 2 holds 2130969177,
     * not 2130969167.
     */
    public static final int[] RoundCornerProgress = {2130969165, 2130969166, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183};
    
    public static final int[] RoundRectFrameLayout = {2130968730};
    
    public static final int[] ScalableImageView = {2130968637, 2130968638, 2130969213};
    
    public static final int[] ScrimInsetsFrameLayout = {2130968881};
    
    public static final int[] ScrollingViewBehavior_Layout = {2130968654};
    
    public static final int[] SearchView = { };
    
    public static final int[] SimpleDraweeView = {2130968624};
    
    public static final int[] SlideCutView = {2130969250, 2130969251, 2130969252};
    
    public static final int[] SnackbarLayout = {16843039, 2130968785, 2130968987};
    
    /**
     * 16843126 is index 1 here but index 0 in PopupWindow.
     */
    public static final int[] Spinner = {16842930, 16843126, 16843131, 16843362, 2130969082};
    
    public static final int[] StaticImageView = {2130968994, 2130968995, 2130969340, 2130969341, 2130969345};
    
    public static final int[] StreamDisplayView = {2130968989};
    
    public static final int[] StrokeTextView = {2130968880, 2130969060, 2130969275};
    
    public static final int[] SwitchCompat = { };
    
    public static final int[] TabItem = {16842754, 16842994, 16843087};
    
    /**
     * Sixteen consecutive ids from 2130969294, so index 15 holds 2130969309.
     */
    public static final int[] TabLayout = {2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308,
            2130969309};
    
    public static final int[] TagFlowLayout = {2130968641, 2130968853, 2130968998};
    
    public static final int[] TagsView = {2130969311, 2130969312, 2130969313};
    
    public static final int[] TextAppearance = { };
    
    public static final int[] TextInputLayout = { };
    
    /**
     * The pair 2130968648, 2130968649 sits at indexes 0 and 1 here and in each non-empty Tint
     * array below except TintCheckedTextView, TintDrawableHelper and TintProgressBar; in
     * ViewBackgroundHelper it sits at 1 and 2 instead.
     */
    public static final int[] TintAppBarLayout = {2130968648, 2130968649};
    
    public static final int[] TintAutoCompleteTextView = { };
    
    public static final int[] TintButton = {2130968648, 2130968649};
    
    /**
     * Identical to TintRadioButton; indexes 2 and 3 hold 2130968711 and 2130968712 in both.
     */
    public static final int[] TintCheckBox = {2130968648, 2130968649, 2130968711, 2130968712};
    
    public static final int[] TintCheckedTextView = {2130968766};
    
    public static final int[] TintDrawableHelper = {2130968772, 2130968773};
    
    public static final int[] TintEditText = { };
    
    public static final int[] TintFrameLayout = {2130968648, 2130968649, 2130968846, 2130968847};
    
    public static final int[] TintGridLayout = {2130968648, 2130968649};
    
    /**
     * 2130969265 is index 4 here but index 1 in AppCompatImageView.
     */
    public static final int[] TintImageView = {2130968648, 2130968649, 2130968875, 2130968876, 2130969265};
    
    public static final int[] TintLinearLayout = {2130968648, 2130968649};
    
    public static final int[] TintProgressBar = {2130969119, 2130969121};
    
    public static final int[] TintRadioButton = {2130968648, 2130968649, 2130968711, 2130968712};
    
    public static final int[] TintRelativeLayout = {2130968648, 2130968649};
    
    public static final int[] TintTextView = { };
    
    public static final int[] TintToolbar = {2130968648, 2130968649};
    
    public static final int[] TintView = {2130968648, 2130968649};
    
    public static final int[] Toolbar = { };
    
    public static final int[] View = {16842752, 16842970, 2130969065, 2130969066, 2130969337};
    
    /**
     * Shares 16842964 at index 0 with AppBarLayout, followed by the Tint pair at indexes 1 and 2.
     */
    public static final int[] ViewBackgroundHelper = {16842964, 2130968648, 2130968649};
    
    /**
     * 16842994 at index 1 also appears in AlertDialog at index 0 and TabItem at index 1.
     */
    public static final int[] ViewStubCompat = {16842960, 16842994, 16842995};
}
