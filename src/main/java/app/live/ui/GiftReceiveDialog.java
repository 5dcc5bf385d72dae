package app.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveReceiveGift;
import com.bilibili.bililive.videoliveplayer.ui.live.room.gift.pkg.LivePackageView;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bonree.agent.android.harvest.crash.CrashTrail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class GiftReceiveDialog extends BaseDialog {
    public static final String TAG = GiftReceiveDialog.class.getName();
    private View rootView;
    private List<BiliLiveReceiveGift> gifts;
    private boolean portrait;
    private RecyclerView.LayoutManager layoutManager;

    public GiftReceiveDialog(Context context, boolean portrait, int theme, ArrayList<BiliLiveReceiveGift> gifts) {
        super(context, theme);

        this.portrait = portrait;
        this.gifts = gifts;

        setupView(context, theme);
    }

    private void setupView(Context context, int theme) {
        ViewGroup container = null;
        rootView = LayoutInflater.from(new ContextThemeWrapper(context, theme)).inflate(R.layout.bili_app_view_dialog_gift_reveived, container, false);

        RecyclerView listView = (RecyclerView) rootView.findViewById(R.id.gift_list);
        TintTextView confirmText = (TintTextView) rootView.findViewById(R.id.dialog_btn_ok);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        GiftListAdapter adapter = new GiftListAdapter();
        listView.setAdapter(adapter);
        List<BiliLiveReceiveGift> dataList = this.gifts;
        int sizeOfSlot;
        if (this.portrait) {
            sizeOfSlot = getContext().getResources().getDimensionPixelSize(R.dimen.bili_app_size_receive_gift_cover_port);
        } else {
            sizeOfSlot = getContext().getResources().getDimensionPixelSize(R.dimen.bili_app_size_receive_gift_cover);
        }
        adapter.setData(dataList, false, sizeOfSlot);
        setView(rootView);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                CrashTrail.getInstance().onClickEventEnter(view, GiftReceiveDialog.class);
                GiftReceiveDialog.this.dismiss();
            }
        });
    }

    public boolean isCheckBoxChecked() {
        if (this.rootView != null) {
            CheckBox checkBox = (CheckBox) this.rootView.findViewById(R.id.dialog_checkbox);
            if (checkBox != null) {
                return checkBox.isChecked();
            }
        }

        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = this.getWindow();
        window.setBackgroundDrawable(null);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int numOfGift = this.gifts.size();
        if (!this.portrait) {
            params.width = width / 2;
            if (numOfGift > 3) {
                params.height = height * 5 / 6;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            rootView.getRootView().requestLayout();
        } else {
            params.width = width * 5 / 6;
            if (numOfGift > 3) {
                params.height = height / 2;
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            rootView.getRootView().requestLayout();
        }

    }

    static class GiftItemHolder extends RecyclerView.ViewHolder {
        private static final Pattern htmlTagPattern = Pattern.compile(StringDecoder.decode(new byte[]{}));
        TextView descText;
        ViewGroup firstSlot;
        ViewGroup secondSlot;
        ViewGroup thirdSlot;
        int slotHeight;
        int slotWidth;

        public GiftItemHolder(View itemView, int slotWidth, int slotHeight) {
            super(itemView);
            this.descText = (TextView) itemView.findViewById(R.id.gift_desc);
            this.firstSlot = (ViewGroup) itemView.findViewById(R.id.gift_slot1);
            this.secondSlot = (ViewGroup) itemView.findViewById(R.id.gift_slot2);
            this.thirdSlot = (ViewGroup) itemView.findViewById(R.id.gift_slot3);
            this.slotWidth = slotWidth;
            this.slotHeight = slotHeight;
        }

        public static GiftItemHolder create(ViewGroup parent, int slotWidth, int slotHeight) {
            return new GiftItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bili_app_view_cell_dialog_receive_gift, parent, false), slotWidth, slotHeight);
        }

        private void bindGiftSlot(ViewGroup slot, BiliLiveReceiveGift.Gift gift) {
            LivePackageView giftCover = (LivePackageView) slot.getChildAt(0);
            TextView countText = (TextView) slot.getChildAt(1);
            giftCover.bind(gift.mCover, gift.mExpireTime);
            countText.setText(gift.mNum + "");
        }

        public void bind(BiliLiveReceiveGift biliLiveReceiveGift, boolean b) {
            if (biliLiveReceiveGift != null) {
                if (b) {
                    Resources r = this.itemView.getContext().getResources();
                    int bgColor = r.getColor(R.color.transparent_white_10);
                    this.itemView.setBackgroundColor(bgColor);
                } else {
                    this.itemView.setBackgroundDrawable(null);
                }

                String origin;
                String removePart;
                if (TextUtils.isEmpty(biliLiveReceiveGift.mDesc)) {
                    this.descText.setText(biliLiveReceiveGift.mDesc);
                } else {
                    origin = biliLiveReceiveGift.mDesc;
                    removePart = htmlTagPattern.matcher(origin).replaceAll("");
                    this.descText.setText(Html.fromHtml(removePart));
                }

                if (biliLiveReceiveGift.mGifts != null) {
                    if (biliLiveReceiveGift.mGifts.size() < 3) {
                        this.thirdSlot.setVisibility(View.GONE);
                    } else {
                        this.thirdSlot.setVisibility(View.VISIBLE);
                        this.bindGiftSlot(this.thirdSlot, biliLiveReceiveGift.mGifts.get(2));
                    }

                    if (biliLiveReceiveGift.mGifts.size() < 2) {
                        this.secondSlot.setVisibility(View.GONE);
                    } else {
                        this.secondSlot.setVisibility(View.VISIBLE);
                        this.bindGiftSlot(this.secondSlot, biliLiveReceiveGift.mGifts.get(1));
                    }

                    if (biliLiveReceiveGift.mGifts.size() < 1) {
                        this.firstSlot.setVisibility(View.GONE);
                    } else {
                        this.firstSlot.setVisibility(View.VISIBLE);
                        this.bindGiftSlot(this.firstSlot, biliLiveReceiveGift.mGifts.get(0));
                    }
                }
            }
        }
    }

    static class GiftListAdapter extends RecyclerView.Adapter<GiftItemHolder> {
        private List<BiliLiveReceiveGift> items = new ArrayList<>();
        private boolean highlighted;
        private int itemWidth;
        private int maxGiftCount;

        public GiftListAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public GiftItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return GiftItemHolder.create(parent, this.itemWidth, this.maxGiftCount);
        }

        @Override
        public void onBindViewHolder(GiftItemHolder holder, int position) {
            holder.bind(this.items.get(position), this.highlighted);
        }

        public void setData(List<BiliLiveReceiveGift> gifts, boolean highlighted, int itemWidth) {
            this.highlighted = highlighted;
            this.itemWidth = itemWidth;
            if (gifts != null) {
                this.items.clear();
                this.items.addAll(gifts);
                Iterator itr = this.items.iterator();

                while (itr.hasNext()) {
                    BiliLiveReceiveGift g = (BiliLiveReceiveGift) itr.next();
                    if (g != null && g.mGifts != null) {
                        this.maxGiftCount = Math.max(this.maxGiftCount, g.mGifts.size());
                    }
                }

                this.notifyDataSetChanged();
            }

        }
    }
}
