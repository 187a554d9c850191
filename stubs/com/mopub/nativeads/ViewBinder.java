// Stand-in for MoPub's ViewBinder: the layout the ad view is built from.
package com.mopub.nativeads;

public class ViewBinder {

    final int layoutId;

    private ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        /**
         * These setters drop their ids; MoPub's builder keeps each one to find that view.
         */
        public Builder mainImageId(int id) {
            return this;
        }

        public Builder iconImageId(int id) {
            return this;
        }

        public Builder titleId(int id) {
            return this;
        }

        public Builder textId(int id) {
            return this;
        }

        public Builder callToActionId(int id) {
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
