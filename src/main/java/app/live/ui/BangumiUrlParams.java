/*
 * Describes requests as a path plus an ordered array of path parts through the UrlParams contract.
 * SearchUrlParams holds its parts directly. IndexUrlParams and ListUrlParams read theirs from
 * nested builders, whose toSegments builds the array on each call. ListParams copies its builder's
 * fields into a fixed array when it is built. Every part defaults to an empty string, so unset
 * positions still appear and the array length is fixed per class: 8 for search and index, 12 for
 * list and 5 for ListParams.
 */
package app.live.ui;

import android.net.Uri;

public class BangumiUrlParams {
    private static final String pathPrimary = StringDecoder.decode(new byte[]{});

    private static final String pathSecondary = StringDecoder.decode(new byte[]{});

    private static final String pathTertiary = StringDecoder.decode(new byte[]{});

    /**
     * Consumers read the path and the parts as a pair. The parts array is positional, so each
     * subclass's order of elements is part of its contract.
     */
    public static abstract class UrlParams {
        public abstract String[] getPathParts();

        public abstract String getPath();
    }

    /**
     * Filled by chaining setters on a new instance; each setter returns this, and a part that is
     * never set stays empty.
     */
    public static final class SearchUrlParams extends UrlParams {

        private String segment1 = "";
        private String segment2 = "";
        private String segment3 = "";
        private String segment4 = "";
        private String segment5 = "";
        private String segment6 = "";
        private String segment7 = "";
        private String segment8 = "";

        public SearchUrlParams setSegment1(String segment1) {
            this.segment1 = segment1;
            return this;
        }

        public SearchUrlParams setSegment2(String segment2) {
            this.segment2 = segment2;
            return this;
        }

        public SearchUrlParams setSegment3(String segment3) {
            this.segment3 = segment3;
            return this;
        }
        public SearchUrlParams setSegment4(String segment4) {
            this.segment4 = segment4;
            return this;
        }
        public SearchUrlParams setSegment5(String segment5) {
            this.segment5 = segment5;
            return this;
        }
        public SearchUrlParams setSegment6(String segment6) {
            this.segment6 = segment6;
            return this;
        }
        public SearchUrlParams setSegment8(String segment8) {
            this.segment8 = segment8;
            return this;
        }

        @Override
        public String[] getPathParts() {
            // Only the first part goes through Uri.encode, so a space in it becomes %20 and
            // reserved characters such as / are escaped. The other parts are returned exactly as
            // given.
            return new String[]{Uri.encode(segment1), segment2, segment3, segment4, segment5, segment6, segment7, segment8};
        }

        @Override
        public String getPath() {
            // Decodes its constant afresh on every call.
            return StringDecoder.decode(new byte[]{});
        }
    }

    /**
     * Holds no parts of its own: each getPathParts call asks the builder again, so builder changes
     * made after build() show up in later calls.
     */
    public static final class IndexUrlParams extends UrlParams {

        IndexUrlBuilder builder;

        private IndexUrlParams() {

        }

        /**
         * The builder is kept by reference, not copied, and must be non-null for getPathParts to
         * work.
         */
        public IndexUrlParams(IndexUrlBuilder builder) {
            this.builder = builder;
        }

        @Override
        public String[] getPathParts() {
            return builder.toSegments();
        }

        @Override
        public String getPath() {
            return StringDecoder.decode(new byte[]{});
        }

        /**
         * Collects eight positional parts, all empty by default; the one-argument constructor sets
         * only the first.
         */
        public static class IndexUrlBuilder {
            String segment1 = "";
            String segment2 = "";
            String segment3 = "";
            String segment4 = "";
            String segment5 = "";
            String segment6 = "";
            String segment7 = "";
            String segment8 = "";

            public IndexUrlBuilder() {

            }

            public IndexUrlBuilder(String segment1) {
                this.segment1 = segment1;
            }

            public IndexUrlBuilder setSegment1(String segment1) {
                this.segment1 = segment1;
                return this;
            }

            public IndexUrlBuilder setSegment2(String segment2) {
                this.segment2 = segment2;
                return this;
            }

            public IndexUrlBuilder setSegment3(String segment3) {
                this.segment3 = segment3;
                return this;
            }

            public IndexUrlBuilder setSegment4(String segment4) {
                this.segment4 = segment4;
                return this;
            }

            public IndexUrlBuilder setSegment5(String segment5) {
                this.segment5 = segment5;
                return this;
            }

            public IndexUrlBuilder setSegment6(String segment6) {
                this.segment6 = segment6;
                return this;
            }

            public IndexUrlBuilder setSegment7(String segment7) {
                this.segment7 = segment7;
                return this;
            }

            public IndexUrlBuilder setSegment8(String segment8) {
                this.segment8 = segment8;
                return this;
            }

            /**
             * Each build wraps this same builder, so several built params share its fields and
             * follow later changes to them.
             */
            public IndexUrlParams build() {
                return new IndexUrlParams(this);
            }

