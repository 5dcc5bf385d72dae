/*
 * Gathers reporting data for views and keeps per-view state in view tags: the stored node list as
 * JSON, the last report time, the page name and an ignore flag. canTrack gates reporting.
 * buildReports then combines the view's class, flattened text, owning activity, page name and path
 * into one or more ReportItems. Page names written by setPageName are copied down the subtree so
 * that descendants can answer getPageName.
 */
package app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.android.log.BLog;

public class ViewTracker {

    public static boolean canTrack(View view) {
        // The checks short-circuit in this order, so isDebounced, which stamps the current time on
        // the view, runs only for views that passed every other check.
        return isOnMainThread() && !isIgnored(view) && !isExcludedActivity(findActivity(view)) && !isDebounced(view);
    }

    /**
     * 获取view的展示文本
     * */
    @Nullable
    public static String getViewText(@Nullable View view) {
        if (view == null) {
            return null;
        }
        CharSequence sequence;
        if (view instanceof ViewGroup) {
            StringBuilder builder = new StringBuilder();
            sequence = collectText(builder, (ViewGroup)view);
            if (!TextUtils.isEmpty(sequence)) {
                // collectText ends every piece with a dash, so the last character is dropped: the
                // texts Play and Pause give Play-Pause- and then Play-Pause.
                sequence = sequence.toString().substring(0, sequence.length() - 1);
            }
        } else {
            sequence = getCheckedText(view);
        }

        return sequence == null ? null : sequence.toString();
    }

    @Nullable
    private static CharSequence getCheckedText(@Nullable View view) {
        // SwitchCompat and ToggleButton are tested before TextView because both are TextView
        // subclasses, and their on or off label is wanted rather than getText. Ignored views and
        // images give null.
        if (view != null && !isIgnored(view)) {
            if (view instanceof SwitchCompat) {
                SwitchCompat button = (SwitchCompat) view;
                return button.isChecked() ? button.getTextOn() : button.getTextOff();
            } else if (view instanceof ToggleButton) {
                ToggleButton button = (ToggleButton) view;
                return button.isChecked() ? button.getTextOn() : button.getTextOff();
            } else if (view instanceof TextView) {
                return ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                return null;
            }
        }

        return null;
    }

    /**
     * 收集group下所有可见view的展示文本，每段文本后接"-"
     */
    @Nullable
    public static CharSequence collectText(@NonNull final StringBuilder builder, @Nullable final ViewGroup viewGroup) {
        if (viewGroup == null) {
            // A null group just returns what the builder already holds.
            return builder.toString();
        }
        int size = viewGroup.getChildCount();
        for (int index = 0; index < size; index++) {
            View child = viewGroup.getChildAt(index);
            // Hidden or gone children are skipped along with their whole subtree. The ignore rules
            // apply only to leaf views, through getCheckedText, and not to nested groups.
            if (child == null || child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof ViewGroup) {
                collectText(builder, (ViewGroup) child);
            } else {
                CharSequence text = getCheckedText(child);
                if (!TextUtils.isEmpty(text)) {
                    builder.append(text.toString());
                    builder.append("-");
                }
            }
        }

        return builder.toString();
    }

    @NonNull
    public static List<? extends ViewReport> getReports(View view) {
        return ViewTracker.buildReports(view);
    }

    /**
     * 收集一个view的基本上报数据，view存储有node时每个node各生成一条
     */
    @NonNull
    public static List<ReportItem> buildReports(View view) {
        List<ReportItem> reports = new ArrayList<>();
        ReportBuilder baseBuilder = ((ReportBuilder.Builder) null).create();
        baseBuilder.setViewClass(view.getClass());
        baseBuilder.setViewText(getViewText(view));
        baseBuilder.setActivity(findActivity(view));
        baseBuilder.setPageName(getPageName(view));
        baseBuilder.setViewPath(getViewPath(view));

        // 如果一个视图存储有node，那么他不会上传自身，自身的状态已经表达在node中
        List<ViewNode> nodes = getStoredNodes(view);
        if (nodes == null || nodes.size() == 0) {
            reports.add(baseBuilder.build());
        } else {
            // Each node gets a copy of the base builder, so every report repeats the shared view
            // fields and differs only in node name and value.
            for (ViewNode node : nodes) {
                ReportBuilder builder = baseBuilder.copy();
                builder.setNodeName(node.name);
                builder.setNodeValue(node.value);
                reports.add(builder.build());
            }
        }
        return reports;
    }


    public static void addNode(@NonNull View view, @NonNull ViewNode node) {
        List<ViewNode> nodes = new ArrayList<>();
        if (!nodes.contains(node)) {
            nodes.add(node);
            storeNodes(view, nodes);
        }
    }

    public static void removeNode(@NonNull View view, @Nullable ViewNode node) {
        if (node != null) {
            List<ViewNode> nodes = getStoredNodes(view);
            // The tag is rewritten only when an equal node was actually removed, so ViewNode
            // equality decides the match.
            if (nodes != null && nodes.remove(node)) {
                storeNodes(view, nodes);
            }
        }
    }

    private static void storeNodes(@NonNull View view, @Nullable List<ViewNode> nodes) {
        // A null list stores an empty string, which getStoredNodes reads back as no nodes.
        String json = "";
        if (nodes != null) {
            json = JsonUtils.toJson(nodes);
        }
        view.setTag(R.id.view_thirty_tag_key_nodes, json);
    }

