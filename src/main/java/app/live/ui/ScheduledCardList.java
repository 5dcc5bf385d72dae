/*
 * Shows cards that hide after a delay and merges repeats. promote matches a queued item against
 * shown cards by userId, typeId and title; on a match it copies comboCount to the shown card and
 * queues it in toMove instead of toAdd. layoutPending rebinds moved cards, removes expired ones
 * and adds new views, with holders keyed by keyOf. removeItem detaches a head card together with
 * the hidden cards right after it but only hides cards elsewhere, and the add task later removes
 * the last hidden view. attachEndListener pulses the newest card's badge when its entry animation
 * ends.
 */
package app.live.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 排期卡片列表，每个卡片会在一段时间后隐藏。
 */
public class ScheduledCardList extends BaseCardList {

	private List<TimedCardHolder> spareHolders = new ArrayList<>();
	/**
	 * Keyed by keyOf, so an updated item with the same user, type and title finds the holder
	 * already shown.
	 */
	private Map<String, TimedCardHolder> activeHolders = new HashMap<>();

	public ScheduledCardList(ViewGroup container) {
		super(container);
	}

	private void layoutPending() {
		boolean hasLayout = false, hasAdd = false;

		// 复制一份变更列表，让原始列表可以继续进行操作
		List<CardItem> addCopy = new ArrayList<>();
		addCopy.addAll(toAdd);
		toAdd.clear();
		List<CardItem> removeCopy = new ArrayList<>();
		removeCopy.addAll(toRemove);
		toRemove.clear();
		List<CardItem> moveCopy = new ArrayList<>();
		moveCopy.addAll(toMove);
		toMove.clear();

		// 从卡片列表中移除待删除的卡片
		cards.removeAll(removeCopy);

		// 已不在列表中的卡片按新卡片添加
		if (!moveCopy.isEmpty()) {
			List<CardItem> dups = new ArrayList<>();
			for (CardItem add : moveCopy) {
				if (!cards.contains(add)) {
					addCopy.add(add);
					dups.add(add);
				}
			}
			moveCopy.removeAll(dups);
		}

		// 添加新卡片并维持一定的数量
		cards.addAll(addCopy);
		if (cards.size() > maxCards) {
			List<CardItem> sub = cards.subList(0, cards.size() - maxCards);
			removeCopy.addAll(sub);
			sub.clear();
		}

		// 更新已显示的卡片
		hasLayout = !moveCopy.isEmpty();
		if (hasLayout) {
			for (CardItem moved : moveCopy) {
				String key = keyOf(moved);
				final TimedCardHolder holder = activeHolders.get(key);
				if (holder != null) {
					ScheduledCardView cardView = holder.card;
					cardView.setVisibility(View.VISIBLE);
					Runnable hideTask = cardView.getScheduleTask();
					// 计数变化时才重新排期
					if (cardView.shouldReschedule(moved)) {
						handler.removeCallbacks(hideTask);
						handler.postDelayed(hideTask, 10000);
					}
					// Must follow shouldReschedule, since bind stores the new count and the check
					// would then always be false for combo items.
					bindItem(holder, moved);
				}
			}
		}

		// 移除过期的卡片
		hasLayout = !removeCopy.isEmpty();
		if (hasLayout) {
			for (CardItem remove : removeCopy) {
				removeItem(remove);
			}
		}

		// 清理多余的备用卡片
		if (spareHolders.size() > maxCards) {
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
					for (int p = 0; p < added.size(); p++) {
						final CardItem item = added.get(p);
						TimedCardHolder holder = null;
						if (spareHolders.size() > 0) {
							for (TimedCardHolder spare : spareHolders) {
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
						activeHolders.put(keyOf(item), holder);

						ScheduledCardView cardView = holder.card;
						// Reset visibility of the card and its children, which the hide path of
						// removeItem sets to INVISIBLE.
						cardView.setVisibility(View.VISIBLE);
						int childCount = cardView.getChildCount();
						for (int i = 0; i < childCount; i++) {
							View child = cardView.getChildAt(i);
							child.setVisibility(View.VISIBLE);
						}
						cardView.clearAnimation();
						cardView.setTranslationX(-container.getWidth());
						bindItem(holder, item);

						// 排期隐藏任务
						Runnable hideTask = cardView.getScheduleTask();
						handler.removeCallbacks(hideTask);
						handler.postDelayed(hideTask, 10000);

						// 从后往前找到第一个已隐藏的卡片并移除
						View removeChild = null;
						int total = container.getChildCount();
						if (total > 0) {
							for (int i = total - 1; i >= 0; i--) {
								View removeView = container.getChildAt(i);
								if (removeView.getVisibility() == View.INVISIBLE) {
									removeChild = removeView;
									break;
								}
							}
						}
						if (removeChild != null) {
							container.removeView(removeChild);
						}

						// 容器放不下新卡片时移除头部卡片
						total = container.getChildCount();
						if (total > 0) {
							int totalHeight = 0;
							for (int i = 0; i < total; i++) {
								View oldCard = container.getChildAt(i);
								totalHeight += oldCard.getMeasuredHeight();
							}
							if (cardView.getMeasuredHeight() == 0) {
								cardView.measure(
										container.getLayoutParams().width,
										container.getLayoutParams().height
								);
							}
							// Same fit check as the stack list: drop the head card and lower
							// maxCards by one, not below 1.
							if (totalHeight + cardView.getMeasuredHeight() > container.getMeasuredHeight()) {
								View headChild = container.getChildAt(0);
								Object tag = headChild.getTag();
								if (tag != null && tag instanceof CardItem) {
									CardItem removeItem = (CardItem) tag;
									cards.remove(removeItem);
									removeItem(removeItem);
									maxCards = Math.max(1, maxCards - 1);
								}
							}
						}

						container.addView(cardView);
					}
				}
			};
			if (hasLayout) {
				long moveDuration = transition == null ? 0 : transition.getDuration(3);
				container.postDelayed(addTask, moveDuration);
			} else {
				addTask.run();
			}
		}

		if (transition == null) {
			scheduler.scheduleNext(100);
		} else {
			long moveDuration = hasLayout ? transition.getDuration(3) : 0;
			long enterDuration = hasAdd ? transition.getDuration(2) : 0;
			scheduler.scheduleNext(moveDuration + enterDuration);
		}
	}