            /**
             * Returns a new array on each call and applies no encoding to any part.
             */
            public String[] toSegments() {
                return new String[]{segment1, segment2, segment3, segment4, segment5, segment6, segment7, segment8};
            }
        }
    }

    /**
     * Works like IndexUrlParams but with twelve parts, again read from the builder on every
     * getPathParts call.
     */
    public static final class ListUrlParams extends UrlParams {

        ListUrlBuilder builder;

        private ListUrlParams() {
        }

        public ListUrlParams(ListUrlBuilder builder) {
            this.builder = builder;
        }

        @Override
        public String[] getPathParts() {
            return builder.toSegments();
        }

        @Override
        public String getPath() {
            return StringDecoder.decode(new byte[]{});
        }

        public static class ListUrlBuilder {
            String segment1 = "";
            String segment2 = "";
            String segment3 = "";
            String segment4 = "";
            String segment5 = "";
            String segment6 = "";
            String segment7 = "";
            String segment8 = "";
            String segment9 = "";
            String segment10 = "";
            String segment11 = "";
            String segment12 = "";

            public ListUrlBuilder() {

            }

            /**
             * Fills the first two of the twelve parts and leaves the rest empty.
             */
            public ListUrlBuilder(String segment1, String segment2) {
                this.segment1 = segment1;
                this.segment2 = segment2;
            }

            public ListUrlBuilder setSegment1(String segment1) {
                this.segment1 = segment1;
                return this;
            }

            public ListUrlBuilder setSegment2(String segment2) {
                this.segment2 = segment2;
                return this;
            }

            public ListUrlBuilder setSegment3(String segment3) {
                this.segment3 = segment3;
                return this;
            }

            public ListUrlBuilder setSegment4(String segment4) {
                this.segment4 = segment4;
                return this;
            }

            public ListUrlBuilder setSegment5(String segment5) {
                this.segment5 = segment5;
                return this;
            }

            public ListUrlBuilder setSegment6(String segment6) {
                this.segment6 = segment6;
                return this;
            }

            public ListUrlBuilder setSegment7(String segment7) {
                this.segment7 = segment7;
                return this;
            }

            public ListUrlBuilder setSegment8(String segment8) {
                this.segment8 = segment8;
                return this;
            }

            public ListUrlBuilder setSegment9(String segment9) {
                this.segment9 = segment9;
                return this;
            }

            public ListUrlBuilder setSegment10(String segment10) {
                this.segment10 = segment10;
                return this;
            }

            public ListUrlBuilder setSegment11(String segment11) {
                this.segment11 = segment11;
                return this;
            }

            public ListUrlBuilder setSegment12(String segment12) {
                this.segment12 = segment12;
                return this;
            }

            public ListUrlParams build() {
                return new ListUrlParams(this);
            }

            public String[] toSegments() {
                // Only the sixth part is URI-encoded; for example "a b" there becomes "a%20b",
                // while every other part passes through unchanged.
                return new String[]{segment1, segment2, segment3, segment4, segment5, Uri.encode(segment6), segment7, segment8,
                        segment9, segment10, segment11, segment12};
            }
        }
    }

    /** A player event report: its id (the path) and, as its parts, where it came from and the episode it is about. */
    public static final class ListParams extends UrlParams {
        private final String eventId;
        private final String[] parts;

        /**
         * Used by build. The values are copied into final fields at this point, so later changes
         * to the builder do not reach this instance, unlike IndexUrlParams and ListUrlParams. The
         * parts keep a fixed order: from, season id, episode id, screen type, season type.
         */
        ListParams(ListUrlBuilder builder) {
            this.eventId = builder.eventId;
            this.parts = new String[]{builder.from, builder.seasonId, builder.episodeId, builder.screenType, builder.seasonType};
        }

        @Override
        public String[] getPathParts() {
            // Returns the internal array itself, so a caller writing into it changes what this
            // instance reports.
            return parts;
        }

        @Override
        public String getPath() {
            return eventId;
        }

        /**
         * This is nested under ListParams, so it is a different type from
         * ListUrlParams.ListUrlBuilder despite the shared simple name. The import or qualified
         * name decides which one a caller gets.
         */
        public static class ListUrlBuilder {
            String eventId = "";
            String from = "";
            String seasonId = "";
            String episodeId = "";
            String screenType = "";
            String seasonType = "";

            public ListUrlBuilder setEventId(String eventId) {
                this.eventId = eventId;
                return this;
            }

            public ListUrlBuilder setFrom(String from) {
                this.from = from;
                return this;
            }

            public ListUrlBuilder setSeasonId(String seasonId) {
                this.seasonId = seasonId;
                return this;
            }

            public ListUrlBuilder setEpisodeId(String episodeId) {
                this.episodeId = episodeId;
                return this;
            }

            public ListUrlBuilder setScreenType(String screenType) {
                this.screenType = screenType;
                return this;
            }

            public ListUrlBuilder setSeasonType(String seasonType) {
                this.seasonType = seasonType;
                return this;
            }

            public ListParams build() {
                return new ListParams(this);
            }
        }
    }
}
