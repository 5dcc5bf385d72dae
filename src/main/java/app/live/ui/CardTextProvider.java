package app.live.ui;

/** The texts a following card delegate shows for its card body. */
public interface CardTextProvider<T> {

    String getDescriptionText(T cardInfo);

    String getCoverUrl(T cardInfo);

    String getTraceTitle(T cardInfo);
}