	public TimedCardHolder obtainHolder(ViewGroup container) {
		return TimedCardHolder.create(container, scheduleListener);
	}

	public void bindItem(TimedCardHolder holder, CardItem item) {
		holder.bind(item);
	}

	@Override
	protected void promote() {
		// Returns only when the queue and all three pending lists are empty.
		if (queue.isEmpty() && toAdd.isEmpty() && toRemove.isEmpty() && toMove.isEmpty()) {
			return;
		}

		prepare();
		if (queue.size() > 0) {
			CardItem item = queue.remove(0);
			boolean isMove = false;
			for (CardItem card : cards) {
				//已存在相同的卡片时只更新计数
				if ((card.userId == item.userId) && (card.typeId == item.typeId) && (card.title == item.title)) {
					card.comboCount = item.comboCount;
					toMove.add(card);
					isMove = true;
					break;
				}
			}
			if (!isMove) {
				toAdd.add(item);
			}
		}
		// Durations depend on the items being added and on how many are still queued.
		DurationPolicy.Durations durations = durationPolicy.computeDurations(toAdd, queue.size());
		if (transition != null) {
			transition.setDuration(0, durations.fadeDuration);
			transition.setDuration(3, durations.moveDuration);
			transition.setDuration(0, durations.removeDuration);
			transition.setDuration(1, durations.removeDuration);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				transition.setDuration(4, durations.removeDuration);
			}
		}
		layoutPending();
	}

	@Override
	protected void removeItem(CardItem item) {
		String key = keyOf(item);
		// resetShown clears the remembered count so a reused view pulses and reschedules on its
		// next combo bind.
		final TimedCardHolder holder = activeHolders.remove(key);
		if (holder != null) {
			spareHolders.add(holder);
			ScheduledCardView cardView = holder.card;
			cardView.clearAnimation();
			cardView.setTranslationX(0);
			cardView.resetShown();
			handler.removeCallbacks(cardView.getScheduleTask());
			cardView.setTag(null);
			//根据视图在容器中的位置移除视图
			if (container.indexOfChild(cardView) == 0) {
				//移除队头及其后连续隐藏的视图
				List<View> remove = new ArrayList<>();
				int count = container.getChildCount();
				for (int index = 0; index < count; index++) {
					View child = container.getChildAt(index);
					if (index == 0) {
						remove.add(child);
					} else if (child.getVisibility() == View.INVISIBLE) {
						remove.add(child);
					} else {
						break;
					}
				}
				for (View view : remove) {
					container.removeView(view);
				}
			} else {
				//不在队头时只隐藏视图
				spareHolders.remove(holder);
				int cardCount = cardView.getChildCount();
				for (int i = 0; i < cardCount; i++) {
					View child = cardView.getChildAt(i);
					child.setVisibility(View.INVISIBLE);
				}
				cardView.setVisibility(View.INVISIBLE);
			}
		}
	}

	public String keyOf(CardItem item) {
		// Builds the holder key from userId, typeId and title with a pattern from
		// StringDecoder.decode, in the English locale.
		return String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}), item.userId, item.typeId, item.title);
	}

	@Override
	protected void attachEndListener() {
		super.attachEndListener();
		transition.getAnimator(2).addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				int count = container.getChildCount();
				if (count > 0) {
					View lastChild = container.getChildAt(count - 1);
					if (lastChild instanceof ScheduledCardView) {
						((ScheduledCardView) lastChild).pulseIfShown();
					}
				}
			}
		});
	}

	/**
	 * 持有定时隐藏的卡片视图
	 */
	static class TimedCardHolder {
		private ScheduledCardView card;

		public TimedCardHolder(ScheduledCardView card, ScheduleListener scheduleListener) {
			this.card = card;
			card.setOnScheduleListener(scheduleListener);
		}

		private static TimedCardHolder create(ViewGroup parent, ScheduleListener scheduleListener) {
			return new TimedCardHolder(new ScheduledCardView(parent.getContext()), scheduleListener);
		}

		public void bind(CardItem item) {
			card.setTag(item);
			card.bind(item);
		}
	}

}