    @Nullable
    public static List<ViewNode> getStoredNodes(@NonNull View view) {
        // The tag holds JSON text written by storeNodes. A missing or empty tag yields null rather
        // than an empty list.
        String json = (String) view.getTag(R.id.view_thirty_tag_key_nodes);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<ViewNode> nodes = JsonUtils.parseList(json, ViewNode.class);
        return nodes;
    }

    @Nullable
    public static Activity findActivity(@NonNull View view) {
        Activity activity;
        Context context = view.getContext();
        if (context == null) {
            return null;
        }
        try {
            if (context instanceof Activity) {
                activity = (Activity) context;
                return activity;
            }
            if (context instanceof ContextWrapper) {
                // Follows getBaseContext through nested wrappers until it reaches an Activity or a
                // context that is not a wrapper.
                while (!(context instanceof Activity) && (context instanceof ContextWrapper)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    return activity;
                }
            } else if (view != null) {
                // Only a context that is not a ContextWrapper falls back to an activity stored in
                // the view's tag.
                Object tag = view.getTag(R.id.base_transition_tmp_activity);
                if (tag != null && (tag instanceof Activity)) {
                    return (Activity) tag;
                }
            }
        } catch (Exception e) {
            // Any failure is reported and treated as no activity.
            ErrorReporter.report(e);
        }
        return null;
    }

    public static String getPageName(View view) {
        if (view != null) {
            String tagName = (String) view.getTag(R.id.base_transition_tmp_name);
            String name = (String) view.getTag(R.id.base_transition_tmp_pageName);
            // A non-empty pageName tag wins. Otherwise the name tag that setPageName writes is
            // returned, which may be null.
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return tagName;
        }
        return null;
    }

    public static String getViewPath(@NonNull View view) {
        ViewPathBuilder builder = new ViewPathBuilder(view);
        return builder.build();
    }

    @Nullable
    public static ViewGroup getParentGroup(View view) {
        if (view == null) {
            return null;
        }
        if (view.getParent() instanceof ViewGroup) {
            return (ViewGroup) view.getParent();
        }
        return null;
    }

    // 同一个view在500毫秒内的重复上报会被忽略
    static boolean isDebounced(@Nullable View view) {
        if (view == null) {
            // A null view counts as debounced, so canTrack rejects it.
            return true;
        }
        final long now = System.currentTimeMillis();
        final String thisTimeStr = (String) view.getTag(R.id.view_thirty_tag_key_last_report_time);
        if (!TextUtils.isEmpty(thisTimeStr)) {
            long oldTime = 0;
            try {
                oldTime = Long.parseLong(thisTimeStr);
            } catch (NumberFormatException e) {
                ErrorReporter.report(e);
            }
            // Example: a stored 1000 and a current 1400 differ by 400, so the call is rejected and
            // the stamp stays at 1000, which measures the window from the last accepted report. An
            // unparsable stamp leaves oldTime at 0 and never blocks.
            if (now - oldTime < 500) {
                Logger2.debug(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                return true;
            }
        }
        view.setTag(R.id.view_thirty_tag_key_last_report_time, String.valueOf(now));
        return false;
    }

    static boolean isExcludedActivity(@Nullable Activity activity) {
        // Without an activity the view is treated as excluded, so canTrack refuses it.
        if (activity == null) {
            return true;
        }
        return matchesAnyClass(TrackerSettings.getInstance().getIgnoredActivities(), activity.getClass());
    }

    /**
     * 是否忽略一个view的上报
     */
    static boolean isIgnored(@Nullable View view) {
        return view == null ||
                matchesAnyClass(TrackerSettings.getInstance().getIgnoredViews(), view.getClass()) ||
                "1".equals(view.getTag(R.id.view_thirty_tag_ignore_the_view));
    }

    private static boolean matchesAnyClass(@Nullable List<Class> list, @NonNull Class clazz) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (Class ignoredClass : list) {
            // isAssignableFrom also matches subclasses, so listing a base class covers every view
            // or activity derived from it.
            if (ignoredClass.isAssignableFrom(clazz)) {
                return true;
            }
        }
        return false;
    }

    static boolean isOnMainThread() {
        // A thread without a looper gets null from myLooper and fails this comparison.
        boolean isOnMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isOnMainThread) {
            BLog.w(StringDecoder.decode(new byte[]{}) + Thread.currentThread().getName());
        }
        return isOnMainThread;
    }

    public static void setPageName(@NonNull View view, @NonNull String pageName) {
        // Only views already in the hierarchy receive the name. Children added later have no name
        // tag until this runs again.
        view.setTag(R.id.base_transition_tmp_name, pageName);
        if (view instanceof ViewGroup) {
            propagatePageName(pageName, (ViewGroup) view);
        }
    }

    static void propagatePageName(String pageName, ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        int size = viewGroup.getChildCount();
        for (int index = 0; index < size; index++) {
            View child = viewGroup.getChildAt(index);
            if (child != null) {
                // Every descendant, group or leaf, gets the same name tag, overwriting any earlier
                // one.
                child.setTag(R.id.base_transition_tmp_name, pageName);
                if (child instanceof ViewGroup) {
                    propagatePageName(pageName, (ViewGroup) child);
                }
            }
        }
    }
}
