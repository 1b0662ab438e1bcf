/*
 * Holds one drawable description that is exactly one of three choices: a resource identifier
 * string, a bitmap message or a shape message, or none of them. The choice lives in a single slot,
 * drawable_, and drawableCase_ tells which kind it holds. Every setter therefore replaces whatever
 * choice was there before. The message itself only changes through private methods, which the
 * nested Builder calls after copyOnWrite; readers use the has and get methods, which fall back to
 * defaults. Serialization, size computation and stream parsing key off the same case number, and
 * parsing runs through dynamicMethod, which the protobuf lite runtime dispatches on.
 */
package org.chromium.chrome.browser.autofill_assistant.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/** Proto for drawables. */
public final class DrawableProto extends GeneratedMessageLite<DrawableProto, DrawableProto.Builder>
        implements DrawableProtoOrBuilder {
    /**
     * Private so that new instances come only from the static default, from dynamicMethod's
     * NEW_MUTABLE_INSTANCE case, or through a Builder.
     */
    private DrawableProto() {}

    /**
     * Names the choice currently held; each constant's number equals the field number of its
     * member, and DRAWABLE_NOT_SET uses 0 for "nothing set".
     */
    public enum DrawableCase implements Internal.EnumLite {
        RESOURCE_IDENTIFIER(1),
        BITMAP(2),
        SHAPE(3),
        DRAWABLE_NOT_SET(0);
        private final int value;

        private DrawableCase(int value) {
            this.value = value;
        }

        /**
         * @param value The number of the enum to look for.
         * @return The enum associated with the given number.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static DrawableCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a stored case number back to its constant, e.g. 2 gives BITMAP and 0 gives
         * DRAWABLE_NOT_SET.
         */
        public static DrawableCase forNumber(int value) {
            switch (value) {
                case 1:
                    return RESOURCE_IDENTIFIER;
                case 2:
                    return BITMAP;
                case 3:
                    return SHAPE;
                case 0:
                    return DRAWABLE_NOT_SET;
                default:
                    // Numbers outside 0 to 3 have no constant and give null, so callers of
                    // forNumber with outside values must handle null.
                    return null;
            }
        }

        public int getNumber() {
            return this.value;
        }
    }

    /**
     * Only the merge visitor in dynamicMethod touches this, OR-ing in the other message's bits; no
     * member of this message reads it.
     */
    private int bitField0_;
    /**
     * 0 when nothing is set, otherwise the field number (1, 2 or 3) of the member held in
     * drawable_; the code here only ever stores 0 to 3 here, so getDrawableCase does not return
     * null.
     */
    private int drawableCase_ = 0;
    /**
     * Holds a String for case 1, a BitmapDrawableProto for case 2 or a ShapeDrawableProto for case
     * 3, and is nulled by the clear methods; readers cast it according to drawableCase_.
     */
    private Object drawable_;

    public DrawableCase getDrawableCase() {
        return DrawableCase.forNumber(drawableCase_);
    }

    /**
     * Resets both the case and the held value together, so no stale object stays reachable once
     * nothing is set; only Builder.clearDrawable calls it.
     */
    private void clearDrawable() {
        drawableCase_ = 0;
        drawable_ = null;
    }

    /**
     * Field numbers also fix the wire tags: a length-delimited field uses tag (number << 3) | 2,
     * so field 1 is read as tag 10 in MERGE_FROM_STREAM.
     */
    public static final int RESOURCE_IDENTIFIER_FIELD_NUMBER = 1;
    /**
     * img src=SomeDrawableResourceIdentifier
     *
     * @return Whether the resourceIdentifier field is set.
     */
    @java.lang.Override
    public boolean hasResourceIdentifier() {
        // True only while the identifier is the active choice; setting a bitmap or shape
        // afterwards makes this false.
        return drawableCase_ == 1;
    }
    /**
     * img src=SomeDrawableResourceIdentifier
     *
     * @return The resourceIdentifier.
     */
    @java.lang.Override
    public java.lang.String getResourceIdentifier() {
        // Casting is safe only under this case check, because drawable_ may hold a message when
        // another choice is active.
        if (drawableCase_ == 1) {
            return (java.lang.String) drawable_;
        }
        // Falls back to the empty string, so callers that need to tell "unset" from "set to empty"
        // must use hasResourceIdentifier.
        return "";
    }
    /**
     * img src=SomeDrawableResourceIdentifier
     *
     * @return The bytes for resourceIdentifier.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getResourceIdentifierBytes() {
        // Encodes the current identifier (or empty when another choice is active) as UTF-8 on
        // every call rather than keeping a cached byte form.
        return com.google.protobuf.ByteString.copyFromUtf8(
                (drawableCase_ == 1) ? (java.lang.String) drawable_ : "");
    }
    /**
     * img src=SomeDrawableResourceIdentifier
     *
     * @param value The resourceIdentifier to set.
     */
    private void setResourceIdentifier(java.lang.String value) {
        // Null is rejected before any state changes, so a failed call leaves the previous choice
        // in place.
        if (value == null) {
            throw new NullPointerException();
        }
        // Setting the identifier switches the case to 1, dropping any bitmap or shape that was
        // held before.
        drawableCase_ = 1;
        drawable_ = value;
    }
    /**
     * img src=SomeDrawableResourceIdentifier
     */
    private void clearResourceIdentifier() {
        if (drawableCase_ == 1) {
            drawableCase_ = 0;
            drawable_ = null;
        }
    }
    /**
     * img src=SomeDrawableResourceIdentifier
     *
     * @param value The bytes for resourceIdentifier to set.
     */
    private void setResourceIdentifierBytes(com.google.protobuf.ByteString value) {
        // Same null rule as the String setter: throw first, then change nothing.
        if (value == null) {
            throw new NullPointerException();
        }
        drawableCase_ = 1;
        // The bytes are decoded into a String at once, so drawable_ for case 1 always holds a
        // String, which the getters and writeTo rely on.
        drawable_ = value.toStringUtf8();
    }

    /**
     * Field 2 is a length-delimited message, so its wire tag is (2 << 3) | 2 = 18.
     */
    public static final int BITMAP_FIELD_NUMBER = 2;
    /**
     * img src={proper bitmap}
     *
     * @return Whether the bitmap field is set.
     */
    @java.lang.Override
    public boolean hasBitmap() {
        return drawableCase_ == 2;
    }
    /**
     * img src={proper bitmap}
     *
     * @return The bitmap.
     */
    @java.lang.Override
    public org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto getBitmap() {
        // Cast only under the case check, since a String or shape may sit in drawable_ otherwise.
        if (drawableCase_ == 2) {
            return (org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto)
                    drawable_;
        }
        // Returns the shared immutable default bitmap instead of null when the bitmap is not the
        // active choice; hasBitmap tells the two apart.
        return org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto
                .getDefaultInstance();
    }
    /** img src={proper bitmap} */
    private void setBitmap(
            org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Replaces any other choice; the given message is stored as is, not copied.
        drawable_ = value;
        drawableCase_ = 2;
    }
    /** img src={proper bitmap} */
    private void setBitmap(
            org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto.Builder builder) {
        // Stores a built snapshot of the builder, so later changes to that builder do not show up
        // in this message.
        drawable_ = builder.build();
        drawableCase_ = 2;
    }
    /** img src={proper bitmap} */
    private void mergeBitmap(
            org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto value) {
        // Merging only makes sense when a bitmap is already active; the identity check against the
        // default instance skips the merge when the held bitmap is that shared default.
        if (drawableCase_ == 2
                && drawable_
                        != org.chromium.chrome.browser.autofill_assistant.proto
                                .BitmapDrawableProto.getDefaultInstance()) {
            // Builds a fresh message from the held bitmap with the new one merged over it, so
            // neither input is modified; buildPartial skips the required-field check.
            drawable_ =
                    org.chromium.chrome.browser.autofill_assistant.proto
                            .BitmapDrawableProto.newBuilder(
                                            (org.chromium.chrome.browser.autofill_assistant.proto
                                                            .BitmapDrawableProto)
                                                    drawable_)
                            .mergeFrom(value)
                            .buildPartial();
        } else {
            // With no bitmap active (or only the default), the incoming bitmap simply replaces
            // whatever choice was held.
            drawable_ = value;
        }
        // The case is set after either branch, so a merge into a message holding an identifier or
        // shape turns it into a bitmap.
        drawableCase_ = 2;
    }
    /** img src={proper bitmap} */
    private void clearBitmap() {
        // Clears only when the bitmap is the active choice; calling it while an identifier or
        // shape is set leaves that choice intact.
        if (drawableCase_ == 2) {
            drawableCase_ = 0;
            drawable_ = null;
        }
    }

    /**
     * Field 3 is a length-delimited message, so its wire tag is (3 << 3) | 2 = 26.
     */
    public static final int SHAPE_FIELD_NUMBER = 3;
    /**
     * @return Whether the shape field is set.
     */
    @java.lang.Override
    public boolean hasShape() {
        return drawableCase_ == 3;
    }
    /**
     * img src={simple shape drawable}
     *
     * @return The shape.
     */
    @java.lang.Override
    public org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto getShape() {
        // Cast only under the case check; otherwise the shared default shape is returned below,
        // never null.
        if (drawableCase_ == 3) {
            return (org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto)
                    drawable_;
        }
        return org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto
                .getDefaultInstance();
    }
    /** img src={simple shape drawable} */
    private void setShape(
            org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Stores the given shape and makes it the active choice, replacing any identifier or
        // bitmap.
        drawable_ = value;
        drawableCase_ = 3;
    }
    /** img src={simple shape drawable} */
    private void setShape(
            org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto.Builder
                    builder) {
        // Stores a built snapshot, so the passed builder can be reused or changed afterwards
        // without affecting this message.
        drawable_ = builder.build();
        drawableCase_ = 3;
    }
    /** img src={simple shape drawable} */
    private void mergeShape(
            org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto value) {
        // Merges field by field only when a non-default shape is already held; otherwise the else
        // branch replaces the choice outright.
        if (drawableCase_ == 3
                && drawable_
                        != org.chromium.chrome.browser.autofill_assistant.proto
                                .ShapeDrawableProto.getDefaultInstance()) {
            drawable_ =
                    org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto
                            .newBuilder(
                                    (org.chromium.chrome.browser.autofill_assistant.proto
                                                    .ShapeDrawableProto)
                                            drawable_)
                            .mergeFrom(value)
                            .buildPartial();
        } else {
            drawable_ = value;
        }
        drawableCase_ = 3;
    }
    /** img src={simple shape drawable} */
    private void clearShape() {
        // No-op unless the shape is the active choice, matching clearResourceIdentifier and
        // clearBitmap.
        if (drawableCase_ == 3) {
            drawableCase_ = 0;
            drawable_ = null;
        }
    }

    /**
     * Writes at most one member, because drawableCase_ holds a single value, then appends any
     * unknown fields kept from parsing.
     */
    @java.lang.Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        if (drawableCase_ == 1) {
            // Going through the getter keeps this branch consistent with the String that case 1
            // always stores.
            output.writeString(1, getResourceIdentifier());
        }
        if (drawableCase_ == 2) {
            output.writeMessage(
                    2,
                    (org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto)
                            drawable_);
        }
        if (drawableCase_ == 3) {
            output.writeMessage(
                    3, (org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto)
                               drawable_);
        }
        // Unknown fields seen while parsing are written back after the known member, so they
        // survive a parse and re-serialize round trip.
        unknownFields.writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
        // Treats -1 as "not yet computed"; any other value is a size cached from an earlier call
        // and is returned straight away.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        // Mirrors writeTo branch for branch, so the computed size matches the bytes writeTo emits:
        // at most one member plus unknown fields.
        size = 0;
        if (drawableCase_ == 1) {
            size +=
                    com.google.protobuf.CodedOutputStream.computeStringSize(
                            1, getResourceIdentifier());
        }
        if (drawableCase_ == 2) {
            size +=
                    com.google.protobuf.CodedOutputStream.computeMessageSize(
                            2,
                            (org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto)
                                    drawable_);
        }
        if (drawableCase_ == 3) {
            size +=
                    com.google.protobuf.CodedOutputStream.computeMessageSize(
                            3,
                            (org.chromium.chrome.browser.autofill_assistant.proto
                                            .ShapeDrawableProto)
                                    drawable_);
        }
        size += unknownFields.getSerializedSize();
        // Caching the size is sound only because a message is not changed once it is in use;
        // builders mutate their own copy via copyOnWrite.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Each parseFrom overload hands DEFAULT_INSTANCE to the runtime as the prototype, which then
     * fills a new instance through dynamicMethod's MERGE_FROM_STREAM case.
     */
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            byte[] data) throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            java.io.InputStream input) throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            java.io.InputStream input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Delimited parsing first reads a varint byte length and then parses exactly that many bytes,
     * so several messages can follow one another on one stream.
     */
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto
            parseDelimitedFrom(java.io.InputStream input) throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto
            parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            com.google.protobuf.CodedInputStream input) throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Starts from the default instance, so a new builder holds no choice (case 0) until a setter
     * is called.
     */
    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's active choice and unknown fields into a fresh builder; the prototype
     * itself is left unchanged.
     */
    public static Builder newBuilder(
            org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto prototype) {
        return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /** Proto for drawables. */
    public static final class Builder
            extends com.google.protobuf.GeneratedMessageLite.Builder<
                    org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto, Builder>
            implements org.chromium.chrome.browser.autofill_assistant.proto.DrawableProtoOrBuilder {
        // Construct using
        // org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto.newBuilder()
        private Builder() {
            // The builder wraps an instance of the message and forwards every call to it; read
            // methods go straight to that instance, while each mutating method calls copyOnWrite
            // first so an instance already handed out by build() is never changed.
            super(DEFAULT_INSTANCE);
        }

        @java.lang.Override
        public DrawableCase getDrawableCase() {
            return instance.getDrawableCase();
        }

        /**
         * Removes whichever choice is active, unlike the member-specific clear methods, which only
         * act on their own member.
         */
        public Builder clearDrawable() {
            copyOnWrite();
            instance.clearDrawable();
            return this;
        }

        /**
         * img src=SomeDrawableResourceIdentifier
         *
         * @return Whether the resourceIdentifier field is set.
         */
        @java.lang.Override
        public boolean hasResourceIdentifier() {
            return instance.hasResourceIdentifier();
        }
        /**
         * img src=SomeDrawableResourceIdentifier
         *
         * @return The resourceIdentifier.
         */
        @java.lang.Override
        public java.lang.String getResourceIdentifier() {
            return instance.getResourceIdentifier();
        }
        /**
         * img src=SomeDrawableResourceIdentifier
         *
         * @return The bytes for resourceIdentifier.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getResourceIdentifierBytes() {
            return instance.getResourceIdentifierBytes();
        }
        /**
         * img src=SomeDrawableResourceIdentifier
         *
         * @param value The resourceIdentifier to set.
         */
        public Builder setResourceIdentifier(java.lang.String value) {
            // copyOnWrite must run before the instance is changed; skipping it would alter
            // messages already built from this builder.
            copyOnWrite();
            instance.setResourceIdentifier(value);
            return this;
        }
        /**
         * img src=SomeDrawableResourceIdentifier
         */
        public Builder clearResourceIdentifier() {
            copyOnWrite();
            instance.clearResourceIdentifier();
            return this;
        }
        /**
         * img src=SomeDrawableResourceIdentifier
         *
         * @param value The bytes for resourceIdentifier to set.
         */
        public Builder setResourceIdentifierBytes(com.google.protobuf.ByteString value) {
            // Bytes are decoded to a String by the instance, so getResourceIdentifier afterwards
            // returns the decoded text.
            copyOnWrite();
            instance.setResourceIdentifierBytes(value);
            return this;
        }

        /**
         * img src={proper bitmap}
         *
         * @return Whether the bitmap field is set.
         */
        @java.lang.Override
        public boolean hasBitmap() {
            return instance.hasBitmap();
        }
        /**
         * img src={proper bitmap}
         *
         * @return The bitmap.
         */
        @java.lang.Override
        public org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto getBitmap() {
            return instance.getBitmap();
        }
        /** img src={proper bitmap} */
        public Builder setBitmap(
                org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto value) {
            // Null is rejected by the instance method with a NullPointerException, after
            // copyOnWrite has already run.
            copyOnWrite();
            instance.setBitmap(value);
            return this;
        }
        /** img src={proper bitmap} */
        public Builder setBitmap(
                org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto.Builder
                        builderForValue) {
            // The passed builder is built at this moment; edits made to it later are not seen.
            copyOnWrite();
            instance.setBitmap(builderForValue);
            return this;
        }
        /** img src={proper bitmap} */
        public Builder mergeBitmap(
                org.chromium.chrome.browser.autofill_assistant.proto.BitmapDrawableProto value) {
            // Merges into an existing bitmap, or replaces the choice if no non-default bitmap is
            // held; see the instance mergeBitmap for the rule.
            copyOnWrite();
            instance.mergeBitmap(value);
            return this;
        }
        /** img src={proper bitmap} */
        public Builder clearBitmap() {
            copyOnWrite();
            instance.clearBitmap();
            return this;
        }

        /**
         * @return Whether the shape field is set.
         */
        @java.lang.Override
        public boolean hasShape() {
            return instance.hasShape();
        }
        /**
         * img src={simple shape drawable}
         *
         * @return The shape.
         */
        @java.lang.Override
        public org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto getShape() {
            return instance.getShape();
        }
        /** img src={simple shape drawable} */
        public Builder setShape(
                org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto value) {
            // Like setBitmap, this replaces any identifier or bitmap with the shape.
            copyOnWrite();
            instance.setShape(value);
            return this;
        }
        /** img src={simple shape drawable} */
        public Builder setShape(
                org.chromium.chrome.browser.autofill_assistant.proto
                                .ShapeDrawableProto.Builder
                        builderForValue) {
            copyOnWrite();
            instance.setShape(builderForValue);
            return this;
        }
        /** img src={simple shape drawable} */
        public Builder mergeShape(
                org.chromium.chrome.browser.autofill_assistant.proto.ShapeDrawableProto value) {
            // Field-wise merge only when a non-default shape is already active, otherwise a plain
            // replacement.
            copyOnWrite();
            instance.mergeShape(value);
            return this;
        }
        /** img src={simple shape drawable} */
        public Builder clearShape() {
            // Leaves an identifier or bitmap untouched if one of those is the active choice.
            copyOnWrite();
            instance.clearShape();
            return this;
        }
    }

    /**
     * Single entry point the lite runtime uses for creation, merging, parsing and parser lookup;
     * each case returns directly except MERGE_FROM_STREAM, which breaks out to the final return.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0,
            java.lang.Object arg1) {
        switch (method) {
            // Gives the runtime a fresh mutable message, used for example as the target of
            // parsing.
            case NEW_MUTABLE_INSTANCE:
                {
                    return new org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto();
                }
            case IS_INITIALIZED:
                {
                    return DEFAULT_INSTANCE;
                }
            // Nothing needs freezing here: the held String is immutable and nested messages are
            // not made immutable by this case.
            case MAKE_IMMUTABLE:
                {
                    return null;
                }
            case NEW_BUILDER:
                {
                    return new Builder();
                }
            // Merges or compares another message through the visitor; only the member that is
            // active in other is visited.
            case VISIT:
                {
                    Visitor visitor = (Visitor) arg0;
                    org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto other =
                            (org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto)
                                    arg1;
                    // The boolean passed to each visit call says whether this message holds the
                    // same kind of choice, so the visitor can decide between merging and
                    // replacing.
                    switch (other.getDrawableCase()) {
                        case RESOURCE_IDENTIFIER:
                            {
                                drawable_ =
                                        visitor.visitOneofString(
                                                this.drawableCase_ == 1,
                                                drawable_,
                                                other.drawable_);
                                break;
                            }
                        case BITMAP:
                            {
                                drawable_ = visitor.visitOneofMessage(
                                        this.drawableCase_ == 2, drawable_, other.drawable_);
                                break;
                            }
                        case SHAPE:
                            {
                                drawable_ = visitor.visitOneofMessage(
                                        this.drawableCase_ == 3, drawable_, other.drawable_);
                                break;
                            }
                        // When other has no choice set, the visitor is only told whether this
                        // message has one.
                        case DRAWABLE_NOT_SET:
                            {
                                visitor.visitOneofNotSet(this.drawableCase_ != 0);
                                break;
                            }
                    }
                    // Only a merge copies the other message's case number; for other visitors the
                    // case stays as it was.
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                                           .INSTANCE) {
                        int otherDrawableCase = other.drawableCase_;
                        // A zero case in other means nothing to merge, so this message keeps its
                        // own choice instead of being cleared.
                        if (otherDrawableCase != 0) {
                            this.drawableCase_ = otherDrawableCase;
                        }
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
            case MERGE_FROM_STREAM:
                {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    // Reads tag after tag until the end of input or an end-group tag, filling this
                    // instance in place.
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of the input, which ends the loop
                                // normally.
                                case 0:
                                    done = true;
                                    break;
                                default:
                                    {
                                        // Unknown tags are stored as unknown fields; a false
                                        // result (an end-group tag) stops parsing.
                                        if (!parseUnknownField(tag, input)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                // Tag 10 is field 1 with wire type 2, i.e. (1 << 3) | 2; the
                                // string replaces whatever choice was held.
                                case 10:
                                    {
                                        java.lang.String s = input.readString();
                                        drawableCase_ = 1;
                                        drawable_ = s;
                                        break;
                                    }
                                // Tag 18 is field 2 with wire type 2; a bitmap seen again is
                                // merged into the one already held, not swapped in.
                                case 18:
                                    {
                                        org
                                                .chromium
                                                .chrome
                                                .browser
                                                .autofill_assistant
                                                .proto
                                                .BitmapDrawableProto
                                                .Builder
                                                subBuilder =
                                                        null;
                                        // A builder is made from the held bitmap only when the
                                        // bitmap is already the active choice, so an earlier
                                        // identifier or shape is not mixed in.
                                        if (drawableCase_ == 2) {
                                            subBuilder =
                                                    ((org.chromium.chrome.browser
                                                                            .autofill_assistant.proto
                                                                            .BitmapDrawableProto)
                                                                    drawable_)
                                                            .toBuilder();
                                        }
                                        // The nested message is parsed fully on its own before any
                                        // merge.
                                        drawable_ =
                                                input.readMessage(
                                                        org.chromium.chrome.browser.autofill_assistant
                                                                .proto.BitmapDrawableProto.parser(),
                                                        extensionRegistry);
                                        // When a bitmap was held, the newly read one is merged
                                        // over it: for example two field-2 entries on the wire
                                        // become one bitmap combining both.
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(
                                                    (org.chromium.chrome.browser.autofill_assistant
                                                                    .proto.BitmapDrawableProto)
                                                            drawable_);
                                            drawable_ = subBuilder.buildPartial();
                                        }
                                        // The case is set last, after drawable_ holds the finished
                                        // bitmap.
                                        drawableCase_ = 2;
                                        break;
                                    }
                                // Tag 26 is field 3 with wire type 2, handled the same way as the
                                // bitmap: merge into an existing shape, else replace.
                                case 26:
                                    {
                                        org
                                                .chromium
                                                .chrome
                                                .browser
                                                .autofill_assistant
                                                .proto
                                                .ShapeDrawableProto
                                                .Builder
                                                subBuilder =
                                                        null;
                                        // Only a held shape is reused as the merge base; other
                                        // choices are discarded.
                                        if (drawableCase_ == 3) {
                                            subBuilder =
                                                    ((org.chromium.chrome.browser
                                                                            .autofill_assistant.proto
                                                                            .ShapeDrawableProto)
                                                                    drawable_)
                                                            .toBuilder();
                                        }
                                        drawable_ =
                                                input.readMessage(
                                                        org.chromium.chrome.browser.autofill_assistant
                                                                .proto.ShapeDrawableProto.parser(),
                                                        extensionRegistry);
                                        if (subBuilder != null) {
                                            subBuilder.mergeFrom(
                                                    (org.chromium.chrome.browser.autofill_assistant
                                                                    .proto.ShapeDrawableProto)
                                                            drawable_);
                                            drawable_ = subBuilder.buildPartial();
                                        }
                                        // Marks the shape as active after drawable_ holds the
                                        // parsed or merged result.
                                        drawableCase_ = 3;
                                        break;
                                    }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The partly filled message is attached to the parse error, and the
                            // error is wrapped in a RuntimeException to pass out of dynamicMethod.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are first turned into
                            // InvalidProtocolBufferException with the same message, so callers see
                            // one error type with the unfinished message attached.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage())
                                            .setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
            case GET_DEFAULT_INSTANCE:
                {
                    return DEFAULT_INSTANCE;
                }
            case GET_PARSER:
                {
                    // Double-checked locking: PARSER is volatile, so the unlocked first read sees
                    // a fully built parser, and the class lock makes sure only one is created.
                    if (PARSER == null) {
                        synchronized (
                                org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto
                                        .class) {
                            if (PARSER == null) {
                                // The parser creates messages from the default instance, so
                                // parsing again goes through NEW_MUTABLE_INSTANCE and
                                // MERGE_FROM_STREAM above.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            default:
                throw new UnsupportedOperationException();
        }
        // Reached only after MERGE_FROM_STREAM, the one case that breaks rather than returning or
        // throwing.
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared empty message with case 0, handed out by getDefaultInstance and used as the prototype
     * for builders and parsing.
     */
    private static final org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto
            DEFAULT_INSTANCE;

    static {
        // The instance is published to the static field before makeImmutable runs, all inside
        // class initialization, so no other code sees it in between.
        DrawableProto defaultInstance = new DrawableProto();
        DEFAULT_INSTANCE = defaultInstance;
        // Freezes the shared default so that no caller can change the empty message everyone else
        // relies on.
        defaultInstance.makeImmutable();
    }

    public static org.chromium.chrome.browser.autofill_assistant.proto.DrawableProto
            getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Created lazily on the first GET_PARSER request; volatile is needed for the double-checked
     * locking there.
     */
    private static volatile com.google.protobuf.Parser<DrawableProto> PARSER;

    public static com.google.protobuf.Parser<DrawableProto> parser() {
        // Goes through the runtime, which reaches dynamicMethod's GET_PARSER case, so every caller
        // gets the one shared parser.
        return DEFAULT_INSTANCE.getParserForType();
    }
}
