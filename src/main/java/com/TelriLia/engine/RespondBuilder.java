/*
 * Holds the per-request options that the response listeners read. These are the target and element
 * classes for list parsing; the pull-down, clean and request-code values copied into ExtraBean;
 * whether to close the progress dialog; and the callback. Instances can only be made through the
 * nested Builder, whose setters return the builder for chaining. create copies every field once,
 * so setter calls made afterwards do not change an instance already built.
 */
package com.TelriLia.engine;

public class RespondBuilder {
    private Class mTargetClazz;
    private boolean isPullDown;
    private int requestCode;
    private boolean isCloseDialog = true;
    private ICommonCallback mListener;
    private Class mSubClazz;
    private boolean isClean;

    private RespondBuilder(Builder builder) {
        mTargetClazz = builder.mTargetClazz;
        isPullDown = builder.isPullDown;
        requestCode = builder.requestCode;
        isCloseDialog = builder.isCloseDialog;
        mListener = builder.mListener;
        mSubClazz = builder.mSubClazz;
        isClean = builder.isClean;
    }

    public Class getTargetClazz() {
        return mTargetClazz;
    }

    public boolean isPullDown() {
        return isPullDown;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isCloseDialog() {
        return isCloseDialog;
    }

    public ICommonCallback getListener() {
        return mListener;
    }

    public Class getSubClazz() {
        return mSubClazz;
    }

    public boolean isClean() {
        return isClean;
    }

    public static class Builder {
        /**
         * Required by ListRespondListener, which instantiates it; if left null, the list parse
         * throws and is reported as a failure.
         */
        private Class mTargetClazz;
        private boolean isPullDown;
        private int requestCode;
        /**
         * Defaults to true, so the success path closes the system progress dialog unless
         * setCloseDialog(false) is called.
         */
        private boolean isCloseDialog = true;
        /**
         * May stay null; both listeners check for null before calling it.
         */
        private ICommonCallback mListener;
        private Class mSubClazz;
        private boolean isClean = false;

        public Builder setTargetClass(Class targetClass) {
            mTargetClazz = targetClass;
            return this;
        }

        public Builder setPullDown(boolean isPullDown) {
            this.isPullDown = isPullDown;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setCloseDialog(boolean isCloseDialog) {
            this.isCloseDialog = isCloseDialog;
            return this;
        }

        public Builder setListener(ICommonCallback listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setSubClazz(Class subClazz) {
            this.mSubClazz = subClazz;
            return this;
        }

        public Builder setClean(boolean clean) {
            isClean = clean;
            return this;
        }

        public RespondBuilder create() {
            return new RespondBuilder(this);
        }
    }

}
