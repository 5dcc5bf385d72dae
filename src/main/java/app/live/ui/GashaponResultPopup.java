/*
 * Shows a full-screen dimmed popup that reveals a gashapon draw result. playEntranceAnimation
 * waits for layout, resets the views, then runs the stamp, card and enter animations in order.
 * When they end, a single gift gets its image, name, confirm button and an endlessly looping
 * light. Several gifts get one short light pass, after which the popup is replaced by a dialog
 * grid of all gifts. An empty or null list just closes the popup. Confirming an entity result sets
 * RESULT_OK and opens the awards screen, and dismiss cancels any running animators.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGashaponResultData;
import com.bilibili.bililive.videoliveplayer.net.beans.BiliLiveGashaponResultGift;
import com.bilibili.bililive.videoliveplayer.ui.widget.LightView;
import com.bilibili.magicasakura.widgets.TintButton;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

@Instrumented
public class GashaponResultPopup extends PopupWindow implements View.OnClickListener {
    public final static String keyName = StringDecoder.decode(new byte[] {});
    View stampView;
    View ribbonView;
    ImageView giftIcon;
    LightView lightView;
    ImageView giftImage;
    TextView giftNameText;
    TintButton confirmButton;

    private Activity activity;
    /**
     * Holds the entrance sequence so that dismiss can cancel it; lightAnimator below does the same
     * for the light effect.
     */
    private Animator runningAnimator;
    private ObjectAnimator lightAnimator;
    /**
     * Offsets are measured back from the content view's right and bottom edges. computeTargetX
     * returns width minus offsetX, so a width of 1080 and an offsetX of 200 put the stamp's centre
     * at x 880.
     */
    private int offsetX;
    private int offsetY;
    private BiliLiveGashaponResultData result;

    public GashaponResultPopup(Activity context, BiliLiveGashaponResultData data, String registry) {
        super(context);
        this.activity = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.live_gashapon_result_popup, null);
        setContentView(contentView);

        stampView = contentView.findViewById(R.id.stamp_layout);
        ribbonView = contentView.findViewById(R.id.ribbon_layout);
        giftIcon = (ImageView) contentView.findViewById(R.id.gift_icon);
        giftImage  = (ImageView) contentView.findViewById(R.id.gift_image);
        lightView = (LightView) contentView.findViewById(R.id.gift_light);
        giftNameText = (TextView) contentView.findViewById(R.id.gift_name_text);
        confirmButton = (TintButton) contentView.findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);

        if (StringDecoder.decode(new byte[]{}).equals(registry)) {
            giftIcon.setImageResource(R.drawable.ic_gift_effect_store);
        }

        // The popup fills the window and is focusable so it takes input ahead of the activity. The
        // ARGB background is black with alpha 0xb0 (176 of 255).
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //生成一个透明的背景显示
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The result is bound last, after confirmButton has been found, because bindResult sets
        // its label.
        bindResult(data);
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void bindResult(BiliLiveGashaponResultData result) {
        this.result = result;
        // Entity results get the contract label. The same choice is repeated for the multi-gift
        // dialog's button.
        confirmButton.setText(result.mIsEntity ? R.string.live_gashapon_result_confirm_contract : R.string.live_gashapon_result_confirm);
    }

    public void playEntranceAnimation() {
        // Posting defers the work until the content view has been laid out, so resetViews and the
        // pivot setup read real widths and heights instead of zero.
        getContentView().post(new Runnable() {
            @Override
            public void run() {
                resetViews();

                AnimatorSet set = new AnimatorSet();
                // Each animator starts when the previous one ends: 200 ms, then 800 ms, then 600
                // ms, for a 1600 ms entrance.
                set.playSequentially(createStampAnimator(), createCardAnimator(), createEnterAnimator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // With no gifts, PopupWindow's own dismiss is called directly. This skips
                        // cancelAnimations, since the sequence is already finishing.
                        if (result.mText != null && result.mText.size() != 0) {
                            String template = ResourceUtils.getString(activity, R.string.live_gashapon_gift_display);

                            if (result.mText.size() == 1) {
                                BiliLiveGashaponResultGift gift = result.mText.get(0);
                                ImageLoader2.getInstance().displayUri(gift.mImg, giftImage);
                                giftNameText.setText(String.format(template, gift.mName, String.valueOf(gift.mNum)));

                                playGiftReveal();
                                // A single gift loops the light without end (0 to 360 over 2000
                                // ms). Several gifts run it once (0 to 180 over 800 ms), and its
                                // end listener opens the grid dialog.
                                playLightAnimation(ValueAnimator.INFINITE, 360, 2000);
                            } else {
                                playLightAnimation(0, 180, 800);
                            }
                        } else {
                            GashaponResultPopup.super.dismiss();
                        }
                    }
                });

                runningAnimator = set;
                runningAnimator.start();
            }
        });
    }

    private Animator createStampAnimator() {
        AnimatorSet set = new AnimatorSet();
        Animator stampAnimator = ObjectAnimator.ofFloat(stampView, StringDecoder.decode(new byte[]{}), 0f, 1f);
        set.playTogether(stampAnimator);
        // The 200 ms stamp step animates from 0 to 1, starting from the alpha of 0 set by
        // resetViews.
        set.setDuration(200);
        return set;
    }

    private Animator createCardAnimator() {
        AnimatorSet set = new AnimatorSet();
        Animator cardFirstAnimator = ObjectAnimator.ofFloat(stampView, StringDecoder.decode(new byte[]{}), 0.3f, 1f);
        Animator cardSecondAnimator = ObjectAnimator.ofFloat(stampView, StringDecoder.decode(new byte[]{}), 0.3f, 1f);
        // The start values read the stamp's current position. That position was placed by
        // resetViews earlier in the same runnable, because these animators are built after
        // resetViews runs.
        Animator cardXAnimator = ObjectAnimator.ofFloat(stampView, "", stampView.getX(), 0f);
        Animator cardYAnimator = ObjectAnimator.ofFloat(stampView, "", stampView.getY(), 0f);
        set.playTogether(cardFirstAnimator, cardSecondAnimator, cardXAnimator, cardYAnimator);
        set.setDuration(800);
        return set;
    }

    private Animator createEnterAnimator() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createRibbonAnimator(), createBadgeAnimator());
        // Setting the duration on the set overrides its children, so the ribbon and badge
        // animators each run 600 ms together.
        set.setDuration(600);
        return set;
    }

    private Animator createRibbonAnimator() {
        // The pivot sits at the ribbon's centre, using the laid-out size.
        ribbonView.setPivotX(ribbonView.getWidth() / 2);
        ribbonView.setPivotY(ribbonView.getHeight() / 2);

        AnimatorSet set = new AnimatorSet();

        Animator ribbonFirstAnimator = ObjectAnimator.ofFloat(ribbonView, StringDecoder.decode(new byte[]{}), 0f, -70f);
        // The end value scales with the ribbon's width. For example, a 200 px ribbon moves to -80.
        Animator ribbonSecondAnimator = ObjectAnimator.ofFloat(ribbonView, StringDecoder.decode(new byte[]{}), 0f, -ribbonView.getWidth() * 0.4f);
        set.playTogether(ribbonFirstAnimator, ribbonSecondAnimator);

        return set;
    }

    private Animator createBadgeAnimator() {
        // The badge pivots near its lower-right corner, at 80% of its size, and its second
        // animator ends at 10% of its width, such as 10 px for a 100 px icon.
        giftIcon.setPivotX(giftIcon.getWidth() * 0.8f);
        giftIcon.setPivotY(giftIcon.getHeight() * 0.8f);
        AnimatorSet set = new AnimatorSet();

        Animator badgeFirstAnimator = ObjectAnimator.ofFloat(giftIcon, StringDecoder.decode(new byte[]{}), 0f, 15f);
        Animator badgeSecondAnimator = ObjectAnimator.ofFloat(giftIcon, StringDecoder.decode(new byte[]{}), 0f, giftIcon.getWidth() * 0.1f);
        set.playTogether(badgeFirstAnimator, badgeSecondAnimator);

        return set;
    }

    private void resetViews() {
        // This puts every view back in its starting state so the entrance can be replayed. The
        // stamp is centred on the offset target at scale 0.3, which matches the card animator's
        // 0.3 start value.
        stampView.setAlpha(0f);
        stampView.setX(computeTargetX() - stampView.getWidth() / 2);
        stampView.setY(computeTargetY() - stampView.getHeight() / 2);
        stampView.setScaleX(0.3f);
        stampView.setScaleY(0.3f);

        ribbonView.setRotation(0f);
        ribbonView.setTranslationX(0f);

        giftIcon.setRotation(0f);
        giftIcon.setTranslationX(0f);

        // These views stay hidden until their reveal animators make them visible in
        // onAnimationStart.
        giftImage.setVisibility(View.INVISIBLE);
        giftNameText.setVisibility(View.INVISIBLE);

        confirmButton.setVisibility(View.INVISIBLE);
        lightView.setVisibility(View.INVISIBLE);
    }

    private int computeTargetX() {
        // Relies on the content view having been laid out, which is guaranteed when this is
        // reached through the posted runnable.
        return getContentView().getWidth() - offsetX;
    }

    private int computeTargetY() {
        return getContentView().getHeight() - offsetY;
    }

    private void playGiftReveal() {
        AnimatorSet set = new AnimatorSet();
        Animator imageFirstAnimator = ObjectAnimator.ofFloat(giftImage, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        Animator imageSecondAnimator = ObjectAnimator.ofFloat(giftImage, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        Animator imageThirdAnimator = ObjectAnimator.ofFloat(giftImage, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        Animator textFirstAnimator = ObjectAnimator.ofFloat(giftNameText, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        Animator textSecondAnimator = ObjectAnimator.ofFloat(giftNameText, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        Animator textThirdAnimator = ObjectAnimator.ofFloat(giftNameText, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F);
        set.playTogether(new Animator[]{imageFirstAnimator, imageSecondAnimator, imageThirdAnimator, textFirstAnimator, textSecondAnimator, textThirdAnimator});
        // The image and name reveal over 300 ms, and the confirm button's reveal is chained to its
        // end.
        set.setDuration(300L);
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                // The views become visible only when the animators start, so they appear already
                // at their 0 start values.
                GashaponResultPopup.this.giftImage.setVisibility(View.VISIBLE);
                GashaponResultPopup.this.giftNameText.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
                GashaponResultPopup.this.playConfirmReveal();
            }
        });
        set.start();
    }

    private void playConfirmReveal() {
        // This is the last step of the single-gift path, and it makes the confirm button tappable.
        Animator animator = ObjectAnimator.ofFloat(confirmButton, StringDecoder.decode(new byte[]{}), 0.0F, 1.0F).setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                GashaponResultPopup.this.confirmButton.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void playLightAnimation(int loopCount, int endValue, int duration) {
        lightAnimator = ObjectAnimator.ofFloat(lightView, StringDecoder.decode(new byte[]{}), 0.0F, endValue).setDuration(duration);
        // The identity interpolator keeps a constant rate, so the looping light has no easing at
        // each repeat.
        lightAnimator.setInterpolator(new TimeInterpolator() {
            public float getInterpolation(float input) {
                return input;
            }
        });
        // A count of 0 plays once, and INFINITE never ends on its own.
        lightAnimator.setRepeatCount(loopCount);
        lightAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                GashaponResultPopup.this.lightView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
                // Only the multi-gift path acts when the light ends. The popup closes through
                // PopupWindow's dismiss, and a non-cancelable dialog shows all the gifts in a
                // three-column grid.
                if (GashaponResultPopup.this.result.mText.size() > 1) {
                    GashaponResultPopup.super.dismiss();
                    GridView gridView = new GridView(activity);
                    gridView.setNumColumns(3);
                    gridView.setGravity(Gravity.CENTER);
                    gridView.setAdapter(new GashaponGiftAdapter(activity, GashaponResultPopup.this.result.mText));
                    new DialogBuilder(activity, 1)
                            .setTitle(R.string.live_gashapon_gift_text)
                            .setContentView(gridView)
                            .setCancelable(false)
                            .setPositiveButton(GashaponResultPopup.this.result.mIsEntity ? R.string.live_gashapon_result_confirm_contract : R.string.live_gashapon_result_confirm,
                                    new DialogBuilder.ButtonListener() {
                                        @Override
                                        public void onClick(DialogBuilder dialog) {
                                            dialog.dismiss();
                                            // This mirrors onConfirmClick, so the grid dialog and
                                            // the popup's button lead to the same entity flow.
                                            if (GashaponResultPopup.this.result.mIsEntity) {
                                                activity.setResult(Activity.RESULT_OK);
                                                activity.startActivity(AwardsFragment.createIntent(activity));
                                            }
                                        }
                                    })
                            .show();
                }
            }
        });
        lightAnimator.start();
    }

    private void cancelAnimations() {
        // Each animator is cancelled only while running and then cleared, so calling this again
        // does nothing.
        if (runningAnimator != null) {
            if (runningAnimator.isRunning()) {
                runningAnimator.cancel();
            }
            runningAnimator = null;
        }

        if (lightAnimator != null) {
            if (lightAnimator.isRunning()) {
                lightAnimator.cancel();
            }
            lightAnimator = null;
        }
    }

    @Override
    public void dismiss() {
        // The window closes first, then both animators are stopped, so the infinite light does not
        // keep running after the popup is gone.
        super.dismiss();

        cancelAnimations();
    }

    void onConfirmClick() {
        dismiss();
        // Only entity results report RESULT_OK and open the awards screen. Other results just
        // close the popup.
        if (result.mIsEntity) {
            activity.setResult(Activity.RESULT_OK);
            activity.startActivity(AwardsFragment.createIntent(activity));
        }
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        CrashTrail.getInstance().onClickEventEnter(v, GashaponResultPopup.class);
        // The confirm button is the only view wired to this listener, and the check ignores any
        // other view.
        if (v == confirmButton) {
            onConfirmClick();
        }
    }
}
