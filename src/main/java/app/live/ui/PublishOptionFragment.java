/*
 * Shows a full-screen overlay offering three publish options, each with an icon and a label, above
 * a preview image. showIn places the fragment in a container and gives it a listener. On a choice,
 * that listener reports it, starts the edit activity with the option number and removes the
 * fragment; on dismissal it only removes the fragment. On the first global layout, the icons,
 * labels and background animate in. Tapping anything other than an option plays the exit animation
 * and calls onDismissed when it ends. The steady_line, gif and performance views map to option
 * numbers 3, 2 and 1.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bilibili.bililive.painting.edit.PaintingEditActivity;
import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Instrumented
public class PublishOptionFragment extends BaseFragment3 implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,NamedPage {
    
    /**
     * 上传类型的响应
     */
    private PublishOptionListener listener;
    
    
    public static PublishOptionFragment newInstance() {
        return new PublishOptionFragment();
    }

    //入口在这里
    public static void showIn(final BaseActivity activity, int id) {

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        final PublishOptionFragment fragment = newInstance();

        fragment.setListener(new PublishOptionListener() {
            @Override
            public void onOptionSelected(int option) {
                reportPublishChoice(option);

                // Passes the option number (1, 2 or 3) into the edit activity's intent.
                activity.startActivity(PaintingEditActivity.createIntent(activity, option));
                // Removes this fragment directly after a choice, without playing the exit
                // animation.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public void onDismissed() {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        });

        // Replaces whatever fragment currently occupies the container with id.
        transaction.replace(id, fragment);
        // commitAllowingStateLoss does not throw if the activity's state is already saved, but the
        // transaction can then be lost when that state is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * onGlobalLayout fires on every layout pass and this listener is never removed, so the flag
     * limits the entry animation to a single run.
     */
    private boolean animationStarted = false;
    private View rootView;
    /**
     * Alpha of the configured background colour. It is the end value of the entry fade and the
     * start value of the exit fade.
     */
    private int backgroundAlpha;
    /**
     * Kept as a field because both background animators target this drawable directly.
     */
    private Drawable backgroundDrawable;

    private View option3Icon;
    private View option2Icon;
    private View option1Icon;
    private View option3Label;
    private View option2Label;
    private View option1Label;
    private ImageView previewImage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // resolved against container.
        rootView = inflater.inflate(R.layout.photo_fragment_publish_option_view, null);
        int backgroundColor = getResources().getColor(R.color.photo_option_dialog_background);
        backgroundAlpha = Color.alpha(backgroundColor);
        backgroundDrawable = new ColorDrawable(backgroundColor);
        rootView.setBackgroundDrawable(backgroundDrawable);
        bindViews();
        // The entry animation waits for layout because it measures icon and preview positions with
        // getY, which only hold real values once views are laid out.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootView.setOnClickListener(this);
        return rootView;
    }
    
    private void bindViews() {
        option3Icon = rootView.findViewById(R.id.steady_line_icon);
        option2Icon = rootView.findViewById(R.id.gif_icon);
        option1Icon = rootView.findViewById(R.id.performance_icon);
        option3Label = rootView.findViewById(R.id.steady_line_button);
        option2Label = rootView.findViewById(R.id.gif_button);
        option1Label = rootView.findViewById(R.id.performance_button);
        previewImage = (ImageView) rootView.findViewById(R.id.photo_preview_image);


        option2Label.setOnClickListener(this);
        option1Label.setOnClickListener(this);
        option3Label.setOnClickListener(this);
        option3Icon.setOnClickListener(this);
        option2Icon.setOnClickListener(this);
        option1Icon.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // Stays hidden until the background entry animation ends.
        previewImage.setVisibility(View.INVISIBLE);

        // Sends a report event each time the views are bound.
        ClickReporter.report(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Static so the listener created inside the static showIn can call it. Each of options 3, 1
     * and 2 picks its own event id; any other value leaves eventId at its initial value.
     */
    private static void reportPublishChoice(int choice) {
        String eventId = "";

        if (choice == 3){
            eventId = StringDecoder.decode(new byte[]{});
        } else if (choice == 1){
            eventId = StringDecoder.decode(new byte[]{});
        } else if (choice == 2){
            eventId = StringDecoder.decode(new byte[]{});
        }

        ClickReporter.reportWithExtras(eventId, "", "", "", StringDecoder.decode(new byte[]{}), "");

    }
    @Override
    public void onGlobalLayout() {
        if (animationStarted) {
            return;
        }

        // Starts the entry animation on the first layout pass, once positions exist.
        startEntryAnimation();
        animationStarted = true;
    }

    private void startEntryAnimation() {
        List<Animator> animators = new ArrayList<>();

        // option 3
        animators.addAll(createOvershootAnimators(option3Icon));
        animators.addAll(createLabelEnterAnimators(option3Label));

        // option 2
        animators.addAll(createOvershootAnimators(option2Icon));
        animators.addAll(createLabelEnterAnimators(option2Label));

        // option 1
        animators.addAll(createOvershootAnimators(option1Icon));
        animators.addAll(createLabelEnterAnimators(option1Label));

        // background
        ObjectAnimator backgroundAnimator = ObjectAnimator
                .ofInt(backgroundDrawable, StringDecoder.decode(new byte[]{}), 0, backgroundAlpha)
                .setDuration(200);
        backgroundAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The preview appears only after the 200 ms background fade-in finishes.
                previewImage.setVisibility(View.VISIBLE);
            }
        });
        animators.add(backgroundAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        // All animators start together, and the set lasts as long as its longest members, the 400
        // ms icon animators.
        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private List<Animator> createOvershootAnimators(View icon) {
        // Vertical offset from icon to preview image. For example, a preview at y=1500 and an icon
        // at y=900 give 600, so the first animator runs from 600 to 0 over 400 ms and the
        // overshoot curve carries it past 0 before it settles.
        float distance = previewImage.getY() - icon.getY();
        ObjectAnimator distanceAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode(new byte[]{}), distance, 0)
                .setDuration(400);
        distanceAnimator.setInterpolator(new OvershootInterpolator());
        // The second icon animator runs from 0 to 1 over the same 400 ms.
        ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode(new byte[]{}), 0, 1)
                .setDuration(400);
        return Arrays.asList(distanceAnimator, levelAnimator);
    }

    private List<Animator> createLabelEnterAnimators(View label) {
        // A fixed 14 dp offset converted to pixels, used for every label and run over 200 ms.
        float distance = DisplayUtils.dpToPx(getContext(), 14);
        ObjectAnimator distanceAnimator = ObjectAnimator.ofFloat(label, StringDecoder.decode(new byte[]{}), distance, 0)
                .setDuration(200);
        ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(label, StringDecoder.decode(new byte[]{}), 0, 1)
                .setDuration(200);
        return Arrays.asList(distanceAnimator, levelAnimator);
    }

    /**
     * Mirrors the entry animation: each icon and label animator runs from its entry end value back
     * to its entry start value on an accelerating curve, all over 200 ms.
     */
    private void startExitAnimation() {
        List<Animator> animators = new ArrayList<>();

        // option 3
        animators.addAll(createIconExitAnimators(option3Icon));
        animators.addAll(createLabelExitAnimators(option3Label));

        // option 2
        animators.addAll(createIconExitAnimators(option2Icon));
        animators.addAll(createLabelExitAnimators(option2Label));

        // option 1
        animators.addAll(createIconExitAnimators(option1Icon));
        animators.addAll(createLabelExitAnimators(option1Label));

        // background
        ObjectAnimator backgroundAnimator = ObjectAnimator
                .ofInt(backgroundDrawable, StringDecoder.decode(new byte[]{}), backgroundAlpha, 0)
                .setDuration(200);
        backgroundAnimator.setInterpolator(new AccelerateInterpolator());
        animators.add(backgroundAnimator);

        // The preview fades from 1 to 0 in 100 ms, half the duration of the other exit animators.
        ObjectAnimator previewAnimator = ObjectAnimator.ofFloat(previewImage, StringDecoder.decode(new byte[]{}), 1, 0);
        previewAnimator.setInterpolator(new AccelerateInterpolator());
        previewAnimator.setDuration(100);
        animators.add(previewAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        // The set ends after its 200 ms animators, and only then is onDismissed called. With
        // showIn's listener, that removes the fragment.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != listener) {
                    listener.onDismissed();
                }
            }
        });
        animatorSet.start();
    }

    private List<Animator> createIconExitAnimators(View icon) {
        // Recomputed from current positions at exit time. If nothing has moved, this animator ends
        // at the same offset the entry animator started from.
        float distance = previewImage.getY() - icon.getY();
        ObjectAnimator distanceAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode(new byte[]{}), 0, distance)
                .setDuration(200);
        distanceAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(icon, StringDecoder.decode(new byte[]{}), 1, 0)
                .setDuration(200);
        levelAnimator.setInterpolator(new AccelerateInterpolator());
        return Arrays.asList(distanceAnimator, levelAnimator);
    }

    private List<Animator> createLabelExitAnimators(View label) {
        // The same 14 dp offset as the entry, now used as the end value.
        float distance = DisplayUtils.dpToPx(getContext(), 14);
        ObjectAnimator distanceAnimator = ObjectAnimator.ofFloat(label, StringDecoder.decode(new byte[]{}), 0, distance)
                .setDuration(200);
        distanceAnimator.setInterpolator(new AccelerateInterpolator());
        ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(label, StringDecoder.decode(new byte[]{}), 1, 0)
                .setDuration(200);
        levelAnimator.setInterpolator(new AccelerateInterpolator());
        return Arrays.asList(distanceAnimator, levelAnimator);
    }
    
    
    public void setListener(PublishOptionListener listener) {
        this.listener = listener;
    }

    //对话框点击事件
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);CrashTrail.getInstance().onClickEventEnter(view, PublishOptionFragment.class);
        // An option's icon and label share a case, so tapping either selects the same option.
        switch (view.getId()) {
            case R.id.steady_line_icon:
            case R.id.steady_line_button:
                if (null != listener) {
                    // Selecting an option only calls the listener and runs no exit animation. With
                    // showIn's listener, the fragment is removed directly.
                    listener.onOptionSelected(3);
                }
                break;
            case R.id.gif_icon:
            case R.id.gif_button:
                if (null != listener) {
                    listener.onOptionSelected(2);
                }
                break;
            case R.id.performance_icon:
            case R.id.performance_button:
                if (null != listener) {
                    listener.onOptionSelected(1);
                }
                break;

            // Any other clicked view, such as the root background or the preview image, dismisses
            // the overlay. The preview's click listener is cleared first, so further taps on the
            // preview cannot start another exit animation.
            default:
                //屏蔽点击事件.
                previewImage.setOnClickListener(null);
                startExitAnimation();
                break;
        }
    }
    
    //上传选择回调
    public interface PublishOptionListener {
        void onOptionSelected(int type);
        
        void onDismissed();
    }

    // class name returned by _getName()
    private static final String className = "com.bilibili.bililive.painting.home.ui.PaintingPublishOptionFragment";
    @Override
    public String _getName() {
        try {
            return className;
        } catch (Exception e) {
        }
        return null;
    }
}
