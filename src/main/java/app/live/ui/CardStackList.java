/*
 * Shows cards as a stack in a container that drops old cards. promote moves at most one queued
 * item into toAdd, sets the transition durations from durationPolicy and then calls layoutPending.
 * layoutPending applies pending removals, trims cards to maxCards, removes views and then adds new
 * card views. Views are recycled: activeHolders maps each shown item to its holder, removeItem
 * hands the holder back to spareHolders, and the add task prefers a detached spare over creating
 * one. Each added card posts its own hide task on the shared handler, and every pass ends by
 * asking scheduler for the next pass.
 */
package app.live.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片堆栈列表，每个卡片会在一段时间后移除。
 */
public class CardStackList extends BaseCardList {

	/**
	 * Reuse pool of holders whose views were taken out of the container; a spare is only picked
	 * while its card has no parent.
	 */
	private List<StackCardHolder> spareHolders = new ArrayList<>();
	/**
	 * Holder of each card now shown, keyed by the CardItem itself, so lookups follow CardItem's
	 * equals and hashCode.
	 */
	private Map<CardItem, StackCardHolder> activeHolders = new HashMap<>();

	public CardStackList(ViewGroup container) {
		super(container);
	}

	/**
	 * Applies one batch of pending changes in a fixed order: drop removed items, append new ones,
	 * trim to maxCards, remove views, trim spares, add views, then schedule the next pass.
	 */
	private void layoutPending() {
		boolean hasLayout = false, hasAdd = false;

		// 复制一份变更列表，让原始列表可以继续进行操作
		List<CardItem> addCopy = new ArrayList<>();
		// Snapshot and clear the shared lists so items queued while this pass runs wait for the
		// next pass instead of changing lists being iterated here.
		addCopy.addAll(toAdd);
		toAdd.clear();
		List<CardItem> removeCopy = new ArrayList<>();
		removeCopy.addAll(toRemove);
		toRemove.clear();

		// 从卡片列表中移除待删除的卡片
		for (CardItem remove : removeCopy) {
			if (cards.contains(remove)) {
				cards.remove(remove);
			}
		}

		// 添加新卡片并维持一定的数量
		cards.addAll(addCopy);
		// Oldest items sit at the front; e.g. maxCards 3 with 2 shown plus 2 added gives 4, so the
		// first item is moved to removeCopy and cleared from cards through the subList view.
		if (cards.size() > maxCards) {
			List<CardItem> sub = cards.subList(0, cards.size() - maxCards);
			removeCopy.addAll(sub);
			sub.clear();
		}

		// 移除过期的卡片
		hasLayout = !removeCopy.isEmpty();
		// hasLayout records that views will be removed; it decides below whether adding waits for
		// the move animation.
		if (hasLayout) {
			for (CardItem remove : removeCopy) {
				removeItem(remove);
			}
			removeCopy.clear();
		}

		// 清理多余的备用卡片
		if (spareHolders.size() > maxCards) {
			// Drops spare holders past index maxCards so the reuse pool stays near maxCards in
			// size.
			spareHolders.subList(maxCards, spareHolders.size() - 1).clear();
		}

		// 添加最新的卡片
		hasAdd = !addCopy.isEmpty();
		if (hasAdd) {
			final ViewGroup container = this.container;
			final List<CardItem> added = addCopy;
			// 有移除时等移除动画结束后再添加
			Runnable addTask = new Runnable() {
				@Override
				public void run() {
					// For each item: take a detached spare or create a holder, register it, start
					// it shifted left by the container width, bind it, make room, schedule hiding,
					// then add it last.
					for (int p = 0; p < added.size(); p++) {
						final CardItem item = added.get(p);
						StackCardHolder holder = null;
						if (spareHolders.size() > 0) {
							for (StackCardHolder spare : spareHolders) {
								if (spare.card.getParent() == null) {
									holder = spare;
									break;
								}
							}
						}
						if (holder != null) {
							spareHolders.remove(holder);
						} else {
							holder = obtainHolder(container);
						}
						activeHolders.put(item, holder);

						final StackCardView cardView = holder.card;
						cardView.clearAnimation();
						cardView.setTranslationX(-container.getWidth());
						bindItem(holder, item);

						// 容器放不下新卡片时移除头部卡片
						int total = container.getChildCount();
						// If the stacked heights plus the new card exceed the container, the head
						// card is dropped and maxCards shrinks by one, never below 1; e.g. height
						// 300 with three 100-high cards and a 100-high new one gives 400 > 300, so
						// maxCards 4 becomes 3.
						if (total > 0) {
							int totalHeight = 0;
							for (int i = 0; i < total; i++) {
								View oldCard = container.getChildAt(i);
								totalHeight += oldCard.getMeasuredHeight();
							}
							// A never-measured card has height 0, so it is measured first to count
							// its real height.
							if (cardView.getMeasuredHeight() == 0) {
								cardView.measure(
										container.getLayoutParams().width,
										container.getLayoutParams().height
								);
							}
							if (totalHeight + cardView.getMeasuredHeight() > container.getMeasuredHeight()) {
								View headChild = container.getChildAt(0);
								// The tag set by StackCardHolder.bind maps the head view back to
								// its item; views without a CardItem tag are left in place.
								Object tag = headChild.getTag();
								if (tag != null && tag instanceof CardItem) {
									CardItem removeItem = (CardItem) tag;
									cards.remove(removeItem);
									removeItem(removeItem);
									maxCards = Math.max(1, maxCards - 1);
								}
							}
						}

						// 排期隐藏任务
						Runnable hideTask = cardView.getScheduleTask();
						// Removing before posting means the card hides 5000 ms after its latest
						// add, not after an earlier post of the same task.
						handler.removeCallbacks(hideTask);
						handler.postDelayed(hideTask, 5000);

						container.addView(cardView);
					}
					added.clear();
				}
			};
			// After removals the add waits for the move duration (index 3), so new cards enter
			// once the removal layout has moved; with no transition the delay is 0.
			if (hasLayout) {
				long moveDuration = transition == null ? 0 : transition.getDuration(3);
				container.postDelayed(addTask, moveDuration);
			} else {
				addTask.run();
			}
		}

		// Next pass is 100 ms away without a transition; otherwise it is move time if views were
		// removed plus enter time (index 2) if cards were added, e.g. 200 + 200 = 400, or 0 when
		// neither happened.
		if (transition == null) {
			scheduler.scheduleNext(100);
		} else {
			long moveDuration = hasLayout ? transition.getDuration(3) : 0;
			long enterDuration = hasAdd ? transition.getDuration(2) : 0;
			scheduler.scheduleNext(moveDuration + enterDuration);
		}
	}

