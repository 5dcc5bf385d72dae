/*
 * Builds a bottom-sheet filter with a primary and a secondary row of selectable categories, whose
 * choices depend on the constructor's type, and reports the two chosen values through a listener.
 * The constructor inflates the content and fills the rows via initViews; show then creates the
 * dialog on first use, preselects any given values and displays it. The confirm button checks that
 * each visible row has a selection, shows a toast if not, and otherwise passes both values to the
 * listener and dismisses the sheet.
 */
package app.live.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bilibili.bililive.painting.edit.widget.SelectableCategoryFlowLayout;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilterDialog {
    private Context context;
    private BottomSheetDialog dialog;
    private OnFilterSelectedListener listener;
    private View contentView;
    /**
     * Picks the layout in initViews and the checks on confirm: 1 shows both rows, 2 hides the
     * primary row, and any other value sets no categories and skips the checks.
     */
    private int type;
    private View typeRow;
    private SelectableCategoryFlowLayout primaryCategoryLayout;
    private SelectableCategoryFlowLayout secondaryCategoryLayout;
    private TextView confirmButton;
    /**
     * Set just before the listener is called, so the dismiss handler can tell a confirmed close
     * from one where the user backed out.
     */
    private boolean confirmed = false;

    public interface OnFilterSelectedListener {
        void onFilterSelected(int i, int i2);
    }

    public CategoryFilterDialog(Context context, OnFilterSelectedListener listener, int type) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        // Inflated before initViews, which looks up every row and the button in this view; the
        // same view is later given to the dialog in show.
        this.contentView = LayoutInflater.from(this.context).inflate(2131428968, null);
        initViews();
    }

    private void initViews() {
        this.typeRow = this.contentView.findViewById(R.id.type_row);
        this.primaryCategoryLayout = (SelectableCategoryFlowLayout) this.contentView.findViewById(R.id.primary_category_layout);
        this.secondaryCategoryLayout = (SelectableCategoryFlowLayout) this.contentView.findViewById(R.id.secondary_category_layout);
        this.confirmButton = (TextView) this.contentView.findViewById(2131297352);
        // Type 1 offers primary values 1 and 0 and secondary values 4, 5 and 1, so both rows may
        // report 1.
        if (this.type == 1) {
            List<Pair2<Integer, String>> primaries = new ArrayList();
            Pair2 entity1 = new Pair2(Integer.valueOf(1), this.context.getResources().getString(2131693405));
            Pair2 entity2 = new Pair2(Integer.valueOf(0), this.context.getResources().getString(2131693462));
            primaries.add(entity1);
            primaries.add(entity2);
            this.primaryCategoryLayout.setCategories(primaries);
            List<Pair2<Integer, String>> secondries = new ArrayList();
            Pair2 subEntity1 = new Pair2(Integer.valueOf(4), this.context.getResources().getString(2131693411));
            Pair2 subEntity2 = new Pair2(Integer.valueOf(5), this.context.getResources().getString(2131693408));
            Pair2 subEntity3 = new Pair2(Integer.valueOf(1), this.context.getResources().getString(2131693413));
            secondries.add(subEntity1);
            secondries.add(subEntity2);
            secondries.add(subEntity3);
            this.secondaryCategoryLayout.setCategories(secondries);
        } else if (this.type == 2) {
            this.typeRow.setVisibility(View.GONE);
            List<Pair2<Integer, String>> secondries = new ArrayList();
            Pair2 subEntity1 = new Pair2(Integer.valueOf(2), this.context.getResources().getString(2131693409));
            Pair2 subEntity2 = new Pair2(Integer.valueOf(6), this.context.getResources().getString(2131693412));
            secondries.add(subEntity1);
            secondries.add(subEntity2);
            this.secondaryCategoryLayout.setCategories(secondries);
        }
        this.confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ClickTracker.onClick(v);
                CrashTrail.getInstance().onClickEventEnter(v, CategoryFilterDialog.class);
                // A negative value from getCategoryValue counts as no selection; returning here
                // keeps the sheet open so the user can pick.
                if (type == 2 && secondaryCategoryLayout.getCategoryValue() < 0) {
                    ToastUtils.show(context, 2131693417);
                    return;
                } else if (type == 1 && (primaryCategoryLayout.getCategoryValue() < 0 || secondaryCategoryLayout.getCategoryValue() < 0)) {
                    int tipId;
                    Context context = CategoryFilterDialog.this.context;
                    // A missing primary choice takes precedence: with both rows unselected, the
                    // primary row's tip is shown.
                    if (primaryCategoryLayout.getCategoryValue() < 0) {
                        tipId = 2131693424;
                    } else {
                        tipId = 2131693417;
                    }
                    ToastUtils.show(context, tipId);
                    return;
                } else if (listener != null) {
                    confirmed = true;
                    listener.onFilterSelected(primaryCategoryLayout.getCategoryValue(), secondaryCategoryLayout.getCategoryValue());
                }
                // The dialog exists only after show has run, which is the only way the confirm
                // button becomes visible.
                dialog.dismiss();
            }
        });
    }

    public void show(int primaryValue, int secondaryValue) {
        if (this.context != null && this.contentView != null) {
            // Skips showing while the hosting activity is finishing.
            if ((this.context instanceof BaseActivity3) && ((BaseActivity3) this.context).isFinishing()) {
                return;
            }
            // Created once and reused, so later calls keep the same view and its current
            // selections.
            if (this.dialog == null) {
                this.dialog = new BottomSheetDialog(this.context);
                this.dialog.setContentView(this.contentView);
                this.dialog.setOnDismissListener(new OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if (!confirmed) {
                        }
                    }
                });
            }
            // A negative argument leaves the row's current selection unchanged, for example what
            // was picked the last time the sheet was open.
            if (primaryValue >= 0) {
                this.primaryCategoryLayout.setSelected(primaryValue);
            }
            if (secondaryValue >= 0) {
                this.secondaryCategoryLayout.setSelected(secondaryValue);
            }
            this.dialog.show();
        }
    }
}