	/**
	 * Creates a new card view for the container and wires scheduleListener into it.
	 */
	public StackCardHolder obtainHolder(ViewGroup container) {
		return StackCardHolder.create(container, scheduleListener);
	}

	public void bindItem(StackCardHolder holder, CardItem item) {
		holder.bind(item);
	}

	@Override
	protected void promote() {
		if (queue.isEmpty() && toRemove.isEmpty()) {
			return;
		}

		prepare();
		if (queue.size() > 0) {
			CardItem item = queue.remove(0);
			toAdd.add(item);
		}
		// Durations depend on the items being added and on how many are still queued.
		DurationPolicy.Durations durations = durationPolicy.computeDurations(toAdd, queue.size());
		if (transition != null) {
			transition.setDuration(0, durations.fadeDuration);
			transition.setDuration(3, durations.moveDuration);
			transition.setDuration(0, durations.removeDuration);
			transition.setDuration(1, durations.removeDuration);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Index 4 is set only from API level 16 (JELLY_BEAN) on.
				transition.setDuration(4, durations.removeDuration);
			}
		}
		layoutPending();
	}

	@Override
	protected void removeItem(CardItem item) {
		final StackCardHolder holder = activeHolders.get(item);
		if (holder == null) {
			activeHolders.remove(item);
		} else {
			activeHolders.remove(item);
			spareHolders.add(holder);

			StackCardView cardView = holder.card;
			cardView.clearAnimation();
			cardView.setTranslationX(0);
			handler.removeCallbacks(cardView.getScheduleTask());
			cardView.setTag(null);
			container.removeView(cardView);
		}
	}

	/**
	 * 持有堆栈卡片视图
	 */
	static class StackCardHolder {
		private StackCardView card;

		public StackCardHolder(StackCardView card, ScheduleListener scheduleListener) {
			this.card = card;
			card.setOnScheduleListener(scheduleListener);
		}

		private static StackCardHolder create(ViewGroup parent, ScheduleListener scheduleListener) {
			return new StackCardHolder(new StackCardView(parent.getContext()), scheduleListener);
		}

		public void bind(CardItem item) {
			card.setTag(item);
			card.bind(item);
		}
	}

}
